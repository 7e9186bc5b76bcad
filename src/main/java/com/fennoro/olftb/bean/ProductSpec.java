/*
 * Read-only product specification with an id, a description and several prices. Special, member,
 * cost and original prices are strings while price is a double, and price is the only field a
 * caller can change.
 */
package com.fennoro.olftb.bean;

public class ProductSpec {

    private String id;
    private String specification;
    private String specialPrice;
    private String memberPrice;
    private String costPrice;
    private double price;
    private String originalPrice;
    private int proRes;

    public String getId() {
        return id;
    }

    public String getSpecification() {
        return specification;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Lets a caller replace the numeric price; the string prices stay as received.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getProRes() {
        return proRes;
    }
}
