/*
 * Copies the status out of an authorization result map, then splits the result string on
 * ampersands to pick out the result_code and auth_code values. Other keys are ignored, and missing
 * parts leave their fields null.
 */
package com.example.administrator.takebus.entity;

import java.util.Map;

/**
 * 支付宝授权结果：result 形如 key1=value1&key2=value2，含 result_code 与 auth_code
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 为 true 时去掉值两端的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: result_code="x"&auth_code="y" with removeBrackets true gives resultCode x and
        // authCode y. A pair without '=' is skipped, and a value keeps any '=' after the first
        // one.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
