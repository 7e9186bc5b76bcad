package com.fennoro.olftb.imchat;

/**
 * Result of an IMChatHelper call. onSuccess carries the call's values in args, in the order the
 * call documents.
 */
public interface IMChatCallBack {

    void onSuccess(Object... args);

    void onError(int code, String desc);
}
