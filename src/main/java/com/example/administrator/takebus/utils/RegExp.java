/*
 * Two regex-based input checks that reject null.
 */
package com.example.administrator.takebus.utils;

public class RegExp {

    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean checkPhone(String phone) {
        // String.matches tests the whole input, so "12345678901" passes while the same digits with
        // a leading "+" fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 到 18 位字母或数字
     */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,18}");
    }
}
