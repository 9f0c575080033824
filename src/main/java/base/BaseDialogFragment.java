/*
 * Requires a page name, derives the page tag from it unless overridden, and offers a back-press
 * hook that declines the event by default.
 */
package base;

import app.tools.BaseFragment;

/**
 * Page fragment shown as a dialog inside a translucent host activity. Back goes to
 * handleBackPressed first; returning false lets the host close.
 */
public abstract class BaseDialogFragment extends BaseFragment {

    public abstract String getPageName();

    public String getPageTag() {
        return getPageName();
    }

    public boolean handleBackPressed() {
        return false;
    }
}
