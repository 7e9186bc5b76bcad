/*
 * Pairs an AddIntoPro.Product with a quantity held as a String, which must be parsed before any
 * arithmetic.
 */
package com.fennoro.olftb.bean.jsonbean;

public class AddIntoProWithNumber {
    public AddIntoPro.Product pro;
    public String number;
}
