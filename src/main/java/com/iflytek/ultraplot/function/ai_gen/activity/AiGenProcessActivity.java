/*
 * Hosts the AI generation editing step. Companion.start copies an optional Bundle into the intent
 * extras and launches the activity with an animation. onCreate places an AiGenEditorFragment,
 * built from those extras, in the layout's container. Back presses go to the editor, image and
 * image preview fragments in that order. The activity closes only when none of them is found,
 * visible and willing to consume the event.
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
import app.res.ViewIds;

import app.base.BaseFragment2;

import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.function.ai_gen.fragment.AiGenEditorFragment;

import app.util.UrlOpener;

public final class AiGenProcessActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }

public final void start(Context context, Bundle bundle) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intent intent = new Intent();
      // A null bundle launches the activity with no extras, so the editor fragment then gets no
      // arguments.
      if (bundle != null) {
        intent.putExtras(bundle);
      }
      intent.setClass(context, AiGenProcessActivity.class);
      UrlOpener.startActivityWithAnim(context, intent);
    }

  }

  @Override
  public String getPageName() {
    return "AiGenProcessActivity";
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_editor_tag");
    BaseFragment2 baseFragment2 = fragment instanceof BaseFragment2 ? (BaseFragment2) fragment : null;
    // A fragment is asked only while it is visible, so a hidden fragment left in the manager
    // cannot take the back press.
    if (baseFragment2 != null && baseFragment2.isVisible() && baseFragment2.onBackPressed()) {
      return;
    }
    Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_image_tag");
    BaseFragment2 baseFragment22 = fragment2 instanceof BaseFragment2 ? (BaseFragment2) fragment2 : null;
    if (baseFragment22 != null && baseFragment22.isVisible() && baseFragment22.onBackPressed()) {
      return;
    }
    Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("fragment_ai_gen_image_preview_tag");
    BaseFragment2 baseFragment23 = fragment3 instanceof BaseFragment2 ? (BaseFragment2) fragment3 : null;
    if (baseFragment23 != null && baseFragment23.isVisible() && baseFragment23.onBackPressed()) {
      return;
    }
    // Falls through to the default handling, which closes the activity, once all three lookups
    // decline.
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setStatusBarDark(false);
    inflateLayout(LayoutRes.activity_ai_gen_process_view);
    FragmentManager fragmentManager = getSupportFragmentManager();
    Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
    // Runs only on a fresh start. After recreation the FragmentManager restores the editor
    // fragment itself, and adding it again would put a second copy in the container.
    if (bundle == null) {
      Fragment aiGenEditorFragment = new AiGenEditorFragment();
      aiGenEditorFragment.setArguments(getIntent().getExtras());
      // This tag matches the first lookup in onBackPressed, which is how back presses reach the
      // editor.
      transaction.add(ViewIds.fl_activity_aigen_process, aiGenEditorFragment, "fragment_ai_gen_editor_tag");
      transaction.commit();
    }
  }
}
