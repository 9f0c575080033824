/*
 * Integer codes for activity types and image generation kinds, plus a helper that treats a missing
 * erase type as object erasing.
 */
package com.iflytek.ultraplot.core.constants.dto.req;

public final class DtoReqImageGenKt {
    public static final int ACTIVITY_TYPE_CHINESE_MAY_DAY = 2;
    public static final int ACTIVITY_TYPE_GENERAL = 0;
    public static final int ACTIVITY_TYPE_NEW_YEAR = 1;
    public static final int IMAGE_GENERATE_BACKGROUND_REMOVE = 5;
    public static final int IMAGE_GENERATE_EDIT_TEXT = 1;
    public static final int IMAGE_GENERATE_ERASE = 2;
    public static final int IMAGE_GENERATE_EXTEND = 3;
    public static final int IMAGE_GENERATE_OBJECT_REMOVE = 6;
    public static final int IMAGE_GENERATE_SUB_DAILY_SIGN = 4;
    /**
     * The IMAGE_GENERATE_SUB_ codes reuse numbers from the main group, so 5 is both
     * BACKGROUND_REMOVE and SUB_IMAGE_WORKSHOP, and codes from the two sets cannot be told apart
     * by value alone.
     */
    public static final int IMAGE_GENERATE_SUB_IMAGE_WORKSHOP = 5;
    public static final int IMAGE_GENERATE_SUB_MEME = 2;
    public static final int IMAGE_GENERATE_SUB_OTHER = 3;
    public static final int IMAGE_GENERATE_TEXT_2_IMAGE = 0;
    public static final int IMAGE_GENERATE_UPSCALE = 4;
    public static final int IMAGE_GENERATE_WATERMARK_REMOVE = 7;

    /**
     * Returns true for null as well as for OBJECT, so a request with no erase type set counts as
     * an object erase; any other EraseType gives false.
     */
    public static final boolean isObjectOrNull(DtoReqImageEraseGen.EraseType type) {
        return type == null || type == DtoReqImageEraseGen.EraseType.OBJECT;
    }
}
