package com.fennoro.olftb.bean;

/**
 * 当前登录用户，MyApplication 持有的占位对象；代码里没有读写它的字段。
 */
public class User {
}
