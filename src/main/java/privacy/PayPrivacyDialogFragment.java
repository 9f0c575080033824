/*
 * Shows the purchase agreement as a dialog fragment and turns the user's answer into the host
 * activity's result. Every way out goes through finishWith, which sets the result code and then
 * finishes the activity. A caller that started the host for a result therefore reads RESULT_OK
 * only after the agree button, and RESULT_CANCELED after any other exit.
 */
package privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;
import base.BaseDialogFragment;

/**
 * Asks the user to accept the purchase agreement (layout fragment_pay_privacy_dialog_view).
 * Agree finishes the host with RESULT_OK; disagree, a tap on the mask and back finish it with
 * RESULT_CANCELED.
 */
public final class PayPrivacyDialogFragment extends BaseDialogFragment {

    public PayPrivacyDialogFragment() {
    }

    @Override
    public String getPageName() {
        return "PayPrivacyDialogFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_pay_privacy_dialog_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View sure = view.findViewById(ViewIds.tv_pay_privacy_sure);
        // Each view is bound only if the inflated layout has it; a missing view just leaves that
        // way out unbound.
        if (sure != null) {
            sure.setOnClickListener(v -> finishWith(Activity.RESULT_OK));
        }
        View cancel = view.findViewById(ViewIds.tv_pay_privacy_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(v -> finishWith(Activity.RESULT_CANCELED));
        }
        View mask = view.findViewById(ViewIds.v_pay_privacy_mask);
        if (mask != null) {
            mask.setOnClickListener(v -> finishWith(Activity.RESULT_CANCELED));
        }
    }

    @Override
    public boolean handleBackPressed() {
        finishWith(Activity.RESULT_CANCELED);
        // Returning true marks the back press as handled here.
        return true;
    }

    private void finishWith(int resultCode) {
        Activity activity = getActivity();
        // When the fragment is detached, getActivity gives null and the tap sets no result and
        // finishes nothing.
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }
}
