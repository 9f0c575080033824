/*
 * Hosts one of two fragments, chosen by whether the launching Intent carries a "content" extra:
 * with it, the editor fragment under the editor tag; without it, the chart-selection fragment
 * under the chart tag. The same tags are used later to find the fragments again. On a back press,
 * a visible hosted fragment first gets the chance to dismiss its loading indicator. If it did so,
 * the press ends there. The nested Launcher builds the Intent, copies in an optional Bundle and
 * starts this screen, either plainly or for a result.
 */
package com.iflytek.ultraplot.function.e_chart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.chart.editor.ChartEditorFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util.UrlOpener;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.e_chart.fragment.EChartFragment;

/**
 * 图表页面 Activity。
 *
 * <p>Intent 带 {@code content} 时承载 {@link ChartEditorFragment}；
 * 否则承载 {@link EChartFragment}。返回键先交给可见的 Fragment 处理。
 */
public final class EChartActivity extends BaseActivity {

    /**
     * Used both when adding the fragment in onCreate and when looking it up in onBackPressed, so
     * the two must stay identical.
     */
    private static final String FM_TAG = "fragment_e_chart_tag";
    private static final String EDITOR_FM_TAG = "fragment_e_chart_editor_tag";

    @Override
    public String getPageName() {
        return "EChartActivity";
    }

    @Override
    public void onBackPressed() {
        // The chart fragment is checked first; a true result from hideLoadingIfShown consumes the
        // press and nothing else runs.
        Fragment chartFragment = getSupportFragmentManager().findFragmentByTag(FM_TAG);
        BaseFragment2 fragment = chartFragment instanceof BaseFragment2 ? (BaseFragment2) chartFragment : null;
        if (fragment != null && fragment.isVisible() && fragment.hideLoadingIfShown()) {
            return;
        }
        Fragment editorFragment = getSupportFragmentManager().findFragmentByTag(EDITOR_FM_TAG);
        BaseFragment2 editor = editorFragment instanceof BaseFragment2 ? (BaseFragment2) editorFragment : null;
        if (editor != null && editor.isVisible() && editor.hideLoadingIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDark(false);
        inflateLayout(LayoutRes.activity_e_chart_view);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the key's presence is tested, so an extra stored with a null value still selects
        // the editor.
        final boolean hasEditorContent = getIntent().hasExtra("content");
        String fragmentTag = hasEditorContent ? EDITOR_FM_TAG : FM_TAG;
        Fragment fm = hasEditorContent ? new ChartEditorFragment() : new EChartFragment();
        Bundle bundle = getIntent().getExtras();
        // The fragment receives its own copy of the extras, and the tag_name entry is written into
        // that copy.
        bundle = (bundle != null) ? bundle.deepCopy() : null;
        if (bundle == null) bundle = new Bundle();
        bundle.putString("tag_name", fragmentTag);
        fm.setArguments(bundle);
        // After recreation the FragmentManager restores the earlier fragment, so adding again
        // would stack a duplicate; the fragment built above is then left unused and an empty
        // transaction is committed.
        if (savedInstanceState == null) {
            fragmentTransaction.add(ViewIds.fl_activity_e_chart, fm, fragmentTag);
        }
        fragmentTransaction.commit();
    }

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public Launcher() {
        }

        /**
         * A requestCode of -1 means no result is expected; otherwise a non-null fragment receives
         * the result instead of the activity.
         */
        public void launch(Activity ac, Fragment fragment, Bundle bundle, int requestCode) {
            final Intent intent = new Intent();
            intent.setClass(ac, EChartActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (requestCode != -1) {
                if (fragment != null) {
                    UrlOpener.startFragmentActivityForResultWithAnim(fragment, intent, requestCode);
                } else {
                    UrlOpener.startActivityForResultWithAnim(ac, intent, requestCode);
                }
            } else {
                UrlOpener.startActivityWithAnim(ac, intent);
            }
        }

        /** Same as launch, under the name the editor uses. */
        public void start(Activity ac, Fragment fragment, Bundle bundle, int requestCode) {
            launch(ac, fragment, bundle, requestCode);
        }

        /**
         * Bits of i mark omitted arguments: 2 clears fragment, 4 clears bundle, 8 sets requestCode
         * to -1, and obj is ignored; for example i = 12 yields launch(activity, fragment, null,
         * -1).
         */
        public static void launch$default(Launcher launcher, Activity activity, Fragment fragment, Bundle bundle, int requestCode, int i, java.lang.Object obj) {
            launcher.launch(activity, (i & 2) != 0 ? null : fragment, (i & 4) != 0 ? null : bundle, (i & 8) != 0 ? -1 : requestCode);
        }
    }

    public static final Launcher launcher = new Launcher(null);
    /**
     * Same object as launcher, so either name reaches one shared instance.
     */
    public static final Launcher Companion = launcher;
}
