/*
 * Collects key-value pairs in a HashMap and serialises them with Gson into one JSON object. Entry
 * order follows HashMap iteration, not insertion order.
 */
package com.fennoro.olftb.bean;

import com.google.gson.Gson;

import java.util.HashMap;

public class KeJson {

	private Gson mGson = new Gson();
	private HashMap<String, Object> mHashMap = new HashMap<>();

	public static KeJson newKeJson() {
		return new KeJson();

	}

	public void put(String key, Object object) {
		mHashMap.put(key, object);

	}

	public Object get(String key) {
		return mHashMap.get(key);
	}
	
	public String toJson() {
		return mGson.toJson(mHashMap);
	}
	
	public boolean isEmpty() {
		return mHashMap.isEmpty();
	}
}
