/*
 * Login response whose data exposes the user's state, profile, token and feature flags as public
 * fields read directly, with no getters.
 */
package com.fennoro.olftb.bean.jsonbean;

public class Login extends BaseBean {
	public DataContent data;
	public static class DataContent {

		public int state;
		public String customerService;
		public String des;
		public String id;
		public String head;
		public String name;
		/**
		 * Integer flag rather than boolean, so callers compare it against a number.
		 */
		public int isHavePassword;
		public String psd;
		public int vip;
		public int isB;

		public String token;
		/**
		 * isOpenColumn : Y
		 * newUserRed: 新用户是否有红包 有则发送 （Y）  没有则不发（N）
		 *
		 */
		public String isOpenColumn;//论坛是否开通
		public String fourmUserId;//论坛用户的id
		public String newUserRed;
		public String haveShop;//判断用户是否有门店
	}

}
