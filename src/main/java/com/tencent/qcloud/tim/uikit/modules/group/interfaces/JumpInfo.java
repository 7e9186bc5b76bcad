/*
 * Callback interface with one method that receives a type string.
 */
package com.tencent.qcloud.tim.uikit.modules.group.interfaces;

public interface JumpInfo {

    void jump(String type);
}
