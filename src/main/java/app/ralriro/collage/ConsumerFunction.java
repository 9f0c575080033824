/*
 * Lets a Java Consumer of Boolean be called as a Kotlin one-argument function: invoke casts its
 * argument to Boolean, forwards it and returns Unit.
 */
package app.ralriro.collage;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.function.Consumer;

import kotlin.Unit;

public final class ConsumerFunction extends Lambda implements Function1 {
    public final Consumer<Boolean> consumer;

    public ConsumerFunction(Consumer<Boolean> consumer) {
        super(1);
        this.consumer = consumer;
    }

    @Override // functions.UnaryFunction
    public Object invoke(Object obj) {
        accept((Boolean) obj);
        return Unit.INSTANCE;
    }

    public final void accept(Boolean bool) {
        Consumer<Boolean> consumer = this.consumer;
        // A null consumer makes every call a no-op rather than failing.
        if (consumer != null) {
            consumer.accept(bool);
        }
    }
}
