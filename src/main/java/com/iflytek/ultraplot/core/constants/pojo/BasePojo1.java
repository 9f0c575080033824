/*
 * Page-style wrapper pairing a content list with a total element count, both held in final fields.
 */
package com.iflytek.ultraplot.core.constants.pojo;

import java.util.List;

import base.AbstractDto;

public final class BasePojo1<T> extends AbstractDto {

    private final List<T> content;

    private final int totalElements;

    @SuppressWarnings("unchecked")
    public BasePojo1(List<? extends T> content, int totalElements) {
        this.content = (List<T>) content;
        this.totalElements = totalElements;
    }

    public final List<T> getContent() {
        return this.content;
    }

    public final int getTotalElements() {
        return this.totalElements;
    }
}
