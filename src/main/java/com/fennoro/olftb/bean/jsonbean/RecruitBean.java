/*
 * Holds one job posting of seven strings. Salary, education and experience are kept as text rather
 * than parsed into numbers or codes.
 */
package com.fennoro.olftb.bean.jsonbean;

public class RecruitBean {

    private String id;
    private String name;
    private String education;
    private String experience;
    private String worktype;
    private String intro;
    private String salary;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getWorktype() {
        return worktype;
    }

    public String getIntro() {
        return intro;
    }

    public String getSalary() {
        return salary;
    }
}
