/*
 * Provides null-aware value comparison plus a natural-order comparator that delegates to the
 * standard library.
 */
package app.ordering

/**
 * 比较两个值，处理可空性。
 * null 视为小于所有非空值。
 */
public fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    // The identity check runs first, so two nulls compare equal before the null branches are
    // reached.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * 返回一个按照自然顺序进行比较的比较器，即面向 [Comparable] 类型的默认顺序。
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = kotlin.comparisons.naturalOrder<T>()
