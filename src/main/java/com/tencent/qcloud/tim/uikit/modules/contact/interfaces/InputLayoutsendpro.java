/*
 * Single-method callback interface whose onSend is invoked by whatever holds it.
 */
package com.tencent.qcloud.tim.uikit.modules.contact.interfaces;

public interface InputLayoutsendpro {
    void onSend();
}
