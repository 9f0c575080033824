/*
 * Plain data holder for one error record, which ErrorTask hands to DataStorage.addError.
 */
package com.iflytek.idata.entity;

/**
 * One error record: crash, native crash, block or an error reported by the app.
 */
public class ErrorEntity {
    /** "crash", "crash_native", "block", "system", ... */
    public String errorType;
    public String errorLabel;
    /** Message or stack text. */
    public String msg;
}
