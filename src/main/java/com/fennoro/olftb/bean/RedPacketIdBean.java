/*
 * A LitePal model holding one redPacketId string, so each instance can be saved and queried as a
 * database row.
 */
package com.fennoro.olftb.bean;

import org.litepal.crud.LitePalSupport;

public class RedPacketIdBean extends LitePalSupport {
    private String redPacketId;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
