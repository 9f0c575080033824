/*
 * Stores one ErrorEntity through DataStorage.addError when run, so it can be handed to whichever
 * thread runs the collector's tasks. Any Throwable from the store is logged and is never thrown to
 * the caller.
 */
package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.collector.common.util.Logger;
import com.iflytek.idata.DataStorage;
import com.iflytek.idata.entity.ErrorEntity;

/**
 * Stores one error record.
 */
public class ErrorTask implements Runnable {
    private static final String TAG = "Collector";
    private Context mContext;
    private ErrorEntity mError;

    public ErrorTask(Context context, ErrorEntity error) {
        mContext = context;
        mError = error;
    }

    @Override
    public void run() {
        try {
            DataStorage.addError(mContext, mError);
        } catch (Throwable e) {
            Logger.e(TAG, "call onError error:" + e);
        }
    }
}
