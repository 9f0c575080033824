/*
 * Base of the editor's second-level tool panels. It turns the inherited onDataReady callback into
 * the onFragmentShown hook. It also exposes final single-view and main-thread helpers over
 * SecondBaseFragment's own methods.
 */
package tools;

import panel.SecondBaseFragment;

/**
 * A second-level tool panel as the editor's tool results see it (matting, erase, modify text, HD,
 * IP merge). It adds nothing to SecondBaseFragment; the tool panels extend it so that both views
 * of them hold.
 */
public abstract class ToolFragment extends SecondBaseFragment {

    /** Hook: the editor shows this panel (again); panels that set the editor's title override it. */
    public void onFragmentShown() {
    }

    /** The editor's call when it shows this panel again (closeChildFragmentByTag). */
    @Override
    public void onDataReady() {
        // A subclass that overrides onDataReady without calling super stops onFragmentShown from
        // firing; overriding onFragmentShown keeps the chain intact.
        onFragmentShown();
    }

    /** Runs on the main thread (at once when already there). */
    public final void runOnUi(Runnable runnable) {
        runOnMain(runnable);
    }

    public final void selectView(android.view.View view) {
        selectViews(view);
    }

    public final void unselectView(android.view.View view) {
        unselectViews(view);
    }
}
