/*
 * Response whose data holds a success string, a list of Advert entries and a list of Plate
 * entries, all as public fields.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class PersonalTailor extends BaseBean {
	
	public Data data;
	
	public static class Data {
		public String success;
		public List<Advert> adverts;
		public List<Plate> plates;
	}
	
	public static class Advert {
        public int isGroup;
        public String id;
        public String icon;
        public String name;
        public String proCode;
        public String url;
        public String shopId;
	}
	
	public static class Plate {
	    public String id;
	    public String name;
	}
	
}
