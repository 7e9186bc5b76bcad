package com.fennoro.olftb.utils;

/**
 * 清单文件中定义 fileprovider 时需要替换掉全路径文件名
 *
 * provider android:name="com.fennoro.olftb.utils.FileProvider"
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
