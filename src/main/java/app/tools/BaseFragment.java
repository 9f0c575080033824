package app.tools;

import app.base.BaseFragment2;

/**
 * Tracks the resumed state and a user-visible flag that the owner sets. The hooks default to
 * logging or doing nothing.
 */
public abstract class BaseFragment extends BaseFragment2 {

    public boolean userVisible;
    public boolean resumed;

    public final boolean getResumed() {
        return resumed;
    }

    public final boolean getUserVisible() {
        return userVisible;
    }

    public void onRefresh(Object data) {
        logDebug("notifyFragment");
    }

    public void clearSelection() {
        logDebug("resetData");
    }

    public void onDataReady() {

    }

    /**
     * Returning false means back presses are not consumed here.
     */
    public boolean isBackHandled() {
        return false;
    }

    /** Back handling offered by host activities (PayDialogActivity...); false = not consumed. */
    public boolean handleBackPressed() {
        return false;
    }

    public void notifyParentFragment(int position) {
        logDebug("notifyParentFragment" + " position:" + position);
    }

    public final void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

}
