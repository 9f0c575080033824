/*
 * Hosts PayDialogFragment as an overlay with no enter or exit animation. onCreate builds a
 * full-screen translucent frame, picks a tinted or transparent backdrop from the "background"
 * extra, and adds the fragment once, passing it a deep copy of the launching extras. Back presses
 * go first to the fragment's handleBackPressed, which for this fragment sets the result and
 * finishes. Companion.start launches it either plainly or for a result routed to a fragment or the
 * activity.
 */
package com.iflytek.ultraplot.function.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.ResUtils;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.other.fragment.PayDialogFragment;

import app.storage.StatusBarUtils;

public final class PayDialogActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    public boolean showBackground = true;

    @Override
    public String getPageName() {
        return "PayDialogActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        // The status bar is made translucent and the content inflated without a parent so the
        // backdrop can cover the whole window, insets included.
        StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(LayoutRes.activity_pay_dialog_view, null);
        setContentView(contentView);
        StatusBarUtils.refresh();
        applyInsets(contentView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra defaults to true, so a launch without it gets the tinted backdrop; only an
            // explicit false makes it transparent.
            showBackground = bundle.getBoolean("background", true);
            bundle.remove("background");
        }
        if (showBackground) {
            // The alpha byte is nonzero here, so the underlying screen stays visible behind the
            // tint; "#00000000" is fully transparent.
            contentView.setBackgroundColor(Color.parseColor("#994E4E4E"));
        } else {
            contentView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        String tag = "fragment_pay_dialog_tag";
        Fragment fragment = new PayDialogFragment();
        Bundle args = getIntent().getExtras();
        // deepCopy keeps the fragment's arguments from sharing nested objects with the intent's
        // extras; with no extras the fragment gets an empty bundle.
        Bundle safeBundle = args != null ? args.deepCopy() : new Bundle();
        fragment.setArguments(safeBundle);
        // After recreation the fragment manager restores the tagged fragment, so the new instance
        // is only added when none exists, avoiding a duplicate dialog.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.fl_activity_pay_dialog, fragment, tag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_pay_dialog_tag");
        BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        boolean consumed = false;
        // The fragment is asked only while visible; if it does not consume the press, normal back
        // handling finishes the activity.
        if (baseFragment != null && baseFragment.isVisible()) {
            consumed = baseFragment.handleBackPressed();
        }
        if (consumed) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // overridePendingTransition(0, 0) after finishing suppresses the exit animation so the
        // overlay disappears at once.
        super.doFinish(false);
        overridePendingTransition(0, 0);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final void start(Activity ac, Fragment fragment, Bundle bundle, int requestCode) {
            Intrinsics.checkNotNullParameter(ac, "ac");
            Intent intent = new Intent(ac, PayDialogActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A requestCode of -1 means no result is wanted; otherwise the result goes to the
            // fragment when one is given, so its onActivityResult receives it, else to the
            // activity.
            if (requestCode != -1) {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    ac.startActivityForResult(intent, requestCode);
                }
            } else {
                ac.startActivity(intent);
            }
        }
    }
}
