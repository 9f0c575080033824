/*
 * Lets the user choose a template from a three-column grid or add a photo, then has a view model
 * generate an image and opens a share screen with the result. The "type" argument picks the scene
 * (red, post or face), which sets titles, sizes, stats events and the mode index sent with
 * template and generation requests. onCreate reads arguments and view models, onViewCreated sizes
 * views, and onActivityCreated checks the invite code and loads templates. A template tap or an
 * upload sets the source through setSourceImage; generating then shows a blurred snapshot and a
 * progress dialog, polls the task status and hands the found file to openSharePage.
 */
package com.iflytek.ultraplot.function.ai_person.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseCameraPickerActivity;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResInviteCode;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonYearShareActivity;
import com.iflytek.ultraplot.main.MainActivity;

import app.storage.FileUtils;
import app.storage.KeyboardUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.storage.StatusBarUtils;

import app.dialog.AiLoadingDialog;
import app.dialog.InputCodeDoneDialog;
import app.dialog.InputCodeGenDialog;

import app.ui.BaseViewHolder;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import app.state.AppContainer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.StatsReporter;

import app.viewmodel.AiGenViewModel;
import app.viewmodel.EditorViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * View fields are assigned in onViewCreated and stay null when the layout has no view with that id
 * or the view was never created, so most uses null-check them; the view models are fetched in
 * onCreate.
 */
public final class AiPersonNewYearFragment extends BaseCameraPickerActivity {
    public static final Companion Companion = new Companion();
    /**
     * Path from the "path" argument, loaded into srcImageView only once, during onViewCreated.
     */
    public String imagePath;
    /**
     * Scene name; onCreate turns a missing "type" argument into "red", while an unknown non-null
     * value is kept and matches none of the three mode checks, so getModeIndex returns 0 and grid
     * cells wrap their content.
     */
    public String sceneType = "";

    public View srcView;
    public ImageView srcImageView;
    public ShangViewModel imageViewModel;
    public CustomTypeRecyclerView<ImageDataItem> templateRecycler;
    public AiGenViewModel aiTaskViewModel;

    public AiLoadingDialog processingDialog;
    public View deleteView;
    public View generateView;
    public View generateTextView;
    public View extraActionView;
    public ImageView addSrcImageView;
    public View editorTipView;
    public TextView editorTipTextView;
    public View addSrcView;
    public ImageView addSrcIconView;
    public ImageView blurBgImageView;
    public InputCodeGenDialog inviteDialog;
    public InputCodeDoneDialog tipDialog;
    /**
     * Value of the "id" argument, sent as the activity id when generating; an empty string is sent
     * when it is null.
     */
    public String sourceId;
    public View newYearView;
    /**
     * Id read from MainActivity in onCreate and used for the invite code and join requests; an
     * empty string replaces null.
     */
    public String userId;
    /**
     * Cached copy of an uploaded photo; setSourceImage keeps this and remoteImageUrl apart, so at
     * most one of them is non-null.
     */
    public String localImagePath;
    /**
     * Holds the selected template item's id, set through setSourceImage, which generateImage sends
     * as the target image id.
     */
    public String remoteImageUrl;
    /**
     * Bundle keys shared by the arguments read in onCreate and the bundle built in openSharePage.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TYPE = "type";
    private static final String ARG_ID = "id";
    /**
     * Scene values that the three mode checks compare against sceneType.
     */
    private static final String TYPE_RED = "red";
    private static final String TYPE_POST = "post";
    private static final String TYPE_FACE = "face";
    /**
     * Layout resource id that also serves as the single view type registered for the grid.
     */
    private static final int ITEM_TYPE_TEMPLATE = LayoutRes.layout_my_person_new_year_tpl_item;
    private static final int SPAN_COUNT = 3;
    /**
     * Width-to-height ratio of cell images: a 340 px wide red cell gets 340 / 0.75 = 453 px of
     * image height, and a post cell gets 340 / 0.5625 = 604 px.
     */
    private static final float TEMPLATE_RATIO = 0.75f;
    private static final float POST_ITEM_RATIO = 9f / 16f;

    /**
     * Single listener for the generate, delete and add-source views; bindClickListeners wraps it
     * in a debouncer before attaching it.
     */
    public final View.OnClickListener clickListener = v -> onViewClick(v);
    /**
     * Registered on the activity in onActivityCreated and unregistered in onDestroyView.
     */
    public final KeyboardUtils.ImeHeightListener keyboardListener = this::handleSoftInputChanged;

    /**
     * Binds one template cell. Child views come from the Lookup classes wrapped in Kotlin lazy, so
     * each findViewById runs at most once per holder and the result is reused across rebinds.
     */
    public static final class ItemViewHolder extends BaseViewHolder<ImageDataItem> {
        private final View rootView;
        private final float itemRatio;
        private final AiPersonNewYearFragment fragment;
        private final CustomTypeRecyclerView<ImageDataItem> recyclerView;
        private final int spanCount;
        private final androidx.fragment.app.FragmentActivity activity;
        private final Lazy srcViewLazy;
        private final Lazy srcImageLazy;
        private final Lazy lockIconLazy;
        private final Lazy checkViewLazy;
        private final Lazy redIconLazy;

