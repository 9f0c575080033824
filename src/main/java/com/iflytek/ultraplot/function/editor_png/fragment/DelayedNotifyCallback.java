/*
 * Takes a path and text pair, optionally sets the title or runs a storage-limit check, and then
 * reports the path to a Java consumer through the fragment's postDelayed. handleCallback picks the
 * route, postResult schedules the report and notifyResult delivers it. Whenever that delayed
 * report runs, the consumer receives a string, never null.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

import app.util.StorageLimitDialogs;

public final class DelayedNotifyCallback extends Lambda implements Function1 {
    public final boolean checkStorage;
    public final EditorFabricFragment owner;
    public final Consumer<String> callback;

    public DelayedNotifyCallback(boolean checkStorage, EditorFabricFragment owner, Consumer<String> callback) {
        super(1);
        this.checkStorage = checkStorage;
        this.owner = owner;
        this.callback = callback;
    }

    public static final void postResult(EditorFabricFragment this$0, String path, Consumer consumer) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The report is delivered from the posted task with a delay of 100 rather than
        // immediately; path and consumer are the values captured when it was scheduled.
        this$0.postDelayed(() -> notifyResult(path, consumer), 100L);
    }

    // Reports the path, or an empty string when there is none.
    public static final void notifyResult(String path, Consumer consumer) {
        if (path != null && path.length() != 0) {
            if (consumer != null) {
                consumer.accept(path);
            }
        } else if (consumer != null) {
            consumer.accept("");
        }
    }

    @Override
    public Object invoke(Object o) {
        handleCallback((Pair) o);
        return Unit.INSTANCE;
    }

    public final void handleCallback(Pair<String, String> resultPair) {
        String path = resultPair != null ? resultPair.getFirst() : null;
        String text = resultPair != null ? resultPair.getSecond() : null;
        final String path2 = path;
        Runnable delayTask = () -> postResult(this.owner, path2, this.callback);
        // With no text, the title is left unchanged and the storage check is skipped, so the path
        // is posted at once.
        if (text == null || text.length() == 0) {
            delayTask.run();
            return;
        }
        // When checking storage, the delayed report is handed to the storage-limit dialog helper
        // instead of being run here, the title is not set from the text, and the fragment is then
        // marked as checked.
        if (this.checkStorage) {
            StorageLimitDialogs.checkStorageLimit(this.owner.getActivity(), true, null, delayTask);
            EditorFabricFragment.markStorageChecked(this.owner);
            return;
        }
        this.owner.setTitleText(text);
        delayTask.run();
    }
}
