/*
 * Mutable list item for one AI image request and its progress. The ten-argument constructor stores
 * the request and progress fields as given; the mask constructor swaps chosen arguments for 0 or
 * null before delegating to it. Three further fields start null and change only through their
 * setters.
 */
package preview;

import app.ui.MultiTypeItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One entry of the AI image generation list: the request that produced it (prompt, ratio, style,
 * composition) and its progress.
 * <p>
 * status: 0 done, 1 failed, 2 failed the content check, 3 generating. mode: 0 a plain
 * generation, 1 an edit of an earlier result.
 */
public final class ProcessItem extends MultiTypeItem {
    /**
     * Constructor default 0, a plain generation.
     */
    private int mode;
    private String prompt;
    private String ratio;
    private String style;
    private String composition;
    private String compositionName;
    private String tip;
    private String imagePath;
    private int status;
    private String taskId;
    private String objectId;
    private String compositionType;
    private String text;

    public ProcessItem(int mode, String prompt, String ratio, String style, String composition, String compositionName,
                       String tip, String imagePath, int status, String taskId) {
        this.mode = mode;
        this.prompt = prompt;
        this.ratio = ratio;
        this.style = style;
        this.composition = composition;
        this.compositionName = compositionName;
        this.tip = tip;
        this.imagePath = imagePath;
        this.status = status;
        // Stored as given, null included; nothing is validated.
        this.taskId = taskId;
    }

    /**
     * Each set bit of mask replaces the argument at that position with its default (0 or null).
     */
    public ProcessItem(int mode, String prompt, String ratio, String style, String composition, String compositionName,
                       String tip, String imagePath, int status, String taskId, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask stands for argument n+1: 1 mode, 2 prompt, 4 ratio, and so on up to 256
        // status and 512 taskId. Example: mask 768 gives status 0 and a null taskId, so the item
        // starts as done with no task.
        this((mask & 1) != 0 ? 0 : mode,
                (mask & 2) != 0 ? null : prompt,
                (mask & 4) != 0 ? null : ratio,
                (mask & 8) != 0 ? null : style,
                (mask & 16) != 0 ? null : composition,
                (mask & 32) != 0 ? null : compositionName,
                (mask & 64) != 0 ? null : tip,
                (mask & 128) != 0 ? null : imagePath,
                (mask & 256) != 0 ? 0 : status,
                (mask & 512) != 0 ? null : taskId);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Null when imagePath was defaulted by mask bit 128.
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored, including values outside the four listed codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Null when taskId was defaulted by mask bit 512.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCompositionType() {
        return compositionType;
    }

    public void setCompositionType(String compositionType) {
        this.compositionType = compositionType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
