/*
 * Pairs a GetAllBrand brand record with a sort-letter string. The class does not derive the letter
 * from the brand, so a caller must set both through the setters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class SortModel {

    private String sortLetters;
    private GetAllBrand.DataBean.BrandsBean brand;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public GetAllBrand.DataBean.BrandsBean getBrand() {
        return brand;
    }

    public void setBrand(GetAllBrand.DataBean.BrandsBean brand) {
        this.brand = brand;
    }
}
