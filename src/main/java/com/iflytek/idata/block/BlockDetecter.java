/*
 * Watches every display frame through Choreographer to spot stalls on the thread that calls start.
 * Each frame cancels any pending block check. A frame that arrives 30 ms or more after the
 * previous one schedules a new check, so the check fires only if no further frame comes within the
 * block threshold.
 */
package com.iflytek.idata.block;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Choreographer;

import com.iflytek.collector.common.util.Logger;

/**
 * 卡顿检测
 *
 */
public class BlockDetecter {

    private static final String TAG = "BlockMonitor";

    @SuppressLint("NewApi")
    public static void start(final Context context) {

        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {

            long lastFrameTimeNanos = 0;
            long currentFrameTimeNanos = 0;

            @Override
            public void doFrame(long frameTimeNanos) {

                try {
                    if (lastFrameTimeNanos == 0) {
                        lastFrameTimeNanos = frameTimeNanos;
                    } else {
                        lastFrameTimeNanos = currentFrameTimeNanos;
                    }
                    currentFrameTimeNanos = frameTimeNanos;

                    BlockMonitor.getInstance(context).removeMonitor();
                    // 30 * 1000 * 1000 ns is 30 ms. On the first frame both times are equal, so
                    // the gap is zero.
                    if (currentFrameTimeNanos - lastFrameTimeNanos >= 30 * 1000 * 1000) {
                        BlockMonitor.getInstance(context).startMonitor();
                    }

                    // A frame callback runs once, so posting it again keeps the loop alive. An
                    // exception skips this step and ends the monitoring.
                    Choreographer.getInstance().postFrameCallback(this);
                } catch (Throwable throwable) {
                    Logger.e(TAG, "exception occur when monitoring block" + throwable);
                }
            }
        });

    }
}
