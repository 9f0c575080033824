/*
 * Pairs an int code with the message, and maps any request failure into this type through
 * handleApiException.
 */
package app.network;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Error of a request: the business code of the response body (or the HTTP status, or one of the
 * local codes below) and its message. Callers build it in both argument orders.
 */
public class ApiException extends RuntimeException {

    /** No response body could be read or parsed (same value as TokenRefreshInterceptor's default). */
    public static final int CODE_UNKNOWN = 65537;

    /** The request did not reach the server (no network, timeout, connection reset). */
    public static final int CODE_NETWORK = 65538;

    /**
     * The code is final and set only in the constructor, so it never changes after creation.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, int code) {
        // Delegates with the arguments swapped, so both orders build the same exception.
        this(code, message);
    }

    public final int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message='" + getMessage() + "'}";
    }

    /**
     * Turns any error of a request into an ApiException. An ApiException passes through; an HTTP
     * error keeps its status code; other errors get a local code. The message is left empty for
     * errors that are not the server's own, so BaseRepoCallback shows its generic network text.
     */
    public static ApiException handleApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            // A Retrofit 500 reply becomes ApiException(500, "").
            return new ApiException(((HttpException) throwable).code(), "");
        }
        if (throwable instanceof IOException) {
            // Any IOException, such as a timeout or a reset connection, gets CODE_NETWORK.
            return new ApiException(CODE_NETWORK, "");
        }
        // Anything else, such as a parse failure, gets CODE_UNKNOWN.
        return new ApiException(CODE_UNKNOWN, "");
    }
}
