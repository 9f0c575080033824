/*
 * Groups status codes as constants on a singleton holder. Int codes cover cache, editor, keyboard,
 * set, status and sync states; string codes cover processing states, image types and commands.
 * Several groups reuse the same numbers, so a value only has meaning together with its group.
 */
package com.iflytek.ultraplot.core.constants.pojo;

public final class DataStatus {

    public static final DataStatus INSTANCE = new DataStatus();

    public static final int CACHE_NORMAL = 0;

    public static final int CACHE_LOCAL = 1;

    public static final int CACHE_UPDATE = 2;

    public static final int CACHE_SUCCESS = 3;

    public static final int EDITOR_NONE = 0;

    public static final int EDITOR_TEXT = 1;

    public static final int EDITOR_SIGNED = 2;

    /**
     * KEYBOARD_NONE and SET_NONE use -1, so their "none" case stays outside the 0 and 1 values of
     * their groups.
     */
    public static final int KEYBOARD_NONE = -1;

    public static final int KEYBOARD_SHOW = 0;

    public static final int KEYBOARD_SHOW_HIDE = 1;

    public static final int SET_NONE = -1;

    public static final int SET_FALSE = 0;

    public static final int SET_TRUE = 1;

    /**
     * STATUS_NONE through STATUS_LOADING form one scale and STATUS_HIDE through
     * STATUS_SHOW_AND_SET another. Both start at 0, so STATUS_SUCCESS and STATUS_HIDE are equal
     * ints.
     */
    public static final int STATUS_NONE = -1;

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILED = 1;

    public static final int STATUS_VERIFY_FAILED = 2;

    public static final int STATUS_LOADING = 3;

    public static final int STATUS_HIDE = 0;

    public static final int STATUS_SHOW = 1;

    public static final int STATUS_SET = 2;

    public static final int STATUS_SHOW_AND_SET = 3;

    public static final int SYNC_NORMAL = 0;

    public static final int SYNC_UPDATE = 1;

    public static final int SYNC_SUCCESS = 2;

    public static final int SYNC_FREE = 3;

    public static final int SYNC_ADD = 4;

    public static final int SYNC_ADD_USER = 5;

    /**
     * These processing states are strings, so they must be compared with equals rather than ==.
     */
    public static final String STATUS_PROCESS_FAILED = "FAILED";

    public static final String STATUS_PROCESS_COMPLETED = "COMPLETED";

    public static final String STATUS_PROCESS_AUDIT_BLOCK = "AUDIT_BLOCK";

    public static final String STATUS_PROCESSING = "PROCESSING";

    public static final String STATUS_QUEUEING = "QUEUEING";

    /**
     * The two values the type field of DtoUploadTempChain carries, per that field's own comment.
     */
    public static final String TYPE_IMAGE_ENUM_0 = "ORIGINAL";

    public static final String TYPE_IMAGE_ENUM_1 = "SPLIT";

    public static final String CMD_SHOW = "show";

    public static final String CMD_CLOSE = "close";

    public static final String CMD_OPEN = "open";

    private DataStatus() {
    }
}
