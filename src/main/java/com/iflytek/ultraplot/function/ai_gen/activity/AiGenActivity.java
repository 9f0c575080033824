/*
 * Hosts the AI generation screen. Companion.start records a stats event and launches the activity
 * with an animation. onCreate adds an AiGenFragment, carrying the intent extras, to the layout's
 * container. Back presses are offered in turn to the fragments tagged for the main, editor and
 * image screens. The first one that is visible and returns true from its onBackPressed consumes
 * the event; only when none does will the activity close.
 */
package com.iflytek.ultraplot.function.ai_gen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.ai_gen.fragment.AiGenFragment;

import app.util.StatsReporter;
import app.util.UrlOpener;

public final class AiGenActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }

public final String getPageName() {
      return "AiGenActivity";
    }

public final void start(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Every call records the stats event before the intent is sent.
      StatsReporter.INSTANCE.trackEvent(
        "ai_generate",
        StringIds.ai_generate,
        StringIds.ai_generate_desc
      );
      Intent intent = new Intent();
      intent.setClass(context, AiGenActivity.class);
      UrlOpener.startActivityWithAnim(context, intent);
    }

  }

  @Override
  public String getPageName() {
    return "AiGenActivity";
  }

  @Override
  public void onBackPressed() {
    // Order matters: the main fragment is asked first, then the editor, then the image fragment. A
    // fragment that is found but not visible is skipped.
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_tag");
    // Stays null when the image fragment is missing or is not a BaseFragment2, so the third check
    // then falls through.
    BaseFragment2 baseFragment2 = null;
    BaseFragment2 baseFragment22 = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
    if (baseFragment22 != null && baseFragment22.isVisible() && baseFragment22.onBackPressed()) {
      return;
    }
    // If no fragment carries this tag, the lookup returns null and this step is skipped.
    Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_editor_tag");
    BaseFragment2 baseFragment23 = fragment2 instanceof BaseFragment2 ? (BaseFragment2) fragment2 : null;
    if (baseFragment23 != null && baseFragment23.isVisible() && baseFragment23.onBackPressed()) {
      return;
    }
    Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag");
    if (fragment3 instanceof BaseFragment2) {
      baseFragment2 = (BaseFragment2) fragment3;
    }
    if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.onBackPressed()) {
      return;
    }
    // Reached only when no tagged fragment consumed the press, so the default back handling closes
    // the activity.
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setStatusBarDark(false);
    inflateLayout(LayoutRes.activity_ai_gen_view);
    FragmentManager fragmentManager = getSupportFragmentManager();
    Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
    if (bundle == null) {
      Fragment aiGenFragment = new AiGenFragment();
      // The intent extras pass straight to the fragment as its arguments. Null extras leave it
      // with no arguments.
      aiGenFragment.setArguments(getIntent().getExtras());
      // This tag is the one onBackPressed looks up. The fragment is added only when there is no
      // saved state, since a restored activity already has it.
      transaction.add(ViewIds.fl_activity_aigen, aiGenFragment, "fragment_ai_gen_tag");
      transaction.commit();
    }
  }
}
