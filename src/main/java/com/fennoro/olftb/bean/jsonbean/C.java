/*
 * Declares an empty public class with no fields, methods or explicit constructor.
 */
package com.fennoro.olftb.bean.jsonbean;

public class C {
}
