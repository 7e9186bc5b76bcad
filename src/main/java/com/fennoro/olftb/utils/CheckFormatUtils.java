/*
 * Checks whether a string is exactly eleven digits starting with 1; matches() requires the whole
 * string to fit.
 */
package com.fennoro.olftb.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckFormatUtils {

	
	
	public static boolean isPhoneNumber(String phoneNumber) {
		Pattern p = Pattern.compile("^1[0-9]{10}");// 正则表达
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}
}
