/*
 * Validates 11-character mobile numbers that start with 1, and masks their middle digits for
 * display.
 */
package com.fennoro.olftb.utils;

import android.text.TextUtils;

public class StringUtils {

	/**
	 * 判断手机号是否正确
	 */
	public static boolean isPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			String telRegex = "^1[3|4|5|7|8|9][0-9]{9}$"; 
			return phone.matches(telRegex);
		}
	}

	/**
	 * 隐藏手机号码中间的六位数字
	 */
	public static String hidePhoneNumber(String phone) {
		try {
			if (isPhone(phone)) {
				StringBuffer sb = new StringBuffer();
				sb.append(phone.substring(0, 3));
				sb.append(createAsterisk(6));
				// Keeps the first three and the last two characters, so "13812345678" becomes
				// "138******78". Any input that fails isPhone gives an empty string.
				sb.append(phone.substring(9));
				return sb.toString();
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * 创建指定个数的*字符串
	 */
	public static String createAsterisk(int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append("*");
		}
		return sb.toString();
	}
}
