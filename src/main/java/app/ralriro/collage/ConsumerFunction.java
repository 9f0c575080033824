package app.ralriro.collage;

import functions.UnaryFunction;

import internal.LambdaBase;

import java.util.function.Consumer;

import runtime.UnitValue;

/**
 * Adapts a nullable Consumer to a one-argument function that always returns Unit.
 */
public final class ConsumerFunction extends LambdaBase implements UnaryFunction {
    public final Consumer<Boolean> consumer;

    public ConsumerFunction(Consumer<Boolean> consumer) {
        super(1);
        this.consumer = consumer;
    }

    @Override // functions.UnaryFunction
    public Object invoke(Object obj) {
        accept((Boolean) obj);
        return UnitValue.INSTANCE;
    }

    public final void accept(Boolean bool) {
        Consumer<Boolean> consumer = this.consumer;
        // With no consumer the call is a no-op.
        if (consumer != null) {
            consumer.accept(bool);
        }
    }
}
