/*
 * Throttles taps and back presses with SystemClock.elapsedRealtime, which keeps counting in deep
 * sleep and ignores wall-clock changes. All state lives in the companion: one lastClickTime shared
 * by every wrapped listener, a per-key time map for filterClick, and one lastBackTime for the
 * double-back exit. The instance methods and the throttle variants only forward to these. The
 * shared fields are plain unsynchronized variables.
 */
package util

import android.os.SystemClock
import android.view.View

/**
 * Guards against repeated taps. A wrapped listener ignores a tap that comes within
 * [DEFAULT_INTERVAL] ms of the previous accepted tap of any wrapped listener; a keyed action runs
 * only if the same key has not run within the interval.
 */
class ClickGuard {

    fun wrap(listener: View.OnClickListener?): View.OnClickListener = Companion.wrap(listener)

    fun debounce(listener: View.OnClickListener?): View.OnClickListener = Companion.wrap(listener)

    /**
     * Back-press helper: the first call runs [onFirst] (a hint) and arms the exit; a second call
     * within [EXIT_INTERVAL] ms runs [onExit].
     */
    fun exitOnDoubleBack(onFirst: Runnable?, onExit: Runnable?) {
        val now = SystemClock.elapsedRealtime()
        // lastBackTime 0 means the exit is not armed. With presses at 1000 ms and 2500 ms, the gap
        // of 1500 is within 2000, so onExit runs and the exit disarms. A press at 3100 ms instead
        // would re-arm and run onFirst again.
        if (lastBackTime != 0L && now - lastBackTime <= EXIT_INTERVAL) {
            lastBackTime = 0L
            onExit?.run()
        } else {
            lastBackTime = now
            onFirst?.run()
        }
    }

    companion object {
        const val DEFAULT_INTERVAL = 500L
        const val EXIT_INTERVAL = 2000L

        @JvmField
        val INSTANCE = ClickGuard()

        @JvmField
        val COMPANION: Companion = this

        private var lastClickTime = 0L
        private var lastBackTime = 0L
        private val keyTimes = HashMap<String, Long>()

        fun wrap(listener: View.OnClickListener?): View.OnClickListener = View.OnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            // For taps at 0, 300 and 600 ms, the first runs and the second is dropped (300 < 500).
            // The third runs because 600 ms have passed since the accepted tap; dropped taps do
            // not move the clock.
            if (now - lastClickTime >= DEFAULT_INTERVAL) {
                lastClickTime = now
                listener?.onClick(v)
            }
        }

        fun throttle(listener: View.OnClickListener?): View.OnClickListener = wrap(listener)

        /** Runs [block] unless [key] ran within [interval] ms; an interval of 0 or less uses the default. */
        @JvmStatic
        fun filterClick(interval: Long = DEFAULT_INTERVAL, key: String = "", block: Runnable?): Boolean {
            val gap = if (interval <= 0L) DEFAULT_INTERVAL else interval
            val now = SystemClock.elapsedRealtime()
            val last = keyTimes[key]
            // A refused call returns false and leaves the stored time alone. An accepted call
            // records now before running block, so the window counts from the start of the action.
            if (last != null && now - last < gap) return false
            keyTimes[key] = now
            block?.run()
            return true
        }

        fun throttle(owner: Any?, interval: Long, key: String, block: Runnable?) {
            filterClick(interval, key, block)
        }

        fun throttle(owner: Any?, interval: Long, key: String, block: Runnable?, mask: Int, marker: Any?) {
            `throttle$default`(owner, interval, key, block, mask, marker)
        }

        /** Java form with the default mask: bit 0 set means the default interval. */
        fun `throttle$default`(owner: Any?, interval: Long, key: String, block: Runnable?, mask: Int, marker: Any?) {
            // Bit 0 of mask means the interval argument was omitted; owner and marker are ignored.
            filterClick(if (mask and 1 != 0) DEFAULT_INTERVAL else interval, key, block)
        }

        fun `throttleClick$default`(owner: Any?, interval: Long, key: String, block: Runnable?, mask: Int, marker: Any?) {
            `throttle$default`(owner, interval, key, block, mask, marker)
        }
    }
}
