/*
 * Parses a result string of key={value} parts joined by semicolons and keeps only resultStatus and
 * result. Other keys, such as memo, are dropped, and a null input leaves both fields null.
 */
package com.gartanix.wz.kingplatform.alipay;

/**
 * Alipay result string "resultStatus={..};result={..};memo={..}" split into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        // Splits only at a semicolon followed by a word and ={, so semicolons inside a value
        // survive: "resultStatus={x};result={a;b};memo={}" yields "resultStatus={x}",
        // "result={a;b}" and "memo={}".
        for (String part : rawResult.split(";(?=\\w+=\\{)")) {
            int eq = part.indexOf("={");
            // Parts without ={ or without a closing brace are skipped rather than causing a
            // failure.
            if (eq < 0 || !part.endsWith("}")) continue;
            String key = part.substring(0, eq);
            // The value is the text between ={ and the last character, for example "a;b" from
            // "result={a;b}".
            String value = part.substring(eq + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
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
