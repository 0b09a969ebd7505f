/*
 * Suffix extraction for paths and similar text.
 */
package com.example.administrator.takebus.utils;

public class GetLastZF {

    /**
     * 最后一个分隔符之后的部分，例如 ("/sdcard/a/b.png", "/") 得到 "b.png"；没有分隔符时返回原文
     */
    public static String getLatZF(String text, String separator) {
        int index = text.lastIndexOf(separator);
        // Skipping separator.length() handles longer separators, e.g. ("a::b", "::") gives "b".
        return index < 0 ? text : text.substring(index + separator.length());
    }
}
