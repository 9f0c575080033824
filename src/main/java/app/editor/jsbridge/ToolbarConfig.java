/*
 * Builds the editor's toolbar entries as ready-made item lists and offers checks on object type
 * strings and ids. Each instance builds its own lists when it is created: two lists of first-level
 * text tabs, a list of top-level image tools with one separate update-text item, and a short list
 * for each second-level tool. Each get...Tabs accessor returns the very same list object as a
 * get...Tools accessor, so an edit made through either name shows through both. The static
 * Companion holds the type checks and Helper holds the id check, and neither one reads an
 * instance's lists.
 */
package app.editor.jsbridge;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.res.DrawableIds;
import app.res.StringIds;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 编辑页工具栏配置，集中管理所有页签（一级/二级）和底部按钮（二级）。
 */
public final class ToolbarConfig {

    /**
     * Stateless type checks reached through the static Companion field. Each check lowercases with
     * Locale.ROOT before comparing, so "Chart" and "CHART" both match and the result never depends
     * on the device locale. A null type gives null, which is never equal to the token, so the
     * result is false.
     */
    public static final class Companion {

        /**
         * The marker argument is ignored. It only gives this constructor a signature apart from
         * the no-argument one, which it delegates to.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /** A text object type (textbox and its kinds), as ObjectType tells it. */
        public final boolean isTextType(String type) {
            // Unlike the other checks here, this one does no lowercasing or null handling of its
            // own; both are left to ObjectType.companion.isText.
            return ObjectType.companion.isText(type);
        }

        public Companion() {
        }

        /**
         * Matches only the single token textplaceholder. For example, "TextPlaceholder" becomes
         * "textplaceholder" and gives true, while "text-placeholder" gives false.
         */
        public boolean isTextPlaceholder(String type) {
            return Intrinsics.areEqual(type == null ? null : type.toLowerCase(Locale.ROOT), "textplaceholder");
        }

        public boolean isWatermark(String type) {
            return Intrinsics.areEqual(type == null ? null : type.toLowerCase(Locale.ROOT), "watermark");
        }

        /**
         * The only check that accepts several spellings. "Text", "TEXTBOX" and "text-element" all
         * give true after lowercasing, while "textplaceholder" does not, so a placeholder is never
         * taken for a text element.
         */
        public boolean isTextElement(String type) {
            String lower = type == null ? null : type.toLowerCase(Locale.ROOT);
            return Intrinsics.areEqual(lower, "text") || Intrinsics.areEqual(lower, "textbox") || Intrinsics.areEqual(lower, "text-element");
        }

        /**
         * Kept apart from isImage: "ImagePlaceholder" matches here but not in isImage, and "image"
         * matches only in isImage.
         */
        public boolean isImagePlaceholder(String type) {
            return Intrinsics.areEqual(type == null ? null : type.toLowerCase(Locale.ROOT), "imageplaceholder");
        }

        public boolean isImage(String type) {
            return Intrinsics.areEqual(type == null ? null : type.toLowerCase(Locale.ROOT), "image");
        }

        public boolean isChart(String type) {
            return Intrinsics.areEqual(type == null ? null : type.toLowerCase(Locale.ROOT), "chart");
        }

    }
    /**
     * The single Companion instance, built once when the class loads; the null marker selects the
     * delegating constructor.
     */
    public static final Companion Companion = new Companion(null);

    // 构造参数末尾为默认参数掩码和占位标记
    public final ArrayList<TabDataItem> mainTabs = CollectionsKt.arrayListOf(
            new TabDataItem(null, null, null, false, StringIds.str_tool_font, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_style, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_keyboard, 0, null, null, 231, null)
    );

    /**
     * Five tabs: the three of mainTabs in the same relative order, with align and highlight placed
     * between style and keyboard. The two lists and their items are separate objects, so an edit
     * to one does not reach the other.
     */
    public final ArrayList<TabDataItem> secondaryTabs = CollectionsKt.arrayListOf(
            new TabDataItem(null, null, null, false, StringIds.str_tool_font, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_style, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_align, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_highlight, 0, null, null, 231, null),
            new TabDataItem(null, null, null, false, StringIds.str_tool_keyboard, 0, null, null, 231, null)
    );

    /**
     * One update-text button, built with the same argument pattern and mask as the imageTools
     * entries. It is not an element of imageTools or of any other list here, so code that shows it
     * has to take it from this field.
     */
    public final ImageTabDataItem updateTextItem = new ImageTabDataItem(
            null,
            DrawableIds.ic_tool_update_text,
            0,
            StringIds.str_tool_update_text,
            null, null,
            false, false, false, false,
            null, null, false, 0L, null, null, null, false, 0, 0L, null, false,
            4194293, null
    );

