/*
 * Opens web content in a hosting activity and embeds the matching fragment. Companion.startUrlPage
 * packs the URL, title, source and display flags into an intent, and sends point URLs to
 * PointPageActivity, VIP URLs to VipPageActivity and other URLs to H5Activity. onCreate reads the
 * "type" extra to choose PrivacyFragment or H5Fragment. It passes all extras on as fragment
 * arguments and tags the fragment with the type. onBackPressed uses that tag to let the privacy
 * fragment take back presses first.
 */
package com.iflytek.ultraplot.function.h5.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import app.tools.BaseFragment;

import web.H5Fragment;
import web.PrivacyFragment;

import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.base.activity.BaseActivity;
import com.iflytek.ultraplot.core.constants.UrlBSConstant;

import app.storage.StatusBarUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.UrlOpener;

import app.util2.ResUtils;

public final class H5Activity extends BaseActivity {

  public static final Companion companion = new Companion(null);

  public static final void startUrlPage(Context context, String url, String title, boolean hasToolBar, boolean isLight, String from) {
    companion.startUrlPage(context, url, title, hasToolBar, isLight, from);
  }

  @Override
  public String getPageName() {
    return "H5Activity";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarDark(true);
    StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
    setContentView(LayoutInflater.from(this).inflate(LayoutRes.activity_h5_view, null));
    // A window that is not immersive closes the activity before any fragment is created.
    if (!isImmersive()) {
      finish();
      return;
    }
    Bundle bundleExtra = getIntent().getExtras();
    if (bundleExtra == null) {
      finish();
      return;
    }
    String type = bundleExtra.getString("type");
    Fragment fragment = null;
    if (Intrinsics.areEqual(type, "fragment_privacy_tag")) {
      fragment = new PrivacyFragment();
    } else if (Intrinsics.areEqual(type, "H5")) {
      fragment = new H5Fragment();
    }

    // An unknown or missing type closes the activity.
    if (fragment == null) {
      finish();
      return;
    }

    fragment.setArguments(bundleExtra);

    // After recreation the fragment manager restores the earlier fragment, so adding this new one
    // would create a duplicate; the new instance is simply discarded.
    if (savedInstanceState != null) {
      return;
    }
    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
    Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
    // The type doubles as the tag, which is how onBackPressed finds the privacy fragment.
    beginTransaction.add(ViewIds.fl_h5_activity, fragment, type);
    beginTransaction.commit();

  }

  @Override
  public void onBackPressed() {
    Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("fragment_privacy_tag");
    BaseFragment baseFragment = findFragmentByTag instanceof BaseFragment ? (BaseFragment) findFragmentByTag : null;
    // If the privacy fragment was showing a loading view, the back press only hides it. If no such
    // fragment exists, or nothing was hidden, the normal back behaviour runs.
    if (!(baseFragment != null && baseFragment.hideLoadingIfShown())) {
      super.onBackPressed();
    }
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }

    /**
     * Each mask bit replaces one argument with its default: 4 sets title to null, 8 sets
     * hasToolBar to false, 16 sets isLight to false and 32 sets from to null. For example, a mask
     * of 12 drops both the title and the toolbar.
     */
    public static void startUrlPageDefault(H5Activity.Companion companion2, Context context, String url, String title, boolean hasToolBar, boolean isLight, String from, int mask, Object marker) {
      companion2.startUrlPage(context, url, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? false : hasToolBar, (mask & 16) != 0 ? false : isLight, (mask & 32) != 0 ? null : from);
    }

    public final void startUrlPage(Context ac, String url, String title, boolean hasToolBar, boolean isLight, String from) {
      Intrinsics.checkNotNullParameter(ac, "ac");
      Intent intent = new Intent(ac, H5Activity.class);
      // A null URL starts nothing.
      if (url == null) {
        return;
      }
      if (UrlBSConstant.isVipUrl(url)) {
        intent = new Intent(ac, VipPageActivity.class);
      }
      // Both checks run, so a URL that matches both ends up in PointPageActivity; the point source
      // is stored on App before launch.
      if (UrlBSConstant.isPointUrl(url)) {
        App.Companion.setPointFrom(from);
        intent = new Intent(ac, PointPageActivity.class);
      }
      intent.putExtra("url", url);
      if (title != null) {
        intent.putExtra("title", title);
      }
      // An empty source is left out of the extras.
      if (from != null && from.length() != 0) {
        intent.putExtra("from", from);
      }
      // Every launch is tagged "H5", so H5Activity always picks H5Fragment for these intents.
      intent.putExtra("type", "H5");
      intent.putExtra("has_tool_bar", hasToolBar);
      intent.putExtra("is_light", isLight);

      UrlOpener.startActivityWithAnim(ac, intent);
    }
  }
}
