/*
 * Forwards page events to StatsReporter and guards click actions. track drops a tag's repeat that
 * comes within the interval, while Debouncer delays actions per key on the main looper and keeps
 * only the latest. Both keep per-key state in HashMaps, touched only inside synchronized blocks.
 */
package app.helper

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.util.StatsReporter
import java.util.HashMap

/**
 * Event tracking for the pages, forwarded to StatsReporter, plus the click guard (track) and the
 * delayed coalescing of calls (companion.debounce) that go with it.
 */
object AnalyticsHelper {

    /** Shortest gap between two handled clicks of the same tag. */
    private const val CLICK_INTERVAL_MS = 500L

    /**
     * Keyed by tag. Entries are only ever added or overwritten, so the map grows with the number
     * of distinct tags.
     */
    private val lastClickTimes = HashMap<String, Long>()

    @JvmField
    val companion: Debouncer = Debouncer()

    /** Reports an event with its name and description strings. */
    fun trackEvent(key: String, eventNameId: Int, eventDescId: Int) {
        StatsReporter.INSTANCE.trackEvent(key, eventNameId, eventDescId)
    }

    fun onEvent(key: String, eventNameId: Int, eventDescId: Int) {
        trackEvent(key, eventNameId, eventDescId)
    }

    /** Reports an event with ready-made parameters (event_name, event_desc, ...). */
    fun trackEventWithParams(key: String, params: HashMap<String, String>) {
        StatsReporter.reportEvent(key, params)
    }

    /**
     * Runs the click action of the view with this tag, unless the same tag was handled less than
     * 500 ms ago (a double tap runs it once).
     */
    @JvmStatic
    fun track(tag: String, action: Runnable) {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the gap. Clicks at 1000
        // and 1300 ms run once; a click at 1600 ms runs again and becomes the new last time.
        val now = SystemClock.elapsedRealtime()
        synchronized(lastClickTimes) {
            val last = lastClickTimes[tag]
            if (last != null && now - last < CLICK_INTERVAL_MS) {
                return
            }
            lastClickTimes[tag] = now
        }
        // The action runs after the lock is released, so a slow action does not block other tags.
        action.run()
    }

    /** Runs only the last action posted under a key, delayMs after it was posted, on the main thread. */
    class Debouncer {
        private val handler = Handler(Looper.getMainLooper())
        private val pending = HashMap<String, Runnable>()

        fun debounce(delayMs: Long, key: String, action: Runnable) {
            synchronized(pending) {
                // Cancelling the earlier task leaves only the latest action under this key able to
                // run.
                pending.remove(key)?.let { handler.removeCallbacks(it) }
                val task = Runnable {
                    // The task removes its own entry before running, so a debounce call made from
                    // inside the action schedules a fresh task.
                    synchronized(pending) { pending.remove(key) }
                    action.run()
                }
                pending[key] = task
                handler.postDelayed(task, delayMs)
            }
        }
    }
}
