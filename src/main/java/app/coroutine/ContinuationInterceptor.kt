/*
 * Declares a context element that wraps continuations and later releases them, with a get that
 * also answers polymorphic keys.
 */
package app.coroutine

import kotlin.coroutines.Continuation

public interface ContinuationInterceptor: CoroutineContext.Element {
    public companion object Key: CoroutineContext.Key<ContinuationInterceptor>
    public fun <T> interceptContinuation(continuation: Continuation<T>) : Continuation<T>
    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    public override fun <E: CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        /**
         * An AbstractCoroutineContextKey is resolved through its own isSubKey and tryCast against
         * this element's key; any other key matches only the companion Key, compared by identity.
         */
        if (key is AbstractCoroutineContextKey<*,*>) {
            return if (
                key.isSubKey(this.key)
            ) key.tryCast(this) as? E
            else null
        }
        return if(Key === key)this as E else null
    }

}
