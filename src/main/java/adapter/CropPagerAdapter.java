/*
 * Chooses each page fragment of a tool panel's pager from the panel's layout id and the page
 * position. count is supplied separately by the caller, so it must agree with the layout's page
 * set. FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for that
 * position yet. The text pages are shared with ToolPagerAdapter through the static textPage.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iflytek.ultraplot.function.editor_png.fragment.CropToolFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondCropCropCropFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondPicMaterialPicFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondSignedSignedFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondTextFontFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondTextHighlightFragment;
import com.iflytek.ultraplot.function.editor_png.fragment.SecondTextStyleFragment;

import app.res.LayoutRes;
import app.tools.CropRotateFragment;
import app.tools.KeyboardFragment;
import app.tools.SecondTextAlignFragment;

/**
 * Pager of the editor's tool panels. The layout id of the panel that hosts the pager tells which
 * pages it has; count is the number of tabs of that panel, one page per tab:
 * - fragment_second_crop_crop (crop tool): the base and the social ratio pages;
 * - fragment_second_pic_material (stickers): my materials (type 0) and the featured pictures (type 1);
 * - fragment_second_signed (watermarks): one watermark list per tab position;
 * - layout_second_tool_crop: crop, rotate;
 * - layout_second_tool_text (add text): font, style, align, highlight;
 * - layout_editor_tool_text_signed (watermark text): font, style, keyboard.
 * Every page is created once by the fragment manager and kept (the callers keep all pages alive).
 */
public class CropPagerAdapter extends FragmentPagerAdapter {
    public final int count;
    public final int layoutId;

    public CropPagerAdapter(FragmentManager fm, int count, int layoutId) {
        // With this behaviour only the visible page reaches RESUMED; the other kept pages stop at
        // STARTED, so page code tied to onResume runs only when that page is shown.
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
        // The first three layouts pass the position straight into newInstance, so one fragment
        // class serves every tab and tells its tabs apart by that number.
        if (layoutId == LayoutRes.fragment_second_crop_crop) {
            return SecondCropCropCropFragment.Companion.newInstance(position);
        }
        if (layoutId == LayoutRes.fragment_second_pic_material) {
            return SecondPicMaterialPicFragment.Companion.newInstance(position);
        }
        if (layoutId == LayoutRes.fragment_second_signed) {
            return SecondSignedSignedFragment.Companion.newInstance(position);
        }
        if (layoutId == LayoutRes.layout_second_tool_crop) {
            // Position 0 is the crop page; every other position, including any beyond a count of
            // 2, gives the rotate page.
            return position == 0 ? new CropToolFragment() : new CropRotateFragment();
        }
        // These are the same classes as the text tool, but the font page gets 1 instead of 0, and
        // position 2 or higher gives the keyboard page.
        if (layoutId == LayoutRes.layout_editor_tool_text_signed) {
            switch (position) {
                case 0:
                    return SecondTextFontFragment.Companion.newInstance(1);
                case 1:
                    return new SecondTextStyleFragment();
                default:
                    return new KeyboardFragment();
            }
        }
        // layout_second_tool_text
        return textPage(position);
    }

    /** The pages of the text tool: font, style, align, highlight, then the keyboard page. */
    public static Fragment textPage(int position) {
        // Positions 4 and higher, and negative ones, give a KeyboardFragment; each call builds a
        // new instance, so the fragment manager is what keeps a page alive.
        switch (position) {
            case 0:
                return SecondTextFontFragment.Companion.newInstance(0);
            case 1:
                return new SecondTextStyleFragment();
            case 2:
                return new SecondTextAlignFragment();
            case 3:
                return new SecondTextHighlightFragment();
            default:
                return new KeyboardFragment();
        }
    }
}
