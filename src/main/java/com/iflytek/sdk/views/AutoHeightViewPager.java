/*
 * A ViewPager whose pages wrap around: every requested position is folded into the adapter's
 * range, so stepping past the last page returns to the first. An RxJava timer can advance one page
 * every five seconds while the view is attached. Pressing on the pager stops the timer, and
 * lifting the finger restarts it when autoScroll is set. startAutoScroll stores the timer's
 * subscription in the shared disposable field through setDisposable, and cancelAutoScroll disposes
 * it. Height comes from the tallest child on the first measure pass and is cached, so later passes
 * reuse that fixed height.
 */
package com.iflytek.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.sdk.blankj.utils.BaseAppUtils;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import logging.Logger2;

/**
 * 自动扩展最大高度的 ViewPager
 */
public final class AutoHeightViewPager extends ViewPager {
    /**
     * Tallest child height from the first measure pass that found any; 0 means not yet computed.
     */
    public int cachedHeight;
    /**
     * Only when true do attach and touch release restart the timer through resumeAutoScroll.
     */
    public boolean autoScroll;
    /**
     * Subscription of the current auto-scroll timer, kept so cancelAutoScroll can stop it.
     */
    public Disposable disposable;
    public static final Logger logger = new Logger();

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize() {
    }

    // 将任意位置折算到 [0, itemCount) 区间
    public final int wrapPosition(int position, int itemCount) {
        // Adding itemCount before the second modulo maps negatives into range: with 4 items, -1
        // gives (-1 + 4) % 4 = 3, and 9 gives 1. itemCount must be nonzero.
        return ((position % itemCount) + itemCount) % itemCount;
    }

    @Override
    public void setAdapter(androidx.viewpager.widget.PagerAdapter adapter) {
        super.setAdapter(adapter);
        int itemCount = adapter != null ? adapter.getCount() : 0;
        if (itemCount > 1) {
            // 500 - 500 % itemCount is a multiple of itemCount, so after wrapping this selects
            // page 0; with 3 items, 498 wraps to 0.
            setCurrentItem(500 - 500 % itemCount, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        androidx.viewpager.widget.PagerAdapter adapter = getAdapter();
        int itemCount = adapter != null ? adapter.getCount() : 0;
        // With no adapter or no pages there is nothing to select, and returning here keeps
        // wrapPosition from dividing by zero.
        if (itemCount == 0) {
            return;
        }
        int wrappedPosition = wrapPosition(item, itemCount);
        super.setCurrentItem(wrappedPosition, smoothScroll);
    }

    public final void startAutoScroll() {
        // Cancelling first keeps at most one timer running when start is called again.
        cancelAutoScroll();
        androidx.viewpager.widget.PagerAdapter adapter = getAdapter();
        int itemCount = adapter != null ? adapter.getCount() : 0;
        if (itemCount < 2) {
            return;
        }
        // The first tick comes after 5 s and then every 5 s, delivered on the main thread because
        // each tick moves the pager.
        io.reactivex.Observable.interval(5L, 5L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseAppUtils.SimpleObserver() {
            @Override
            public void onValue(Object tick) {
                int v = AutoHeightViewPager.this.getCurrentItem() + 1;
                // setCurrentItem wraps the next index, so with 3 pages, item 2 smooth-scrolls to
                // item 0.
                AutoHeightViewPager.this.setCurrentItem(v, true);
                Logger.log(AutoHeightViewPager.logger, "repeatScroll current", v);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Store the subscription so cancelAutoScroll can dispose it later.
                AutoHeightViewPager.setDisposable(AutoHeightViewPager.this, d);
            }
        });
    }

    public final void resumeAutoScroll() {
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public final void cancelAutoScroll() {
        Logger.log(logger, "cancelDisposable repeatScroll");
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                // This only disposes; the field keeps the disposed object, and the isDisposed
                // check makes repeated cancels harmless.
                Disposable current = disposable;
                if (current != null) {
                    current.dispose();
                }
            }
        }
    }

    public final void stopAutoScroll() {
        cancelAutoScroll();
    }

    @Override
    public void onAttachedToWindow() {
        Logger.log(logger, "onAttachedToWindow");
        super.onAttachedToWindow();
        resumeAutoScroll();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping the timer on detach keeps ticks from scrolling a pager that is off screen.
        cancelAutoScroll();
        stopAutoScroll();
        Logger.log(logger, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Integer valueOf = ev != null ? ev.getAction() : null;
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL: when a gesture ends, auto-scroll resumes
        // if enabled.
        if ((valueOf != null && valueOf == 1) || (valueOf != null && valueOf == 3)) {
            resumeAutoScroll();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Integer valueOf = ev != null ? ev.getAction() : null;
        // Action 0 is ACTION_DOWN, seen here before children can consume it, so any press pauses
        // auto-scroll.
        if (valueOf != null && valueOf == 0) {
            stopAutoScroll();
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 首次测量时取所有子 View 的最大高度并缓存
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildHeight = 0;
        // Children are measured only while no height is cached, so pages added later never change
        // the height.
        if (cachedHeight == 0) {
            int childCount = getChildCount();
            int i = 0;
            if (0 < childCount) {
                while (true) {
                    int childIndex = i;
                    i++;
                    View childAt = getChildAt(childIndex);
                    if (childAt != null) {
                        // An UNSPECIFIED height lets each child report its full natural height.
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        childAt.measure(widthMeasureSpec, childHeightSpec);
                        maxChildHeight = (int) Math.max((double) maxChildHeight, (double) childAt.getMeasuredHeight());
                    }
                    if (i >= childCount) {
                        break;
                    }
                }
            }
        }
        // If no child has height yet, the cache stays 0 and the next pass tries again; until then
        // the pager is measured 0 tall.
        if (cachedHeight == 0 && maxChildHeight != 0) {
            cachedHeight = maxChildHeight;
        }
        int measuredHeight = cachedHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public static final class Logger {
        public Logger() {
        }

        public static final void log(Logger logger, Object... args) {
            // The instance joins the arguments with Arrays.toString, e.g. "[repeatScroll current,
            // 5]", under the tag "AutoHeightViewPager".
            logger.logMessage(args);
        }

        public final void logMessage(Object... args) {
            String message = Arrays.toString(args);
            Logger2.log("AutoHeightViewPager", message);
        }
    }

    public static final void setDisposable(AutoHeightViewPager pager, Disposable value) {
        pager.disposable = value;
    }
}
