/*
 * Holds the single work type code, 1, for picture works.
 */
package com.iflytek.ultraplot.core.constants.dto.req;

public final class DtoReqWorkCreateKt {
    public static final int WORK_TYPE_PIC = 1;
}
