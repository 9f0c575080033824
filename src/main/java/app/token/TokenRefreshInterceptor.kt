/*
 * Wraps each HTTP call so that a 2xx reply whose body carries the token-invalid code triggers a
 * token refresh and one retry with a fresh Authorization header. intercept peeks the body without
 * consuming it, using readResponseBody, isPrintable and parseBaseDto. It then relies on the
 * companion's shared lock, condition and isRefreshing flag so that one thread runs
 * TokenRefresher.doRefreshToken while the others wait. The refresher fetches new tokens with the
 * stored refresh token and saves them through AccountManager. It logs the user out on codes 100004
 * or 100005.
 */
package app.token

import com.google.gson.reflect.TypeToken
import com.iflytek.sdk.blankj.utils.UtilsBridge
import com.iflytek.ultraplot.core.constants.UrlBSConstant
import com.iflytek.ultraplot.core.constants.dto.res.DtoResRefreshToken
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserToken
import com.iflytek.ultraplot.core.network.base.BaseDto
import account.AccountManager
import app.state.SessionProvider
import app.network.ApiException
import app.http.HttpEngine
import app.util.ApiHelper
import app.util2.JsonUtils
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantLock

/**
 * Token过期拦截器
 */
class TokenRefreshInterceptor : Interceptor {

    /**
     * The state lives in the companion, so every interceptor instance shares one lock, one flag
     * and one refresher.
     */
    companion object {

        private val refreshLock = ReentrantLock()

        private val refreshCondition = refreshLock.newCondition()

        /**
         * Read and written under refreshLock in intercept. It is true while one thread runs the
         * refresh with the lock released.
         */
        @Volatile
        private var isRefreshing = false

        /**
         * 是否跳过 token 刷新逻辑
         */
        private var bypassRefresh = false

        private val refresher = TokenRefresher()

        fun setBypassRefresh(bypass: Boolean) {

            bypassRefresh = bypass

        }

        fun resetBypassRefresh() {

            setBypassRefresh(false)

        }

        /**
         * 主动刷新 Token
         * @return BaseDto token 刷新结果
         */
        @JvmStatic
        @Throws(IOException::class)
        fun refreshToken(): BaseDto<*>? {

            // This goes through the same class-level monitor as intercept's refresh, so a manual
            // refresh never overlaps an automatic one.
            return refresher.doRefreshToken()

        }
    }

    private fun isPrintable(buffer: Buffer): Boolean {

        try {

            val bufferClone = Buffer()

            // Only the first 64 bytes are inspected, and at most 16 code points of them. Any
            // non-whitespace control character marks the body as not text, and so does any
            // exception while decoding.
            val readLength = if (buffer.size < 64) buffer.size else 64

            buffer.copyTo(bufferClone, 0, readLength)

            for (i in 0 until 16) {

                if (bufferClone.exhausted()) {

                    break

                }

                val codePoint = bufferClone.readUtf8CodePoint()

                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {

                    return false

                }
            }
            return true
        } catch (_: Exception) {

            return false

        }
    }

    private fun addAuthHeader(chain: Interceptor.Chain): Request {

        // 获取最新的 token
        val token = SessionProvider.getInstance().getAccessToken()

        // Built from the chain's original request, so the Connection: close header added in
        // intercept is not carried into the retry. header() replaces any existing Authorization
        // value, and an empty token leaves the original header as it was.
        val builder = chain.request().newBuilder()

        if (!token.isNullOrEmpty()) {

            builder.header("Authorization", token)

        }

        return builder.build()

    }

    private fun <T> parseBaseDto(responseBodyString: String?): BaseDto<T> {

        // This default is kept when the body is null, when it is not JSON, or when it has no code
        // field. The !! check and the JSON parsing both throw into the empty catch.
        var code = 65537
        try {

            code = JSONObject(responseBodyString!!).optInt("code", code)

        } catch (_: Exception) {
        }

        return BaseDto.create(code)
    }

    private fun readResponseBody(response: Response): String? {

        val responseBody = response.body

        val source = responseBody!!.source()

        try {

            // Buffers the whole body without consuming it, so whoever receives this response can
            // still read it. A read failure yields null.
            source.request(Long.MAX_VALUE)

        } catch (_: Exception) {

            return null

        }

        val contentType = responseBody.contentType()

        // A missing Content-Type header leaves charset null, and then no string is produced even
        // for text.
        val charset = contentType?.charset(Charset.forName("UTF-8"))

        val buffer = source.buffer

        var responseBodyString: String? = null

        if (isPrintable(buffer) && charset != null) {

            // Reads a clone so the buffered bytes stay in the source.
            responseBodyString = buffer.clone().readString(charset)

        }

        return responseBodyString

    }

    private class TokenRefresher {

        /**
         * Token 失效处理
         * @param baseDto
         * @return true 需要刷新
         */
        @Synchronized
        fun isTokenInvalid(baseDto: BaseDto<*>): Boolean {

            return ApiHelper.isCode100002(baseDto.code)

        }

        fun logMessage(vararg messages: Any?) {

            val message = messages.contentToString()

            Logger2.log("TokenRefreshInterceptor", message)

        }

