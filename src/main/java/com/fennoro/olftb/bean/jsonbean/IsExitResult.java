/*
 * Public-field holder for data.isExit, kept as a String rather than a boolean.
 */
package com.fennoro.olftb.bean.jsonbean;

public class IsExitResult extends BaseBean{

    public DataContent data;

    public static class DataContent{
        public String isExit;
    }
}
