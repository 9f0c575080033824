/*
 * Keeps the user token in memory, backed by its JSON under "sp_user_token" in the default SpUtils
 * store. Callers get the single instance held by UserTokenHolder through Companion.getInstance,
 * which calls refresh first so the in-memory token follows what was last stored. saveToken writes
 * the other way, updating memory and storage together. Both methods are synchronized on the
 * instance.
 */
package app.state;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.token.TokenRefreshInterceptor;

import app.util2.JsonUtils;
import app.util2.SpUtils;

public final class SessionProvider {
    public static final Companion Companion = new Companion(null);
    /**
     * Last JSON text parsed into token; it starts as "" so the first refresh always parses, even
     * when nothing is stored and "{}" comes back.
     */
    public String tokenJson = "";
    public DtoResUserToken token = new DtoResUserToken(null, 0L, 0L, false, null, 0, "IFLYPIX_ANDROID", null, null);

    public SessionProvider(DefaultConstructorMarker marker) {
        this();
    }

    public SessionProvider() {}

    public final String getAccessToken() {
        return token.accessToken;
    }

    public final DtoResUserToken getTokenInfo() {
        return token;
    }

    public final DtoResUserToken getUserToken() {
        return token;
    }

    /** Same as Companion.getInstance(), for Kotlin callers. */
    public static SessionProvider getInstance() {
        return Companion.getInstance();
    }

    public final synchronized SessionProvider refresh() {
        String json = SpUtils.getDefault().getStringOrDefault("sp_user_token", "{}");
        // Re-parses only when the stored text differs from the last parsed text, so repeated
        // getInstance calls cost one preference read each.
        if (!Intrinsics.areEqual(tokenJson, json)) {
            tokenJson = json;
            token = (DtoResUserToken) JsonUtils.fromJson2(json, DtoResUserToken.class);
        }
        return this;
    }

    public final synchronized void saveToken(DtoResUserToken token) {
        // A token equal to the current one is neither written nor reported to the interceptor.
        if (Intrinsics.areEqual(token, this.token)) {
            return;
        }
        this.token = token;
        // This local shadows the field, so after a save the field still holds the older text; the
        // next refresh sees a difference and parses the just-written JSON into a new token object.
        String tokenJson = JsonUtils.toJson2(token);

        SpUtils.getDefault().putString("sp_user_token", tokenJson);
        // The interceptor is told only after the new token is stored. (Telling it means lifting a
        // refresh bypass; asking the server here would loop, as a refreshed token is saved here too.)
        TokenRefreshInterceptor.Companion.resetBypassRefresh();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}

        public final SessionProvider getInstance() {
            return UserTokenHolder.INSTANCE.getInstance().refresh();
        }
    }

    public static final class UserTokenHolder {
        public static final UserTokenHolder INSTANCE = new UserTokenHolder();
        /**
         * Built when the holder class is first loaded, which the JVM does once and thread-safely.
         */
        public static final SessionProvider instance = new SessionProvider(null);

        public final SessionProvider getInstance() {
            return instance;
        }
    }
}
