/*
 * Lets the user choose a text shadow of none, soft or hard, and mirrors the style of the selected
 * text. Clicking an unselected option clears all three, selects that option and, 20 ms later,
 * posts a ToolDataItem with shadow "none", "soft" or "hard" on "event_tool_click", keyed by the
 * add-text icon. The selection is read back from the parent SecondTextStyleFragment's selected
 * text on resume and on every event. Option images are chosen once in onViewCreated, between
 * Chinese-locale and other variants.
 */
package app.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import kotlin.Pair;
import event.EventBus;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;

import com.iflytek.sdk.views.CustomTextImageView;
import com.iflytek.sdk.views.TextAndImageView;
import com.iflytek.ultraplot.App;
import com.iflytek.ultraplot.core.constants.pojo.TextDataItem;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondTextStyleFragment;

public final class TextShadowFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    public CustomTextImageView shadowNoneView;

    public CustomTextImageView shadowSoftView;

    /**
     * The hard option uses a view with separate normal and selected images, both set in
     * onViewCreated.
     */
    public TextAndImageView shadowHardView;

    public final View.OnClickListener clickListener = view -> {
        // Clicking the option that is already selected does nothing, so the same shadow is never
        // posted twice in a row from a click.
        if (view.isSelected()) return;
        resetShadowSelection();
        view.setSelected(true);

        ToolDataItem item = new ToolDataItem();
        // An id matching none of the three leaves shadow unset, but the item is still posted.
        if (view.getId() == ViewIds.crtv_shadow_hard) {
            item.shadow = "hard";
        } else if (view.getId() == ViewIds.crtv_shadow_none) {
            item.shadow = "none";
        } else if (view.getId() == ViewIds.crtv_shadow_soft) {
            item.shadow = "soft";
        }
        postToolClick(item);
    };

    private void postToolClick(ToolDataItem item) {
        // The send runs 20 ms later under this page's tag, and DebouncedClickListener decides how
        // calls sharing that tag interact.
        DebouncedClickListener.Companion.runDelayed(20L, "SecondTextStyleShadowFragment", () -> sendToolClick(item));
    }

    private void sendToolClick(ToolDataItem item) {
        Pair<Integer, ToolDataItem> pair = new Pair<>(DrawableIds.ic_tool_add_text, item);
        EventBus.getInstance().post("event_tool_click", pair, EventBus.EventThread.MAIN);
    }

    private TextDataItem getParentTextItem() {
        Fragment parentFragment = getParentFragment();
        // Null comes back when there is no parent, when the parent is another type, or when the
        // host has no selected text, and callers then leave the selection alone.
        SecondTextStyleFragment host = parentFragment instanceof SecondTextStyleFragment ? (SecondTextStyleFragment) parentFragment : null;
        TextDataItem item = host != null ? host.getSelectedText() : null;
        return item;
    }

    private void resetShadowSelection() {
        unselectViews(shadowHardView, shadowNoneView, shadowSoftView);
    }

    private void refreshShadowState() {
        TextDataItem item = getParentTextItem();
        if (item != null) {
            resetShadowSelection();

            // The literal is compared first so a null type is handled, and any value other than
            // "hard" or "soft", null included, selects the none option.
            String shadowType = item.getShadowType();
            if ("hard".equals(shadowType)) {
                selectViews(shadowHardView);
            } else if ("soft".equals(shadowType)) {
                selectViews(shadowSoftView);
            } else {
                selectViews(shadowNoneView);
            }
        }
    }

    @Override
    public void onEvent(Object obj) {
        // Every event triggers a resync, whatever object it carries.
        refreshShadowState();
    }

    @Override
    public String getPageTag() {
        return "SecondTextStyleShadowFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_text_style_shadow, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncing on resume makes the options match the parent's selected text each time the
        // page comes back to the foreground.
        refreshShadowState();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shadowHardView = view.findViewById(ViewIds.crtv_shadow_hard);
        shadowNoneView = view.findViewById(ViewIds.crtv_shadow_none);
        shadowSoftView = view.findViewById(ViewIds.crtv_shadow_soft);

        // The locale is checked once here, so each view gets its image variants before listeners
        // are attached.
        boolean isChineseLocale = App.Companion.isChineseLocale();
        if (shadowNoneView != null)
            shadowNoneView.setImageResource(isChineseLocale ? DrawableIds.selector_tool_text_style_shadow_none : DrawableIds.selector_tool_text_style_shadow_none_en);
        if (shadowSoftView != null)
            shadowSoftView.setImageResource(isChineseLocale ? DrawableIds.selector_tool_text_style_shadow_soft : DrawableIds.selector_tool_text_style_shadow_soft_en);
        if (shadowHardView != null)
            shadowHardView.setNormalImage(isChineseLocale ? DrawableIds.layer_tool_text_style_shadow_hard : DrawableIds.layer_tool_text_style_shadow_hard_en);
        if (shadowHardView != null)
            shadowHardView.setSelectedImage(isChineseLocale ? DrawableIds.layer_tool_text_style_shadow_hard_hi : DrawableIds.layer_tool_text_style_shadow_hard_hi_en);

        // Views the layout lacks are null and are skipped by bindClickListeners.
        bindClickListeners(shadowHardView, shadowNoneView, shadowSoftView);
    }

    private void bindClickListeners(View... views) {
        for (View v : views) if (v != null) v.setOnClickListener(clickListener);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
