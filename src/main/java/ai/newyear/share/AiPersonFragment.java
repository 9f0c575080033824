/*
 * Hosts a two-mode screen (mode 0 and mode 1) that plays an intro video, then hands over to a
 * looping follow-up, and restyles its backgrounds, import button, mode label and toolbar title to
 * match the mode. onCreate reads the "tag_name" argument and gets the MineViewModel. onViewCreated
 * looks up the views and binds debounced clicks. onActivityCreated observes the view model's
 * personMode and picks the starting mode from login state and tag name. setMode only stores the
 * mode and pushes it to the view model; the personMode observer does the restyling. An
 * "event_ai_person_page2" bus event replaces this fragment with a list fragment.
 */
package ai.newyear.share;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.base.BaseFragment2;

import account.AccountManager;
import app.state.AppContainer;
import network.NetworkState;

import event.EventBus;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.RawRes;
import app.res.StringIds;
import app.res.ViewIds;

import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

import app.util.PermissionUtils;
import app.util.StatsReporter;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;

import app.viewmodel.MineViewModel;
import app.viewmodel.UserViewModel;

import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.LoopVideoView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonJumpYearActivity;
import com.iflytek.ultraplot.function.ai_person.fragment.AiPersonList2Fragment;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;
import com.iflytek.ultraplot.main.MainActivity;

import java.util.Objects;
import java.util.function.Consumer;

public final class AiPersonFragment extends BaseFragment2 {
    public static final Companion companion = new Companion();
    private CustomWeightTextView importButton;
    /**
     * Holds 0 or 1 as set through setMode; the mode toggle only flips between these two values.
     */
    private int mode;
    private String tagName;
    private LoopVideoView videoView;
    private View yearTopBg;
    private View yearBg1;
    private View yearBg2;
    private View yearBg3;
    private View modeChangeButton;
    private TextView modeChangeText;
    /**
     * Starts true and is then set by the personMode observer; onImportClicked reads it to decide
     * whether to add the "channel1" extra.
     */
    private boolean showYearChannel = true;
    /**
     * Both listeners are built once in the constructor, so onDestroyView unregisters the same
     * Consumer instance that onActivityCreated registered on the EventBus.
     */
    private final View.OnClickListener clickListener;
    private final Consumer<String> pageEventListener;

    /**
     * Records the last clip requested so advanceVideo can pick its follow-up; needsReplay is
     * cleared whenever a different clip is requested.
     */
    private int currentVideoRes;
    private boolean needsReplay;

    public static final class Companion {
        public Companion() {
        }

    }

    public AiPersonFragment() {
        final AiPersonFragment self = this;
        this.clickListener = view -> onViewClick(self, view);
        this.pageEventListener = tag -> openPersonList(self, tag);
    }


    /**
     * Does nothing without an activity or a video view, and releases any previous player before
     * setting up the new clip. One-shot clips get a completion listener that calls advanceVideo,
     * plus a play-time listener; looping clips clear both, so they never advance. Example:
     * playVideo(raw_person_home1, false) finishes, then advanceVideo calls
     * playVideo(raw_person_home2, true), which loops.
     */
    private final void playVideo(int videoRes, boolean loop) {
        final Context ctx = getActivity();
        if (ctx == null) return;

        // The comparison must run before currentVideoRes is overwritten below, or a change of clip
        // could not be detected.
        if (currentVideoRes != videoRes) {
            needsReplay = false;
        }
        currentVideoRes = videoRes;

        final LoopVideoView videoView = this.videoView;
        if (videoView != null) {
            videoView.releasePlayer();
        }
        else return;

        if (!loop) {
            videoView.setCompleteListener(() -> AiPersonFragment.this.advanceVideo());
        } else {
            videoView.setCompleteListener(null);
        }

        videoView.setReadyListener(() -> AiPersonFragment.this.onVideoReadyTick());

        if (!loop) {
            videoView.setPlayTimeListener(time -> AiPersonFragment.this.onPlayTimeTick(time));
        } else {
            videoView.setPlayTimeListener(null);
        }
        videoView.setWidthScaleBo(true);
        videoView.setLooping(loop);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // clip is read from the app's own resources.
        videoView.setVideoPath("android.resource://" + ctx.getPackageName() + "/" + videoRes);
        videoView.start();
    }


