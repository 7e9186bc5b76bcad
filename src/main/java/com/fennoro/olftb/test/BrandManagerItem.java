/*
 * Plain data holder for a list of brands, each with a type, a number and a name.
 */
package com.fennoro.olftb.test;

import java.util.List;

public class BrandManagerItem {
	
	public List<Brand> brands;
	public static class  Brand {
        public String type;
        public int number;
        public String name;
    }

}
