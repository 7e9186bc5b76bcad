/*
 * Declares an empty public class with no fields or methods.
 */
package com.fennoro.olftb.bean.jsonbean;

public class JsonBaseBean{
}
