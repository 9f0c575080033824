/*
 * Zero-argument function that returns HttpEngine.getClient(false) each time it is invoked. Its
 * singleton seeds FileDownloadRepository's lazyClient delegate, so the client is fetched on the
 * first read of that delegate.
 */
package app.repo;

import app.http.HttpEngine;

import okhttp3.OkHttpClient;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DefaultClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final DefaultClientFactory INSTANCE = new DefaultClientFactory();

    public DefaultClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        return HttpEngine.getClient(false);
    }
}
