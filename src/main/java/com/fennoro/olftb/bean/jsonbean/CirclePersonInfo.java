/*
 * Maps a profile response into one Data object of public fields, mostly strings, with age and rank
 * held as ints.
 */
package com.fennoro.olftb.bean.jsonbean;

public class CirclePersonInfo extends BaseBean {
	public Data data;
	public static class Data {
		public String location;//现住地
		public String company;//现公司
		public String job;//现职务
		public int age;	//年龄
		public String intro;	//个人介绍
		public String sex;
		public String email;
        public int  rank;//用户等级
		
	}
}
