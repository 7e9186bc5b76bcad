/*
 * Mutable holder of three strings, code, name and superior, each with a plain getter and setter;
 * it does no checks or lookups.
 */
package com.fennoro.olftb.bean;

public class AddressInfo {

    private String code;
    private String name;
    private String superior;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }
}