    /**
     * Nine top-level image tools, each with both a drawable id and a label id. The erase, signed
     * and photo-HD entries reuse the same label ids as their second-level lists below, but this
     * class keeps no link between an entry and its sub-list.
     */
    public final ArrayList<ImageTabDataItem> imageTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, DrawableIds.ic_tool_erase, 0, StringIds.str_tool_erase, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_matting, 0, StringIds.str_tool_matting, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_crop, 0, StringIds.str_tool_crop, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_add_text, 0, StringIds.str_tool_add_text, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_add_pic, 0, StringIds.str_tool_add_pic, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_add_ralriro, 0, StringIds.str_ralriro, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_echart, 0, StringIds.str_tool_add_echart, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_ultra_hd, 0, StringIds.str_main_photo_hd, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null),
            new ImageTabDataItem(null, DrawableIds.ic_tool_signed, 0, StringIds.str_tool_signed, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194293, null)
    );

    /**
     * The second-level entries pass 0 for the drawable, so they carry only a label, and they use a
     * different mask from imageTools. Keep each mask in step with its arguments when you change
     * which arguments are given. Here only the first entry passes true in the first boolean
     * argument. The same pattern holds in eraseTools, textTools and albumTools, while the
     * remaining lists pass false throughout.
     */
    public final ArrayList<ImageTabDataItem> cropTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_crop_crop, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_crop_rotate, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> eraseTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_erase, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    /**
     * The labels match the first four of secondaryTabs (font, style, align, highlight), but these
     * are separate ImageTabDataItem objects, and keyboard has no entry here.
     */
    public final ArrayList<ImageTabDataItem> textTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_font, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_style, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_align, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null),
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_highlight, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> albumTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_photo_album, null, null, true, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> materialTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_material, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> mattingTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_matting_two, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> signedTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_signed, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> updateTextTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_update_text, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> hdTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_main_photo_hd, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    public final ArrayList<ImageTabDataItem> mergeTools = CollectionsKt.arrayListOf(
            new ImageTabDataItem(null, 0, 0, StringIds.str_tool_ip_merge, null, null, false, false, false, false, null, null, false, 0L, null, null, null, false, 0, 0L, null, false, 4194231, null)
    );

    /**
     * Each getter returns the field's own list, not a copy, so a caller that adds or removes items
     * changes what every later caller sees on this instance.
     */
    public final ArrayList<TabDataItem> getMainTabs() { return mainTabs; }

    public final ArrayList<TabDataItem> getSecondaryTabs() { return secondaryTabs; }

    public final ImageTabDataItem getUpdateTextItem() { return updateTextItem; }

    public final ArrayList<ImageTabDataItem> getImageTools() { return imageTools; }

    public final ArrayList<ImageTabDataItem> getCropTools() { return cropTools; }

    public final ArrayList<ImageTabDataItem> getEraseTools() { return eraseTools; }

    public final ArrayList<ImageTabDataItem> getTextTools() { return textTools; }

    public final ArrayList<ImageTabDataItem> getAlbumTools() { return albumTools; }

    public final ArrayList<ImageTabDataItem> getMaterialTools() { return materialTools; }

    public final ArrayList<ImageTabDataItem> getMattingTools() { return mattingTools; }

    public final ArrayList<ImageTabDataItem> getSignedTools() { return signedTools; }

    public final ArrayList<ImageTabDataItem> getUpdateTextTools() { return updateTextTools; }

    public final ArrayList<ImageTabDataItem> getHdTools() { return hdTools; }

    public final ArrayList<ImageTabDataItem> getMergeTools() { return mergeTools; }

    // Tab lists of the second-level tools under the names the editor asks for them.
    public final ArrayList<ImageTabDataItem> getCropTabs() { return cropTools; }

    /**
     * Like getCropTabs, each of these returns the same object as a get...Tools accessor:
     * getEraseTabs pairs with getEraseTools, getUltraHdTabs with getHdTools, getTextTabs with
     * getTextTools, getStickerTabs with getMaterialTools, getPicTabs with getAlbumTools,
     * getMattingTabs with getMattingTools, getSignedTabs with getSignedTools, getModifyTextTabs
     * with getUpdateTextTools, and getIpMergeTabs with getMergeTools.
     */
    public final ArrayList<ImageTabDataItem> getEraseTabs() { return eraseTools; }

    public final ArrayList<ImageTabDataItem> getUltraHdTabs() { return hdTools; }

    public final ArrayList<ImageTabDataItem> getTextTabs() { return textTools; }

    public final ArrayList<ImageTabDataItem> getStickerTabs() { return materialTools; }

    public final ArrayList<ImageTabDataItem> getPicTabs() { return albumTools; }

    public final ArrayList<ImageTabDataItem> getMattingTabs() { return mattingTools; }

    public final ArrayList<ImageTabDataItem> getSignedTabs() { return signedTools; }

    public final ArrayList<ImageTabDataItem> getModifyTextTabs() { return updateTextTools; }

    public final ArrayList<ImageTabDataItem> getIpMergeTabs() { return mergeTools; }


    /** Id checks the editor makes on pending object ids. */
    public static final class Helper {
        /**
         * Private so that Helper is used only through its static method.
         */
        private Helper() {
        }

        /** An id is valid when it is non-empty. */
        public static boolean isValidId(String id) {
            // Null and "" give false. Any other string gives true, even " ", because no trimming
            // is done.
            return id != null && id.length() != 0;
        }
    }
}
