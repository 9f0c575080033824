/*
 * Runs a one-screen sticker maker: a tab strip, whose first entry opens the picture picker and
 * whose other entries name outline styles, plus a preview. A picture from the picker or the "path"
 * argument is decoded on a background executor into sourceBitmap. Each style choice runs
 * StickerStrokeEffects on that source off the main thread and puts the result in resultBitmap and
 * the preview. selectedStyle links the tab holders, the decode callback and the stroke step, so a
 * style picked before any picture is applied once one loads. Saving writes resultBitmap to a PNG,
 * animates it away and asks EditorViewModel to upload it.
 */
package app.ralriro.collage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.storage.ThreadUtil;
import app.tools.BaseFragment;
import app.ui.BaseViewHolder;
import app.util.FileHelper;
import app.util.UriUtils;
import app.util2.ResUtils;
import app.viewmodel.EditorViewModel;

import com.iflytek.sdk.views.CustomTypeRecyclerView;
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import sticker.effect.StickerStrokeEffects;

/**
 * The sticker maker page. The user picks a picture (or gets one in the "path" argument), picks an
 * outline style for it, and saves the outlined picture as a PNG sticker in the sticker folder and
 * as the user's sticker material on the server. The first tab is the picture picker, the others
 * are the outline styles of StickerStrokeEffects.
 */
public final class CollageStylePanel extends BaseFragment {

    /**
     * View type of the picker tab; the same number keys its holder in registerViewHolder and is
     * set on the item, so the two must match.
     */
    public static final int VIEW_TYPE_ICON = 1;
    /**
     * View type shared by every outline style tab.
     */
    public static final int VIEW_TYPE_STYLE = 2;
    /** Longest side of a picture that is outlined; larger pictures are sampled down. */
    public static final int MAX_SIDE = 1080;

    /**
     * Set in onViewCreated and cleared in onDestroyView; background results check it for null
     * before drawing.
     */
    public ImageView previewImage;
    /**
     * Parent that the save animation's copy is added to; while it is null, no animation starts.
     */
    public FrameLayout previewContainer;
    /**
     * Shows the tabs list, so changing an item's selected flag and then calling a notify method
     * redraws that tab.
     */
    public CustomTypeRecyclerView<ImageTabDataItem> styleRecycler;
    /**
     * Position 0 is always the picker; positions 1 and up are styles in the order addStyle was
     * called, and that position doubles as the style index sent to the stroke effect.
     */
    public final List<ImageTabDataItem> tabs = new ArrayList<>();
    /**
     * The decoded picture as an immutable ARGB_8888 copy; every style is drawn from it, never from
     * an earlier result, so switching styles does not stack outlines.
     */
    public Bitmap sourceBitmap;
    /**
     * What is shown and saved: the source itself until a style succeeds, then the latest stroke
     * result.
     */
    public Bitmap resultBitmap;
    /**
     * -1 means no style chosen; any other value is a tab position above 0, because the picker at 0
     * is never stored here.
     */
    public int selectedStyle = -1;
    /** The copy of the sticker that flies to the save button, while it is on screen. */
    public ImageView animatingImageView;

    /**
     * Registered in a field initializer, that is during construction, because the Activity Result
     * API requires registration before the fragment is created; a cancelled pick delivers null.
     */
    public final ActivityResultLauncher<String> pickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    @Override
    public String getPageTag() {
        return "RalriroFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the list first, so it holds exactly the picker plus the thirteen styles even if
        // onCreate runs again on this instance.
        tabs.clear();
        ImageTabDataItem picker = new ImageTabDataItem();
        picker.imgRes = DrawableIds.ic_tool_add_ralriro;
        picker.setViewType(VIEW_TYPE_ICON);
        tabs.add(picker);
        // The order of these calls fixes each style's tab position (1 for the first, 13 for the
        // last), and applyStyle passes that position on, so moving a line changes which effect a
        // tab produces.
        addStyle(DrawableIds.ic_ralriro_stroker_white_stroke, StringIds.str_ralriro_style_white_bg);
        addStyle(DrawableIds.ic_ralriro_stroker_transparent_stroke, StringIds.str_ralriro_style_transparent_sticker);
        addStyle(DrawableIds.ic_ralriro_stroker_rainbow_border, StringIds.str_ralriro_style_rainbow);
        addStyle(DrawableIds.ic_ralriro_stroker_color_gold_foil, StringIds.str_ralriro_style_gold_foil);
        addStyle(DrawableIds.ic_ralriro_stroker_pink_brush, StringIds.str_ralriro_style_hand_draw);
        addStyle(DrawableIds.ic_ralriro_stroker_red_stroke, StringIds.str_ralriro_style_red);
        addStyle(DrawableIds.ic_ralriro_stroker_yellow_dashed, StringIds.str_ralriro_style_cut_paper_border);
        addStyle(DrawableIds.ic_ralriro_stroker_gradient_sparkle, StringIds.str_ralriro_style_gradient_sparkle);
        addStyle(DrawableIds.ic_ralriro_stroker_blue_cutpaper, StringIds.str_ralriro_style_blue_cutpaper);
        addStyle(DrawableIds.ic_ralriro_stroker_blue_gradient, StringIds.str_ralriro_style_blue_gradient);
        addStyle(DrawableIds.ic_ralriro_stroker_sequin_cover, StringIds.str_ralriro_style_sequin_cover);
        addStyle(DrawableIds.ic_ralriro_stroker_sequin_stroke, StringIds.str_ralriro_style_sequin_stroke);
        addStyle(DrawableIds.ic_ralriro_stroker_torn_paper, StringIds.str_ralriro_style_rip_paper);
    }

