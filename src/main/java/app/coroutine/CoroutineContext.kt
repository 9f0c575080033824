/*
 * Defines a keyed context in which each Element is itself a context holding only itself: get
 * returns it when keys are equal, and fold applies the operation exactly once.
 */
package app.coroutine

/**
 * 协程的上下文
 */
public interface CoroutineContext {
    public operator fun <E: Element> get(key: Key<E>): E?

    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    public interface Element: CoroutineContext {
        public val key: Key<*>
        public override operator fun <E : Element> get(key: Key<E>): E? =
            if (this.key == key) this as E else null

        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial,this)
    }
    public interface Key<E : Element>
}
