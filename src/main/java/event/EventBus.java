/*
 * Routes named events to listener lists held in a concurrent map, one copy-on-write list per name.
 * subscribe and unsubscribe edit those lists. post takes a snapshot of the list for a name and
 * calls each listener in order, either at once or through a main-thread Handler. All the accessor
 * names lead to one shared static instance.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * In-process event bus keyed by event name ("event_finish_activity", "event_tool_click", ...).
 * Listeners are java.util.function.Consumer instances; the same instance must be passed to
 * unsubscribe. post delivers on the posting thread unless EventThread.MAIN is given.
 */
public final class EventBus {

    public enum EventThread {
        /** Deliver on the thread that posts. */
        POSTING,
        /** Deliver on the main thread (directly when posted from it). */
        MAIN
    }

    private static final EventBus DEFAULT = new EventBus();

    private final ConcurrentHashMap<String, List<Consumer<?>>> listeners = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * getDefault, getInstance and j all return the same bus; a bus made with new keeps its own
     * separate listeners.
     */
    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    /** Same as getInstance (name used by one caller). */
    public static EventBus j() {
        return DEFAULT;
    }

    public <T> void subscribe(String event, Consumer<T> listener) {
        if (event == null || listener == null) {
            return;
        }
        // computeIfAbsent creates the list atomically, so concurrent first subscribers to one name
        // end up in the same list.
        List<Consumer<?>> list = listeners.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>());
        // A listener registered twice would get every event twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public <T> void register(String event, Consumer<T> listener) {
        subscribe(event, listener);
    }

    public <T> void unsubscribe(String event, Consumer<T> listener) {
        if (event == null || listener == null) {
            return;
        }
        List<Consumer<?>> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
            // An emptied list is dropped from the map, so post then sees null and returns early.
            if (list.isEmpty()) {
                listeners.remove(event);
            }
        }
    }

    public <T> void unregister(String event, Consumer<T> listener) {
        unsubscribe(event, listener);
    }

    /** Removes every listener of every event. */
    public void unregisterAll() {
        listeners.clear();
    }

    public void post(String event, Object value) {
        post(event, value, EventThread.POSTING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(String event, Object value, EventThread thread) {
        if (event == null) {
            return;
        }
        List<Consumer<?>> list = listeners.get(event);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Copied before delivery, so a listener added or removed after this point doesn't change
        // who receives this post, even when delivery is deferred to the main thread.
        final List<Consumer<?>> targets = new ArrayList<>(list);
        Runnable deliver = () -> {
            // The value is passed unchecked, so a listener whose type doesn't fit it fails in its
            // own code. An exception from any listener stops delivery to the ones after it.
            for (Consumer consumer : targets) {
                consumer.accept(value);
            }
        };
        // Delivery is deferred only for MAIN posted off the main thread; otherwise it is
        // synchronous, and post returns after every listener has run.
        if (thread == EventThread.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(deliver);
        } else {
            deliver.run();
        }
    }

    /** Same as post with a thread (name used by one caller). */
    public void i(String event, Object value, EventThread thread) {
        post(event, value, thread);
    }
}
