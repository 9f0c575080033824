/*
 * Shows a New Year share screen for one image, whose path and kind ("post", "face" or "red")
 * arrive as fragment arguments in onCreate; onViewCreated sizes the preview by that kind and loads
 * the image into it. Each of the three buttons goes through share, which asks for storage
 * permission and passes saveImage as the callback. For "face" and "red", saveImage uses the file
 * at the given path as it is, while other kinds render sourceRootView into a temporary PNG.
 * Download saves that file; WeChat and Moments get a (path, flag) pair, report a stats event,
 * share the file and delete it when it was a temporary capture.
 */
package ai.newyear.share;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;
import app.util2.Dimens;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import com.iflytek.ultraplot.common.views.AppToolBar;

import app.state.AppContainer;
import network.NetworkState;

import kotlin.jvm.functions.Function1;

import app.storage.FileUtils;
import app.storage.StatusBarUtils;

import java.io.File;
import java.util.HashMap;
import java.util.function.Consumer;

public final class AiPersonNewYearShareFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    public View postShareView;
    public View sourceRootView;
    public View downloadButton;
    public View wechatButton;
    public View friendButton;

    public ImageView srcImageView;
    public ImageView extraImageView;

    /**
     * Image path from the "path" argument, null when there are no arguments; the preview always
     * loads it, and for "face" and "red" it is also the file that gets saved or shared.
     */
    public String filePath;

    /**
     * Share kind from the "type" argument, matched against "post", "face" and "red". Any other
     * value, null included, keeps the layout's own height, is captured from the view like "post"
     * and reports no stats event.
     */
    public String shareType;

    public ShangViewModel shangViewModel;

    /**
     * One listener serves all three buttons; onButtonClick tells them apart by view id.
     */
    public final View.OnClickListener clickListener = view -> onButtonClick(this, view);

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        AppToolBar bar = view.findViewById(ViewIds.tool_bar);
        toolBar = bar;
        if (bar != null) {
            // The toolbar is made taller by the status bar height and padded at the top by the
            // same amount, so its 44dp content sits below the status bar; a 24px status bar gives
            // a height of dp44 + 24 with 24px top padding.
            int dp44 = Dimens.INSTANCE.getDp44() + statusBarHeight;
            bar.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
            ViewGroup.MarginLayoutParams mLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (mLayoutParams != null) {
                mLayoutParams.height = dp44;
            }
        }
        this.postShareView = view.findViewById(ViewIds.v_person_er_new_year_post_share);
        this.sourceRootView = view.findViewById(ViewIds.vv_person_er_src_root);
        this.srcImageView = view.findViewById(ViewIds.iv_person_er_src);
        this.extraImageView = view.findViewById(ViewIds.iv_person_er_src_extra);
        this.downloadButton = view.findViewById(ViewIds.btn_person_er_post_share_download);
        this.wechatButton = view.findViewById(ViewIds.btn_person_er_post_share_wechat);
        this.friendButton = view.findViewById(ViewIds.btn_person_er_post_share_friend);
        // Null buttons are skipped, so a layout that lacks one of them still binds the rest.
        setClickListeners(this.downloadButton, this.wechatButton, this.friendButton);
        // Without an activity the views stay bound but the preview is neither sized nor loaded.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ImageView imageView = this.srcImageView;
        if (imageView != null) {
            Dimens dimens = Dimens.INSTANCE;
            // Both images get the same 272dp width, and the height then depends on the share kind.
            int realWidth = dimens.getDp272();
            int paddingSize = dimens.getDp40();
            int bottomSize = dimens.getDp88();
            setViewWidth(imageView, realWidth);
            setViewWidth(this.extraImageView, realWidth);
            if (isPostShare()) {
                // Dividing by 0.5625 multiplies by 16/9, so a 540px width gives a 960px picture
                // area; the 40dp bottom padding is added to the height so the picture keeps its
                // 9:16 shape.
                setViewHeight(imageView, (int) ((realWidth / 0.5625f) + paddingSize));
                imageView.setPadding(0, 0, 0, paddingSize);
                ImageView imageView2 = this.extraImageView;
                if (imageView2 != null) {
                    imageView2.setImageResource(DrawableIds.ic_year_share_bottom);
                }
            } else if (isFaceShare()) {
                // Face share is a square with the overlay image hidden.
                hideView(this.extraImageView);
                setViewHeight(imageView, realWidth);
            } else if (isRedPacketShare()) {
                // Dividing by 0.75 gives a 3:4 picture area, so 540px wide gives 720px, plus the
                // 88dp bottom padding.
                setViewHeight(imageView, (int) ((realWidth / 0.75f) + bottomSize));
                imageView.setPadding(0, 0, 0, bottomSize);
                ImageView imageView3 = this.extraImageView;
                if (imageView3 != null) {
                    imageView3.setImageResource(DrawableIds.ic_ip_year_red_open3);
                }
            }
            // The image at filePath loads into the preview for every kind, including unknown kinds
            // that keep the layout's own height.
            ImageLoader.loadImage$default(activity, this.filePath, imageView, null, null, 24, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        Intrinsics.checkNotNullParameter(strArr, "permissions");
        Intrinsics.checkNotNullParameter(iArr, "grantResults");
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Results go on to PermissionUtils, which answers the storage request started in share.
        PermissionUtils.handlePermissionResult(i, strArr, iArr, getActivity());
    }


    /**
     * Comparison goes through Intrinsics.areEqual, so a null shareType matches none of the three
     * kinds.
     */
    private boolean isPostShare() {
        return Intrinsics.areEqual(this.shareType, "post");
    }

    private boolean isFaceShare() {
        return Intrinsics.areEqual(this.shareType, "face");
    }

    private boolean isRedPacketShare() {
        return Intrinsics.areEqual(this.shareType, "red");
    }


    private void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this.clickListener);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The network state is observed with the view's lifecycle owner, so observation ends with
        // the view rather than the fragment; each value is logged.
        LiveData data = AppContainer.Companion.getInstance().getNetworkState();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Function1<NetworkState, Unit> onNetworkState = networkState -> {
            dispatchArgs(this, "networkState:" + networkState);
            networkState.getStatus();
            return Unit.INSTANCE;
        };
        // FunctionObserver adapts the lambda to LiveData's Observer interface.
        data.observe(viewLifecycleOwner, new FunctionObserver(onNetworkState));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        shangViewModel = getViewModelProvider().get(ShangViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        dataLoader = getViewModelProvider().get(UserViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);

        // Arguments are read here in onCreate, before onViewCreated sizes the preview by shareType
        // and loads filePath.
        Bundle arguments = getArguments();
        this.filePath = arguments != null ? arguments.getString("path") : null;
        Bundle arguments2 = getArguments();
        this.shareType = arguments2 != null ? arguments2.getString("type") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(LayoutRes.fragment_ai_person_new_year_share_view, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets PermissionUtils when the view is torn down, pairing with the request made in
        // share.
        PermissionUtils.resetPermissionRequests();
    }

    /**
     * Draws the view as it is shown into a new PNG file in the temp directory; null when the view
     * has no size yet or the file could not be written.
     */
    public final File saveViewToFile(View view) {
        Bitmap bitmap = ImageLoader.captureView(view);
        if (bitmap == null) {
            return null;
        }
        // The name is a fresh prefix plus "share.png" in the temp directory; the bitmap is written
        // at quality 100 and recycled whether or not the write worked.
        File file = new File(FileHelper.getTempDir(), FileUtils.newFilePrefix() + "share.png");
        boolean saved = ImageLoader.saveBitmap(bitmap, file, 100);
        bitmap.recycle();
        return saved ? file : null;
    }

    public static final void dispatchArgs(AiPersonNewYearShareFragment aiPersonNewYearShareFragment, Object... objArr) {
        // Passes the values to the base fragment's logDebug.
        aiPersonNewYearShareFragment.logDebug(objArr);
    }

    public static void share$default(AiPersonNewYearShareFragment aiPersonNewYearShareFragment, Consumer consumer, int i, Object obj) {
        // Bit 0 of the mask means no consumer was given, so the download button's call with mask 1
        // leaves the consumer null and saveImage stores the file instead of sharing it.
        if ((i & 1) != 0) {
            consumer = null;
        }
        aiPersonNewYearShareFragment.share(consumer);
    }

    public final void share(final Consumer<Pair<String, Boolean>> goShare) {
        // saveImage is passed as the callback of the storage permission request rather than called
        // directly.
        PermissionUtils.requestStoragePermissionFragment(this, () -> saveImage(this, goShare));
    }

    public static final void saveImage(AiPersonNewYearShareFragment this$0, Consumer<Pair<String, Boolean>> consumer) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.showLoading();
        // hasSavePath is true for "face" and "red", whose image already sits at filePath; every
        // other kind needs a capture of sourceRootView, and that capture is the temporary file
        // deleted later.
        boolean hasSavePath = this$0.isFaceShare() || this$0.isRedPacketShare();
        // A null filePath for "face"/"red", or a failed capture, leaves cacheDir null and leads to
        // the failure toast.
        File cacheDir = hasSavePath ? (this$0.filePath != null ? new File(this$0.filePath) : null) : this$0.saveViewToFile(this$0.sourceRootView);
        if (cacheDir != null) {
            String filePath = cacheDir.getAbsolutePath();
            if (consumer == null) {
                Intrinsics.checkNotNull(filePath);
                // Download: the path goes to the two-argument saveImage, then a temporary capture
                // is deleted, while an original at filePath stays.
                this$0.saveImage(filePath, false);
                if (!hasSavePath) {
                    FileUtils.deleteFile(filePath);
                }
            } else {
                // Share: the pair's second value is true when the file is the original at filePath
                // and false when it is a temporary capture that the callback deletes.
                consumer.accept(TuplesKt.to(filePath, hasSavePath));
            }
            this$0.hideLoading();
        } else {
            this$0.hideLoading();
            this$0.showToast(StringIds.str_pic_save_fail);
        }
    }

    @Override
    public String getPageTag() {
        return "AiPersonNewYearShareFragment";
    }

    public static final void onButtonClick(AiPersonNewYearShareFragment fragment, View view) {
        // Download passes no consumer; WeChat and Moments pass a callback that shares the pair's
        // file, and any other id does nothing.
        int id = view.getId();
        if (id == ViewIds.btn_person_er_post_share_download) {
            share$default(fragment, null, 1, null);
            return;
        }
        if (id == ViewIds.btn_person_er_post_share_wechat) {
            fragment.share(pair -> onWechatShare(fragment, pair));
        } else if (id == ViewIds.btn_person_er_post_share_friend) {
            fragment.share(pair -> onMomentsShare(fragment, pair));
        }
    }

    public static final void onWechatShare(AiPersonNewYearShareFragment this$0, Pair pair) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        String filePath = (String) pair.getFirst();
        // Despite its name, needDel true means the file is the original and is kept; false means a
        // temporary capture, deleted after the share call.
        boolean needDel = ((Boolean) pair.getSecond()).booleanValue();
        // The channel label becomes event_property in the stats event.
        this$0.reportShareEvent("微信");
        BaseFragment.shareToWechat$default(this$0, filePath, null, null, 6, null);
        if (!needDel) {
            FileUtils.deleteFile(filePath);
        }
    }

    public static final void onMomentsShare(AiPersonNewYearShareFragment this$0, Pair pair) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(pair, "p");
        String filePath = (String) pair.getFirst();
        // Same flag rule as onWechatShare: only a temporary capture is deleted.
        boolean needDel = ((Boolean) pair.getSecond()).booleanValue();
        this$0.reportShareEvent("朋友圈");
        BaseFragment.shareToMoments$default(this$0, filePath, null, null, 6, null);
        if (!needDel) {
            FileUtils.deleteFile(filePath);
        }
    }

    /**
     * Picks one of three event ids and its localized name and description strings by shareType,
     * and records the given channel as event_property; an unknown kind reports nothing.
     */
    public final void reportShareEvent(String shareType) {
        HashMap<String, String> event = new HashMap<>();
        if (isRedPacketShare()) {
            String string = getString(StringIds.new_year_red_packet_share);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            event.put("event_name", string);
            String string2 = getString(StringIds.new_year_red_packet_share_desc);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            event.put("event_desc", string2);
            event.put("event_property", shareType);
            StatsReporter.reportEvent("new_year_red_packet_share", event);
            return;
        }
        if (isPostShare()) {
            String string3 = getString(StringIds.new_year_meme_share);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            event.put("event_name", string3);
            String string4 = getString(StringIds.new_year_meme_share_desc);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            event.put("event_desc", string4);
            event.put("event_property", shareType);
            StatsReporter.reportEvent("new_year_meme_share", event);
            return;
        }
        if (isFaceShare()) {
            String string5 = getString(StringIds.new_year_stickers_share);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
            event.put("event_name", string5);
            String string6 = getString(StringIds.new_year_stickers_share_desc);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
            event.put("event_desc", string6);
            event.put("event_property", shareType);
            StatsReporter.reportEvent("new_year_stickers_share", event);
        }
    }
}
