/*
 * Holds one group with a name, a supCode and a list of ProsBean; it has setters for the list and
 * the name but not for supCode.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GroupsBean {

    private List<ProsBean> pros;
    private String supCode;
    private String name;

    public List<ProsBean> getPros() {
        return pros;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPros.
     */
    public void setPros(List<ProsBean> pros) {
        this.pros = pros;
    }

    public String getSupCode() {
        return supCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
