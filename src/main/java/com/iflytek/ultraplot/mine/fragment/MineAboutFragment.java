/*
 * Shows the about page: a version label, an info view for the CN region, and a list of rows drawn
 * by AboutItemViewHolder. The list is built in stages: two rows at construction, four protocol
 * rows plus an optional remote SIM-privacy row in onCreate, and a share-log row in onViewCreated,
 * and then it is handed to the recycler in initContent. Row clicks return through openItem to
 * onItemClicked, which opens a protocol page or zips and shares the logs. Taps on the app icon are
 * counted in logTapCount and can switch log recording on.
 */
package com.iflytek.ultraplot.mine.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.PrivacyAgreement;
import app.util2.AppUtils;
import app.util2.Dimens;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.sdk.views.WrapContentLinearLayoutManager;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import logging.LogSwitch;
import logging.Logger2;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.List;

import app.ui.BaseViewHolder;

import decoration.ItemSpaceDecoration;

public final class MineAboutFragment extends BaseFragment2 {
    public static final Companion Companion = new Companion(null);
    public CustomTypeRecyclerView<TabDataItem> recyclerView;
    /**
     * Icon taps counted toward turning logging on; onIconClick compares it with 3 before
     * incrementing, and onViewCreated resets it to 0 when the log switch has expired.
     */
    public int logTapCount;

    /**
     * Label of the remote SIM-privacy row, set only in onCreate; while it stays null, the
     * comparison in onItemClicked never matches a non-empty row name.
     */
    public String remoteName;

    /**
     * These rows carry only a string resource, which onItemClicked later dispatches on.
     */
    public final List<TabDataItem> items = CollectionsKt.mutableListOf(
        new TabDataItem(null, null, null, false, StringIds.str_agreement, 0, null, null, 239, null),
        new TabDataItem(null, null, null, false, StringIds.str_privacy, 0, null, null, 239, null)
    );

    public final android.view.View.OnClickListener clickListener = v -> handleClick(this, v);

    public MineAboutFragment() {
    }

    /**
     * Static bridge that AboutItemViewHolder calls on a row click; it forwards to onItemClicked.
     */
    public static final void openItem(MineAboutFragment fragment, TabDataItem item) {
        fragment.onItemClicked(item);
    }

    @Override
    public String getPageTag() {
        return "MineAboutFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isRegionCN = App.Companion.isRegionCN();
        if (isRegionCN) {
            items.add(new TabDataItem(null, null, null, false, StringIds.str_children_protection, 0, null, null, 239, null));
            items.add(new TabDataItem(null, null, null, false, StringIds.str_self_list, 0, null, null, 239, null));
            items.add(new TabDataItem(null, null, null, false, StringIds.str_third_info, 0, null, null, 239, null));
            items.add(new TabDataItem(null, null, null, false, StringIds.str_permission_list, 0, null, null, 239, null));
        }
        if (PrivacyAgreement.isOneKeyLoginFlag() && isRegionCN) {
            kotlin.Pair<String, String> simPrivacy = PrivacyAgreement.getSimPrivacy();
            remoteName = simPrivacy.getFirst();
            String remoteUrl = simPrivacy.getSecond();
            int size = items.size();
            if (this.remoteName.length() > 0) {
                TabDataItem item = new TabDataItem(this.remoteName, null, remoteUrl, false, 0, 0, null, null, 250, null);
                // Inserts at index min(size, 3). Because this branch also requires the CN region,
                // six rows are already present, so the remote row lands at index 3, after
                // agreement, privacy and children protection and ahead of the self-list row.
                items.add(size >= 3 ? 3 : size, item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutRes.fragment_mine_about_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CustomTypeRecyclerView<TabDataItem> recycler = this.recyclerView;
        if (recycler != null) {
            // Drops the list's data when the view goes away; recyclerView is looked up again from
            // the new view in onViewCreated.
            recycler.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView versionView = (TextView) view.findViewById(ViewIds.tv_mine_about_version);
        AppUtils.AppInfo appInfo = AppUtils.getCurrentAppInfo();
        String versionName = appInfo.versionName;
        int versionCode = appInfo.versionCode;
        boolean isTestEnv = App.Companion.isTestEnv();
        String verText = isTestEnv ? (versionName + "." + versionCode) : versionName;
        versionView.setText(verText);

        android.view.View childView = view.findViewById(ViewIds.iv_mine_about_icon);
        // A mutable box shared by the icon lambda and onIconClick, so a log-open state set on one
        // tap is seen by the next; logOpenFlag is the fixed snapshot taken here.
        BooleanRef logOpenSP = new BooleanRef();
        logOpenSP.element = LogSwitch.isLogOpen();
        boolean logOpenFlag = logOpenSP.element;
        boolean expiredFlag = LogSwitch.isResetExpired();
        // The share-log entry is always shown in the test environment, otherwise only while logging is on and not expired
        boolean isLogFlag = isTestEnv;
        if (!isTestEnv) {
            // Expiry clears the tap count and switches logging off, and no share-log row is added.
            if (expiredFlag) {
                logTapCount = 0;
                LogSwitch.setLogOpen(false);
            } else if (logOpenFlag) {
                isLogFlag = true;
            }
        }
        if (isLogFlag) {
            TabDataItem item = new TabDataItem(null, null, null, false, StringIds.str_share_log, 0, null, null, 239, null);
            // Appended after every row added in onCreate, just before initContent hands items to
            // the list.
            items.add(item);
        }
        android.view.View infoView = view.findViewById(ViewIds.v_mine_about_info);
        if (App.Companion.isRegionCN()) {
            showViews(infoView);
        }
        recyclerView = (CustomTypeRecyclerView<TabDataItem>) view.findViewById(ViewIds.rv_about_app);
        initContent();
        // Passes both the shared box and the snapshot into onIconClick on every tap.
        childView.setOnClickListener(v -> onIconClick(logOpenSP, logOpenFlag, this, v));
    }

    private final void initContent() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int size = items.size();
            WrapContentLinearLayoutManager layoutManager = new AboutLayoutManager(activity);
            CustomTypeRecyclerView<TabDataItem> recycler = this.recyclerView;

            if (recycler != null) {
                recycler.setLayoutManager(layoutManager);
                recycler.setItemAnimator(null);
                recycler.addItemDecoration(new ItemSpaceDecoration(
                    Dimens.INSTANCE.getDp8(), true, false, false, 0, 0, 0, 0, 252, null
                ));
                // Each row inflated from layout_about_item gets an AboutItemViewHolder bound to
                // this fragment, which is how row clicks reach onItemClicked.
                recycler.registerDefaultViewHolder(LayoutRes.layout_about_item, new Function1<android.view.View, BaseViewHolder<TabDataItem>>() {
                    @Override
                    public final BaseViewHolder<TabDataItem> invoke(android.view.View v) {
                        Intrinsics.checkNotNullParameter(v, "v");
                        return new AboutItemViewHolder(v, MineAboutFragment.this);
                    }
                });
                recycler.setDatas(items);
            }
        }
    }

    /**
     * Does nothing without a host activity. A row with a literal name acts only when that name
     * equals remoteName, opening the row's url as a protocol page. A row with an empty name is
     * dispatched on nameRes: each protocol resource passes its own index to openProtocolDebounced,
     * str_share_log starts shareLog, and any other resource is ignored.
     */
    public final void onItemClicked(TabDataItem item) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String itemName = item.name;
            if (itemName.length() > 0) {
                String str = remoteName;
                if (Intrinsics.areEqual(str, itemName)) {
                    PrivacyAgreement.toProtocolPageDebounced(activity, item.url, itemName);
                }
            } else {
                int typeId = item.nameRes;
                if (typeId == StringIds.str_agreement) {
                    PrivacyAgreement.openProtocolDebounced(activity, 1);
                } else if (typeId == StringIds.str_privacy) {
                    PrivacyAgreement.openProtocolDebounced(activity, 0);
                } else if (typeId == StringIds.str_children_protection) {
                    PrivacyAgreement.openProtocolDebounced(activity, 2);
                } else if (typeId == StringIds.str_self_list) {
                    PrivacyAgreement.openProtocolDebounced(activity, 3);
                } else if (typeId == StringIds.str_third_info) {
                    PrivacyAgreement.openProtocolDebounced(activity, 4);
                } else if (typeId == StringIds.str_permission_list) {
                    PrivacyAgreement.openProtocolDebounced(activity, 5);
                } else if (typeId == StringIds.str_share_log) {
                    shareLog();
                }
            }
        }
    }

