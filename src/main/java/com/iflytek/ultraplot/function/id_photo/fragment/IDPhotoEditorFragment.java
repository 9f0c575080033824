/*
 * Runs the ID-photo editor screen. onCreate reads the launch arguments and builds the background
 * swatch list with its first selection; onViewCreated finds the views and wires clicks;
 * onActivityCreated downloads the URL images through MineViewModel. Each finished download stores
 * a local path in photoPath and calls updatePreviewLayout, which sizes the 3:4 preview and loads
 * that path. In empty mode a swatch click paints the photo background and records colorValue. The
 * beauty switch swaps between the two URLs, and the create button or the more-menu dialog opens
 * PhotoSelectorActivity with the chosen color, beauty state and template.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.ui.BaseViewHolder;

import app.tools.BaseFragment;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomSwitchBar;
import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.common.views.AppToolBar;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity;

import app.state.AppContainer;

import decoration.ItemSpaceDecoration;

import dialog.CommonDialog;

import kotlin.jvm.functions.Function1;

import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.PermissionUtils;
import app.util.StatsReporter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import kotlin.internal.ProgressionUtilKt;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.text.StringsKt;

import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.ResUtils;

import app.viewmodel.MineViewModel;

/**
 * Fragment：证件照编辑
 */
public final class IDPhotoEditorFragment extends BaseFragment {

    /**
     * Shared builder that swatch holders use to make their two-state drawables.
     */
    public static final ColorDrawables Companion = new ColorDrawables(null);
    /**
     * Swatch entries filled in onCreate and handed to the recycler view in initBgColorList;
     * selectedPosition indexes into this list, and onDestroy empties it.
     */
    public final List<TabDataItem> colorItems = new ArrayList<>();
    public View previewContainer;
    public View previewView;
    public ImageView photoImageView;
    public View bgColorView;
    public CustomTypeRecyclerView<TabDataItem> colorRecyclerView;
    public CustomSwitchBar beautySwitch;
    public CommonDialog loadingDialog;
    /**
     * Value of the "template_id" argument, forwarded unchanged to the photo selector.
     */
    public String templateId = "";
    /**
     * Chosen swatch as "start-end", for example "#FFC2C6-#BF202B"; it stays empty until
     * selectColor runs, so outside empty mode the selector gets an empty "color".
     */
    public String colorValue = "";
    /**
     * Index of the swatch matching the "color" argument; it stays 0 when no swatch matches.
     */
    public int selectedPosition;
    /**
     * First URL from a two-entry "url" argument; this image is shown when beauty is off, and
     * secondUrl when it is on.
     */
    public String firstUrl = "";
    public String secondUrl = "";
    /**
     * String resource id from the "from" argument; used as the toolbar title, to decide whether
     * beauty can be used, and as the "channel1" text.
     */
    public int titleResId;
    /**
     * Resource id from the "type" argument; compared with StringIds.str_child and resolved as a
     * string for the stats event.
     */
    public int photoType;
    /**
     * Value of the "empty" argument; only in this mode is the color row shown and does selectColor
     * take effect.
     */
    public boolean isEmptyMode;
    /**
     * Path shown in the preview; it starts as the "path" argument and is replaced by each
     * completed download.
     */
    public String photoPath;
    public MineViewModel viewModel;
    public View vipRestrictView;

    @Override
    public String getPageTag() {
        return "IDPhotoEditorFragment";
    }

    public IDPhotoEditorFragment() {
    }

