/*
 * Groups one BrandManagerList.Brand with a kind id, a kind name and an int size.
 */
package com.fennoro.olftb.bean.jsonbean;

public class BrandManagerItem {
    public int size;
    public String kindId;
    public String kindName;

    public BrandManagerList.Brand brand;
}
