/*
 * Kotlin Function1 that calls fragment.notifyCancelPay, sending code 8002, for every Boolean
 * emitted, whatever its value. trackPartnerPurchase observes the pay status with it.
 */
package app.h5;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FallbackCallback extends Lambda implements Function1 {
    public final app.h5.BaseH5Fragment fragment;

    public FallbackCallback(final app.h5.BaseH5Fragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @java.lang.Override(
    )
    public java.lang.Object invoke(java.lang.Object obj){
        invoke((java.lang.Boolean) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(java.lang.Boolean obj){
        fragment.notifyCancelPay();
    }
}
