package com.elnerix.cfandroid.utils;

import java.util.Map;

/**
 * The map an Alipay authorization returns. Its result is a "key=value&key=value" text, from which
 * result_code is taken: "200" with resultStatus "9000" means the authorization succeeded.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;

    /**
     * @param removeBrackets strips the double quotes the values may be wrapped in
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets && resultCode.length() >= 2
                        && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
