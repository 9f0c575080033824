/*
 * Shows a web page in BaseH5Fragment and applies the fragment arguments: is_light and title in
 * initViews, and has_tool_bar after the base view setup in onViewCreated.
 */
package web;

import android.os.Bundle;
import android.view.View;

import app.h5.BaseH5Fragment;

/**
 * General H5 page (VIP cashier, points, records, banners): a BaseH5Fragment on the "url" argument
 * that H5Activity.startUrlPage writes, together with "title", "has_tool_bar" and "is_light".
 * With has_tool_bar the back button and title bar are shown even for a full-screen page; with
 * is_light the status bar and page background use the light scheme. "title" is shown until the
 * page reports its own title.
 */
public final class H5Fragment extends BaseH5Fragment {

    public H5Fragment() {
    }

    @Override
    public String getPageTag() {
        return "H5Fragment";
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments nothing is changed and the base defaults stand.
        if (arguments == null) {
            return;
        }
        // Read before BaseH5Fragment applies the display mode, which uses this flag.
        if (arguments.getBoolean("is_light", false)) {
            // Only ever turns the light scheme on; a false flag leaves the base value as it is.
            lightStatusBar = true;
        }
        String title = arguments.getString("title");
        // The title is applied only when the title view exists, and pageTitle records it.
        if (title != null && title.length() != 0 && titleView != null) {
            pageTitle = title;
            titleView.setText(title);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("has_tool_bar", false)) {
            // Only turns the title bar on; without the flag, the base setup decides its
            // visibility.
            setTitleVisible(true);
        }
    }
}
