/*
 * Supplies the OkHttp client as a zero-argument function that calls HttpEngine.getClient(false) on
 * each invoke. FileDownloadRepository passes its singleton to the lazy httpClient delegate.
 */
package app.repo;

import app.http.HttpEngine;

import okhttp3.OkHttpClient;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        return HttpEngine.getClient(false);
    }
}
