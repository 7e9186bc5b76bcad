/*
 * Response base that adds public msg and result fields and makes every subclass Serializable.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.io.Serializable;

public class BaseBean extends JsonBaseBean implements Serializable {
    public String msg;
    public int result;
}
