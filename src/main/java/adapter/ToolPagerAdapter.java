/*
 * Builds the text panel's pages through CropPagerAdapter.textPage, so its page order always
 * matches the text tool's. count decides how many of those pages the pager shows, and only the
 * visible page is resumed.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager of the text editing panel (layout_editor_tool_text): one page per secondary tab of the
 * toolbar, i.e. font, style, align, highlight and the keyboard page (see CropPagerAdapter.textPage).
 */
public class ToolPagerAdapter extends FragmentPagerAdapter {
    public final int count;
    public final int layoutId;

    public ToolPagerAdapter(FragmentManager fm, int count, int layoutId) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return CropPagerAdapter.textPage(position);
    }
}
