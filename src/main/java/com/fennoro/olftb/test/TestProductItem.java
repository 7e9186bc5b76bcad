/*
 * Empty class with no fields or methods, holding no state.
 */
package com.fennoro.olftb.test;

public class TestProductItem {
}
