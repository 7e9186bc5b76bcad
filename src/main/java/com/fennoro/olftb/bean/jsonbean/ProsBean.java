/*
 * Holds one product line with ids, a supplier name, a title, an image, a price and an appraisal
 * flag, all read-only.
 */
package com.fennoro.olftb.bean.jsonbean;

public class ProsBean {

    private int isAppraise;
    private String proCode;
    private String proId;
    private double price;
    /**
     * number is a double, not an int, so a quantity of 2 comes back as 2.0.
     */
    private double number;
    private String id;
    private String supName;
    private String image;
    private String protitle;

    public int getIsAppraise() {
        return isAppraise;
    }

    public String getProCode() {
        return proCode;
    }

    public String getProId() {
        return proId;
    }

    public double getPrice() {
        return price;
    }

    public double getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }

    public String getSupName() {
        return supName;
    }

    public String getImage() {
        return image;
    }

    public String getProtitle() {
        return protitle;
    }
}