        public ItemViewHolder(View itemView,
                       AiPersonNewYearFragment fragment,
                       CustomTypeRecyclerView<ImageDataItem> recyclerView,
                       int spanCount,
                       float itemRatio,
                       androidx.fragment.app.FragmentActivity activity) {
            super(itemView);
            this.rootView = itemView;
            this.fragment = fragment;
            this.recyclerView = recyclerView;
            this.spanCount = spanCount;
            this.itemRatio = itemRatio;
            this.activity = activity;
            this.srcViewLazy = LazyKt.lazy(new SrcViewLookup(itemView));
            this.srcImageLazy = LazyKt.lazy(new SrcImageLookup(itemView));
            this.lockIconLazy = LazyKt.lazy(new LockIconLookup(itemView));
            this.checkViewLazy = LazyKt.lazy(new CheckViewLookup(itemView));
            this.redIconLazy = LazyKt.lazy(new RedIconLookup(itemView));
        }

        @Override
        public void bind(ImageDataItem item, int position) {
            // Holders are recycled, so the red icon and check mark are reset before this item's
            // state decides whether to show them.
            fragment.hideViews(getRedIcon());
            fragment.hideViews(getCheckView());

            int pos = position;
            if (fragment.isRedPacketMode()) {
                // Same width math as PersonGridLayoutManager: a 1080 px screen with 30 px padding
                // on each side gives (1080 - 60) / 3 = 340, and an image area 340 / 0.75 = 453 px
                // tall.
                int itemWid = (UtilsBridge.getScreenWidth() - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd()) / spanCount;
                int paddingLeft = (int) (itemWid / itemRatio);
                if (fragment.isRedPacketMode()) {
                    fragment.setViewHeight(getSrcView(), paddingLeft);
                }
                fragment.showViews(getRedIcon());
            }
            // The lock shows only for items that are locked and not yet unlocked; handleItemClick
            // uses the same test to decide whether selection needs the invite check.
            if (item.getHasLock() && !item.isUnLock()) {//加锁
                fragment.showViews(getLockIcon());
            } else {
                fragment.hideViews(getLockIcon());
            }
            {//选中
                if (item.selected) {
                    fragment.showViews(getCheckView());
                } else {
                    fragment.hideViews(getCheckView());
                }
            }

            // An empty imgUrl means the image is not resolved yet. Failed items show an error
            // icon; others show a placeholder and start loadItemImage, whose result sets imgUrl
            // and redraws this position so the first branch runs next time. imgUrl must not be
            // null here.
            String path = item.imgUrl;
            if (path.length() > 0) {
                getSrcImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                String key = null;
                File hFile = new File(path);
                if (hFile.exists()) {
                    // Cache key for local files changes whenever the file does; for example,
                    // modified time 500 and length 20 give "50020". A path that is not an existing
                    // file, such as a URL, keeps a null key.
                    key = "" + hFile.lastModified() + hFile.length();
                }
                // Skips loading while the activity is finishing or destroyed, because Glide
                // refuses a destroyed activity.
                if (com.iflytek.sdk.blankj.utils.UtilsBridge.isActivityAlive(activity)) {
                    // Clears any request still bound to this recycled ImageView so an older load
                    // cannot land on the new item.
                    Glide.with(activity).clear(getSrcImage());
                    ImageLoader.loadImage$default(activity, path, getSrcImage(), key, null, 16, null);
                }
            } else {
                getSrcImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (item.isFail()) {
                    getSrcImage().setImageResource(DrawableIds.ic_load_image_error);
                } else {
                    getSrcImage().setImageResource(DrawableIds.ic_loading_image_red);
                    fragment.loadItemImage(item, pos);
                }
            }
            String objectId2 = item.getObjectId2();
            String imgUrl2url = item.getImgUrl3();
            // When objectId2 is set, a temporary item built from objectId2 and imgUrl3 goes
            // through loadItemImage without list updates; its result stays on that temporary item
            // and nothing in this cell changes.
            if (objectId2.length() > 0) {
                ImageDataItem miniItem = new ImageDataItem(null, 0,
                        false, null, null, objectId2, null, imgUrl2url,
                        null, null, null, null, null,
                        false, false, false, false,
                        false, false, null, false,
                        false, false, null, null,
                        null, 0, 0, 0L,
                        null, 0, 2147483487, null);
                fragment.loadItemImage(miniItem, pos, false);
            }
            // The click is debounced and captures the item and position of this bind.
            rootView.setOnClickListener(v -> DebouncedClickListener.Companion.debounce$default(
                    DebouncedClickListener.Companion, 0L, "layout_my_person_new_year_item",
                    () -> fragment.handleItemClick(item, pos), 1, null));
        }

        private ImageView getLockIcon() {
            return (ImageView) lockIconLazy.getValue();
        }

        private ImageView getSrcImage() {
            return (ImageView) srcImageLazy.getValue();
        }

        private View getCheckView() {
            return (View) checkViewLazy.getValue();
        }

        private View getRedIcon() {
            return (View) redIconLazy.getValue();
        }

        private View getSrcView() {
            return (View) srcViewLazy.getValue();
        }
    }

    /**
     * Sets each cell's height by scene inside checkLayoutParams, rewriting the params and
     * returning true so they are kept. With a cell width of 340 px and dp8 at 24 px, red gives 453
     * + 24 + 68 = 545, post gives 604 + 24 = 628 and face gives 340 + 24 = 364; any other scene
     * wraps its content.
     */
    public static final class PersonGridLayoutManager extends GridLayoutManager {
        private final int spanCount;
        private final AiPersonNewYearFragment fragment;
        private final float ratio;
        private final float ratio002;