    /**
     * Shows loading, then subscribes to the log-zip result. The callback hides loading first, so
     * the loading state is cleared even for a null result, then shares the zip on success or shows
     * str_toast_file_error on failure.
     */
    public final void shareLog() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        showLoading();
        Logger2.zipLogs$default(hostActivity, FileHelper.getLogDir(), "com.iflytek.ultraplot", null, 8, null)
            .subscribe(new com.iflytek.sdk.blankj.utils.BaseAppUtils.SimpleObserver<Pair<Boolean, File>>() {
            @Override
            public void onValue(Pair<Boolean, File> value) {
                hideLoading();
                if (value == null) {
                    return;
                }
                Boolean isZipSuccess = value.first;
                File zipFile = value.second;
                if (isZipSuccess) {
                    // Uses the activity captured before subscribing, not one read again when the
                    // result arrives.
                    FileHelper.shareFile(hostActivity,
                        zipFile,
                        FileHelper.getFileMimeType2("*.zip"));
                } else {
                    // 打包日志文件失败!
                    showErrorRes(StringIds.str_toast_file_error);
                }
            }
        });
    }

    // Reads the host activity and the clicked view's id without acting on them
    public static final void handleClick(MineAboutFragment fragment, android.view.View v) {
        fragment.getActivity();
        v.getId();
    }

    // Repeated taps on the icon turn log recording on
    public static final void onIconClick(BooleanRef logOpenSP, boolean logOpenFlag, MineAboutFragment fragment, android.view.View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Returns early when logging is already on by the shared box, by LogSwitch.isEnabled, or
        // by the snapshot taken at view creation.
        boolean isLogFlag = LogSwitch.isEnabled();
        if (logOpenSP.element || isLogFlag) {
            return;
        }
        if (logOpenFlag) {
            return;
        }
        // Starting from 0, taps one to three only raise the count to 3. The fourth tap sees 3,
        // turns logging on, sets the shared box and shows a toast, so each later tap returns at
        // the first check. This method does not add the share-log row.
        if (fragment.logTapCount >= 3) {
            LogSwitch.setLogOpen(true);
            logOpenSP.element = true;
            fragment.showInfo(StringIds.str_toast_log_open);
        }
        fragment.logTapCount++;
    }

    /**
     * Has no members; the marker overload only forwards to the no-argument constructor.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

}
