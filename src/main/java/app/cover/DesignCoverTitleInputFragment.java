/*
 * Hosts the cover-title input screen: a text field capped at 30 characters, a font-size slider,
 * three alignment buttons and a done button, with the toolbar kept above the soft keyboard.
 * onViewCreated binds the views, derives the slider range and default size from a 1242×1656 image,
 * wires the listeners and opens the keyboard after a short delay. Slider moves go through
 * setSizeProgress into currentSize and the field's text size, alignment clicks set alignment and
 * the field's gravity, and keyboard changes resize the title card. On done, submit collects
 * trimmed text, alignment and a scaled font size, passes them to EditorPng2Activity and finishes
 * the host activity.
 */
package app.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.tools.BaseFragment;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.UrlOpener;
import app.util2.DebouncedClickListener;
import app.util2.Dimens;
import app.util2.EditTextUtils;
import app.util2.KeyboardVisibilityObserver;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.iflytek.ultraplot.function.editor_png.activity.EditorPng2Activity;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 封面标题输入页 Fragment
 *
 * 作用：
 * 1) 承载封面标题输入界面（输入框、字号 SeekBar、对齐按钮、键盘显示）。
 * 2) 收集输入数据并跳转到 `EditorPng2Activity` 进入编辑器流程。
 */
public final class DesignCoverTitleInputFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    /**
     * These starting bounds are replaced by initSizeRange in onViewCreated before the slider reads
     * them.
     */
    public int minSize = 10;
    public int maxSize = 100;
    /**
     * Always kept within minSize..maxSize by setSizeProgress and computeDefaultSize.
     */
    public int currentSize = minSize;

    /**
     * Only "left", "center" or "right" are ever stored here, by setAlign; this string is what
     * submit sends.
     */
    public String alignment = "left";
    public View titleCard;
    /**
     * Layout-param height read at view creation; it may be 0 or a negative size constant, and
     * updateLayoutForKeyboard then falls back to the card's current params height.
     */
    public int cardInitialHeight;

    public View rootView;
    public View keyboardToolbar;
    public View alignLeftView;
    public View alignCenterView;
    public View alignRightView;
    public SeekBar sizeSlider;
    public ImageView doneView;
    public TextView sizeValueView;
    public EditText inputEdit;

    @Override
    public String getPageTag() {
        return "DesignCoverTitleInputFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                LayoutRes.fragment_design_cover_title_input_view,
                container,
                false
        );
        return view;
    }

    /**
     * Releases listeners and view references so that later callbacks, such as the delayed focus,
     * find null fields and return early.
     */
    @Override
    public void onDestroyView() {
        setFinishing(true);
        if (sizeSlider != null) {
            sizeSlider.setOnSeekBarChangeListener(null);
        }
        rootView = null;
        titleCard = null;
        keyboardToolbar = null;
        alignLeftView = null;
        alignCenterView = null;
        alignRightView = null;
        doneView = null;
        sizeSlider = null;
        sizeValueView = null;
        // Removal has to happen while the field is still referenced, before it is nulled on the
        // next line.
        if (inputEdit != null) {
            inputEdit.removeTextChangedListener(textWatcher);
        }
        inputEdit = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        titleCard = view.findViewById(ViewIds.v_design_cover_title_card);
        keyboardToolbar = view.findViewById(ViewIds.cl_design_cover_title_keyboard_toolbar);
        alignLeftView = view.findViewById(ViewIds.iv_design_cover_title_align_left);
        alignCenterView = view.findViewById(ViewIds.iv_design_cover_title_align_center);
        alignRightView = view.findViewById(ViewIds.iv_design_cover_title_align_right);
        doneView = view.findViewById(ViewIds.iv_design_cover_title_done);
        sizeSlider = view.findViewById(ViewIds.pb_design_cover_title_size_slider);
        sizeValueView = view.findViewById(ViewIds.tv_design_cover_title_size_value);
        inputEdit = view.findViewById(ViewIds.et_design_cover_title_input);
        if (inputEdit != null) {
            inputEdit.addTextChangedListener(textWatcher);
        }

        // The 30-character cap applies to raw input; submit trims the text afterwards, so the sent
        // title may be shorter.
        EditTextUtils.setMaxLength(inputEdit, 30);

        // Taken before any keyboard resize, so it records the card's full design height.
        cardInitialHeight = (titleCard != null && titleCard.getLayoutParams() != null)
                ? titleCard.getLayoutParams().height
                : 0;
        // Must run before setupListeners, which copies minSize, maxSize and currentSize into the
        // slider.
        initSizeRange(1242, 1656);
        // Done starts disabled; the text watcher enables it once the field holds any character.
        updateDoneButton(false);
        observeKeyboard(view);
        setupListeners();
        View backView = view.findViewById(ViewIds.iv_design_cover_title_back);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackClick(DesignCoverTitleInputFragment.this, v));
        }
        // Focus is deferred because the view is not yet attached or laid out at this point.
        focusInputDelayed();
    }

    /**
     * Left alignment is marked as selected at start to match the default alignment value.
     */
    public final void setupListeners() {
        updateAlignSelection(alignLeftView);
        if (alignLeftView != null) {
            alignLeftView.setOnClickListener(v -> onAlignLeftClick(DesignCoverTitleInputFragment.this, v));
        }
        if (alignCenterView != null) {
            alignCenterView.setOnClickListener(v -> onAlignCenterClick(DesignCoverTitleInputFragment.this, v));
        }
        if (alignRightView != null) {
            alignRightView.setOnClickListener(v -> onAlignRightClick(DesignCoverTitleInputFragment.this, v));
        }
        if (doneView != null) {
            doneView.setOnClickListener(v -> onDoneClick(DesignCoverTitleInputFragment.this, v));
        }

        // Min is set before max, and progress after both, so the progress is clamped against the
        // final range.
        if (sizeSlider != null) {
            sizeSlider.setMin(minSize);
        }
        if (sizeSlider != null) {
            sizeSlider.setMax(maxSize);
        }
        if (sizeSlider != null) {
            sizeSlider.setProgress(currentSize);
        }
        // Called directly because the change listener is only attached below, so setProgress does
        // not reach setSizeProgress here.
        setSizeProgress(currentSize);

        if (sizeSlider != null) {
            sizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress, final boolean fromUser) {
                    setSizeProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A field holding only spaces still enables Done; submit rejects it later after
            // trimming.
            updateDoneButton(editable != null && editable.length() > 0);
        }
    };

    /**
     * Both the enabled state and the icon are switched so that the button's look matches whether
     * it accepts clicks.
     */
    public final void updateDoneButton(boolean enabled) {
        if (enabled) {
            if (doneView != null) {
                doneView.setEnabled(true);
            }
            if (doneView != null) {
                doneView.setImageResource(DrawableIds.ic_tool_done);
            }
        } else {
            if (doneView != null) {
                doneView.setEnabled(false);
            }
            if (doneView != null) {
                doneView.setImageResource(DrawableIds.ic_tool_done_disable);
            }
        }
    }

    private void observeKeyboard(View root) {
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(root);
        keyboardVisibilityObserver.register(new KeyboardVisibilityObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int keyboardHeight) {
                // The height is stored before the layout is adjusted, on every visibility change,
                // including when the keyboard hides.
                saveKeyboardHeight(keyboardHeight);
                updateLayoutForKeyboard(visible, keyboardHeight);
            }
        });
    }

    /**
     * Lifts the toolbar by the keyboard height and shrinks the card to fit the remaining space.
     * Example: root 2000, keyboard 800, toolbar 120, card top 100 gives an available height of
     * 980, so a 1200 card becomes 980 and a 600 card stays 600.
     */
    public final void updateLayoutForKeyboard(boolean visible, int keyboardHeight) {
        int rootHeight = (rootView != null) ? rootView.getHeight() : 0;
        View card = titleCard;
        if (card == null) {
            return;
        }
        View toolbar = keyboardToolbar;
        if (toolbar == null) {
            return;
        }
        // submit also calls this with visible false, so the soft input is hidden on that path too.
        if (!visible) {
            hideSoftInput();
        }

        // A params height of wrap or match is negative, which fails the toolbarHeight > 0 check
        // below, so the card then keeps its base height.
        int toolbarHeight = (toolbar.getLayoutParams() != null)
                ? toolbar.getLayoutParams().height
                : toolbar.getHeight();
        if (toolbar.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams toolbarParams = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            if (toolbarParams != null) {
                // With the keyboard hidden, the margin returns to 0 and the toolbar rests at the
                // bottom.
                toolbarParams.bottomMargin = visible ? keyboardHeight : 0;
                toolbar.setLayoutParams(toolbarParams);
            }
        }

        if (card.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
            if (cardParams != null) {
                int baseHeight = (cardInitialHeight > 0) ? cardInitialHeight : cardParams.height;
                int top = (card.getTop() > 0) ? card.getTop() : 0;
                int newHeight = baseHeight;
                if (visible && rootHeight > 0 && toolbarHeight > 0) {
                    int available = rootHeight - keyboardHeight - toolbarHeight - top;
                    newHeight = Math.min(available, baseHeight);
                    // A negative available height (keyboard taller than the space) is clamped to 0
                    // rather than passed to the layout.
                    newHeight = Math.max(newHeight, 0);
                }
                cardParams.height = newHeight;
                card.setLayoutParams(cardParams);
            }
        }
    }

    public final void initSizeRange(int imageWidth, int imageHeight) {
        // 计算 UI 展示使用的最小/最大/默认填充字号范围。
        Pair<Integer, Integer> range = calcSizeRange(imageWidth, imageHeight);
        minSize = range.getFirst();
        maxSize = range.getSecond();
        // 默认字号使用按设计稿宽度 1242 px 校准的 16px（会随 maxSize 被裁剪）。
        currentSize = computeDefaultSize(16f);
    }

    /**
     * Converts a text size given for a 1242 px wide design into slider units for the actual card
     * width. Example: card 1000 px, scaled density 3: 16 × 3 × 1242 / 1000 = 59.6, truncated to 59
     * and clamped to minSize..maxSize.
     */
    public final int computeDefaultSize(float textSizePx1242) {
        float cardWidth = getCardWidth();
        if (cardWidth <= 0f) {
            return minSize;
        }
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        float safeDensity = scaledDensity > 0 ? scaledDensity : 1f;
        return RangesKt.coerceIn((int) (textSizePx1242 * safeDensity * 1242 / cardWidth), minSize, maxSize);
    }

    /**
     * Single entry point for size changes from the slider and from setup; it clamps, shows the
     * number and resizes the field text.
     */
    public final void setSizeProgress(int progress) {
        currentSize = RangesKt.coerceIn(progress, minSize, maxSize);
        if (sizeValueView != null) {
            sizeValueView.setText(String.valueOf(currentSize));
        }
        if (inputEdit != null) {
            inputEdit.setTextSize(sizeToFontSize(currentSize));
        }
    }

    /**
     * Max is half the shorter image side, floored to a multiple of 10. Example: 1242×1656 gives
     * 621, so 620, with min 10. A 30×30 image gives 15, floored to 10, which is below 20, so min
     * becomes 1.
     */
    public final Pair<Integer, Integer> calcSizeRange(int imageWidth, int imageHeight) {
        int maxSize = (int) (Math.max(Math.min(imageWidth, imageHeight), 0) * 0.5f);
        if (maxSize < 10) {
            maxSize = 10;
        } else {
            maxSize = maxSize / 10 * 10;
        }
        int minSize = 10;
        if (maxSize < 20) {
            minSize = 1;
        }
        return TuplesKt.to(minSize, maxSize);
    }

    /**
     * The gravity is always combined with TOP so the text stays anchored at the top of the field
     * whichever alignment is chosen.
     */
    public final void setAlign(View target, int gravity) {
        updateAlignSelection(target);
        if (inputEdit != null) {
            inputEdit.setGravity(gravity | Gravity.TOP);
        }
        if (target == alignCenterView) {
            alignment = "center";
        } else if (target == alignRightView) {
            alignment = "right";
        } else {
            alignment = "left";
        }
    }

    // 从 UI 收集输入并构造数据对象。

    public final DesignCoverTitleInputData collectInputData() {
        // Clamped again so the sent size stays in range even if currentSize was set directly.
        int sizePx = RangesKt.coerceIn(currentSize, minSize, maxSize);
        // These fixed dimensions match the 1242×1656 values used by initSizeRange.
        int w = 1242;
        int h = 1656;
        String text = (inputEdit != null && inputEdit.getText() != null)
                ? StringsKt.trim(inputEdit.getText().toString()).toString()
                : null;
        if (text == null) {
            text = "";
        }
        String align = alignment;
        float cssFontSize = sizeToFontSize(sizePx);
        return new DesignCoverTitleInputData(text, align, sizePx, cssFontSize, w, h);
    }

    /**
     * Measured width comes first, then the layout-param width, then the screen width minus two 16
     * dp margins; the result is at least 1, so later divisions never see 0.
     */
    public final float getCardWidth() {
        if (titleCard != null && titleCard.getWidth() > 0) {
            return RangesKt.coerceAtLeast(titleCard.getWidth(), 1f);
        }
        if (titleCard != null && titleCard.getLayoutParams() != null && titleCard.getLayoutParams().width > 0) {
            return RangesKt.coerceAtLeast(titleCard.getLayoutParams().width, 1f);
        }
        return RangesKt.coerceAtLeast(UtilsBridge.getScreenWidth() - Dimens.Companion.getDp16() * 2, 1f);
    }

    /**
     * Inverse of computeDefaultSize: slider units become sp for TextView.setTextSize, which treats
     * a bare float as sp. Example: 59 × 1000 / 1242 / 3 ≈ 15.8.
     */
    public final float sizeToFontSize(int sizePx) {
        float width = getCardWidth();
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        float safeDensity = scaledDensity > 0 ? scaledDensity : 1f;
        return sizePx * width / 1242 / safeDensity;
    }

    /**
     * Exactly one button ends up selected when given one of the three views; passing null clears
     * all three.
     */
    public final void updateAlignSelection(View selected) {
        if (alignLeftView != null) {
            alignLeftView.setSelected(Objects.equals(alignLeftView, selected));
        }
        if (alignCenterView != null) {
            alignCenterView.setSelected(Objects.equals(alignCenterView, selected));
        }
        if (alignRightView != null) {
            alignRightView.setSelected(Objects.equals(alignRightView, selected));
        }
    }

    /**
     * The 200 ms delay lets the view attach before focus and keyboard are requested; the null
     * check covers a view destroyed in the meantime.
     */
    public final void focusInputDelayed() {
        postDelayed(() -> {
            if (inputEdit == null) {
                return;
            }
            inputEdit.requestFocus();
            DesignCoverTitleInputFragment.this.showKeyboard();
        }, 200);
    }

    /** Marks that the page is closing (set before views are released or the page is left). */
    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    /**
     * Set to true on back, on done and in onDestroyView; nothing in this class sets it back to
     * false.
     */
    public boolean finishing;

    /** Opens the soft keyboard for the focused title input. */
    public void showKeyboard() {
        if (inputEdit != null) {
            app.storage.KeyboardUtils.showSoftInput(inputEdit);
        }
    }

    /**
     * Marks the page as finishing before handing the back press to the host activity.
     */
    private void goBack() {
        setFinishing(true);
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Input that is empty after trimming only shows the hint toast and leaves the page open.
     * Otherwise the keyboard is hidden and the layout reset before navigating away.
     */
    public final void submit() {
        DesignCoverTitleInputData result = collectInputData();
        String text = result.getTitle();
        if (text.length() == 0) {
            showToast(StringIds.str_design_cover_title_input_hint);
            return;
        }
        log("clickDone,inputData:" + result);

        String align = result.getAlign();
        // The font size goes out as the float's decimal text, for example "15.83".
        String fontSize = "" + result.getCssFontSize();

        setFinishing(true);

        hideSoftInput();
        updateLayoutForKeyboard(false, 0);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String from = "design";
        String fid = "design_cover";
        // The three values go in the order title, alignment, font size.
        ArrayList<String> dataList = new ArrayList<>(kotlin.collections.CollectionsKt.listOf(new String[]{text, align, fontSize}));
        Intent intent = new Intent(activity, EditorPng2Activity.class);
        intent.putExtra("from", from);
        intent.putExtra("fid", fid);
        intent.putStringArrayListExtra("data-list", dataList);
        UrlOpener.startActivityWithAnim(activity, intent);
        // The host activity is finished after the editor starts, so back from the editor does not
        // return here.
        activity.finish();
    }

    public static final class Companion {
    }

    // 掩码 1 表示首个参数（间隔）取默认值
    private static void onBackClick(DesignCoverTitleInputFragment self, View v) {
        // Each button passes its own key string and routes the click through
        // DebouncedClickListener before running the action.
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "fragment_design_cover_title_input_back", () -> doBack(self), 1, null);
    }

    private static void doBack(DesignCoverTitleInputFragment self) {
        self.goBack();
    }

    private static void onDoneClick(DesignCoverTitleInputFragment self, View v) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "fragment_design_cover_title_done", () -> doDone(self), 1, null);
    }

    private static void doDone(DesignCoverTitleInputFragment self) {
        self.submit();
    }

    private static void onAlignLeftClick(DesignCoverTitleInputFragment self, View v) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "fragment_design_cover_title_align_left", () -> doAlignLeft(self), 1, null);
    }

    /**
     * START and END follow layout direction, so in a right-to-left layout "left" places the text
     * on the right.
     */
    private static void doAlignLeft(DesignCoverTitleInputFragment self) {
        self.setAlign(self.alignLeftView, Gravity.START);
    }

    private static void onAlignCenterClick(DesignCoverTitleInputFragment self, View v) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "fragment_design_cover_title_align_center", () -> doAlignCenter(self), 1, null);
    }

    private static void doAlignCenter(DesignCoverTitleInputFragment self) {
        self.setAlign(self.alignCenterView, Gravity.CENTER_HORIZONTAL);
    }

    private static void onAlignRightClick(DesignCoverTitleInputFragment self, View v) {
        DebouncedClickListener.Companion.debounce$default(DebouncedClickListener.Companion, 0L, "fragment_design_cover_title_align_right", () -> doAlignRight(self), 1, null);
    }

    private static void doAlignRight(DesignCoverTitleInputFragment self) {
        self.setAlign(self.alignRightView, Gravity.END);
    }
}
