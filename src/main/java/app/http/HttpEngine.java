/*
 * Lazily builds and caches two OkHttp clients and one Retrofit instance, using double-checked
 * locking on the class. The token client starts from the plain client's builder, so it shares its
 * timeouts, connection pool and dispatcher, but its interceptors are replaced. Retrofit services
 * and requestBaseDto go through the token client. evictAll clears the pool that both clients
 * share.
 */
package app.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.ultraplot.core.constants.UrlBSHost;
import com.iflytek.ultraplot.core.network.base.BaseDto;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import app.network.ApiException;
import app.state.SessionProvider;
import app.token.TokenRefreshInterceptor;
import app.util.ApiHelper;
import io.reactivex.Observable;
import logging.Logger2;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one OkHttp client and the Retrofit instance built on it.
 * <ul>
 *   <li>getClient() / getClient(false) / getNoTokenClient(): the plain client. Requests get the
 *   common headers of ApiHelper (platform, content type) but no Authorization header and no token
 *   refresh; used for downloads, the token refresh itself and calls that bring their own token.</li>
 *   <li>getClient(true): the same client (shared pool and dispatcher) that also sends the stored
 *   access token and renews it through TokenRefreshInterceptor. Retrofit services
 *   (createService) and requestBaseDto use it, against UrlBSHost.URL_HOST.</li>
 * </ul>
 */
public final class HttpEngine {

    private static final String TAG = "HttpEngine";

    /**
     * One Gson instance serves both the Retrofit converter and requestBaseDto's parsing.
     */
    private static final Gson gson = new Gson();

    /**
     * These fields are volatile so that a thread seeing a non-null value also sees the fully built
     * object.
     */
    private static volatile OkHttpClient plainClient;
    private static volatile OkHttpClient tokenClient;
    private static volatile Retrofit retrofit;

    private HttpEngine() {
    }

    public static OkHttpClient getClient() {
        return getClient(false);
    }

    public static OkHttpClient getClient(boolean withToken) {
        return withToken ? tokenClient() : plainClient();
    }

    public static OkHttpClient getNoTokenClient() {
        return plainClient();
    }

    private static OkHttpClient plainClient() {
        // Reading into a local keeps the fast path to one volatile read; the lock is taken only
        // while the field is still null.
        OkHttpClient client = plainClient;
        if (client == null) {
            synchronized (HttpEngine.class) {
                client = plainClient;
                if (client == null) {
                    // Timeouts are 15 s to connect and 30 s for each read and write.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new CommonHeaderInterceptor(false))
                            .build();
                    plainClient = client;
                }
            }
        }
        return client;
    }

    private static OkHttpClient tokenClient() {
        OkHttpClient client = tokenClient;
        if (client == null) {
            synchronized (HttpEngine.class) {
                client = tokenClient;
                if (client == null) {
                    // Building from the plain client keeps its connection pool and dispatcher, so
                    // evicting the plain client's pool also drops the token requests' sockets.
                    OkHttpClient.Builder builder = plainClient().newBuilder();
                    // The inherited CommonHeaderInterceptor(false) is cleared. Otherwise it would
                    // run first, and since the token interceptor only adds headers that are still
                    // missing, a header both set would keep the token-less value.
                    builder.interceptors().clear();
                    client = builder
                            .addInterceptor(new CommonHeaderInterceptor(true))
                            .addInterceptor(new TokenRefreshInterceptor())
                            .build();
                    tokenClient = client;
                }
            }
        }
        return client;
    }

    private static Retrofit retrofit() {
        Retrofit r = retrofit;
        if (r == null) {
            synchronized (HttpEngine.class) {
                r = retrofit;
                if (r == null) {
                    r = new Retrofit.Builder()
                            .baseUrl(UrlBSHost.URL_HOST + "/")
                            .client(tokenClient())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();
                    retrofit = r;
                }
            }
        }
        return r;
    }

    /** A Retrofit implementation of the given API interface. */
    public static <T> T createService(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * Drops the pooled connections, so the next request opens a fresh one. Called when the network
     * changes and when the app returns to the foreground, where kept sockets are often dead. The
     * reason is only logged.
     */
    public static void evictAll(String reason) {
        Logger2.info(TAG, "evictAll: " + reason);
        plainClient().connectionPool().evictAll();
    }

    /**
     * GET of url (with token) whose body is a BaseDto with data of the given class. Emits the parsed
     * BaseDto; a non-2xx reply or an unreadable body ends with an ApiException. Runs when
     * subscribed, on the subscribing thread. A request disposed in flight ends quietly: its error
     * is dropped, as Retrofit's calls drop theirs.
     */
    public static <T> Observable<BaseDto<T>> requestBaseDto(String url, Class<T> dataClass) {
        // A type argument cannot be primitive, so the class is boxed first; int.class gives
        // BaseDto<Integer>.
        final Type type = TypeToken.getParameterized(BaseDto.class, boxed(dataClass)).getType();
        // execute below blocks, so a subscriber on the main thread would block it; subscribe on a
        // background scheduler.
        return Observable.create(emitter -> {
            Request request = new Request.Builder().url(url).get().build();
            // try-with-resources closes the response on every path, including the thrown
            // ApiException, which releases its connection.
            try (Response response = tokenClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // The HTTP status becomes the code; a 404 reply gives ApiException(404,
                    // response message).
                    throw new ApiException(response.code(), response.message());
                }
                ResponseBody body = response.body();
                String json = body == null ? null : body.string();
                // A missing body, an empty body or a JSON null all leave dto null, which ends with
                // CODE_UNKNOWN.
                BaseDto<T> dto = json == null || json.length() == 0 ? null : gson.fromJson(json, type);
                if (dto == null) {
                    throw new ApiException(ApiException.CODE_UNKNOWN, "");
                }
                emitter.onNext(dto);
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError delivers nothing once the emitter is disposed, so no undeliverable
                // error reaches the global handler.
                emitter.tryOnError(e);
            }
        });
    }

    private static Class<?> boxed(Class<?> cls) {
        if (!cls.isPrimitive()) {
            return cls;
        }
        if (cls == boolean.class) return Boolean.class;
        if (cls == int.class) return Integer.class;
        if (cls == long.class) return Long.class;
        if (cls == double.class) return Double.class;
        if (cls == float.class) return Float.class;
        if (cls == short.class) return Short.class;
        if (cls == byte.class) return Byte.class;
        if (cls == char.class) return Character.class;
        // Of the primitives, only void.class is left at this point, and it maps to Void.
        return Void.class;
    }

    /**
     * Adds the headers of ApiHelper that the request does not set itself. With withToken the
     * stored access token goes into Authorization.
     */
    static final class CommonHeaderInterceptor implements Interceptor {
        private final boolean withToken;

        CommonHeaderInterceptor(boolean withToken) {
            this.withToken = withToken;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The token is read on every request, so a renewed token is picked up without
            // rebuilding the client.
            String token = withToken ? SessionProvider.Companion.getInstance().getAccessToken() : null;
            Headers common = ApiHelper.factory.buildHeaders(token);
            Request.Builder builder = request.newBuilder();
            for (String name : common.names()) {
                // A header the request sets itself wins; a call that brings its own Authorization
                // keeps it.
                if (request.header(name) == null) {
                    builder.header(name, common.get(name));
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
