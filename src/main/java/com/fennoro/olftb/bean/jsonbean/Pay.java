/*
 * Payment response whose data carries the partner, seller, trade number, subject, body, fee,
 * notify URL and key as public strings.
 */
package com.fennoro.olftb.bean.jsonbean;

public class Pay extends BaseBean {
	public Data data;
	public static class Data {
        public String partner;
        public String seller_id;
        public String out_trade_no;
        public String subject;
        public String body;
        public String total_fee;
        public String notify_url;
        public String rsa_key;
	}
}