        @Throws(IOException::class)
        fun doRefreshToken(): BaseDto<*>? {

            // Assigned inside the class-level monitor, which serialises this with every other
            // refresh, including calls made through the companion's refreshToken.
            var refreshResult: BaseDto<*>?

            synchronized(TokenRefreshInterceptor::class.java) {

                logMessage("refresh new token")

                refreshResult = requestNewToken()

                refreshResult?.let {

                    // Codes 100004 and 100005 end the session. A null result is then reported as a
                    // 100005 failure without logging out.
                    if (ApiHelper.isCode100004OrCode100005(it.code)) {

                        AccountManager.getInstance().logout(UtilsBridge.getAppContext())
                    }
                }

                if (refreshResult == null) {

                    refreshResult = BaseDto.fromApiException<Any>(ApiException(100005, "token 刷新失败"))

                }
            }
            return refreshResult

        }

        /**
         * 执行 new token 获取网络请求
         */
        @Throws(IOException::class)
        private fun requestNewToken(): BaseDto<DtoResUserToken>? {

            val userToken = SessionProvider.getInstance().getUserToken()

            // Working on a copy leaves the session's stored token untouched until the new values
            // are saved together.
            val oldUserToken = userToken.copy()

            val client = HttpEngine.getClient()

            val refreshTokenRequest = Request.Builder()

                .url(UrlBSConstant.URL_REFRESH_TOKEN + "?refreshToken=" + userToken.refreshToken + "&from=IFLYPIX_ANDROID")

                .headers(ApiHelper.buildHeaders())

                .get()

                .build()

            val response = client.newCall(refreshTokenRequest).execute()

            var baseDto: BaseDto<DtoResUserToken>? = null

            // A non-2xx reply, or JSON that parses to null, leaves baseDto null.
            if (response.isSuccessful) {

                val json = response.body!!.string()

                val tokenInfoBase: BaseDto<DtoResRefreshToken>? =
                    JsonUtils.fromJson2(json, object : TypeToken<BaseDto<DtoResRefreshToken>?>() {}.type)

                if (tokenInfoBase != null) {

                    val dtoResRefreshToken: DtoResRefreshToken? = tokenInfoBase.data

                    if (tokenInfoBase.isSuccess && dtoResRefreshToken != null) {

                        logMessage("refresh new token success")

                        oldUserToken.accessToken = dtoResRefreshToken.accessToken
                        oldUserToken.refreshToken = dtoResRefreshToken.refreshToken
                        oldUserToken.expireTime = dtoResRefreshToken.expireTime
                        oldUserToken.expiresIn = dtoResRefreshToken.expiresIn

                        // 保存 token
                        AccountManager.getInstance().saveUserToken(oldUserToken)

                        baseDto = BaseDto.success(oldUserToken)

                    } else {

                        baseDto = BaseDto.fromApiException(ApiException(tokenInfoBase.message, tokenInfoBase.code))

                    }
                }
            }

            return baseDto
        }

    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        refresher.logMessage("run")

        // 初始请求
        var request = chain.request()

        // Used only in the wait log lines.
        val initRequestPath = request.url.encodedPath

        // 执行请求，获取初始 response
        var response = chain.proceed(request.newBuilder().addHeader("Connection", "close").build())

        // Non-2xx replies are returned untouched, so only a 2xx body can trigger a refresh.
        if (!response.isSuccessful) {

            // 非 2xx 请求，直接返回
            return response

        }

        // Because the body was buffered rather than consumed, the original response can still be
        // returned when no refresh happens or the refresh fails.
        if (refresher.isTokenInvalid(parseBaseDto<Any>(readResponseBody(response)))) {

            refreshLock.lock()

            try {

                refresher.logMessage("token expired service isRefreshing:$isRefreshing")

                var refreshResult: BaseDto<*>? = null

                // The first thread to see the expired token does the refresh. The lock is dropped
                // during the network call so that later threads can enter and wait on the
                // condition rather than block on the lock.
                if (!isRefreshing) {

                    isRefreshing = true

                    refreshLock.unlock()

                    try {

                        refreshResult = refresher.doRefreshToken()

                    } finally {

                        // The lock is taken again before clearing the flag and signalling, since
                        // both need it. This finally runs even when doRefreshToken throws.
                        refreshLock.lock()

                        isRefreshing = false

                        refreshCondition.signalAll()

                    }
                } else {

                    // Looping on the flag keeps a thread waiting through wake-ups that come before
                    // the refresh ends. await releases the lock while waiting.
                    while (isRefreshing) {

                        try {

                            // 等待另一个请求刷新 token 结束
                            refresher.logMessage("lock await, url: $initRequestPath")

                            refreshCondition.await()

                        } catch (e: InterruptedException) {

                            Thread.currentThread().interrupt()

                            throw RuntimeException("等待token刷新被中断", e)

                        }
                    }

                    refresher.logMessage("lock signal, url: $initRequestPath")

                    // Waiters never see the refresher's result; they treat the currently stored
                    // user token as a success.
                    refreshResult = BaseDto.success(SessionProvider.getInstance().getUserToken())

                }

                if (refreshResult != null && refreshResult.isSuccess) {

                    // 刷新 token 成功，添加 token header，再次请求
                    request = addAuthHeader(chain)

                    // The retry runs while this thread holds the lock, so the retries of waiting
                    // threads happen one after another.
                    response.close()

                    response = chain.proceed(request)

                }
            } catch (e: Exception) {

                // Any failure, including the RuntimeException from an interrupted wait, closes the
                // first response and surfaces as an IOException, the only checked type this method
                // declares.
                response.close()

                throw if (e is IOException) e else IOException(e)

            } finally {

                // Unlocks only when this thread holds the lock, since unlock() on a lock the
                // thread does not hold throws IllegalMonitorStateException.
                if (refreshLock.isHeldByCurrentThread) {

                    refreshLock.unlock()

                }
            }
        }

        return response
    }
}
