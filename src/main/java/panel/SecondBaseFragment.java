/*
 * Tracks whether a tool panel is open with the opened flag, which is set when the view is created
 * and cleared when the view is destroyed or the panel is closed. close clears the flag, finds the
 * enclosing editor by walking up the parent fragments, asks it to close the second-level tool, and
 * then runs the caller's callback. Subclasses override the tab and canvas hooks.
 */
package panel;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.tools.BaseFragment;

import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricBaseFragment;

/**
 * Base of the editor's second-level tool panels (text, erase, HD, IP merge ...). A panel counts as
 * open from the moment its view exists until it is closed or its view goes away. Closing a panel
 * closes the second-level tool in the editor that hosts it.
 */
public abstract class SecondBaseFragment extends BaseFragment {

    public boolean opened;
    /** Set when the panel's own tabs were switched by a tap rather than by code. */
    public boolean userClicked;

    public boolean isOpened() {
        return opened;
    }

    /** Open and its view is on screen. */
    public boolean isShowing() {
        // Being open is not enough: a hidden or detached fragment makes this false.
        return opened && isVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        opened = true;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super runs, so code reached during teardown already sees the panel as
        // closed.
        opened = false;
        super.onDestroyView();
    }

    /**
     * Leaves the panel without applying it and runs onClosed afterwards. A panel that is already
     * closed does nothing.
     */
    public void close(Runnable onClosed) {
        if (!opened) {
            return;
        }
        // Cleared before the editor is told, so a close reached again while this one runs returns
        // at the check above.
        opened = false;
        EditorFabricBaseFragment editor = findEditor();
        if (editor != null) {
            editor.closeSecondTool(false, true);
        }
        // Runs even when no editor was found.
        if (onClosed != null) {
            onClosed.run();
        }
    }

    /** Same as close: the panel is taken off the screen and onDismissed runs afterwards. */
    public void dismiss(Runnable onDismissed) {
        close(onDismissed);
    }

    public final void setUserClicked(boolean userClicked) {
        this.userClicked = userClicked;
    }

    /** Hook: the panel's tab pager moved to index. */
    public void onTabChanged(int index) {
        logDebug("onTabChanged", index);
    }

    /** Hook: whether the canvas is free for this panel's next action; false unless a panel knows. */
    public boolean isFabricIdle() {
        // Subclasses that can tell override this; the base never reports idle.
        return false;
    }

    /** The editor the panel sits in, directly or through a pager page. */
    public final EditorFabricBaseFragment findEditor() {
        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof EditorFabricBaseFragment)) {
            parent = parent.getParentFragment();
        }
        // Null when no ancestor is an editor; close then only clears the flag and runs the
        // callback.
        return (EditorFabricBaseFragment) parent;
    }

    /** Kotlin default-argument bridge: bit 1 of the mask means onClosed was left out. */
    public static void close$default(SecondBaseFragment fragment, Runnable onClosed, int mask, Object marker) {
        // A non-null marker means a super call through defaults, which this bridge refuses.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
        }
        // Example: mask 1 closes with no callback; mask 0 passes onClosed through.
        fragment.close((mask & 1) != 0 ? null : onClosed);
    }

    /** Kotlin default-argument bridge: bit 1 of the mask means onDismissed was left out. */
    public static void dismiss$default(SecondBaseFragment fragment, Runnable onDismissed, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: dismiss");
        }
        fragment.dismiss((mask & 1) != 0 ? null : onDismissed);
    }
}