    /**
     * Exits at once outside empty mode. Otherwise it finds the currently selected index (-1 if
     * none) and does nothing when that equals position. Then it marks only position as selected,
     * refreshes the old and new rows, and paints the photo with a vertical gradient from the
     * item's key to its name. For example, key "#FFC2C6" and name "#BF202B" give colorValue
     * "#FFC2C6-#BF202B".
     */
    public final void selectColor(TabDataItem item, int position) {
        if (!this.isEmptyMode) {
            return;
        }
        // Read back from the recycler view; before the view exists this is an empty list, so the
        // loops below do nothing.
        List<TabDataItem> items = getColorItems();
        int size = items.size();
        int previousPosition = -1;
        for (int index = 0; index < size; index++) {
            if (items.get(index).selected) {
                previousPosition = index;
                break;
            }
        }
        // Tapping the swatch that is already selected causes no refresh and no repaint.
        if (previousPosition == position) {
            return;
        }
        int size1 = items.size();
        for (int index = 0; index < size1; index++) {
            items.get(index).selected = index == position;
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView = this.colorRecyclerView;
        if (customTypeRecyclerView != null) {
            customTypeRecyclerView.notifyItemChangedWhenIdle(previousPosition);
        }
        CustomTypeRecyclerView<TabDataItem> customTypeRecyclerView2 = this.colorRecyclerView;
        if (customTypeRecyclerView2 != null) {
            customTypeRecyclerView2.notifyItemChangedWhenIdle(position);
        }
        String start = item.getKey();
        String end = item.name;
        this.colorValue = start + "-" + end;
        View imageView = this.photoImageView;
        if (imageView != null) {
            // Color.parseColor throws IllegalArgumentException when either string is not a valid
            // color, for example from a malformed "list" argument.
            imageView.setBackground(Dimens.createVerticalGradient(0, Color.parseColor(start), Color.parseColor(end), 0, 0.0F, -1, -1));
        }
    }

    /**
     * Returns the recycler's own data list, or an empty list when the recycler view or its data is
     * not there yet.
     */
    public final List<TabDataItem> getColorItems() {
        CustomTypeRecyclerView<TabDataItem> recyclerView = this.colorRecyclerView;
        List<TabDataItem> list;
        if (recyclerView != null) {
            list = recyclerView.getDataList();
        } else {
            list = null;
        }
        return list == null ? CollectionsKt.emptyList() : list;
    }

    /**
     * Must run after colorRecyclerView has been found in onViewCreated; without an activity or the
     * view it does nothing. Removing the item animator makes the per-row refreshes in selectColor
     * redraw without change animations. Each row is created by ColorHolderFactory and shows one
     * entry of colorItems.
     */
    public final void initBgColorList() {
        FragmentActivity intent2 = getActivity();
        if (intent2 == null) {
            return;
        }
        BgColorLayoutManager layoutManager = new BgColorLayoutManager(intent2);
        Dimens dimens = Dimens.INSTANCE;
        int spaceHorizontal = dimens.getItemSpacing();
        int spaceVertical = dimens.getHorizontalMargin();
        CustomTypeRecyclerView<TabDataItem> it = this.colorRecyclerView;
        if (it != null) {
            it.setLayoutManager(layoutManager);
            it.setItemAnimator(null);
            it.addItemDecoration(new ItemSpaceDecoration(spaceHorizontal, false, true, false, 0, 0, spaceVertical, spaceVertical, 58, null));
            it.registerDefaultViewHolder(LayoutRes.layout_id_photo_color_item, new ColorHolderFactory(this));
            it.setDataList(this.colorItems);
        }
    }

    /**
     * Asks for photo permission through PermissionUtils; once it is granted, the callback opens
     * the selector with the activity captured here.
     */
    public final void openPhotoSelector() {
        final FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        PermissionUtils.requestPhotoPermissionFragment(this, () -> launchPhotoSelectorActivity(this, it));
    }

    /**
     * Closes any earlier dialog kept in loadingDialog before showing a new one, so at most one is
     * referenced. Confirming leads to openPhotoSelector.
     */
    public final void showPhotoDialog() {
        final FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        CommonDialog confirmDialog = this.loadingDialog;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        CommonDialog confirmDialog1 = new CommonDialog(it, 0, 2, null).setOnConfirm(() -> onDialogConfirm(this));
        confirmDialog1.show();
        this.loadingDialog = confirmDialog1;
    }

    /**
     * Downloads the image at str into the external cache directory, or passes a null directory
     * when there is none. The result is observed with the view lifecycle owner, so this must run
     * while the fragment's view exists, and results stop arriving once that view is destroyed.
     * ColorResultHandler closes the loading dialog if showLoading is true and passes the local
     * path to consumer.
     */
    public final void loadPhoto(String str, boolean showLoading, Consumer<String> consumer) {
        String absolutePath;
        File externalCacheDir = FileHelper.getExternalCacheDir();
        if (showLoading) {
            showLoading();
        }
        MineViewModel loadPhotoViewModel = this.viewModel;
        if (loadPhotoViewModel != null) {
            if (externalCacheDir != null) {
                absolutePath = externalCacheDir.getAbsolutePath();
            } else {
                absolutePath = null;
            }
            LiveData liveData = loadPhotoViewModel.loadUrlImage(str, absolutePath, false, 0, false);
            if (liveData != null) {
                liveData.observe(getViewLifecycleOwner(), new CallbackObserver(new ColorResultHandler(showLoading, this, consumer)));
            }
        }
    }

    /**
     * An empty firstUrl means there is nothing to load; the finished path replaces photoPath and
     * refreshes the preview.
     */
    public final void loadUrlPhoto(boolean showLoading) {
        if (this.firstUrl.length() > 0) {
            loadPhoto(this.firstUrl, showLoading, str -> onUrlPathSelected(this, str));
        }
    }

    public final void loadAltPhoto(boolean showLoading) {
        if (this.secondUrl.length() > 0) {
            loadPhoto(this.secondUrl, showLoading, str -> onAltPathSelected(this, str));
        }
    }

    /**
     * Default-argument bridge: bit 1 of n forces showLoading to true, and object is ignored. For
     * example, (false, 1) loads firstUrl with the loading dialog shown.
     */
    public static void loadUrlPhotoWithDefaults(IDPhotoEditorFragment fragment, boolean z, int n, Object object) {
        boolean bl = (n & 1) != 0 ? true : z;
        fragment.loadUrlPhoto(bl);
    }

    /**
     * Bit 2 of n forces showLoading to false and bit 4 drops the consumer. So n = 6 gives a silent
     * load whose result nobody handles.
     */
    public static void loadPhotoWithDefaults(IDPhotoEditorFragment fragment, String value, boolean bl, Consumer consumer, int n, Object object) {
        if ((n & 2) != 0) {
            bl = false;
        }
        if ((n & 4) != 0) {
            consumer = null;
        }
        fragment.loadPhoto(value, bl, consumer);
    }

    /**
     * Runs after the view exists, as loadPhoto requires. With both URLs present, the first image
     * is fetched silently with no callback, and the second image, with a loading dialog, becomes
     * the preview. With only one URL, or none, only firstUrl is tried, with loading shown. In
     * empty mode the starting swatch is then applied and scrolled into view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppContainer appContainer = AppContainer.Companion.getInstance();
        appContainer.getUserInfo().observe(getViewLifecycleOwner(), userInfoObserver);
        appContainer.getNetworkState().observe(getViewLifecycleOwner(), networkStateObserver);
        if (this.secondUrl.length() > 0) {
            if (this.firstUrl.length() > 0) {
                loadPhotoWithDefaults(this, this.firstUrl, false, null, 6, null);
            }
            loadPhoto(this.secondUrl, true, str -> onInitialPathSelected(this, str));
        } else {
            loadUrlPhotoWithDefaults(this, false, 1, null);
        }
        if (this.isEmptyMode) {
            // colorItems is never empty here, because onCreate fills it with either the eight
            // defaults or a non-empty pair list.
            selectColor(this.colorItems.get(this.selectedPosition), this.selectedPosition);
            CustomTypeRecyclerView<TabDataItem> recyclerView = this.colorRecyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPositionDelayed(this.selectedPosition);
            }
        }
    }

    /**
     * Screen width changes on rotation, so the preview size is recomputed and the open dialog is
     * laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePreviewLayout();
        CommonDialog confirmDialog = this.loadingDialog;
        if (confirmDialog != null) {
            confirmDialog.relayout();
        }
    }

    /**
     * Builds eight default swatches. A non-empty, even-length "list" argument replaces them as
     * name/key pairs. The "color" argument is lowercased and split on "-" into start and end, or
     * used for both ends when it has no "-". The first swatch whose key and name match those ends,
     * in either order, becomes selectedPosition.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModelProvider().get(MineViewModel.class);
        List list = CollectionsKt.listOf(new TabDataItem[]{new TabDataItem("#FFFFFF", "#FFFFFF", null, false, 0, 0, null, null, 252, null), new TabDataItem("#F1F1F1", "#F1F1F1", null, false, 0, 0, null, null, 252, null), new TabDataItem("#D0D3D6", "#D0D3D6", null, false, 0, 0, null, null, 252, null), new TabDataItem("#BF202B", "#BF202B", null, false, 0, 0, null, null, 252, null), new TabDataItem("#1B94FF", "#1B94FF", null, false, 0, 0, null, null, 252, null), new TabDataItem("#FFFFFF", "#D0D3D6", null, false, 0, 0, null, null, 252, null), new TabDataItem("#FFC2C6", "#BF202B", null, false, 0, 0, null, null, 252, null), new TabDataItem("#CCE7FF", "#1B94FF", null, false, 0, 0, null, null, 252, null)});
        List config = new ArrayList();
        Bundle bundle = getArguments();
        String lowerCase = "";
        if (bundle != null) {
            templateId = bundle.getString("template_id", "");
            titleResId = bundle.getInt("from");
            photoType = bundle.getInt("type");
            isEmptyMode = bundle.getBoolean("empty");
            photoPath = bundle.getString("path");
            ArrayList<String> urlArray = bundle.getStringArrayList("url");
            // URLs are taken only when exactly two are given; otherwise both stay empty and
            // onActivityCreated loads nothing.
            if (urlArray != null && urlArray.size() == 2) {
                firstUrl = urlArray.get(0);
                secondUrl = urlArray.get(1);
            }
            lowerCase = bundle.getString("color", "");
            lowerCase = lowerCase.toLowerCase(Locale.ROOT);
            ArrayList<String> arrayList = bundle.getStringArrayList("list");
            // An odd-length or empty list is ignored, so the defaults remain.
            if (arrayList != null && !arrayList.isEmpty() && arrayList.size() % 2 == 0) {
                // The list holds color pairs: each name is followed by its key
                int last = ProgressionUtilKt.getProgressionLastElement(0, arrayList.size() - 1, 2);
                if (last >= 0) {
                    int i2 = 0;
                    while (true) {
                        String name = arrayList.get(i2);
                        String key = arrayList.get(i2 + 1);
                        config.add(new TabDataItem(key, name, null, false, 0, 0, null, null, 252, null));
                        if (i2 == last) {
                            break;
                        }
                        i2 += 2;
                    }
                }
                list = config;
            }
        }

        String split = lowerCase;
        String endColor;
        // Only the first two parts are used, so "#a-#b-#c" gives start "#a" and end "#b", and
        // "#a-" gives an empty end.
        if (StringsKt.contains(split, "-", false)) {
            List<String> parts = StringsKt.split(split, new String[]{"-"}, false, 0);
            split = parts.get(0);
            endColor = parts.get(1);
        } else {
            endColor = split;
        }
        int size2 = list.size();
        // Stops at the first match, so if two swatches both match, the earlier one wins.
        for (int i5 = 0; i5 < size2; i5++) {
            TabDataItem it = (TabDataItem) list.get(i5);
            String key = it.getKey().toLowerCase(Locale.ROOT);
            String name = it.name.toLowerCase(Locale.ROOT);
            // The color matches in either order
            if (split.equals(key) && endColor.equals(name) || split.equals(name) && endColor.equals(key)) {
                this.selectedPosition = i5;
                break;
            }
        }
        // Filled in place so that the same list object is the one later handed to the recycler
        // view.
        this.colorItems.clear();
        this.colorItems.addAll(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View configuration = inflater.inflate(LayoutRes.fragment_id_photo_editor_view, container, false);
        return configuration;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the swatch entries when the fragment itself is destroyed.
        this.colorItems.clear();
    }

    /**
     * Clears pending permission requests and closes the dialog so neither outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PermissionUtils.resetPermissionRequests();
        CommonDialog confirmDialog = this.loadingDialog;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results, with the current activity, to PermissionUtils, which issued the
        // request in openPhotoSelector.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity());
    }

    /**
     * Order matters here: the preview views must be found before updatePreviewLayout, and
     * colorRecyclerView before initBgColorList. The color row is shown only in empty mode.
     */
    @Override
    public void onViewCreated(View configuration, Bundle arguments) {
        super.onViewCreated(configuration, arguments);
        this.vipRestrictView = configuration.findViewById(ViewIds.v_restrict_vip_1);
        bindClickListeners(this.vipRestrictView);
        this.toolBar = (AppToolBar) configuration.findViewById(ViewIds.tool_bar);
        AppToolBar appToolBar = this.toolBar;
        if (appToolBar != null) {
            appToolBar.setOnMoreListener(() -> onMoreMenuClick(this));
        }
        if (this.titleResId != 0) {
            AppToolBar appToolBar2 = this.toolBar;
            if (appToolBar2 != null) {
                appToolBar2.setTitle(this.titleResId);
            }
        }
        this.previewContainer = configuration.findViewById(ViewIds.v_photo_src_container_root);
        this.previewView = configuration.findViewById(ViewIds.v_photo_src);
        this.photoImageView = (ImageView) configuration.findViewById(ViewIds.iv_photo_src);
        updatePreviewLayout();
        this.bgColorView = configuration.findViewById(ViewIds.v_photo_bg_color);
        View view = this.bgColorView;
        if (this.isEmptyMode) {
            showViews(view);
        } else {
            hideViews(view);
        }
        this.colorRecyclerView = (CustomTypeRecyclerView<TabDataItem>) configuration.findViewById(ViewIds.rv_photo_bg_color);
        initBgColorList();
        View v_photo_editor_create = configuration.findViewById(ViewIds.v_photo_editor_create);
        bindClickListeners(v_photo_editor_create);
        View v_csb_photo_editor_face = configuration.findViewById(ViewIds.v_csb_photo_editor_face);
        bindClickListeners(v_csb_photo_editor_face);
        this.beautySwitch = (CustomSwitchBar) configuration.findViewById(ViewIds.csb_photo_editor_face);
        // Beauty starts on, except for the work-photo title or a child ID photo, where it starts
        // off and its wrapper view is disabled so it cannot be toggled.
        boolean beautyOpen = true;
        if (this.titleResId == StringIds.str_main_photo_work) {
            v_csb_photo_editor_face.setEnabled(false);
            beautyOpen = false;
        } else if (this.titleResId == StringIds.str_main_photo_id && this.photoType == StringIds.str_child) {
            v_csb_photo_editor_face.setEnabled(false);
            beautyOpen = false;
        }
        CustomSwitchBar csb_photo_editor_face = this.beautySwitch;
        if (csb_photo_editor_face != null) {
            // The switch itself is always disabled; its state changes only through
            // setCheckedAnimated, called from toggleBeauty when the wrapping view is clicked.
            csb_photo_editor_face.setEnabled(false);
            csb_photo_editor_face.setCheckedAnimated(beautyOpen, true);
        }
    }

    /**
     * Caps the screen width at 1440 px and subtracts the margin on both sides. For example, a 1080
     * px screen with a 48 px margin gives 984. The sizing then runs through postToMain, where
     * updatePhotoPreview reads the container's measured size; without an activity it does nothing.
     */
    public final void updatePreviewLayout() {
        int spaceVertical = Dimens.INSTANCE.getHorizontalMargin();
        int screenWidth = UtilsBridge.getScreenWidth();
        if (screenWidth > 1440) {
            screenWidth = 1440;
        }
        int targetWidth = screenWidth - (spaceVertical * 2);
        final FragmentActivity it = getActivity();
        if (it == null) {
            return;
        }
        IDPhotoEditorFragment fragment = this;
        postToMain(() -> updatePhotoPreview(fragment, targetWidth, 3.0f / 4.0f, it));
    }

    /**
     * Reads the state before flipping it. Turning beauty off loads firstUrl and turning it on
     * loads secondUrl, both without a loading dialog. The stats event's property records the new
     * state.
     */
    public final void toggleBeauty() {
        CustomSwitchBar cSBarForBeauty = this.beautySwitch;
        if (cSBarForBeauty != null) {
            HashMap<String, String> customSwitchBar = new HashMap<>();
            customSwitchBar.put("event_name", ResUtils.getString(StringIds.portrait_beauty));
            customSwitchBar.put("event_desc", ResUtils.getString(StringIds.portrait_beauty_desc));
            boolean z = cSBarForBeauty.isChecked();
            cSBarForBeauty.setCheckedAnimated(!z, true);
            if (z) {
                loadUrlPhoto(false);
                customSwitchBar.put("event_property", "关闭");
            } else {
                loadAltPhoto(false);
                customSwitchBar.put("event_property", "打开");
            }
            StatsReporter.reportEvent("portrait_beauty", customSwitchBar);
        }
    }

    /**
     * Makes the swatch drawables; the constructor that takes a marker only delegates to the
     * no-argument one.
     */
    public static final class ColorDrawables {
        public ColorDrawables(DefaultConstructorMarker marker) {
            this();
        }

        public ColorDrawables() {
        }

        public static final StateListDrawable createStateDrawable(ColorDrawables companion, String firstColor, String secondColor) {
            return companion.buildStateDrawable(firstColor, secondColor);
        }

        /**
         * Layers, from bottom to top: a dp40 circle in the orange accent color, a circle built
         * from black with dp2 and dp40, and the swatch's vertical gradient sized from the same
         * dimensions.
         */
        public final LayerDrawable createSelectedDrawable(int firstColorInt, int secondColorInt) {
            Dimens dimens = Dimens.INSTANCE;
            int outerSize = dimens.getDp40();
            int borderColor = ResUtils.getColor(ColorRes.primary_orange_normal);
            int shadowRadius = dimens.getDp2();
            int shadowColor = ResUtils.getColor(ColorRes.black);
            Drawable[] drawables = {Dimens.createCircle(outerSize, borderColor), Dimens.createCircleWithStroke(shadowColor, 0, shadowRadius, outerSize), Dimens.createVerticalGradient(0, firstColorInt, secondColorInt, shadowRadius * 2, outerSize * 1.0f / 2, outerSize, outerSize)};
            return new LayerDrawable(drawables);
        }

        /**
         * Has the same layer stack and sizes as the selected version, but with color 0
         * (transparent) instead of orange and black, so the two states line up and only the
         * gradient shows.
         */
        public final LayerDrawable createNormalDrawable(int firstColorInt, int secondColorInt) {
            Dimens dimens = Dimens.INSTANCE;
            int outerSize = dimens.getDp40();
            int shadowRadius = dimens.getDp2();
            Drawable[] drawables = {Dimens.createCircle(outerSize, 0), Dimens.createCircleWithStroke(0, 0, shadowRadius, outerSize), Dimens.createVerticalGradient(0, firstColorInt, secondColorInt, shadowRadius * 2, outerSize * 1.0f / 2, outerSize, outerSize)};
            return new LayerDrawable(drawables);
        }

        /**
         * The selected state must be added first, because StateListDrawable uses the first entry
         * that matches and the empty state set matches every state. In the other order, the normal
         * layers would always be drawn.
         */
        public final StateListDrawable buildStateDrawable(String firstColor, String secondColor) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            int firstColorInt = Color.parseColor(firstColor);
            int secondColorInt = Color.parseColor(secondColor);
            LayerDrawable layerDrawable = createSelectedDrawable(firstColorInt, secondColorInt);
            LayerDrawable layerDrawable2 = createNormalDrawable(firstColorInt, secondColorInt);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);
            stateListDrawable.addState(new int[0], layerDrawable2);
            return stateListDrawable;
        }
    }

    /**
     * Null views are skipped. Each view gets the shared clickListener inside a debouncing wrapper.
     */
    private final void bindClickListeners(View... views) {
        for (View it : views) {
            if (it != null) {
                it.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
            }
        }
    }

    /**
     * One listener for all bound views; onViewClick tells them apart by view id.
     */
    public final View.OnClickListener clickListener = view -> onViewClick(this, view);

    /**
     * Creates one ColorItemHolder per inflated swatch row and gives it this fragment, so clicks
     * can reach selectColor.
     */
    public static final class ColorHolderFactory extends Lambda<BaseViewHolder<TabDataItem>> implements Function1<View, BaseViewHolder<TabDataItem>> {
        final IDPhotoEditorFragment fragment;

        ColorHolderFactory(IDPhotoEditorFragment fragment) {
            super(1);
            this.fragment = fragment;
        }

        @Override
        public final BaseViewHolder<TabDataItem> invoke(View view) {
            return new ColorItemHolder(view, this.fragment);
        }
    }

    public static final void onLoadFinished(IDPhotoEditorFragment service) {
        service.hideLoading();
    }

    public static final void onColorItemSelected(IDPhotoEditorFragment service, TabDataItem item, int position) {
        service.selectColor(item, position);
    }

    /**
     * Each path callback replaces photoPath and reruns updatePreviewLayout, which also reloads the
     * image.
     */
    public static final void onInitialPathSelected(IDPhotoEditorFragment service, String it) {
        service.photoPath = it;
        service.updatePreviewLayout();
    }

    public static final void onUrlPathSelected(IDPhotoEditorFragment service, String it) {
        service.photoPath = it;
        service.updatePreviewLayout();
    }

    public static final void onAltPathSelected(IDPhotoEditorFragment service, String it) {
        service.photoPath = it;
        service.updatePreviewLayout();
    }

    /**
     * The width is the smaller of the target and the container's measured width, and the height is
     * width / aspectRatio. If the container is too short, the height fits the container instead.
     * For example, a target of 984 in a 1000x1200 container wants 1312 in height, so the preview
     * becomes 900x1200. The photo is loaded in either case.
     */
    public static final void updatePhotoPreview(IDPhotoEditorFragment service, int targetWidth, float aspectRatio, FragmentActivity activity) {
        View view = service.previewContainer;
        if (view != null) {
            int containerWidth = view.getMeasuredWidth();
            int containerHeight = view.getMeasuredHeight();
            int targetWidth2 = Math.min(targetWidth, containerWidth);
            int desiredHeight = (int) (targetWidth2 / aspectRatio);
            if (containerHeight < desiredHeight) {
                service.setViewSize(service.previewView, (int) (containerHeight * aspectRatio), containerHeight);
            } else {
                service.setViewSize(service.previewView, targetWidth2, desiredHeight);
            }
        }
        ImageView imageView = service.photoImageView;
        if (imageView != null) {
            ImageLoader.loadImageWithDefaults(activity, service.photoPath, imageView, null, null, 24, null);
        }
    }

    public static final void onDialogConfirm(IDPhotoEditorFragment service) {
        service.openPhotoSelector();
    }

    /**
     * Opens the photo dialog and reports Boolean.TRUE back to the toolbar listener.
     */
    public static final Boolean onMoreMenuClick(IDPhotoEditorFragment service) {
        service.showPhotoDialog();
        return Boolean.TRUE;
    }

    /**
     * Packs the editor state for the selector. "beauty" is false when the switch is missing, and
     * "channel1" is left out when no title resource was given.
     */
    public static final void launchPhotoSelectorActivity(IDPhotoEditorFragment service, final FragmentActivity it) {
        Bundle bundle = new Bundle();
        bundle.putString("channel", "id-photo");
        if (service.titleResId != 0) {
            bundle.putString("channel1", ResUtils.getString(service.titleResId));
        }
        bundle.putString("color", service.colorValue);
        CustomSwitchBar beautySwitch = service.beautySwitch;
        bundle.putBoolean("beauty", beautySwitch != null && beautySwitch.isChecked());
        bundle.putString("template_id", service.templateId);
        PhotoSelectorActivity.Companion.startWithDefaults(PhotoSelectorActivity.COMPANION,
                it, bundle, 0, false, 12, null);
    }

    /**
     * The create button sends a "portrait_same" event whose property is the title and type texts
     * joined by "-", then asks for permission and opens the selector. The beauty wrapper toggles
     * beauty, and the VIP view opens the VIP page with a fixed label.
     */
    public static final void onViewClick(IDPhotoEditorFragment service, View view) {
        service.getActivity();
        int id = view.getId();
        if (id == ViewIds.v_photo_editor_create) {
            HashMap<String, String> eventProperties = new HashMap<>();
            eventProperties.put("event_name", ResUtils.getString(StringIds.portrait_same));
            eventProperties.put("event_desc", ResUtils.getString(StringIds.portrait_same_desc));
            int titleId = service.titleResId;
            int photoTypeId = service.photoType;
            eventProperties.put("event_property", ResUtils.getString(titleId) + "-" + ResUtils.getString(photoTypeId));
            StatsReporter.reportEvent("portrait_same", eventProperties);
            service.openPhotoSelector();
        } else if (id == ViewIds.v_csb_photo_editor_face) {
            service.toggleBeauty();
        } else if (id == ViewIds.v_restrict_vip_1) {
            service.openVipPage("形象照");
        }
    }

}
