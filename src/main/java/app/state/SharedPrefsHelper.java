/*
 * Reads and writes key/value preferences kept as PreferenceEntity rows through a PreferenceDao,
 * typed "STRING" or "STRING_SET". Every read and write is subscribed on the RxJava io scheduler.
 * The callback forms note whether the caller was on the main thread and post results back there
 * through runMaybeOnMain. After a successful write, SaveObserver runs a CacheUpdateAction, which
 * records the new row in cache or, for a deletion, adds the key to pendingKeys. The companion
 * keeps one helper per process, built on first use and dropped by clearAll. The static $default
 * methods and their aliases fill omitted arguments from a bit mask.
 */
package app.state;

import android.annotation.SuppressLint;

import kotlin.Unit;

import kotlin.collections.SetsKt;

import com.iflytek.ultraplot.core.database.room.PreferenceDatabase;
import com.iflytek.ultraplot.core.database.tables.PreferenceEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.database.dao.PreferenceDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.storage.ThreadUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.schedulers.Schedulers;

public final class SharedPrefsHelper {

    /**
     * Volatile for the companion's double-checked getInstance; clearInstance sets it back to null.
     */
    public static volatile SharedPrefsHelper instance;
    public static final PreferenceStoreCompanion companion = new PreferenceStoreCompanion(null);
    public static final PreferenceStoreCompanion Companion = companion;

    public final PreferenceDao dao;
    /**
     * Latest row per key written through this helper, filled only after the database save
     * succeeds.
     */
    public final ConcurrentHashMap<String, PreferenceEntity> cache;

    // keys whose stored value has been deleted
    public final ConcurrentHashMap.KeySetView<String, Boolean> pendingKeys;

    public SharedPrefsHelper(PreferenceDao dao, DefaultConstructorMarker marker) {
        this(dao);
    }

    public SharedPrefsHelper(PreferenceDao dao) {

        this.dao = dao;
        cache = new ConcurrentHashMap<>();
        pendingKeys = ConcurrentHashMap.newKeySet();
    }

    public static final void clearAll() {
        companion.clearInstance();
    }

    public final void clearCache() {
        // Empties the in-memory record only; rows in the database stay.
        cache.clear();
        pendingKeys.clear();
    }

    public final void getString(String key, String defaultValue, Function1<? super String, Unit> callback, Function1<? super Throwable, Unit> error) {
        Intrinsics.checkNotNullParameter(key, "key");
        Maybe<String> source = queryString(key, defaultValue);

        // When the Maybe completes empty, the callback still gets this value: "" when no default
        // was given.
        subscribeAndDispatch(source, defaultValue != null ? defaultValue : "", callback, error);
    }

    public final Maybe<String> queryString(String key, String defaultValue) {

        Maybe stringMaybe = dao.findByKey(key);
        EntityValueMapper entityValueMapper = EntityValueMapper.INSTANCE;
        Maybe source = stringMaybe.map(value -> applyForString(entityValueMapper, value));

        // A missing row becomes the default, or "" when none was given, so the filter below always
        // sees a string.
        Maybe withDefault = source.defaultIfEmpty(defaultValue != null ? defaultValue : "");
        NonEmptyValueFilter filter = new NonEmptyValueFilter(defaultValue);
        // With default null, a missing or empty value becomes "" and is dropped, leaving the Maybe
        // empty; with default "x", a missing row gives "x" and a stored "" passes through
        // unchanged.
        source = withDefault.filter(value -> applyForBoolean(filter, value));

        return source;

    }


    @SuppressWarnings("unchecked")
    public final Single<Set<String>> getStringSet(String key,
                                                    Set<String> defaultValue
    ) {

        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        Flowable flowable = dao.observeByKey(key);

        StringSetValueMapper maybeDefault = new StringSetValueMapper(defaultValue);
        // first(defaultValue) takes the first mapped set and uses the default if the stream
        // completes without one; a blank or malformed stored value also decodes to the default.
        Single values = flowable.map(value -> applyForStringSet(maybeDefault, value)).first(defaultValue);

        // Unlike the callback reads, the Single is not moved back to the main thread; the
        // subscriber chooses where to observe it.
        Single asyncPart = values.subscribeOn(Schedulers.io());
        return asyncPart;
    }


    public final void subscribeSave(Completable db,
                                    Function0<Unit> cb,
                                    Function1<? super Throwable, Unit> error,
                                    Function0<Unit> onSuccess
    ) {

        // Sampled before subscribeOn moves the work to io, since inside the observer this would no
        // longer reflect the caller's thread.
        boolean main = ThreadUtil.isMainThread();
        // onSuccess becomes SaveObserver's preAction and cb its completion callback, so the cache
        // is updated before cb is delivered.
        db.subscribeOn(Schedulers.io()).subscribe(new SaveObserver(onSuccess, this, main, cb, error));
    }

