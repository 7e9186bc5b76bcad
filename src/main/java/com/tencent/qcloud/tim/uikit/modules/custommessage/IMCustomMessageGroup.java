/*
 * Bare holder of four private strings for a group message; it declares no methods.
 */
package com.tencent.qcloud.tim.uikit.modules.custommessage;

public class IMCustomMessageGroup {
   private String groupId;
   private String titel;
    private String imageUrl;
    private String groupName;
}
