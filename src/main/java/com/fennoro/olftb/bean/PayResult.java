/*
 * Keeps only resultStatus and result from a raw payment result string; other keys such as memo are
 * parsed and then dropped.
 */
package com.fennoro.olftb.bean;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，原文形如 resultStatus={9000};memo={...};result={...}。
 * 只有在后面紧跟 "key={" 的分号处才切分，所以 result 内容里的分号不影响解析。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int eq = part.indexOf("={");
            // A part without "={" or not ending in "}" is skipped, so a malformed part drops only
            // itself.
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq);
            // For "memo={a;b}" eq is 4, giving key "memo" and value "a;b", the text between "={"
            // and the last brace.
            String value = part.substring(eq + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
