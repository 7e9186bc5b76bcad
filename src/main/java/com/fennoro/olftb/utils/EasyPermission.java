/*
 * Callback pair reporting the outcome of a runtime permission request.
 */
package com.fennoro.olftb.utils;

/**
 * 运行时权限申请的结果回调
 */
public class EasyPermission {

    public interface PermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
