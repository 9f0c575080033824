/*
 * Integer codes for where a created material comes from, AI or existing material, and for its
 * kind, image or signed.
 */
package com.iflytek.ultraplot.core.constants.dto.req;

public final class DtoReqMaterialCreateKt {
    public static final int FROM_TYPE_AI = 1;
    public static final int FROM_TYPE_MATERIAL = 2;
    public static final int MATERIAL_TYPE_IMAGE = 1;
    public static final int MATERIAL_TYPE_SIGNED = 2;
}
