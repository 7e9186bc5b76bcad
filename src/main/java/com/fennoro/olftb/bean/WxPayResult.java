/*
 * Wraps one integer error code, set in the constructor and read back.
 */
package com.fennoro.olftb.bean;

public class WxPayResult {

	int errCode;

	public WxPayResult(int errCode){
		this.errCode=errCode;
	}

	public int getErrCode() {
		return errCode;
	}

}
