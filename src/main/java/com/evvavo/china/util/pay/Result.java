/*
 * Splits Alipay's raw result at semicolons and keeps the text between the braces of the part that
 * starts with resultStatus=.
 */
package com.evvavo.china.util.pay;

/**
 * Alipay's result string, e.g. "resultStatus={9000};memo={...};result={...}". 9000 paid, 6001 cancelled,
 * 7001 failed.
 */
public class Result {
    private String resultStatus;

    public Result(String rawResult) {
        if (rawResult == null)
            return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // For "resultStatus={9000}" this gives "9000"; a null input, or no such part,
                // leaves resultStatus null.
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