    /**
     * Does not restyle anything itself; the visual change comes from the personMode observer
     * registered in onActivityCreated.
     */
    private final void setMode(int mode) {
        this.mode = mode;
        MineViewModel mineViewModel = this.pageConfig;
        if (mineViewModel != null) {
            mineViewModel.setPersonMode(mode);
        }
    }

    private final void updateVideoHeight() {
        // The height is 0.472 of the screen width, truncated to an int; a 1080 px wide screen
        // gives 509 px (from 509.76).
        int videoHeight = (int) (UtilsBridge.getScreenWidth() * 0.472f);
        setViewHeight(this.yearTopBg, videoHeight);
    }

    /**
     * Runs the login check first, then the photo permission request, and only inside both
     * callbacks tracks the event and opens the photo selector. The selector gets total_count 0 and
     * channel "ai-person", plus channel1 "year" only while the mode-1 styling is shown.
     */
    private final void onImportClicked() {
        final FragmentActivity ac = getActivity();
        if (ac == null) return;
        final AiPersonFragment fragment = this;
        AccountManager.Companion.getInstance().checkLogin(ac, () -> {
            PermissionUtils.requestPhotoPermissionFragment(fragment, () -> {
                StatsReporter.INSTANCE.trackEvent("IP_workshop_upload_image", StringIds.IP_workshop_upload_image, StringIds.IP_workshop_upload_image_desc);
                Bundle bundle = new Bundle();
                bundle.putInt("total_count", 0);

                if (AiPersonFragment.this.showYearChannel) {
                    bundle.putString("channel1", "year");
                }
                bundle.putString("channel", "ai-person");
                PhotoSelectorActivity.Companion.start$default(PhotoSelectorActivity.Companion, ac, bundle, 0, false, 12, null);
            });
        });
    }

    /**
     * Only the two intro clips have a follow-up; for any other current clip, including the looping
     * ones, this method does nothing.
     */
    private final void advanceVideo() {
        App.Companion.getInstance();

        // The intro clips hand over to their looping follow-up clip
        if (currentVideoRes == RawRes.raw_person_home1) {
            playVideo(RawRes.raw_person_home2, true);
        } else if (currentVideoRes != RawRes.raw_person_home2 && currentVideoRes == RawRes.raw_person_home1_year) {
            playVideo(RawRes.raw_person_home2_year, true);
        }
    }

    /**
     * Empty, but playVideo registers it as the ready listener for every clip.
     */
    private final void onVideoReadyTick() {
    }

    /**
     * Empty, but playVideo registers it as the play-time listener for one-shot clips.
     */
    private final void onPlayTimeTick(long time) {
    }


