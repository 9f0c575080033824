/*
 * Wraps the key-value map returned by a payment call, picking out its status, memo and result
 * entries, and reports whether the status means success, waiting or cancel.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import android.text.TextUtils;

import java.util.Map;

public final class AliPayResult {

    public static final Companion Companion = new Companion();

    public static final String ALI_RESULT_CODE_CANCEL = "6001";

    public static final String ALI_RESULT_CODE_SUCCESS = "9000";

    public static final String ALI_RESULT_CODE_WAITING = "8000";

    private String resultStatus;

    private String memo;

    private String result;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Walks the map keys and copies only the three known keys. Other keys are ignored, and an
     * absent key leaves its field null. A null map throws when keySet() is called on it.
     */
    public AliPayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                this.resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                this.result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                this.memo = rawResult.get(key);
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, but the compared literal is never null, so a
     * missing status makes all three checks return false.
     */
    public final boolean isSuccess() {
        return TextUtils.equals(this.resultStatus, "9000");
    }

    public final boolean isWaiting() {
        return TextUtils.equals(this.resultStatus, "8000");
    }

    public final boolean isCancel() {
        return TextUtils.equals(this.resultStatus, "6001");
    }

    @Override
    public String toString() {
        return "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + '}';
    }
}
