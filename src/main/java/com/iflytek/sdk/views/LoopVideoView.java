/*
 * A muted VideoView that can restart itself at each completion, report its playback position every
 * 100 ms and resize itself to the video's aspect ratio. The prepared, completion and error
 * callbacks are installed in the constructor. start and pause keep the position timer in step with
 * playback, and visibility changes drive both; timerDisposable is the one handle to the running
 * timer, replaced on each start and cleared by disposeTimer.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.iflytek.sdk.blankj.utils.FilePathUtil;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util2.Consumer2;
import app.util2.Task;

public final class LoopVideoView extends VideoView {
    public Disposable timerDisposable;
    public Task completeListener;
    public Task readyListener;
    public Consumer2<Long> playTimeListener;
    /**
     * When set before preparation, onPrepared resizes the view to the video's aspect ratio.
     */
    public boolean widthScaled;
    /**
     * True from onPrepared until releasePlayer; resumeIfNeeded starts nothing while it is false.
     */
    public boolean prepared;
    public boolean looping;

    public LoopVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Mask bit 4 replaces defStyleAttr with 0, and the two-argument constructor passes 4, so it
     * uses 0.
     */
    public LoopVideoView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LoopVideoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mp) {
                LoopVideoView.onPrepared(LoopVideoView.this, mp);
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                LoopVideoView.onCompletion(LoopVideoView.this, mp);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(MediaPlayer player, int what, int extra) {
                return LoopVideoView.onError(player, what, extra);
            }
        });
    }

    public static void onCompletion(LoopVideoView this$0, MediaPlayer it) {
        // Looping is done by restarting here, not through the player's own loop flag.
        // completeListener fires even when playback restarts. The ended pass's timer is disposed
        // first, so a restart keeps the one that start() makes.
        this$0.disposeTimer();
        if (this$0.looping) {
            this$0.start();
        }
        Task task = this$0.completeListener;
        if (task != null) {
            task.execute();
        }
    }

    /**
     * Returning true marks every player error as handled, so VideoView shows no error dialog.
     */
    public static boolean onError(MediaPlayer player, int what, int extra) {
        return true;
    }

    public static void onPrepared(LoopVideoView this$0, MediaPlayer it) {
        this$0.prepared = true;
        if (it != null) {
            it.setLooping(it.isLooping());
            // Playback is muted on every preparation.
            it.setVolume(0.0f, 0.0f);
        }
        Task task = this$0.readyListener;
        if (task != null) {
            task.execute();
        }
        // Width is capped at 1560px and height follows the video's ratio: a 1920px-wide view
        // showing 1280x720 video becomes 1560 wide and 1560 / 1280 * 720 = 877 tall. Without a
        // player, the factor is 1 and the view keeps its own height.
        if (this$0.widthScaled) {
            int pxWidth = this$0.getWidth();
            if (pxWidth > 1560) {
                pxWidth = 1560;
            }
            int pxHeight = this$0.getHeight();
            float videoHeight = (float) pxHeight;
            float videoHeightMax = it != null ? it.getVideoWidth() : (float) pxWidth;
            if (it != null) {
                videoHeight = (float) it.getVideoHeight();
            }
            float widthFactor = (float) pxWidth / videoHeightMax;
            int theMinHeight = (int) (widthFactor * videoHeight);
            ViewGroup.LayoutParams layoutParams = this$0.getLayoutParams();
            layoutParams.height = theMinHeight;
            layoutParams.width = pxWidth;
            this$0.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs the mapper and casts its result; serves as the map step of the timer stream.
     */
    public static Long mapPosition(Function1 tmp0, Object p0) {
        return (Long) tmp0.invoke(p0);
    }

    /**
     * With no timer, or one already disposed, this only clears the field.
     */
    public final void disposeTimer() {
        Disposable disposable = timerDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        timerDisposable = null;
    }

    /**
     * Does nothing without a playTimeListener; otherwise any running timer is stopped, and a new
     * one emits at once and then every 100 ms.
     */
    public final void startTimer() {
        if (playTimeListener == null) {
            return;
        }
        disposeTimer();
        // The interval ticks on RxJava's computation scheduler; each tick is mapped to
        // getCurrentPosition and delivered on the main thread.
        Observable<Long> observable = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS);
        final class PositionMapper extends Lambda<Long> implements Function1<Long, Long> {

            public PositionMapper() {
                super(1);
            }

            @Override
            public final Long invoke(Long it) {
                return (long) getCurrentPosition();
            }
        }

        PositionMapper mapper = new PositionMapper();
        observable.map(o -> mapPosition(mapper, o)).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilePathUtil.SimpleObserver() {
            @Override
            public void onValue(Object o) {
                onPlayTime(((Number) o).longValue());
            }

            public void onPlayTime(long currentMs) {
                Consumer2 playTimeListener2 = LoopVideoView.getPlayTimeListener(LoopVideoView.this);
                if (playTimeListener2 != null) {
                    playTimeListener2.accept(currentMs);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                LoopVideoView.setTimerDisposable(LoopVideoView.this, disposable);
            }
        });
    }

    /**
     * Clearing prepared makes resumeIfNeeded do nothing until the next preparation;
     * playTimeListener, looping and widthScaled keep their values.
     */
    public final void releasePlayer() {
        super.stopPlayback();
        disposeTimer();
        completeListener = null;
        readyListener = null;
        prepared = false;
    }

    public final void resumeIfNeeded() {
        if (!prepared || getVisibility() != VISIBLE) {
            return;
        }
        start();
    }

    public final void setCompleteListener(Task completeListener) {
        this.completeListener = completeListener;
    }

    public final void setLooping(boolean loop) {
        this.looping = loop;
    }

    public final void setPlayTimeListener(Consumer2<Long> listener) {
        this.playTimeListener = listener;
    }

    public final void setReadyListener(Task readyListener) {
        this.readyListener = readyListener;
    }

    public final void setWidthScaleBo(boolean scaleWidth) {
        this.widthScaled = scaleWidth;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            pause();
        }
    }

    @Override
    public void pause() {
        disposeTimer();
        if (isPlaying()) {
            super.pause();
        }
    }

    /**
     * Static accessors used by the anonymous observer in startTimer.
     */
    public static Consumer2 getPlayTimeListener(LoopVideoView this_) {
        return this_.playTimeListener;
    }

    public static void setTimerDisposable(LoopVideoView this_, Disposable disposable) {
        this_.timerDisposable = disposable;
    }

    @Override
    public void start() {
        startTimer();
        if (!isPlaying()) {
            super.start();
        }
    }
}
