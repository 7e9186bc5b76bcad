/*
 * Holds one product line of an order and reconciles two sets of field names. getPrice falls back
 * from price to the string outPrice, and getProNumber falls back from proNumber to outCount. The
 * lowercase procode and pronumber fields are separate from proCode and proNumber and have their
 * own accessors.
 */
package com.fennoro.olftb.bean.jsonbean;

import android.text.TextUtils;

public class FwsOrderProsBean {
    /**
     * procode and pronumber differ from proCode and proNumber only in case, so Java treats them as
     * distinct fields that are set and read independently.
     */
    private String procode;
    private int pronumber;
    private double proOut;
    private double proMade;
    private double proprice;


    public double getProprice() {
        return proprice;
    }

    public void setProprice(double proprice) {
        this.proprice = proprice;
    }

    public String getProcode() {
        return procode;
    }

    public void setProcode(String procode) {
        this.procode = procode;
    }

    public int getPronumber() {
        return pronumber;
    }

    public void setPronumber(int pronumber) {
        this.pronumber = pronumber;
    }

    public double getProOut() {
        return proOut;
    }

    public void setProOut(double proOut) {
        this.proOut = proOut;
    }

    public double getProMade() {
        return proMade;
    }

    public void setProMade(double proMade) {
        this.proMade = proMade;
    }

    /**
     * proCode : 2298
     * outCount : 1
     * outPrice : 0.0
     * proSpec : standar
     * proName : 3,设计测试商品：Ae1V4W
     */



    private String proCode;
    private int outCount;
    private String outPrice;
    private String proSpec;
    private String proName;
    private String proImg;
    private int proNumber;
    /**
     * Uses price unless price is 0 and outPrice is non-empty, in which case it parses outPrice.
     * Price 0 with outPrice "12.5" gives 12.5. Price 8 gives 8 whatever outPrice holds. Price 0
     * with outPrice null or "" gives 0.
     */
    public double getPrice() {
        return price == 0 && !TextUtils.isEmpty(outPrice) ? Double.valueOf(outPrice) : price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    private double price;
    private String outTotal;


    /**
     * Returns proNumber when it is non-zero, otherwise outCount: proNumber 0 and outCount 3 give
     * 3, while proNumber 2 gives 2.
     */
    public int getProNumber() {
        return proNumber != 0 ? proNumber  : outCount;
    }

    public void setProNumber(int proNumber) {
        this.proNumber = proNumber;
    }

    public String getOutTotal() {
        return outTotal;
    }

    public void setOutTotal(String outTotal) {
        this.outTotal = outTotal;
    }

    public String getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(String outPrice) {
        this.outPrice = outPrice;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProSpec() {
        return proSpec;
    }

    public void setProSpec(String proSpec) {
        this.proSpec = proSpec;
    }

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }
}