    @SuppressLint("CheckResult")
    public final <T> void subscribeAndDispatch(
            Maybe<T> flow,
            final T def,
            Function1<? super T, Unit> cb,
            Function1<? super Throwable, Unit> error) {

        // Captured on the calling thread for the same reason as in subscribeSave.
        boolean isMainThread = ThreadUtil.isMainThread();
        // For a Maybe, success and empty completion exclude each other, so cb runs once, with the
        // value or def, unless an error comes.
        flow.subscribeOn(Schedulers.io()).subscribe(
                o -> runMaybeOnMain(isMainThread, new NextValueAction(cb, o)),
                o -> runMaybeOnMain(isMainThread, new ErrorValueAction(error, (Throwable) o)),
                // an empty result still reports the default value
                () -> notifyOnMain(this, isMainThread, cb, def)

        );

    }

    public final void updateCache(String key, PreferenceEntity entity) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A null entity means the key was deleted: its cached row goes and the key is marked in
        // pendingKeys; a later write of the key removes the mark.
        if (entity == null) {
            cache.remove(key);
            pendingKeys.add(key);
        } else {
            cache.put(key, entity);
            pendingKeys.remove(key);
        }
    }

    public static final class PreferenceStoreCompanion {
        public PreferenceStoreCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public PreferenceStoreCompanion() {
        }

        public final SharedPrefsHelper getInstance() {

            // Lock-free read first; the synchronized block re-reads so two racing first calls
            // build only one helper.
            SharedPrefsHelper helper = SharedPrefsHelper.instance;

            if (helper == null) {
                synchronized (this) {
                    helper = SharedPrefsHelper.instance;
                    if (helper == null) {
                        helper = new SharedPrefsHelper(PreferenceDatabase.Companion.getInstance().preferenceDao(), null);
                        SharedPrefsHelper.instance = helper;

                    }
                }
            }
            return helper;
        }

        public final void clearInstance() {
            synchronized (this) {
                SharedPrefsHelper helper = SharedPrefsHelper.instance;
                // Empties the old helper's maps before dropping it; a caller still holding that
                // helper keeps working against the database with an empty record.
                if (helper != null) helper.clearCache();
                SharedPrefsHelper.instance = null;
            }
        }
    }

    public final void saveString(String key, String v, Function0<Unit> callback, Function1<? super Throwable, Unit> error) {

        Intrinsics.checkNotNullParameter(key, "key");

        PreferenceEntity update;
        // A null value deletes the row instead of writing one, and the cache step then records a
        // deletion.
        if (v != null) {
            update = new PreferenceEntity(key, v, "STRING", System.currentTimeMillis());
        } else {
            update = null;
        }
        Completable db = buildStringSave(key, v);
        // The cache entry is built here, separately from the row buildStringSave writes, and is
        // applied only when the database call succeeds.
        subscribeSave(db, callback, error, new CacheUpdateAction(key, update));
    }

    public final Completable buildStringSave(String key, String v) {
        // A non-null v is inserted with the current time; a null v deletes the key's row.
        return v != null ? dao.insert(new PreferenceEntity(key, v, "STRING", System.currentTimeMillis())) : dao.deleteByKey(key);
    }

    public final void saveStringSet(String key, Set<String> v, Function0<Unit> callback, Function1<? super Throwable, Unit> error) {
        Intrinsics.checkNotNullParameter(key, "key");

        PreferenceEntity update;
        if (v != null) {
            // Stored as JSON array text: the set {a, b} becomes ["a","b"], in the set's iteration
            // order.
            String value = StringSetJson.toJsonString(v);
            update = new PreferenceEntity(key, value, "STRING_SET", System.currentTimeMillis());
        } else {
            update = null;

        }
        Completable db = buildStringSetSave(key, v);
        subscribeSave(db, callback, error, new CacheUpdateAction(key, update));
    }


    public final Completable buildStringSetSave(String key, Set<String> v) {
        return v != null ? dao.insert(new PreferenceEntity(key, StringSetJson.toJsonString(v), "STRING_SET", System.currentTimeMillis())) : dao.deleteByKey(key);
    }

    public final void runMaybeOnMain(boolean shouldMain, Function0<Unit> action) {
        // When the request came from the main thread, the action goes through
        // ThreadUtil.runOnUiThread; otherwise it runs at once on the current thread, which for Rx
        // callbacks here is an io thread.
        if (shouldMain) {
            ThreadUtil.runOnUiThread(() -> {
                invokeRunnable(action);
            });

            return;
        } else {
            action.invoke();
            return;
        }
    }

    public static final void invokeRunnable(Function0 runnable) {
        Intrinsics.checkNotNullParameter(runnable, "$tmp0");
        runnable.invoke();
    }


    public static final void forwardValue(Function1 handler, Object value) {
        Intrinsics.checkNotNullParameter(handler, "$tmp0");

        handler.invoke(value);
    }

    public static final void forwardResult(Function1 errorHandler, Object value) {
        Intrinsics.checkNotNullParameter(errorHandler, "$tmp0");

        errorHandler.invoke(value);
    }

    /**
     * These helpers cast a Function1 result to the type the Rx operator lambdas above must return.
     */
    public static final Set applyForStringSet(Function1 next, Object value) {
        return (Set) next.invoke(value);
    }

    public static final boolean applyForBoolean(Function1 next, Object value) {

        return (Boolean) next.invoke(value);

    }

    public static final String applyForString(Function1 function, Object entity) {
        return (String) function.invoke(entity);
    }

    public static final void notifyOnMain(SharedPrefsHelper helper, boolean mainThread, Function1 nextConsumer, Object newValue) {
        // Wraps the default-value delivery in a RunAction so it follows the same thread rule as
        // the success and error paths.
        helper.runMaybeOnMain(mainThread, new RunAction(nextConsumer, newValue));
    }

    public static void getString$default(SharedPrefsHelper helper, String key, String defaultValue, Function1 callback, Function1 error, int mask, Object marker) {
        // Bit 2 drops defaultValue, bit 4 the callback and bit 8 the error handler, each to null,
        // and key is always passed. With mask 12 the default is kept but no callbacks are passed,
        // so the read runs and its result is discarded.
        helper.getString(key, (mask & 2) != 0 ? null : defaultValue, (mask & 4) != 0 ? null : callback, (mask & 8) != 0 ? null : error);
    }


    /**
     * Runs as SaveObserver's preAction, so it changes the enclosing helper's cache only after a
     * successful save.
     */
    private final class CacheUpdateAction extends Lambda implements Function0 {

        final String key;
        final PreferenceEntity entity;

        CacheUpdateAction(String key, PreferenceEntity entity) {
            super(0);
            this.key = key;
            this.entity = entity;
        }

        @Override
        public Object invoke() {
            invokeBody();
            return Unit.INSTANCE;
        }

        public final void invokeBody() {
            updateCache(key, entity);
        }
    }


    public static Single getStringSet$default(SharedPrefsHelper helper, String key, Set defaultValue, int mask, Object marker) {
        // Mask bit 2 substitutes an empty set for defaultValue.
        return helper.getStringSet(key, (mask & 2) != 0 ? SetsKt.emptySet() : defaultValue);
    }

    public static void saveString$default(SharedPrefsHelper helper, String key, String value, Function0 callback, Function1 error, int mask, Object marker) {
        // Same mask bits as getString$default for callback and error; the value is always passed,
        // so a null value still means delete.
        helper.saveString(key, value, (mask & 4) != 0 ? null : callback, (mask & 8) != 0 ? null : error);
    }


    public static void saveStringSet$default(SharedPrefsHelper helper, String key, Set value, Function0 callback, Function1 error, int mask, Object marker) {
        helper.saveStringSet(key, value, (mask & 4) != 0 ? null : callback, (mask & 8) != 0 ? null : error);
    }

    // Names the callers use for the default-argument bridges above.
    public static void readString(SharedPrefsHelper helper, String key, String defaultValue, Function1 callback, Function1 error, int mask, Object marker) {
        getString$default(helper, key, defaultValue, callback, error, mask, marker);
    }

    public static void getCachedAsync$default(SharedPrefsHelper helper, String key, String defaultValue, Function1 callback, Function1 error, int mask, Object marker) {
        getString$default(helper, key, defaultValue, callback, error, mask, marker);
    }

    public static void saveString(SharedPrefsHelper helper, String key, String value, Function0 callback, Function1 error, int mask, Object marker) {
        saveString$default(helper, key, value, callback, error, mask, marker);
    }

    public static void putCache$default(SharedPrefsHelper helper, String key, String value, Function0 callback, Function1 error, int mask, Object marker) {
        saveString$default(helper, key, value, callback, error, mask, marker);
    }

    public static void putSet$default(SharedPrefsHelper helper, String key, Set value, Function0 callback, Function1 error, int mask, Object marker) {
        saveStringSet$default(helper, key, value, callback, error, mask, marker);
    }

    public static Single getStringSetWithDefaults(SharedPrefsHelper helper, String key, Set defaultValue, int mask, Object marker) {
        return getStringSet$default(helper, key, defaultValue, mask, marker);
    }
}
