/*
 * Read-mostly record of notification data in which every field, including type, state and data, is
 * a String, so callers compare or parse text. notificationMessage is the only field with a setter,
 * letting a caller change the message after the rest are filled.
 */
package com.fennoro.olftb.bean;

public class NotificationBean {

    /**
     * A string type, unlike the int type used in NoticeServiceBean items.
     */
    private String type;
    private String title;
    private String groupId;
    private String orderId;
    private String postId;
    private String state;
    private String id;
    private String userId;
    private String bookId;
    private String url;
    /**
     * Raw text payload; nothing here parses it.
     */
    private String data;
    private String notificationMessage;
    private String notificationTitle;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPostId() {
        return postId;
    }

    public String getState() {
        return state;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }
}
