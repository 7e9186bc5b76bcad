/*
 * Callback delivering a response to its listener as one message string.
 */
package com.fennoro.olftb.interfaces;

public interface OnGetResponseData {
    void OnGetData(String message);
}
