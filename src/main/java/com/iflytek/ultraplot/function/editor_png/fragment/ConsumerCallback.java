/*
 * Adapts a Java Consumer of a work-data and string pair into a Kotlin one-argument callback, so
 * Java code can be passed where a Function1 is expected; each invocation forwards the pair
 * unchanged and returns Unit.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

public final class ConsumerCallback extends Lambda implements Function1 {
    public final Consumer<Pair<DtoResWorkData, String>> consumer;

    public ConsumerCallback(Consumer<Pair<DtoResWorkData, String>> consumer) {
        super(1);
        this.consumer = consumer;
    }

    @Override
    public Object invoke(Object o) {
        // A non-Pair argument fails with ClassCastException before the consumer sees it.
        accept((Pair) o);
        return Unit.INSTANCE;
    }

    public final void accept(Pair<DtoResWorkData, String> pair) {
        this.consumer.accept(pair);
    }
}
