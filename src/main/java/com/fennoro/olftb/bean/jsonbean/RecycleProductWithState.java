/*
 * Pairs a RecycleProductList.Product with an int flag that starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

public class RecycleProductWithState {
    public RecycleProductList.Product product;
    public int isChose = 0;
}
