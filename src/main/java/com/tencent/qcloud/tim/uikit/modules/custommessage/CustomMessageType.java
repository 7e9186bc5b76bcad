/*
 * Generic wrapper for a custom chat message: a type string naming the kind of payload and a data
 * object of type T. Its constants list the agreed type values for articles, invites, red packets,
 * orders, products, goods, addresses, promotions and person cards.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

public class CustomMessageType<T> {

    // ============== 文章定义的类型 ==============

    public static final String TYPE_ARTICLE = "post";

    // ============== 邀请与红包定义的类型 ==============
    // 约定邀请消息的type值
    public static final String TYPE_INVITE = "invite";
    // 约定新增红包消息的type值
    public static final String TYPE_RED_PACKET = "redPacket";
    // 约定新增抢到红包消息的type值
    public static final String TYPE_GET_RED_PACKET = "getRedPacket";

    // ============== 商品定义的类型 ==============
    // 约定订单消息的type值
    public static final String TYPE_ORDER = "order";
    // 约定商品消息的type值
    public static final String TYPE_PRODUCT = "product";
    // 约定商品分享消息的type值
    public static final String TYPE_GOODS = "goods";

    // ========= 约定地址消息的type值 =============
    public static final String TYPE_ADDRESS = "address";

    // ========= 约定推广消息的type值 =============
    public static final String TYPE_PROMOTE = "goodsRedPacket";

    // ========= 约定个人名片消息的type值 =============
    public static final String TYPE_PERSON = "person";

    /**
     * data and type are set independently through their setters, and nothing here checks that one
     * matches the other.
     */
    T data;
    String type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
