package app.repo;

import app.http.HttpEngine;

import okhttp3.OkHttpClient;

import p6.b_2;

import app.kotlin.internal.o_2;

/**
 * Supplies the client used by getHttpClient, built without the engine's optional flag.
 */
public final class ClientFactory extends o_2<OkHttpClient> implements b_2<OkHttpClient> {
    public static final ClientFactory INSTANCE = new ClientFactory();

    public ClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        // The flag is false, the same value DefaultClientFactory passes.
        return HttpEngine.getClient(false);
    }
}
