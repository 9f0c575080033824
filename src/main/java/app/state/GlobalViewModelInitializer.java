/*
 * Supplier for AppContainer's lazy view model.
 */
package app.state;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class GlobalViewModelInitializer extends Lambda<GlobalViewModel> implements Function0<GlobalViewModel> {
    public final Application application;

    public GlobalViewModelInitializer(Application application) {
        super(0);
        this.application = application;
    }

    @Override
    public final GlobalViewModel invoke() {
        // Each invoke backs the provider with a brand-new ViewModelStore, so the GlobalViewModel
        // belongs to no activity or fragment; the AndroidViewModelFactory can hand the application
        // to its constructor.
        return new ViewModelProvider(
                new ViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.Companion.getInstance(application)
        ).get(GlobalViewModel.class);
    }
}
