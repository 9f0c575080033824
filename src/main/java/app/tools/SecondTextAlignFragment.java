/*
 * Second-level text panel that lets the user pick left, center or right alignment and adjust
 * letter width and line height for the text being edited. Each click or seekbar change becomes a
 * ToolDataItem holding just that one value and goes out as an "event_tool_click" event through
 * dispatchToolClick; alignment clicks are debounced first. On resume and on refresh, the current
 * text item is read from the parent fragment to set the selected button and the seekbar positions.
 * The suppression flags keep those programmatic seekbar moves from being sent back out as edits.
 */
package app.tools;

import panel.SecondTextAttrFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import event.EventBus;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;

import com.iflytek.ultraplot.common.views.CustomSeekbar;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricBaseFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * 第二级工具面板：文本对齐
 */
public final class SecondTextAlignFragment extends SecondTextAttrFragment {
    private static final String TAG = "SecondTextAlignFragment";

    public static final Companion COMPANION = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    public View alignLeftView;
    public View alignCenterView;
    public View alignRightView;
    public CustomSeekbar letterWidthSeekbar;
    public CustomSeekbar lineHeightSeekbar;
    /**
     * Set just before the panel moves a seekbar itself; the next onProgressChanged call clears it
     * and returns without dispatching, so exactly one callback is swallowed.
     */
    public boolean letterWidthSuppressed;
    public boolean lineHeightSuppressed;
    /**
     * Holds the last alignment item built by a click until a refresh clears it; seekbar changes
     * never update it.
     */
    public ToolDataItem selectedItem;
    /**
     * Shared by all three align views, which act as a single-choice group; the view id decides the
     * align value, and an id matching none of them leaves align unset.
     */
    public final android.view.View.OnClickListener alignClickListener = (v) -> {
        final SecondTextAlignFragment fragment = SecondTextAlignFragment.this;

        fragment.hideLoadingDialog(true);

        // Tapping the button that is already selected does nothing beyond hiding the dialog, so a
        // button cannot be deselected this way.
        if (v.isSelected()) {
            return;
        }

        fragment.clearAlignSelection();

        v.setSelected(true);

        ToolDataItem item = new ToolDataItem();

        int id = v.getId();
        if (id == ViewIds.crtv_align_left) {
            item.align = "left";
        } else if (id == ViewIds.crtv_align_center) {
            item.align = "center";
        } else if (id == ViewIds.crtv_align_right) {
            item.align = "right";
        }

        // Dispatches only when the new item differs from the last one built by a click; because
        // refreshFromItem resets selectedItem to null, the first click after a refresh always
        // dispatches.
        if (!Intrinsics.areEqual(fragment.selectedItem, item)) {
            fragment.selectedItem = item;
            fragment.scheduleItemUpdate(item);
        }

    };
    public final SeekBar.OnSeekBarChangeListener letterWidthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (letterWidthSuppressed) {
                letterWidthSuppressed = false;
                return;
            }

