/*
 * Function1 callback that takes a Pair of a string and a string list and keeps only the first
 * element. It passes that string to an optional Consumer after a 16 ms delay through the
 * fragment's runDelayed. The list is ignored, and the null check on the consumer happens only when
 * the delayed task runs.
 */
package app.base;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import app.tools.BaseFragment;

public final class ResultForwarder extends Lambda implements Function1 {
    public final Consumer<String> consumer;
    public final BaseFragment fragment;

    public ResultForwarder(BaseFragment baseFragment, Consumer<String> consumer) {
        super(1);
        this.fragment = baseFragment;
        this.consumer = consumer;
    }

    public static final void onResult$lambda$0(Consumer<String> consumer, String str) {
        if (consumer != null) {
            consumer.accept(str);
        }
    }

    public final void onResult(Pair<String, ? extends List<String>> pair) {
        String first = pair.getFirst();
        // The first element is read now, so the delayed task captures only the string and the
        // consumer, not the Pair.
        fragment.runDelayed(() -> onResult$lambda$0(consumer, first), 16L);
    }

    @Override // functions.Function1
    public Object invoke(Object obj) {
        onResult((Pair) obj);
        return Unit.INSTANCE;
    }
}
