package com.iflytek.ultraplot.function.editor_png.fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import account.AccountManager;

/**
 * A single shared no-argument function that returns the current account session id as text.
 * String.valueOf turns a null id into the text "null" rather than null.
 */
public final class SessionIdSupplier extends Lambda<String> implements Function0<String> {
    public static final SessionIdSupplier INSTANCE = new SessionIdSupplier();

    public SessionIdSupplier() {
        super(0);
    }

    @Override
    public final String invoke() {
        return String.valueOf(AccountManager.companion.getInstance().getSessionId());
    }
}