            // Unlike alignment, a seekbar move is sent at once without the debounce, one event per
            // progress change.
            ToolDataItem item = new ToolDataItem();
            item.letterWidth = progress;
            dispatchToolClick(item);
        }
    };
    public final SeekBar.OnSeekBarChangeListener lineHeightListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (lineHeightSuppressed) {
                lineHeightSuppressed = false;
                return;
            }

            ToolDataItem item = new ToolDataItem();
            item.lineHeight = progress;
            dispatchToolClick(item);
        }
    };

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(LayoutRes.fragment_second_text_align, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        alignLeftView = view.findViewById(ViewIds.crtv_align_left);
        alignCenterView = view.findViewById(ViewIds.crtv_align_center);
        alignRightView = view.findViewById(ViewIds.crtv_align_right);

        // Any view not found in the layout is null and is skipped by bindClickListeners.
        this.bindClickListeners(this.alignLeftView, this.alignCenterView, alignRightView);

        letterWidthSeekbar = (CustomSeekbar) view.findViewById(ViewIds.csb_align_letter_w);
        lineHeightSeekbar = (CustomSeekbar) view.findViewById(ViewIds.csb_align_line_h);

        if (letterWidthSeekbar != null) {
            letterWidthSeekbar.setOnSeekBarChangeListener(letterWidthListener);
        }

        if (lineHeightSeekbar != null) {
            lineHeightSeekbar.setOnSeekBarChangeListener(lineHeightListener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a text item, center is shown as selected by default and the seekbars are left as
        // they are.
        Object textItem = resolveTextItem();
        if (textItem != null) {
            refreshFromItem();
        } else if (alignCenterView != null) {
            alignCenterView.setSelected(true);
        }

    }

    @Override
    public void onRefresh(Object data) {
        refreshFromItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void scheduleItemUpdate(ToolDataItem item) {
        // Hands the dispatch to DebouncedClickListener's debounce with 20 ms and TAG as the key,
        // rather than sending it at once.
        DebouncedClickListener.companion.debounce(20L, TAG, () -> {
            dispatchToolClick(item);
        });
    }

    public final void clearAlignSelection() {
        if (alignLeftView != null) alignLeftView.setSelected(false);
        if (alignCenterView != null) alignCenterView.setSelected(false);
        if (alignRightView != null) alignRightView.setSelected(false);
    }

    public final void setLineHeightValue(int value) {
        // The flag is raised before the value is set, so a progress callback fired by setValue is
        // skipped; it is raised even when the seekbar is null.
        lineHeightSuppressed = true;
        setSeekbarValue(lineHeightSeekbar, value);
    }

    public final void setCharSpacingValue(int value) {
        letterWidthSuppressed = true;
        setSeekbarValue(letterWidthSeekbar, value);
    }

    public final void setSeekbarValue(CustomSeekbar seekbar, int value) {
        if (seekbar != null) {
            seekbar.setValue(value);
        }

    }

    public final void refreshFromItem() {
        TextDataItem item = resolveTextItem();
        if (item != null) {
            clearAlignSelection();
            // Forgetting the remembered click means the next click is dispatched even if it
            // matches the previous one.
            selectedItem = null;

            String alignKey = item.getTextAlign();

            if (Intrinsics.areEqual(alignKey, "left")) {
                if (alignLeftView != null) alignLeftView.setSelected(true);
            } else if (Intrinsics.areEqual(alignKey, "right")) {
                if (alignRightView != null) alignRightView.setSelected(true);
            } else {
                if (alignCenterView != null) alignCenterView.setSelected(true);
            }

            // Both values are narrowed with (int) casts before they reach the seekbars.
            setCharSpacingValue((int) item.getCharSpacing());
            setLineHeightValue((int) item.getLineHeight());
        }

    }

    private final TextDataItem resolveTextItem() {

        Fragment parentFragment;
        FontTagProvider provider;
        EditorFabricBaseFragment editorFragment;
        // A FontTagProvider parent takes precedence; an EditorFabricFragment parent is checked
        // next, and any other parent, or none, yields null.
        if ((parentFragment = SecondTextAlignFragment.this.getParentFragment()) instanceof FontTagProvider) {
            provider = (FontTagProvider) parentFragment;
        } else {
            provider = null;
        }

        if (provider != null) {
            return provider.getTextItem();
        } else {
            Fragment editorParent = SecondTextAlignFragment.this.getParentFragment();
            if (editorParent instanceof EditorFabricFragment) {
                editorFragment = (EditorFabricBaseFragment) editorParent;
            } else {
                editorFragment = null;
            }

            return editorFragment != null ? editorFragment.getTextItem() : null;
        }
    }

    private final void dispatchToolClick(ToolDataItem item) {
        // Every event from this panel uses the same key and pairs the add-text drawable id with an
        // item that holds only the single changed attribute.
        EventBus
                .j()
                .i(
                        "event_tool_click",
                        new Pair<>(DrawableIds.ic_tool_add_text, item),
                        EventBus.EventThread.MAIN
                );
    }

    private final void bindClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(alignClickListener);
            }
        }
    }

    /**
     * Has no members; the marker constructor only forwards to the no-arg one.
     */
    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
