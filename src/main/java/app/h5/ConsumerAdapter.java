/*
 * Adapts a Java Consumer<String> to a Kotlin Function1 so that ObserverAdapter can drive it. Each
 * emitted Pair passes its second element to the consumer, and a null pair passes null, which
 * onShareCallback treats as a failed download.
 */
package app.h5;

import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ConsumerAdapter extends Lambda implements Function1 {
    public final Consumer<String> consumer;


    public ConsumerAdapter(Consumer<java.lang.String> consumer){
        super(1);
        this.consumer = consumer;
    }

    @Override
    public Object invoke(Object obj){
        accept((Pair) obj);
        return Unit.INSTANCE;
    }

    public final void accept(Pair<Integer, String> pair){
        String procResult;
        if (pair != null) {
            procResult = pair.getSecond();
        } else {
            procResult = null;
        }
        consumer.accept(procResult);
    }
}