        public PersonGridLayoutManager(androidx.fragment.app.FragmentActivity context,
                                int spanCount,
                                AiPersonNewYearFragment fragment,
                                float ratio,
                                float ratio002) {
            super(context, spanCount);
            this.spanCount = spanCount;
            this.fragment = fragment;
            this.ratio = ratio;
            this.ratio002 = ratio002;
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
            int specWidth = (UtilsBridge.getScreenWidth() - getPaddingStart() - getPaddingEnd()) / spanCount;
            if (fragment.isRedPacketMode()) {
                if (lp != null) {
                    lp.height = (int) (specWidth / ratio) + Dimens.INSTANCE.getDp8() + specWidth / 5;
                }
            } else if (fragment.isPostMode()) {
                if (lp != null) {
                    lp.height = (int) (specWidth / ratio002) + Dimens.INSTANCE.getDp8();
                }
            } else if (fragment.isFaceMode()) {
                if (lp != null) {
                    lp.height = specWidth + Dimens.INSTANCE.getDp8();
                }
            } else {
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            return true;
        }
    }

    @Override
    public String getPageTag() {
        return "AiPersonNewYearFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContainer.Companion.getInstance().getConnectionState().observe(getViewLifecycleOwner(), networkState -> {
            logDebug("networkState:" + networkState);
            networkState.refresh();
        });
        checkInviteCode(null);
        reloadTemplates();

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        KeyboardUtils.registerImeListener(activity, keyboardListener);
    }

    @Override
    public void onRetryHook() {
        checkInviteCode(null);
        reloadTemplates();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (templateRecycler != null) {
            templateRecycler.notifyDataChangedWhenIdle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ai_person_new_year_view, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = MainActivity.Companion.getCurrentActivityId();
        imageViewModel = getViewModelProvider().get(ShangViewModel.class);
        dataLoader = getViewModelProvider().get(UserViewModel.class);
        pageConfig = getViewModelProvider().get(MineViewModel.class);
        aiTaskViewModel = getViewModelProvider().get(AiGenViewModel.class);
        statusPanel = getViewModelProvider().get(EditorViewModel.class);
        Bundle args = getArguments();
        imagePath = args != null ? args.getString(ARG_PATH) : null;
        sourceId = args != null ? args.getString(ARG_ID) : null;
        String type = args != null ? args.getString(ARG_TYPE) : null;
        sceneType = type == null ? TYPE_RED : type;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        dismissProcessingDialog();
        if (templateRecycler != null) {
            templateRecycler.clear();
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.unregisterImeListener(activity.getWindow());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int barH = StatusBarUtils.getStatusBarHeight();
        toolBar = view.findViewById(ViewIds.tool_bar);
        // Modes are read once here; a title is set only for the three known scenes.
        final boolean isPostMode = isPostMode();
        final boolean isRedPacketMode = isRedPacketMode();
        if (isFaceMode()) {
            if (toolBar != null) {
                toolBar.setTitle(StringIds.str_new_year_face);
            }
        } else if (isRedPacketMode) {
            if (toolBar != null) {
                toolBar.setTitle(StringIds.str_new_year_red);
            }
        } else if (isPostMode) {
            if (toolBar != null) {
                toolBar.setTitle(StringIds.str_new_year_post);
            }
        }
        if (toolBar != null) {
            // The toolbar grows by the status bar height and pads its content below the bar; for
            // example, a 72 px bar and a dp44 of 132 px give 204 px.
            int toolBarHeight = Dimens.INSTANCE.getDp44() + barH;
            toolBar.setPadding(0, barH, 0, 0);
            ViewGroup.LayoutParams lp = toolBar.getLayoutParams();
            ViewGroup.MarginLayoutParams marginParam = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
            if (marginParam != null) {
                marginParam.height = toolBarHeight;
            }
        }
        newYearView = view.findViewById(ViewIds.v_person_er_new_year);

        {//原图
            srcView = view.findViewById(ViewIds.v_person_er_src);
            srcImageView = view.findViewById(ViewIds.iv_person_er_src);
            hideViews(view.findViewById(ViewIds.iv_person_er_src_red));
            generateView = view.findViewById(ViewIds.v_person_er_new_year_gen);
            generateTextView = view.findViewById(ViewIds.tv_person_er_gen);
            bindClickListeners(generateView);
            // Generate stays disabled until setSourceImage receives a non-empty path.
            setActionsEnabled(false);

            blurBgImageView = view.findViewById(ViewIds.iv_blur_bg);
            setBlurBgVisible(false);
        }
        {//模板列表
            templateRecycler = view.findViewById(ViewIds.rv_person_er_new_year_template);
            // Must follow the templateRecycler lookup, since initTemplateList configures that
            // field.
            initTemplateList();
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Without an activity the whole sizing block below is skipped, and the layout keeps its
        // own sizes.
        if (activity == null) {
            return;
        }
        {//适配屏幕尺寸
            Dimens dimens = Dimens.INSTANCE;
            // The red packet source is as tall as a red packet cell of the same width (width / 0.75).
            int viewHeight = (int) (dimens.getDp284() / TEMPLATE_RATIO);
            // Width of the source slot; at 3x density dp284 is 852 px, so the red-scene height
            // becomes 852 / 0.75 = 1136 px.
            int gindowWidth = dimens.getDp284();
            int srcViewHeightReal = dimens.getDp88();
            int srcViewHeightRed = dimens.getDp115();
            int srcViewHeightTemplate = dimens.getDp150();

            addSrcView = view.findViewById(ViewIds.v_person_er_src_add);
            addSrcImageView = view.findViewById(ViewIds.iv_person_er_src_add);
            addSrcIconView = view.findViewById(ViewIds.iv_person_er_src_add_icon);
            View srcViewAdd = addSrcView;
            if (srcViewAdd != null) {
                // The add-source slot is always dp88 wide; its height is dp115 in the red scene,
                // dp150 in the post scene and dp88 otherwise.
                int srcViewHeight = srcViewHeightReal;
                if (isRedPacketMode) {
                    srcViewHeight = srcViewHeightRed;
                } else if (isPostMode) {
                    srcViewHeight = srcViewHeightTemplate;
                }

                ViewGroup.LayoutParams lp = srcViewAdd.getLayoutParams();
                if (lp != null) {//适配屏幕尺寸
                    lp.height = srcViewHeight;
                    lp.width = srcViewHeightReal;
                }
                // Tilted by -15 degrees around its bottom-left corner, since the pivot is x 0 and
                // y equal to its height.
                srcViewAdd.setRotation(-15);
                srcViewAdd.setPivotX(0);
                srcViewAdd.setPivotY(srcViewHeight);
            }

            // The post scene hides the add-source slot until a template is picked; handleItemClick
            // shows it again and clearSelection hides it.
            if (isPostMode()) {
                setGenerateVisible(false);
            }

            bindClickListeners(srcViewAdd);
            editorTipView = view.findViewById(ViewIds.v_new_year_editor2_tip);
            editorTipTextView = view.findViewById(ViewIds.tv_er_new_year_editor2_tip);
            if (isPostMode) {
                if (editorTipTextView != null) {
                    editorTipTextView.setText(StringIds.str_new_year_editor2_tip1_two);
                }
            } else {
                if (editorTipTextView != null) {
                    editorTipTextView.setText(StringIds.str_new_year_editor2_tip_one);
                }
            }

            deleteView = view.findViewById(ViewIds.v_er_new_year_editor2_delete);
            hideViews(deleteView);
            bindClickListeners(deleteView);
            ImageView fuView = view.findViewById(ViewIds.iv_er_year_editor2_fu);
            if (isRedPacketMode) {
                fuView.setImageResource(DrawableIds.ic_year_fu_red);
            } else if (isPostMode) {
                fuView.setImageResource(DrawableIds.ic_year_fu);
            } else {
                fuView.setImageResource(DrawableIds.ic_year_fu_face);
            }

            if (isRedPacketMode) {
                View srcRedIcon = view.findViewById(ViewIds.iv_person_er_src_red);
                showViews(srcRedIcon);
            } else {
                // Non-red scenes use a square source slot.
                viewHeight = gindowWidth;
            }
            if (newYearView != null) {
                float ratio002 = 1.2F;
                // Bottom padding is the slot height divided by 1.2: 1136 / 1.2 = 946 px in the red
                // scene and 852 / 1.2 = 710 px otherwise.
                newYearView.setPadding(0, 0, 0, (int) (viewHeight / ratio002));
            }
            setViewWidth(srcView, gindowWidth);
            setViewHeight(srcView, viewHeight);

            //初始值
            if (srcImageView != null) {
                String path = imagePath;
                int margin = dimens.getDp8();
                // The image is a square inset by dp8 on each side, for example 852 - 2 × 24 = 804
                // px.
                int icW = gindowWidth - margin * 2;
                View imageView = srcImageView;
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null) {//适配屏幕尺寸
                    lp.height = icW;
                    lp.width = icW;
                }
                ImageLoader.loadImage$default(activity, path, srcImageView, null, null, 24, null);
            }
        }
    }

    /**
     * Needs an attached activity for the layout manager; without one, the grid gets no manager and
     * no holder factory.
     */
    private void initTemplateList() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        GridLayoutManager manager = new PersonGridLayoutManager(activity, SPAN_COUNT, this,
                TEMPLATE_RATIO,
                POST_ITEM_RATIO);
        if (templateRecycler != null) {
            templateRecycler.setLayoutManager(manager);
            // 关闭动画
            templateRecycler.setItemAnimator(null);
            // Every cell uses the same holder factory, which shares the span count and red ratio
            // with the layout manager so their width math agrees.
            templateRecycler.registerDefaultViewHolder(ITEM_TYPE_TEMPLATE,
                    v -> new ItemViewHolder(v, AiPersonNewYearFragment.this,
                            templateRecycler, SPAN_COUNT, TEMPLATE_RATIO, activity));
        }
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == ViewIds.v_person_er_new_year_gen) {
            // Passes whichever of the two source fields is set; the other one is null.
            generateImage(localImagePath, remoteImageUrl);
        } else if (id == ViewIds.v_er_new_year_editor2_delete) {
            clearSelection();
        } else if (id == ViewIds.v_person_er_src_add) {
            // The add-source slot opens the picker only when no source is set and the slot is
            // visible; a set source must first be removed with the delete button.
            if (remoteImageUrl == null || remoteImageUrl.length() == 0) {
                if ((localImagePath == null || localImagePath.length() == 0) && isViewVisible(addSrcView)) {
                    openImagePicker();
                }
            }
        }
    }

    private void openImagePicker() {
        hideKeyboard(true);
        BaseCameraPickerActivity.launchPhotoPickerExport$default(this, null, 1, null);
    }

    /**
     * A positive height means the keyboard is open, so the height is stored; zero means it closed,
     * so input focus is dropped.
     */
    private void handleSoftInputChanged(int imeHeight) {
        logDebug("softInputChangedHeight, imeHeight:" + imeHeight);
        if (imeHeight > 0) {
            saveKeyboardHeight(imeHeight);
        } else {
            clearInputFocus();
        }
    }

    /**
     * Failed items report an error, and unresolved ones (empty imgUrl) ask the user to wait.
     * Locked items that are not unlocked go through checkInviteCode: a null result does nothing,
     * missing permission starts requestInviteCode, and granted permission runs the selection. When
     * that check shows its tip popup instead, the callback never runs, so nothing is selected.
     */
    private void handleItemClick(ImageDataItem item, int position) {
        String imgUrl = item.imgUrl;
        if (item.isFail()) {
            showErrorRes(StringIds.str_toast_load_file_error);
            return;
        }
        if (imgUrl.length() == 0) {
            showInfo(StringIds.str_loading_wait);
            return;
        }
        item.getHasCharacter();
        boolean hasLock = item.getHasLock();
        boolean hasPermiss = item.isUnLock();
        // Selects the tapped item alone. hOldIndex ends at the first selected index, or at the
        // list size when none is selected, and nothing changes if the tapped item is already
        // selected. For example, with item 2 selected and item 4 tapped, indexes 2 and 4 are
        // redrawn.
        Runnable storeFullRunnable = () -> {
            String targetImageId = item.id;
            String id = targetImageId;
            String path = item.imgUrl;
            List<ImageDataItem> datas = templateRecycler != null ? templateRecycler.getDataList() : null;
            List<ImageDataItem> hDatas = datas != null ? datas : Collections.emptyList();
            List<Integer> lastIndexs = new ArrayList<>();
            int hOldIndex = 0;
            for (ImageDataItem dataItem : hDatas) {
                if (dataItem.selected) {//选中的
                    lastIndexs.add(hOldIndex);
                    break;
                }
                hOldIndex++;
            }
            if (hOldIndex != position) {
                int close = 0;
                for (ImageDataItem dataItem : hDatas) {
                    boolean hasSame = close == position;
                    if (hasSame) {//选中
                        lastIndexs.add(close);
                    }
                    dataItem.selected = hasSame;
                    close++;
                }
                for (int hIndex : lastIndexs) {
                    if (templateRecycler != null) {
                        templateRecycler.notifyItemChangedWhenIdle(hIndex);
                    }
                }

                // Makes the template the source: its id becomes remoteImageUrl, and its image
                // fills the add-source slot.
                setSourceImage(path, id);
                if (isPostMode()) {
                    postTask(() -> setGenerateVisible(true));
                }
            }
        };
        if (hasLock && !hasPermiss) {
            checkInviteCode(inviteCode -> {
                if (inviteCode == null) {
                    return;
                }
                if (!inviteCode.getHasPermission()) {
                    requestInviteCode();
                } else {
                    storeFullRunnable.run();
                }
            });
        } else {
            storeFullRunnable.run();
        }
    }

    /**
     * Resolves an item's image and redraws its cell when done.
     */
    public void loadItemImage(ImageDataItem item, int position) {
        loadItemImage(item, position, true);
    }

    /**
     * Looks for a file named by the item's object id in the try directory. A found path goes to
     * the observer at once. Otherwise pageConfig's loadUrlImage receives imgUrl2 and the
     * directory, and the observer runs on its emission; nothing happens if pageConfig is null. An
     * empty result marks the item failed and any other result sets imgUrl, while updateList
     * decides whether the cell at position is redrawn.
     */
    public final void loadItemImage(ImageDataItem item, int position, boolean updateList) {
        String fileId = item.getObjectId();
        String imgUrl = item.getImgUrl2();
        File tryDir = FileHelper.getEmoticonTryDir();
        String path = FileHelper.findFile$default(fileId, tryDir != null ? tryDir.getAbsolutePath() : null,
                false, null, false, 28, null);
        Observer<Pair<Integer, String>> observer = k_ -> {
            String imgUrlRes = k_ != null ? k_.getSecond() : null;
            if (imgUrlRes == null || imgUrlRes.length() == 0) {
                item.setFail(true);
            } else {
                item.imgUrl = imgUrlRes;
                item.setFail(false);
            }
            if (updateList && templateRecycler != null) {
                templateRecycler.notifyItemChangedWhenIdle(position);
            }
        };
        if (path == null || path.length() == 0) {
            LiveData<Pair<Integer, String>> fileData =
                    pageConfig != null ? MineViewModel.loadUrlImage$default(pageConfig, imgUrl, tryDir != null ? tryDir.getAbsolutePath() : null, false, 0, false, 28, null) : null;
            if (fileData != null) {
                fileData.observe(this, observer);
            }
        } else {
            observer.onChanged(new Pair<>(0, path));
        }
    }

    /**
     * Loads the mode's template data. Each emission hides the loading state and unlocks clicks. It
     * then shows either the grid with the list (a null list becomes empty) or the network error
     * view when an error message is present.
     */
    public final void loadTemplates(int modeIndex) {
        if (imageViewModel != null) {
            LiveData<Pair<List<ImageDataItem>, String>> data =
                    imageViewModel.loadActivityImages(modeIndex, 1);
            if (data != null) {
                data.observe(getViewLifecycleOwner(), k_ -> {
                    hideLoading();
                    List<ImageDataItem> listRes = k_.getFirst();
                    if (listRes == null) {
                        listRes = Collections.emptyList();
                    }
                    String errorMsg = k_.getSecond();
                    unlockClick();
                    if (errorMsg == null || errorMsg.length() == 0) {
                        showViews(newYearView);
                        hideNetErrorView();
                        if (templateRecycler != null) {
                            templateRecycler.setDatas(listRes);
                        }
                    } else {
                        hideViews(newYearView);
                        showNetErrorView();
                    }
                });
            }
        }
    }

    /**
     * The dialog is built once and reused, and cancelling it stops both generation requests. The
     * isShowing check keeps repeated calls from stacking.
     */
    public final void showProcessingDialog() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (processingDialog == null) {
            processingDialog = new AiLoadingDialog(activity, 0, 2, null)
                    .setTextRes(StringIds.str_ai_process_ing)
                    .setCancelListener(() -> cancelGenerateTasks());
        }
        if (processingDialog != null && !processingDialog.isShowing()) {
            processingDialog.show();
        }
    }

    /**
     * Also hides the blurred backdrop, so closing the dialog here always removes the backdrop too.
     */
    public final void dismissProcessingDialog() {
        setBlurBgVisible(false);
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    /**
     * Stops the pending generate request and the status polling before closing the dialog.
     */
    private void cancelGenerateTasks() {
        if (imageViewModel != null) {
            imageViewModel.disposeGenByIdRequest();
        }
        if (aiTaskViewModel != null) {
            aiTaskViewModel.disposeStatus();
        }
        dismissProcessingDialog();
    }

    /**
     * The generate button and its label are toggled together.
     */
    public final void setActionsEnabled(boolean enabled) {
        if (generateView != null) {
            generateView.setEnabled(enabled);
        }
        if (generateTextView != null) {
            generateTextView.setEnabled(enabled);
        }
        if (extraActionView != null) {
            extraActionView.setEnabled(enabled);
        }
    }

    /**
     * Hiding also drops the bitmap, so the blurred snapshot is not kept.
     */
    public final void setBlurBgVisible(boolean visible) {
        if (visible) {
            showViews(blurBgImageView);
        } else {
            hideViews(blurBgImageView);
            if (blurBgImageView != null) {
                blurBgImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Toggles the add-source slot, which the post scene keeps hidden until a template is selected.
     */
    public final void setGenerateVisible(boolean visible) {
        if (visible) {
            showViews(addSrcView);
        } else {
            hideView(addSrcView);
        }
    }

    /**
     * Captures the current view as a bitmap, blurs it with radius 25 and shows it behind the
     * progress dialog. Stats events are sent by scene. sourceImageId is the relative path of an
     * uploaded photo, or null when a template was chosen; activityId falls back to an empty
     * string.
     */
    public final void generateImage(String path, String targetImageId) {
        ImageLoader loader = ImageLoader.INSTANCE;
        Bitmap oriBitmap = ImageLoader.captureViewBitmap$default(loader, getView(), 0, 2, null);
        Bitmap blurBitmap = ImageLoader.blurBitmap(oriBitmap, 25f);
        if (blurBitmap != null) {
            if (blurBgImageView != null) {
                blurBgImageView.setImageBitmap(blurBitmap);
            }
            setBlurBgVisible(true);
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isRedPacketMode()) {
            StatsReporter.INSTANCE.trackEvent("new_year_red_packet_generate", StringIds.new_year_red_packet_generate, StringIds.new_year_red_packet_generate_desc);
        } else if (isPostMode()) {
            StatsReporter.INSTANCE.trackEvent("new_year_meme_generate", StringIds.new_year_meme_generate, StringIds.new_year_meme_generate_desc);
        } else if (isFaceMode()) {
            StatsReporter.INSTANCE.trackEvent("new_year_stickers_generate", StringIds.new_year_stickers_generate, StringIds.new_year_stickers_generate_desc);
        }
        String activityId = sourceId == null ? "" : sourceId;
        String sourceImageId = path != null ? FileHelper.getImageRelativePath(path) : null;
        showProcessingDialog();
        requestImageGeneration(activityId, targetImageId, sourceImageId);
    }

    @Override
    public void processFileCacheExport(File hFile) {
        if (hFile != null) {
            String relativePath;
            String srcPath = hFile.getAbsolutePath();
            String textPath = FileHelper.copyToCache(srcPath);
            if (textPath == null) {
                showErrorRes(StringIds.str_pic_path_empty);
                return;
            } else {
                int err = ImageLoader.INSTANCE.validateImage(textPath, true);
                if (err != 0) {
                    showErrorRes(err);
                    FileUtils.delete(textPath);
                    return;
                } else {
                    relativePath = FileHelper.getImageRelativePath(textPath);
                }
            }
            showLoading();
            String finalTextPath = textPath;
            String finalRelativePath = relativePath;
            uploadImageBy(textPath, relativePath, p -> {
                String errorMsg = p.getFirst();
                hideLoading();
                if (errorMsg != null && errorMsg.length() != 0) {
                    setSourceImage(null, null);
                    if (pageConfig != null) {
                        pageConfig.postClearFileCacheById(finalRelativePath);
                    }
                    showErrorText(errorMsg);
                } else {
                    if (isRedPacketMode()) {
                        StatsReporter.INSTANCE.trackEvent("new_year_red_packet_upload", StringIds.new_year_red_packet_upload, StringIds.new_year_red_packet_upload_desc);
                    } else if (isFaceMode()) {
                        StatsReporter.INSTANCE.trackEvent("new_year_stickers_upload", StringIds.new_year_stickers_upload, StringIds.new_year_stickers_upload_desc);
                    }
                    FileUtils.delete(srcPath);
                    setSourceImage(finalTextPath, null);
                }
                return Unit.INSTANCE;
            });
        } else {
            showErrorRes(StringIds.str_pic_path_empty);
        }
    }

    /**
     * A returned info is polled by observeGenerationStatus, while a null info shows the returned
     * message, or a fallback string, through openSharePage.
     */
    public final void requestImageGeneration(String activityId, String targetImageId, String sourceImageId) {
        int modeIndex = getModeIndex();
        if (imageViewModel != null) {
            LiveData<Pair<DtoResImageInfo, String>> data =
                    imageViewModel.generateAvatarFromSource(modeIndex, activityId, targetImageId, sourceImageId);
            if (data != null) {
                data.observe(getViewLifecycleOwner(), k_ -> {
                    DtoResImageInfo info = k_.getFirst();
                    String message = k_.getSecond();
                    if (info != null) {
                        observeGenerationStatus(Collections.singletonList(info));
                    } else {
                        String errorTip = message != null ? message : ResUtils.getString(StringIds.str_person_empty);
                        openSharePage(errorTip, null);
                    }
                });
            }
        }
    }

    /**
     * Polls generation status for the target ids. On each emission, a non-empty object id is
     * looked up as a file in the AI image directory, and a found file opens the share page. A
     * missing object id shows the message or a fallback. An object id with no file leaves both
     * arguments null, so openSharePage only closes the dialog.
     */
    public final void observeGenerationStatus(List<DtoResImageInfo> statusList) {
        int count = statusList.size();
        List<String> targetIds = new ArrayList<>();
        for (DtoResImageInfo info : statusList) {
            targetIds.add(info.getTargetImageId());
        }
        File outputDir = getOutputDir();

        if (aiTaskViewModel != null) {
            LiveData<Triple<DtoResImageGenStatus, String, Integer>> aiData =
                    AiGenViewModel.pollImageStatus$default(aiTaskViewModel, targetIds, null, false, false, 0L, null, 58, null);
            if (aiData != null) {
                aiData.observe(getViewLifecycleOwner(), k_ -> {
                    int code = k_.getThird();
                    String msg = k_.getSecond();
                    DtoResImageGenStatus info = k_.getFirst();
                    String targetImageId = info != null ? info.getTargetImageId() : null;
                    List<String> paths = new ArrayList<>();
                    logDebug("requestAiImageStatus", "code:" + code + ", msg:" + msg, "targetImageId:" + targetImageId);
                    String targetViewUrl = null;
                    String errorTip = null;
                    if (info != null && info.getObjectId() != null && info.getObjectId().length() != 0) {
                        String fileId = info.getObjectId();
                        targetViewUrl = FileHelper.findFile$default(fileId, outputDir != null ? outputDir.getAbsolutePath() : null,
                                false, null, false, 28, null);
                    } else {
                        errorTip = msg != null ? msg : ResUtils.getString(StringIds.str_person_empty);
                    }
                    if (targetViewUrl != null && targetViewUrl.length() != 0) {
                        openSharePage(null, targetViewUrl);
                    } else {
                        openSharePage(errorTip, null);
                    }
                });
            }
        }
    }

    /**
     * TextUtils.equals accepts null, and at most one of the three checks is true.
     */
    public final boolean isRedPacketMode() {
        return TextUtils.equals(sceneType, TYPE_RED);
    }

    public final boolean isPostMode() {
        return TextUtils.equals(sceneType, TYPE_POST);
    }

    public final boolean isFaceMode() {
        return TextUtils.equals(sceneType, TYPE_FACE);
    }

    public final File getOutputDir() {
        File tmpDir = FileHelper.getAiImageDir();
        return tmpDir;
    }

    /**
     * Maps the scene to the index sent with template and generation requests: red 1, post 2, face
     * 3, anything else 0.
     */
    public final int getModeIndex() {
        int index = 0;
        if (isFaceMode()) {
            index = 3;
        } else if (isRedPacketMode()) {
            index = 1;
        } else if (isPostMode()) {
            index = 2;
        }
        return index;
    }

    /**
     * Null views are skipped; each attached listener is a debounced wrapper around clickListener.
     */
    private void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * Shows loading here; the observer in loadTemplates hides it when the response arrives.
     */
    public final void reloadTemplates() {
        showLoading();
        loadTemplates(getModeIndex());
    }

    /**
     * Stores the source. A non-null imageUrl is a template id and clears localImagePath; otherwise
     * path is the local photo and remoteImageUrl is cleared. An empty path disables generate,
     * shows the tip and empties the slot, while any other path enables generate, shows delete and
     * loads the image. Nothing changes if the slot view is missing.
     */
    public final void setSourceImage(String path, String imageUrl) {
        if (addSrcImageView != null) {
            if (imageUrl != null) {
                localImagePath = null;
                remoteImageUrl = imageUrl;
            } else {
                remoteImageUrl = null;
                localImagePath = path;
            }
            hideViews(deleteView, editorTipTextView);
            if (path == null || path.length() == 0) {
                setActionsEnabled(false);
                showViews(editorTipTextView);
                addSrcImageView.setImageDrawable(null);
            } else {
                setActionsEnabled(true);
                showViews(deleteView);
                ImageLoader.loadImage$default(getActivity(), path, addSrcImageView, null, null, 24, null);
            }
        }
    }

    /**
     * Acts only while the delete button is visible, that is, while a source is set. It clears the
     * source, hides the slot in the post scene, then deselects every selected item and redraws
     * those cells.
     */
    public final void clearSelection() {
        if (isViewVisible(deleteView)) {
            setSourceImage(null, null);
            remoteImageUrl = null;
            localImagePath = null;
            if (isPostMode()) {
                setGenerateVisible(false);
            }

            List<ImageDataItem> datas = templateRecycler != null ? templateRecycler.getDataList() : null;
            List<ImageDataItem> hDatas = datas != null ? datas : Collections.emptyList();
            List<ImageDataItem> selectData = hDatas.stream().filter(item -> item.selected).collect(Collectors.toList());
            if (selectData.isEmpty()) {
                return;
            }
            List<Integer> lastIndexs = new ArrayList<>();
            int hOldIndex = 0;
            for (ImageDataItem dataItem : hDatas) {
                if (dataItem.selected) {//选中的
                    dataItem.selected = false;
                    lastIndexs.add(hOldIndex);
                }
                hOldIndex++;
            }
            if (lastIndexs.isEmpty()) {
                return;
            }
            for (int hIndex : lastIndexs) {
                if (templateRecycler != null) {
                    templateRecycler.notifyItemChangedWhenIdle(hIndex);
                }
            }
        }
    }

    /**
     * Replaces any open invite dialog with one showing the code, tip and steps; copying shows the
     * share text, or an empty message when it is null.
     */
    public final void showInviteDialog(DtoResInviteCode inviteCode) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
        InputCodeGenDialog dialog = new InputCodeGenDialog(activity, 0, 2, null)
                .setCode(inviteCode.getInviteCode())
                .setTip(inviteCode.getTip())
                .setRule(inviteCode.getInviteSteps())
                .setCopyListener(codeStr -> showMessage(inviteCode.getShareText() != null ? inviteCode.getShareText() : ""));
        dialog.show();
        inviteDialog = dialog;
    }

    /**
     * Ignores an empty tip and replaces any open tip dialog; confirming reloads the templates.
     */
    public final void showTipDialog(String tip) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        if (tipDialog != null && tipDialog != null) {
            tipDialog.dismiss();
        }
        InputCodeDoneDialog dialog = new InputCodeDoneDialog(activity, 0, 2, null)
                .setContent(tip)
                .setConfirmListener(() -> reloadTemplates());
        dialog.show();
        tipDialog = dialog;
    }

    /**
     * Fetches the user's invite state. With permission and the popup flag both set, the tip dialog
     * is shown and success is not called. Otherwise success, if given, receives the result, which
     * may be null. Observing with the view lifecycle owner ties the callback to the current view.
     */
    public final void checkInviteCode(Consumer<DtoResInviteCode> success) {
        String userId = this.userId != null ? this.userId : "";
        if (dataLoader != null) {
            LiveData<Pair<DtoResInviteCode, String>> data =
                    dataLoader.getInviteCode(userId);
            if (data != null) {
                data.observe(getViewLifecycleOwner(), k_ -> {
                    DtoResInviteCode inviteCode = k_.getFirst();
                    String msg = k_.getSecond();
                    if (inviteCode != null && inviteCode.getHasPermission() && inviteCode.getShouldShowPopup()) {
                        //弹窗
                        String tip = inviteCode.getTip();
                        showTipDialog(tip);
                        return;
                    }
                    if (success != null) {
                        success.accept(inviteCode);
                    }
                });
            }
        }
    }

    /**
     * Joins the activity for this user; the reply opens the invite dialog or shows the error
     * message.
     */
    public final void requestInviteCode() {
        showLoading();
        String userId = this.userId != null ? this.userId : "";
        if (dataLoader != null) {
            LiveData<Pair<DtoResInviteCode, String>> data =
                    dataLoader.joinActivity(userId);
            if (data != null) {
                data.observe(getViewLifecycleOwner(), k_ -> {
                    hideLoading();
                    DtoResInviteCode inviteCode = k_.getFirst();
                    String msg = k_.getSecond();
                    if (inviteCode != null) {
                        showInviteDialog(inviteCode);
                    } else {
                        showErrorText(msg);
                    }
                });
            }
        }
    }

    /**
     * Always closes the progress dialog first. A non-empty error wins and is shown. Otherwise the
     * result file is copied into the getMyPersonDir directory, replacing any file with the same
     * name, and the share activity starts with the original path and the scene type under the same
     * keys this screen reads.
     */
    public final void openSharePage(String errTip, String localImageUrl) {
        dismissProcessingDialog();
        if (errTip != null && errTip.length() != 0) {
            showErrorText(errTip);
        } else if (localImageUrl != null && localImageUrl.length() != 0) {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            File myPersonDir = FileHelper.getMyPersonDir();
            String fileName = FileUtils.getFileName(localImageUrl);
            String filePath = new File(myPersonDir, fileName).getAbsolutePath();
            if (FileUtils.isPathExists(filePath)) {
                FileUtils.delete(filePath);
            }
            FileUtils.copy(localImageUrl, filePath);
            Bundle bundle = new Bundle();
            bundle.putString(ARG_PATH, localImageUrl);
            bundle.putString(ARG_TYPE, sceneType);
            AiPersonYearShareActivity.Companion.start(activity, bundle);
        }
    }

    public static final class Companion {
    }
}
