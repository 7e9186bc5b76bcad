/*
 * Maps commission totals and a user list. AllMoney, ThisMonth and LastMonth are separate types,
 * each wrapping one double money field. Each User carries its own money alongside profile fields.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class Commission extends BaseBean {
	public CommissionData data;

	public static class CommissionData {
		public AllMoney allMoney;
		public ThisMonth thisMonth;
		public LastMonth lastMonth;
		public List<User> users;
	}

	public static class AllMoney {
		public double money;
	}

	public static class ThisMonth {
		public double money;
	}

	public static class LastMonth {
		public double money;
	}


	public static class User {
		public String trueName;
		public int vip;
		public String time;
		public String head;
		public String phone;
        public double money;
	}
}