    @Override
    public String getPageTag() {
        return "AiPersonFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        // This network observer only logs the state; it does not change the screen.
        Observer<NetworkState> networkObserver = state -> {
            AiPersonFragment.this.logDebug("networkState:" + state);
            state.getStatus();
        };
        AppContainer.Companion.getInstance().getNetworkState().observe(getViewLifecycleOwner(), networkObserver);

        EventBus.getInstance().register("event_ai_person_page2", this.pageEventListener);
        // Login state is read once here, and the mode observer below keeps this captured value, so
        // logging in later does not change what the observer sees.
        boolean isLogin = AccountManager.Companion.getInstance().isLoggedIn();
        MineViewModel mineViewModel = this.pageConfig;
        if (mineViewModel != null) {
            Observer<Integer> modeObserver = integer -> {
                // A null value or any value other than 1 gets the mode-0 styling, so only exactly
                // 1 selects the mode-1 styling.
                if (integer == null || integer.intValue() != 1) {
                    AiPersonFragment.this.showYearChannel = false;
                    AiPersonFragment.this.showViews(AiPersonFragment.this.yearTopBg);
                    AiPersonFragment.this.hideViews(AiPersonFragment.this.yearBg1, AiPersonFragment.this.yearBg2, AiPersonFragment.this.yearBg3);
                    CustomWeightTextView customWeightTextView = AiPersonFragment.this.importButton;
                    if (customWeightTextView != null) {
                        customWeightTextView.setBackgroundResource(DrawableIds.shape_orange_radius_8);
                        customWeightTextView.setTextColorRes(ColorRes.color_primary_gray_title);
                    }
                    View view = AiPersonFragment.this.getView();
                    if (view != null) {
                        view.setBackgroundResource(ColorRes.black);
                    }

                    TextView textView = AiPersonFragment.this.modeChangeText;
                    if (textView != null) {
                        textView.setText(StringIds.str_person_mode_one);
                    }
                    App.Companion.getInstance();
                    AiPersonFragment.this.playVideo(RawRes.raw_person_home1, false);
                    AppToolBar appToolBar = AiPersonFragment.this.toolBar;
                    if (appToolBar != null) {
                        appToolBar.setTitle(StringIds.str_main_person);
                    }
                } else {
                    AiPersonFragment.this.showYearChannel = true;
                    AiPersonFragment.this.hideViews(AiPersonFragment.this.yearTopBg);
                    AiPersonFragment.this.showViews(AiPersonFragment.this.yearBg1, AiPersonFragment.this.yearBg2, AiPersonFragment.this.yearBg3);
                    CustomWeightTextView customWeightTextView2 = AiPersonFragment.this.importButton;
                    if (customWeightTextView2 != null) {
                        customWeightTextView2.setBackgroundResource(DrawableIds.shape_red2_radius_8);
                        customWeightTextView2.setTextColorRes(ColorRes.primary_orange_normal);
                    }
                    View view2 = AiPersonFragment.this.getView();
                    if (view2 != null) {
                        view2.setBackgroundResource(DrawableIds.shape_red_red_orange_gradient);
                    }
                    TextView textView2 = AiPersonFragment.this.modeChangeText;
                    if (textView2 != null) {
                        textView2.setText(StringIds.str_person_mode_zero);
                    }
                    AiPersonFragment.this.playVideo(RawRes.raw_person_home1_year, false);
                    AppToolBar appToolBar2 = AiPersonFragment.this.toolBar;
                    if (appToolBar2 != null) {
                        appToolBar2.setTitle(StringIds.str_new_year);
                    }
                }
                // Runs after either branch, so a logged-out user loses yearTopBg and the mode
                // button even though the mode-0 branch has just shown yearTopBg.
                if (!isLogin) {
                    AiPersonFragment.this.updateYearViews(false);
                }
            };
            // Tied to the view lifecycle, so the observer is removed when the view is destroyed
            // and does not touch stale views.
            mineViewModel.personMode.observe(getViewLifecycleOwner(), modeObserver);
        }
        // Picks the starting mode. Logged-in users get 0 when the tag matches MainActivity's, 1
        // when it matches AiPersonJumpYearActivity's, and otherwise the activity's default;
        // logged-out users always start in 0. Objects.equals tolerates a null tagName.
        int defaultMode = AiPersonActivity.Companion.getDefaultMode();
        if (isLogin) {
            String str = this.tagName;
            if (Objects.equals(str, MainActivity.Companion.getTagName())) {
                setMode(0);
            } else if (Objects.equals(str, AiPersonJumpYearActivity.Companion.getTagName())) {
                setMode(1);
            } else {
                setMode(defaultMode);
            }
            // Shows the mode button and yearTopBg for logged-in users.
            updateYearViews(true);
        } else {
            setMode(0);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change on rotation, so the top background height is recomputed from the
        // new width.
        updateVideoHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        releasePresenter();
        Bundle arguments = getArguments();
        // The argument is optional; without arguments tagName stays null, which leads to the
        // default mode for logged-in users.
        this.tagName = arguments != null ? arguments.getString("tag_name") : null;
        this.pageConfig = newViewModelProvider().get(MineViewModel.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.fragment_ai_person_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the player, removes the bus listener so events no longer reach a destroyed
        // view, and resets pending permission requests.
        super.onDestroyView();
        LoopVideoView loopVideoView = this.videoView;
        if (loopVideoView != null) {
            loopVideoView.releasePlayer();
        }
        EventBus.getInstance().unregister("event_ai_person_page2", this.pageEventListener);
        PermissionUtils.resetPermissionRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume only touch the player while the video view is visible.
        if (isViewVisible(this.videoView)) {

            LoopVideoView loopVideoView = this.videoView;
            if (loopVideoView != null) {
                loopVideoView.pause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isViewVisible(this.videoView)) {

            LoopVideoView loopVideoView = this.videoView;
            if (loopVideoView != null) {
                loopVideoView.resumeIfNeeded();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolBar = (AppToolBar) view.findViewById(ViewIds.tool_bar);
        this.videoView = (LoopVideoView) view.findViewById(ViewIds.lvv_ai_person_mp4);
        this.yearTopBg = view.findViewById(ViewIds.iv_year_top_bg);
        // Called after yearTopBg is found, because it sizes that view.
        updateVideoHeight();
        this.yearBg1 = view.findViewById(ViewIds.iv_year_bg1);
        this.yearBg2 = view.findViewById(ViewIds.iv_year_bg2);
        this.yearBg3 = view.findViewById(ViewIds.iv_year_bg3);
        this.importButton = (CustomWeightTextView) view.findViewById(ViewIds.v_ai_person_import);
        bindClickListeners(this.importButton);
        this.modeChangeButton = view.findViewById(ViewIds.v_person_mode_change);
        this.modeChangeText = (TextView) view.findViewById(ViewIds.tv_person_mode_change);
        bindClickListeners(this.modeChangeButton);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // The toolbar height is the status bar height plus 44dp, and its top padding equals the
        // status bar height, which pushes the content below the status bar; for example, 72 px
        // plus 132 px (44dp at 3x density) gives 204 px.
        int toolBarHeight = statusBarHeight + Dimens.INSTANCE.getDp44();
        AppToolBar appToolBar = this.toolBar;
        if (appToolBar != null) {
            appToolBar.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = appToolBar.getLayoutParams();
            layoutParams.height = toolBarHeight;
        }

    }

    /**
     * Runs only while the fragment is attached. It removes this fragment and adds an
     * AiPersonList2Fragment to the fl_activity_ai_person container in one transaction.
     * commitAllowingStateLoss allows the swap even after state has been saved, and any exception
     * is swallowed, so a failed swap leaves the screen unchanged. The event payload is ignored.
     */
    private final void openPersonList(final AiPersonFragment self, String it) {
        if (self.isAttachedAndAlive()) {
            try {
                FragmentManager fragmentManager = self.getParentFragmentManager();
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                AiPersonList2Fragment fragment = new AiPersonList2Fragment();
                beginTransaction.remove(self);
                beginTransaction.add(ViewIds.fl_activity_ai_person, fragment, "fragment_ai_person_list2_tag");
                beginTransaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Null views are skipped; each remaining view gets its own debounced wrapper around the shared
     * clickListener.
     */
    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * The import button starts the login and permission flow, and the mode button toggles 0 and 1;
     * any other mode value is left as is.
     */
    private final void onViewClick(final AiPersonFragment self, View v) {
        int id = v.getId();
        if (id == ViewIds.v_ai_person_import) {
            self.onImportClicked();
        } else if (id == ViewIds.v_person_mode_change) {
            int i = self.mode;
            if (i == 0) {
                self.setMode(1);
            } else if (i == 1) {
                self.setMode(0);
            }
        }
    }

    /**
     * true shows the mode button and yearTopBg, and false hides both.
     */
    private final void updateYearViews(boolean isLogin) {
        if (isLogin) {
            showViews(this.modeChangeButton);
            showViews(this.yearTopBg);
        } else {
            hideViews(this.yearTopBg);
            hideViews(this.modeChangeButton);
        }
    }

}
