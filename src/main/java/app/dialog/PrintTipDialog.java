/*
 * Shows a bottom-anchored, full-width picker whose rows are built from the items list, lets the
 * user mark one row, and reports that row's name on confirm. onCreate inflates the layout and
 * styles the window. bindViews then finds the container, inflates one row per entry through
 * addItem and wires the confirm view. Selection lives only in each row's selected flag: selectItem
 * sets it on one child and clears the rest, show resets it to child 0, and getSelectedText reads
 * it back. onConfirmClick hands the chosen name to selectionListener and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewGroupKt;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.storage.StatusBarUtils;
import app.util2.Consumer2;
import app.util2.ResUtils;

import kotlin.collections.CollectionsKt;

import com.iflytek.sdk.views.CustomLinearViewGroup;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public final class PrintTipDialog extends Dialog {

    public CustomLinearViewGroup itemContainer;
    public Consumer2<String> selectionListener;
    /**
     * Seven entries; bindViews turns each into one row, so the row count follows this list.
     */
    public final List<String> items =
            CollectionsKt.listOf(new String[]{
                    ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""
                    , ""});

    public PrintTipDialog(@NonNull Context context, int themeResIg) {
        super(context, themeResIg);
    }

    public PrintTipDialog(@NonNull Context context) {
        this(context, StyleRes.dialog_print_tip);
    }

    /** Default-argument constructor: bit 2 of mask gives the default theme. */
    public PrintTipDialog(Context context, int theme, int mask, Object marker) {
        // Example: mask 2 picks StyleRes.dialog_print_tip whatever theme holds; mask 0 passes
        // theme through.
        this(context, (mask & 2) != 0 ? StyleRes.dialog_print_tip : theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on first use, so the container exists here; every show resets
        // the choice to the first child and drops any earlier pick.
        if (itemContainer != null) {
            selectItem(itemContainer.getChildAt(0));
        }
    }

    public final void bindViews(@NonNull View view) {
        itemContainer = view.findViewById(ViewIds.clvp_print_tip);
        // Walks the list from its last index down to 0, adding one row per entry.
        for (int i = items.size() - 1; -1 < i; i--) {
            addItem(items.get(i));
        }

        View confirmView = view.findViewById(ViewIds.v_print_tip_sure);
        // Not null-checked: the layout must hold this id or binding throws.
        confirmView.setOnClickListener(v -> onConfirmClick(this, v));
    }

    public final void selectItem(@Nullable View child) {
        // A null child, as from getChildAt on an empty container, leaves the current selection
        // untouched.
        if (child == null) {
            return;
        }
        if (itemContainer != null) {
            int childCount = itemContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = itemContainer.getChildAt(i);
                // Exactly one child ends up selected when child is in the container; a view from
                // elsewhere clears them all.
                childAt.setSelected(childAt == child);
            }
        }
    }

    public PrintTipDialog setSelectionListener(
            @NonNull Consumer2<String> listener) {
        selectionListener = listener;
        return this;
    }

    public final void addItem(@NonNull String name) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(LayoutRes.layout_person_print_tip_item, null);
        TextView nameText = itemView.findViewById(ViewIds.tv_ai_person_print_name);
        nameText.setText(name);

        // Without a container the row is still inflated and wired but never shown.
        if (itemContainer != null) {
            itemContainer.addView(itemView);
        }

        // The row is passed as both itemView and view, so onItemClick checks and selects the same
        // row.
        itemView.setOnClickListener(v -> onItemClick(itemView, this, itemView, v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(LayoutRes.dialog_print_tip_view, null);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            StatusBarUtils.setLightStatusBar(window, false);
            StatusBarUtils.setStatusBarColor(window, ResUtils.getColor(ColorRes.translucent));
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setBackgroundDrawableResource(ColorRes.translucent);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        bindViews(root);
    }

    public static final void onConfirmClick(@NonNull PrintTipDialog dialog,
                                            @Nullable View view) {
        String selectedText = dialog.getSelectedText();
        // A missing selection becomes an empty string, so the listener never receives null.
        if (selectedText == null) {
            selectedText = "";
        }
        if (dialog.selectionListener != null) {
            dialog.selectionListener.accept(selectedText);
        }
        dialog.dismiss();
    }

    public static final void onItemClick(@NonNull View itemView,
                                         @NonNull PrintTipDialog dialog,
                                         @Nullable View view,
                                         @Nullable View another) {
        // Tapping the selected row does nothing, so a choice cannot be cleared by tapping it
        // again.
        if (itemView.isSelected()) {
            return;
        }
        dialog.selectItem(view);
    }

    /**
     * Returns the name shown by the selected item, or null if none is selected.
     */
    @Nullable
    public final String getSelectedText() {
        if (itemContainer == null) {
            return null;
        }
        Sequence<View> children = ViewGroupKt.getChildren(itemContainer);
        if (children == null) {
            return null;
        }
        // Scans children in order and stops at the first selected one; selectItem keeps at most
        // one selected.
        Iterator<View> children$it = children.iterator();
        View selectedChild = null;
        do {
            if (!children$it.hasNext()) {
                break;
            }
            View child = children$it.next();
            if (child.isSelected()) {
                selectedChild = child;
                break;
            }
        } while (true);
        if (selectedChild != null) {
            TextView contentText = selectedChild.findViewById(ViewIds.tv_ai_person_print_name);
            // A row without the name view yields null, as does a container with no selected row.
            if (contentText != null) {
                CharSequence content = contentText.getText();
                return content == null ? null : content.toString();
            }
        }
        return null;
    }
}
