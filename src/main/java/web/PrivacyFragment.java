/*
 * Shows an agreement web page in BaseH5Fragment and sets its first title from the arguments.
 */
package web;

import android.os.Bundle;
import android.view.View;

import app.h5.BaseH5Fragment;

/**
 * Agreement pages (user agreement, privacy policy, SDK list, ...) opened by PrivacyAgreement with
 * the extras "url", "title" and type "fragment_privacy_tag". The page is a BaseH5Fragment on that
 * url; a non-empty "title" is shown in the title bar until the page reports its own.
 */
public final class PrivacyFragment extends BaseH5Fragment {

    public PrivacyFragment() {
    }

    @Override
    public String getPageTag() {
        return "PrivacyFragment";
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments or an empty title leave the title bar as the base set it, and the
        // title is also skipped when there is no title view.
        String title = arguments != null ? arguments.getString("title") : null;
        if (title != null && title.length() != 0 && titleView != null) {
            pageTitle = title;
            titleView.setText(title);
        }
    }
}
