package com.fennoro.olftb.bean.jsonbean;

/**
 * Pairs a MyProductList.Product with an isChose flag; pro starts null.
 */
public class MyProductWithState {
    public MyProductList.Product pro;
    /**
     * Starts at 0 for each new wrapper.
     */
    public int isChose = 0;
}