    /**
     * The new item's position is the list size before the add, so the first call after the picker
     * gets 1.
     */
    private void addStyle(int imgRes, int nameRes) {
        ImageTabDataItem item = new ImageTabDataItem();
        item.imgRes = imgRes;
        item.nameRes = nameRes;
        item.setViewType(VIEW_TYPE_STYLE);
        tabs.add(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_ralriro_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewContainer = view.findViewById(ViewIds.fl_ralriro_container);
        previewImage = view.findViewById(ViewIds.iv_ralriro_frame);
        // Every view is looked up with a null check, so a layout without one of them only loses
        // that control.
        View back = view.findViewById(ViewIds.v_ralriro_back);
        if (back != null) {
            back.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            });
        }
        View album = view.findViewById(ViewIds.iv_ralriro_album);
        if (album != null) {
            // The album button does the same as the picker tab.
            album.setOnClickListener(v -> onIconTabClicked(this));
        }
        View save = view.findViewById(ViewIds.v_ralriro_save);
        if (save != null) {
            save.setOnClickListener(v -> saveSticker());
        }
        styleRecycler = view.findViewById(ViewIds.ctrv_ralriro_styles);
        FragmentActivity activity = getActivity();
        if (styleRecycler != null && activity != null) {
            styleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // With no item animator, the change notifications sent from onStyleSelected rebind
            // tabs without the default change animation.
            styleRecycler.setItemAnimator(null);
            // Each view type gets its own layout and holder, and each holder is handed this panel.
            styleRecycler.registerViewHolder(VIEW_TYPE_ICON, LayoutRes.layout_ralriro_style_item2, new Function1<View, BaseViewHolder<ImageTabDataItem>>() {
                @Override
                public BaseViewHolder<ImageTabDataItem> invoke(View itemView) {
                    return new IconTabViewHolder(itemView, CollageStylePanel.this);
                }
            });
            styleRecycler.registerViewHolder(VIEW_TYPE_STYLE, LayoutRes.layout_ralriro_style_item, new Function1<View, BaseViewHolder<ImageTabDataItem>>() {
                @Override
                public BaseViewHolder<ImageTabDataItem> invoke(View itemView) {
                    return new StyleTabViewHolder(itemView, CollageStylePanel.this);
                }
            });
            styleRecycler.setDatas(tabs);
        }
        Bundle arguments = getArguments();
        // An optional file path from the arguments skips the picker; a null or empty path means
        // waiting for the user.
        String path = arguments != null ? arguments.getString("path") : null;
        if (path != null && path.length() != 0) {
            // A file uri can be opened by the content resolver in loadSource just like a picker
            // uri.
            loadSource(Uri.fromFile(new File(path)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view references are dropped; the bitmaps and the selection stay on the fragment, so
        // pending background results still land in the fields. Clearing animatingImageView also
        // lets a later animation start.
        animatingImageView = null;
        previewImage = null;
        previewContainer = null;
        styleRecycler = null;
    }

    public void showToast(String message) {
        showInfoMessage(message);
    }

    private void onImagePicked(Uri uri) {
        // A cancelled pick is ignored.
        if (uri != null) {
            loadSource(uri);
        }
    }

    /** Decodes the picture off the main thread, at most MAX_SIDE on its longer side. */
    private void loadSource(Uri uri) {
        // The activity is captured here for its content resolver on the worker thread; without
        // one, nothing is loaded and no loading indicator appears.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Paired with hideLoading in onSourceLoaded, which runs on every path, failure included.
        showLoading();
        ThreadUtil.getExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                // The first pass reads only the size; the stream is then reopened because decoding
                // consumed it.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                // Doubles the sample until the longer side fits: a 4000x3000 picture gives 4000,
                // then 2000, then 1000 at sample 4, which decodes to about 1000x750. If the bounds
                // pass fails, the sizes are -1 and the sample stays 1.
                int sample = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                logDebug("loadSource", e);
            }
            // Copied into an effectively final local so the lambda can capture it.
            Bitmap decoded = bitmap;
            ThreadUtil.runOnUiThread(() -> onSourceLoaded(decoded));
        });
    }

    private void onSourceLoaded(Bitmap bitmap) {
        hideLoading();
        if (bitmap == null) {
            showErrorRes(StringIds.str_ralriro_pick_image_fail);
            return;
        }
        // Copying gives the stroke effect one fixed pixel format, whatever format the file decoded
        // to.
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Saving right after loading, with no style, writes the plain picture.
        resultBitmap = sourceBitmap;
        if (previewImage != null) {
            previewImage.setImageBitmap(resultBitmap);
        }
        // A style picked before the picture is applied to the new picture.
        if (selectedStyle > 0) {
            applyStyle(selectedStyle);
        }
    }

    private void applyStyle(int position) {
        // Source and border icon are read on the main thread before the task starts, so the worker
        // never reads the fields.
        Bitmap source = sourceBitmap;
        if (source == null) {
            return;
        }
        int borderRes = tabs.get(position).imgRes;
        showLoading();
        ThreadUtil.getExecutor().execute(() -> {
            Bitmap result = null;
            try {
                // The tab position goes in as the style index, next to that tab's icon resource.
                result = StickerStrokeEffects.INSTANCE.applyStickerStroke(source, borderRes, position);
            } catch (Exception e) {
                logDebug("applyStyle", e);
            }
            Bitmap stroked = result;
            // Each task posts its own result, so results are applied on the main thread in the
            // order the tasks finish.
            ThreadUtil.runOnUiThread(() -> {
                hideLoading();
                if (stroked == null) {
                    showErrorRes(StringIds.str_ralriro_process_fail);
                    return;
                }
                // Only resultBitmap changes; sourceBitmap stays the plain picture for the next
                // style.
                resultBitmap = stroked;
                if (previewImage != null) {
                    previewImage.setImageBitmap(stroked);
                }
            });
        });
    }

    /** Writes the outlined picture as a PNG into the sticker folder and stores it as a material. */
    private void saveSticker() {
        // Saves what is on screen: the latest stroke result or the plain picture.
        Bitmap bitmap = resultBitmap;
        if (bitmap == null) {
            showErrorRes(StringIds.str_ralriro_no_image);
            return;
        }
        File dir = FileHelper.getTieDir();
        // A millisecond timestamp names the file, so each save makes a new file rather than
        // replacing an old one.
        File file = new File(dir, "sticker_" + System.currentTimeMillis() + ".png");
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the transparent areas around the outline, and the quality value is ignored
            // for this lossless format.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            logDebug("saveSticker", e);
            saved = false;
        }
        // A failed write, or a false from compress, stops here: no success message, no animation
        // and no upload.
        if (!saved) {
            showErrorRes(StringIds.str_ralriro_save_fail);
            return;
        }
        showSuccessRes(StringIds.str_ralriro_make_sticker);
        playSaveAnimation(bitmap);
        // uploaded, it becomes the user's sticker material (type 2), which the collage and Mine list
        EditorViewModel viewModel = getViewModelProvider().get(EditorViewModel.class);
        // Uploads the one new file together with its relative path; the second item of the
        // delivered pair is used as the list of server objectIds.
        LiveData<Pair<String, List<String>>> uploaded = EditorViewModel.uploadImages$default(viewModel, CollectionsKt.listOf(file.getAbsolutePath()),
                CollectionsKt.listOf(FileHelper.getImageRelativePath(file.getAbsolutePath())), "", null, null, null, null, 120, null);
        // Observed with the view's lifecycle, so leaving the page before the upload ends drops the
        // result and no material is created.
        uploaded.observe(getViewLifecycleOwner(), result -> {
            if (result.getSecond() != null && !result.getSecond().isEmpty()) {
                // Only one file went up, so only the first id is used; a missing or empty list
                // creates nothing.
                viewModel.createMaterialByObjectId(result.getSecond().get(0));
            }
        });
    }

    /** A copy of the sticker shrinks away towards the bottom of the preview. */
    private void playSaveAnimation(Bitmap bitmap) {
        FrameLayout container = previewContainer;
        FragmentActivity activity = getActivity();
        // While a copy is still on screen, another save does not start a second one; the field is
        // set just below.
        if (container == null || activity == null || animatingImageView != null) {
            return;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        // The copy fills the container above the preview, so it starts where the sticker is shown.
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAnimatingImageView(this, imageView);
        // Over 400 ms the copy shrinks to a tenth of its size, fades out and moves down by half
        // the container's height; the listener receives the container, the copy and this panel.
        imageView.animate().scaleX(0.1f).scaleY(0.1f).alpha(0f).translationY(container.getHeight() / 2f)
                .setDuration(400L).setListener(new RemoveViewAnimatorListener(container, imageView, this)).start();
    }

    // ---------------------------------------------------------------- used by the tab holders

    /** The picture tab: opens the system picture picker. */
    public static final void onIconTabClicked(CollageStylePanel panel) {
        try {
            panel.pickImage.launch("image/*");
        } catch (ActivityNotFoundException e) {
            panel.showErrorRes(StringIds.str_ralriro_pick_image_fail);
        }
    }

    /** Selects the style tab at position and outlines the picture with it. */
    public static final void onStyleSelected(CollageStylePanel panel, int position) {
        // The picker position 0, positions past the list and a second tap on the current style are
        // ignored, so the same effect is not recomputed.
        if (position <= 0 || position >= panel.tabs.size() || position == panel.selectedStyle) {
            return;
        }
        int old = panel.selectedStyle;
        panel.selectedStyle = position;
        // Afterwards exactly one tab carries the selected flag, and the previous one is cleared in
        // the same loop.
        for (int i = 0; i < panel.tabs.size(); i++) {
            panel.tabs.get(i).selected = i == position;
        }
        if (panel.styleRecycler != null) {
            // old is -1 on the first choice, so there is no earlier tab to redraw.
            if (old > 0) {
                panel.styleRecycler.notifyItemChangedWhenIdle(old);
            }
            panel.styleRecycler.notifyItemChangedWhenIdle(position);
        }
        // The choice is kept even without a picture; onSourceLoaded applies it once one loads.
        if (panel.sourceBitmap == null) {
            panel.showInfo(StringIds.str_ralriro_no_image);
            return;
        }
        panel.applyStyle(position);
    }

    /** Every tab is a fifth of the screen width wide, with a square icon. */
    public static final void layoutStyleTab(CollageStylePanel panel, View itemView, ImageView iconView) {
        // On a 1080-pixel-wide screen a tab is 216 pixels wide and its icon 162 by 162, so five
        // tabs fill the width.
        int width = panel.getResources().getDisplayMetrics().widthPixels / 5;
        panel.setViewWidth(itemView, width);
        panel.setViewSize(iconView, width * 3 / 4, width * 3 / 4);
    }

    public static final void styleTabLabel(CollageStylePanel panel, TextView label) {
        // White text kept on one line, so long style names do not wrap.
        label.setTextColor(ResUtils.getColor(ColorRes.white));
        label.setSingleLine(true);
    }

    public static final void setAnimatingImageView(CollageStylePanel panel, ImageView imageView) {
        // The only setter; playSaveAnimation checks this field to keep animations from
        // overlapping.
        panel.animatingImageView = imageView;
    }

    public static final File getSaveDir(CollageStylePanel panel) {
        // The same folder that saveSticker writes to.
        return FileHelper.getTieDir();
    }

    /** Shows the file in an app that views pictures. */
    public final void openFile(String path, String mimeType) {
        FragmentActivity activity = getActivity();
        // Without an activity or a path, nothing is opened and no message is shown.
        if (activity == null || path == null || path.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.fileToUri(new File(path)), mimeType);
        // Lets the viewing app read the uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showErrorRes(StringIds.str_ralriro_preview_fail);
        }
    }

    /** Default-argument bridge: bit 2 of the mask means the type was left out ("image/*"). */
    public static void openFile$default(CollageStylePanel panel, String path, String mimeType, int mask, Object marker) {
        panel.openFile(path, (mask & 2) != 0 ? "image/*" : mimeType);
    }
}
