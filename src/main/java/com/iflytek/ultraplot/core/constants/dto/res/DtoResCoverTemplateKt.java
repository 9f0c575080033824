/*
 * Converts a cover template response into an ImageDataItem, replacing missing values with
 * defaults.
 */
package com.iflytek.ultraplot.core.constants.dto.res;

import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

public final class DtoResCoverTemplateKt {
    /**
     * Null strings become empty strings, and a null width or height becomes 0, so the item never
     * holds null for these fields. The config is passed through unchanged as the snapshot, null
     * included. For example, a template with width 1080 and no height gives width 1080 and height
     * 0.
     */
    public static final ImageDataItem toImageDataItem(DtoResCoverTemplate template) {
        ImageDataItem item = new ImageDataItem();
        String templateId = template.getTemplateId();
        if (templateId == null) {
            templateId = "";
        }
        item.id = templateId;
        String previewUrl = template.getPreviewUrl();
        if (previewUrl == null) {
            previewUrl = "";
        }
        item.setImgUrl2(previewUrl);
        String name = template.getName();
        if (name == null) {
            name = "";
        }
        item.setImgName(name);
        item.setSnapshot(template.getConfig());
        Integer width = template.getWidth();
        item.setWidth(width != null ? width.intValue() : 0);
        Integer height = template.getHeight();
        item.setHeight(height != null ? height.intValue() : 0);
        return item;
    }
}
