/*
 * Hosts the VIP page full screen. It always embeds an H5Fragment, gives it the launch extras as
 * arguments and tags it "fragment_vip_page_tag". H5Activity.Companion.startUrlPage launches this
 * activity for URLs that UrlBSConstant classes as VIP URLs, unless the URL is also a point URL. If
 * the window is not immersive, or the intent has no extras, the activity closes before a fragment
 * is created.
 */
package com.iflytek.ultraplot.function.h5.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.iflytek.ultraplot.base.activity.CommonBaseActivity;

import web.H5Fragment;

import app.storage.StatusBarUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util2.ResUtils;

public final class VipPageActivity extends CommonBaseActivity {

  public static final Companion companion = new Companion(null);

  @Override
  public String getPageName() {
    return "VipPageActivity";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBarDark(true);
    StatusBarUtils.setStatusBarColor(this, ResUtils.getColor(ColorRes.translucent));
    setContentView(LayoutInflater.from(this).inflate(LayoutRes.activity_vip_page_view, null));
    if (!isImmersive()) {
      finish();
      return;
    }
    Bundle bundleExtra = getIntent().getExtras();
    if (bundleExtra == null) {
      finish();
      return;
    }
    bundleExtra.getString("type");
    Fragment fragment = new H5Fragment();

    // The fragment receives the URL, title, flags and source packed by startUrlPage.
    fragment.setArguments(bundleExtra);

    // On recreation the fragment manager restores the previous fragment, so adding this one again
    // would stack a second copy.
    if (savedInstanceState != null) {
      return;
    }
    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
    Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
    beginTransaction.add(ViewIds.fl_vip_page_activity, fragment, "fragment_vip_page_tag");
    beginTransaction.commit();
  }

  @Override
  public void onBackPressed() {
    // Back presses get default handling with no fragment interception.
    super.onBackPressed();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public Companion() {
    }
  }
}
