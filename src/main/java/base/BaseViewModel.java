/*
 * Keeps a lazily filled registry of repositories keyed by class, a page-state LiveData, and thread
 * and log helpers shared by all view models. The first getRepository call runs the register hooks
 * once; lookups then try the exact class and fall back to the first registered instance of a
 * compatible type. State events use setValue on the main thread and postValue elsewhere. onCleared
 * tears everything down in a fixed order and leaves the registry empty.
 */
package base;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import logging.Logger2;
import state.StateEvent;

/**
 * Base of the app's view models, also used on its own as a page's common view model. It holds the
 * repositories a view model works with (looked up by class), the page state stream that
 * BaseActivity observes (loading dialog, finish), and small thread and log helpers.
 *
 * Subclasses register their repositories in one of the register hooks; the hooks run once, on the
 * first repository lookup, so subclass fields are set by then.
 */
public class BaseViewModel extends ViewModel {

    private final MutableLiveData<StateEvent> state = new MutableLiveData<>();

    /**
     * Insertion order matters: when several entries match a supertype, getRepository returns the
     * one registered first.
     */
    private final Map<Class<?>, Object> repositories = new LinkedHashMap<>();

    /**
     * Set before the hooks run, so a hook that calls getRepository itself does not start
     * registration again.
     */
    private boolean registered;

    /**
     * Static, so every view model shares one main-thread handler.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseViewModel() {
    }

    // ---- register hooks (subclasses override one of them) ----

    public void registerRepositories() {
    }

    public void registerRepos() {
    }

    public void registerServices() {
    }

    public void registerModules() {
    }

    public void initRepositories() {
    }

    private void ensureRegistered() {
        if (registered) {
            return;
        }
        registered = true;
        registerRepositories();
        registerRepos();
        registerServices();
        registerModules();
        initRepositories();
    }

    // ---- repositories ----

    public final void addRepository(Object repository) {
        if (repository != null) {
            // Keyed by the runtime class: a second object of the same class replaces the first but
            // keeps the first one's place in the order.
            repositories.put(repository.getClass(), repository);
        }
    }

    public final void addRepo(Object repository) {
        addRepository(repository);
    }

    public final void registerRepo(Object repository) {
        addRepository(repository);
    }

    public final void registerService(Object repository) {
        addRepository(repository);
    }

    // Returns null when no repository of that class was registered.
    public final <T> T getRepository(Class<T> clazz) {
        ensureRegistered();
        Object repository = repositories.get(clazz);
        if (repository == null) {
            for (Object value : repositories.values()) {
                // Example: with A then B registered, both subclasses of BaseRepository, asking for
                // BaseRepository returns A.
                if (clazz.isInstance(value)) {
                    repository = value;
                    break;
                }
            }
        }
        // cast accepts null, so a missing repository comes back as null rather than throwing.
        return clazz.cast(repository);
    }

    public final <T> T getRepo(Class<T> clazz) {
        return getRepository(clazz);
    }

    public final <T> T getService(Class<T> clazz) {
        return getRepository(clazz);
    }

    // ---- page state ----

    public final LiveData<StateEvent> getState() {
        return state;
    }

    private void postState(StateEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            state.setValue(event);
        } else {
            // postValue delivers later on the main thread, and several posts made before then
            // collapse into the last one, so an intermediate show or dismiss can be lost.
            state.postValue(event);
        }
    }

    public void showLoadingDialog(String message) {
        postState(new StateEvent(StateEvent.TYPE_SHOW_LOADING, message));
    }

    public void dismissLoadingDialog() {
        postState(new StateEvent(StateEvent.TYPE_DISMISS_LOADING, null));
    }

    // ---- names used in logs (subclasses override one of them) ----

    public String getViewModelName() {
        return getClass().getSimpleName();
    }

    public String getName() {
        return getViewModelName();
    }

    public String getTag() {
        return getViewModelName();
    }

    public String getLogTag() {
        return getViewModelName();
    }

    public String getViewModelTag() {
        return getViewModelName();
    }

    /**
     * With a String first argument Java picks this overload over log(Object...); log("load", 3)
     * logs "load [3]".
     */
    public void log(String method, Object... messages) {
        Logger2.debug(getClass().getSimpleName(), method + " " + Arrays.toString(messages));
    }

    /** All parts in one line (callers that pass the method name as the first part). */
    public void log(Object... messages) {
        Logger2.debug(getClass().getSimpleName(), Arrays.toString(messages));
    }

    public void logd(String method, Object... messages) {
        log(method, messages);
    }

    public void logMessage(String method, Object... messages) {
        log(method, messages);
    }

    // ---- threads ----

    public final void runOnIo(Runnable runnable) {
        // The returned Disposable is not kept, so onCleared does not cancel work started here.
        Schedulers.io().scheduleDirect(runnable);
    }

    public final void runOnBackground(Runnable runnable) {
        runOnIo(runnable);
    }

    public final void runBackground(Runnable runnable) {
        runOnIo(runnable);
    }

    public final void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread: runs at once instead of waiting for the next loop pass.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---- release hooks (subclasses override one of them) ----

    public void release() {
    }

    public void onRelease() {
    }

    public void onDestroy() {
    }

    /** Subscriptions a subclass keeps with the model; all are disposed in onCleared. */
    public final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onCleared() {
        super.onCleared();
        // clear, not dispose, so the container still accepts subscriptions afterwards.
        compositeDisposable.clear();
        release();
        onRelease();
        onDestroy();
        // A copy is iterated so the map may change while repositories clear.
        List<Object> values = new ArrayList<>(repositories.values());
        for (Object repository : values) {
            if (repository instanceof BaseRepository) {
                ((BaseRepository) repository).clear();
            }
        }
        // registered stays true, so after this getRepository returns null for every class.
        repositories.clear();
    }
}
