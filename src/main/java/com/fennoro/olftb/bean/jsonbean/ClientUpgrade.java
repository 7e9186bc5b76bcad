/*
 * Maps a response holding a list of UpgradePrompt entries plus a Page with pagetotal and page; vip
 * is a String here, not an int.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class ClientUpgrade extends BaseBean {
	public ClientUpgradeData data;

	public static class ClientUpgradeData {
		public List<UpgradePrompt> upgradePrompt;
		public Page page;
	}

	public static class Page {
		public int pagetotal;
		public int page;
	}

	public static class UpgradePrompt {
		public String trueName;
		public String vip;
		public String time;
		public String head;
		public String phone;

	}
}
