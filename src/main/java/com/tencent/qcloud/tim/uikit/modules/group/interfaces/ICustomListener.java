/*
 * Callback interface with one no-argument method, forwardQrcode.
 */
package com.tencent.qcloud.tim.uikit.modules.group.interfaces;

public interface ICustomListener {

    void forwardQrcode();
}
