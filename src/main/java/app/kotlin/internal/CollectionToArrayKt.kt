/*
 * Copies a collection into an array by walking its iterator instead of trusting size, so a size
 * change during the copy still yields exactly the elements seen: the array grows by half when the
 * iterator outruns it and is trimmed when the iterator stops early.
 */
package app.kotlin.internal

/**
 * A shared zero-length array is returned for every empty collection, so that case allocates
 * nothing.
 */
@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun Collection<*>.toArray(): Array<out Any?> {
    
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            
            // grow by half; on overflow fall back to the largest array size
            var newSize = (i * 3 + 1).ushr(1)
            // Example: i = 10 gives 31 >>> 1 = 15. Once i*3+1 overflows Int, the shift yields a
            // value not above i, and this branch catches that.
            if (newSize <= i) {
                newSize = 2147483645
                if (i >= 2147483645) throw OutOfMemoryError()
            }
            val grown = arrayOfNulls<Any>(newSize)
            result.copyInto(grown, 0, 0, i)
            result = grown
        } else if (!it.hasNext()) {
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<*>.toTypedArray(array: Array<T?>): Array<T?> {
    
    val size = size
    if (size == 0) {
        if (array.size > 0) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var i = 0
    for (item in it) {
        result[i++] = item as T
        if (i >= result.size) {
            if (!it.hasNext()) return result
            
            // grow by half; on overflow fall back to the largest array size
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                newSize = 2147483645
                if (i >= 2147483645) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            if (result !== array) {
                return result.copyOf(i) as Array<T?>
            }
            // Example: 3 elements copied into a 5-slot caller array fill slots 0..2, null slot 3,
            // and return the caller's array itself.
            array[i] = null
            return array
        }
    }
    return result
}
