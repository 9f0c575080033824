package app.repo;

import app.http.HttpEngine;

import okhttp3.OkHttpClient;

import p6.b_2;

import app.kotlin.internal.o_2;

/**
 * Lazy default client source, built with the same false flag as ClientFactory.
 */
public final class DefaultClientFactory extends o_2<OkHttpClient> implements b_2<OkHttpClient> {
    public static final DefaultClientFactory INSTANCE = new DefaultClientFactory();

    public DefaultClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        // Calls the engine exactly as ClientFactory does.
        return HttpEngine.getClient(false);
    }
}
