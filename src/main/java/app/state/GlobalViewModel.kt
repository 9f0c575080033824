/*
 * Holds app-wide user and network state as LiveData. On creation it loads the stored user and a
 * one-shot connectivity flag, then registers a default-network callback. Each event becomes a
 * NetworkInfo and passes through a one-second debounced handler. That handler calls
 * HttpEngine.evictAll when the info changes, then logs and publishes it, subject to the privacy
 * check, and emits the coarse state only on a transition. User writes run on the main thread and
 * are mirrored into AppContainer storage; the callback is unregistered in onCleared.
 */
package app.state

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.http.HttpEngine
import app.util.PrivacyAgreement
import app.util2.DebouncedClickListener
import com.iflytek.sdk.blankj.utils.NetworkUtils
import com.iflytek.sdk.blankj.utils.BaseAppUtils
import com.iflytek.ultraplot.App
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb
import logging.Logger2
import network.NetworkState

class GlobalViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    /**
     * Joins the varargs as an array string, e.g. logI("a", 1) logs [a, 1].
     */
    private fun logI(vararg message: Any) {
        Logger2.info(
            "GlobalViewModel",
            message.contentToString()
        )
    }

    private var connectivityManager: ConnectivityManager? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Coarse connected/disconnected stream, written only by the debounced handler and only when
     * the value differs from lastState.
     */
    private val state = CustomLiveData<NetworkState>()

    val networkState: LiveData<NetworkState> = state

    private val networkInfo = CustomLiveData<NetworkInfo>()

    val networkInfoState: LiveData<NetworkInfo> = networkInfo

    /**
     * The initial value is overwritten by initUserInfo before the callback is registered, so the
     * first event is compared against the real startup state.
     */
    private var lastState = NetworkState.CONNECTED

    /**
     * This is null until the first event, so the first callback always counts as a change and
     * reaches the evict/publish path.
     */
    private var lastNetworkInfo: NetworkInfo? = null

    // 用户状态LiveData
    private val userInfo = CustomLiveData<RoomUserInfoTb?>()
    // 用于观察用户状态的公开LiveData
    val userInfoState: LiveData<RoomUserInfoTb?> = userInfo

    /**
     * Order matters: lastState must be seeded before registration, because registering a
     * default-network callback can deliver onAvailable right away.
     */
    init {
        // 初始化用户状态
        initUserInfo()
        // 注册网络回调
        registerNetworkCallback()
    }

        /**
         * Every user-info write goes through this wrapper.
         */
        fun runOnMainThread(runnable: Runnable) {
        BaseAppUtils.runOnMainThread(runnable)
    }

    // 设置用户信息
    fun setUserInfo(userInfo: RoomUserInfoTb?) {
        // A value equal to the current one is skipped without touching storage.
        if (this.userInfo.value == userInfo
        ) {
            logI("全局ViewModel 用户信息相同，无需更新")
            return
        }
        // LiveData.value may only be set on the main thread, so the LiveData write and the storage
        // mirror are posted there together.
        runOnMainThread(Runnable {
            logI("全局ViewModel 用户信息更新")
            this.userInfo.value = userInfo
            AppContainer.storeUserInfo(userInfo)
        })
    }

    // 重置用户信息
    fun resetUserInfo() {
        // Clears the observable value and the stored copy together on the main thread.
        runOnMainThread(Runnable {
            userInfo.value = null
            AppContainer.storeUserInfo(null)
        })
    }

    // 初始化用户信息
    fun initUserInfo() {
        val curUserInfo = AppContainer.getStoredUserInfo()
        userInfo.value = curUserInfo

        val hasNetwork = NetworkUtils.d()
        // Seeding from a one-shot check means a first event that matches it emits no state change.
        lastState = if(hasNetwork) NetworkState.CONNECTED else NetworkState.DISCONNECTED
    }


    // 注册网络回调
    fun registerNetworkCallback() {
        connectivityManager = getApplication<Application>().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // 创建回调实例
        networkCallback = object : ConnectivityManager.NetworkCallback() {

            // Capabilities are queried afresh; if they are null, the info collapses to
            // DISCONNECTED/NO_NETWORK.
            override fun onAvailable(network: Network) {
                val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
                val newNetInfo = createNetworkInfo(networkCapabilities,NetworkState.CONNECTED)
                postNetworkState(newNetInfo.state,newNetInfo)
            }

            // Capability updates can arrive repeatedly; the debounce and the lastNetworkInfo
            // comparison filter out ones that change nothing.
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                val newNetInfo = createNetworkInfo(networkCapabilities, NetworkState.CONNECTED)
                postNetworkState(newNetInfo.state,newNetInfo)
            }

            // The requested state is DISCONNECTED, so the result is DISCONNECTED/NO_NETWORK
            // whatever the capabilities are.
            override fun onLost(network: Network) {
                val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
                val newNetInfo = createNetworkInfo(networkCapabilities,NetworkState.DISCONNECTED)
                postNetworkState(newNetInfo.state,newNetInfo)
            }
        }

        // Only the system default network is tracked, so events describe whichever network carries
        // the app's traffic.
        connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
    }


    override fun onCleared() {
        super.onCleared()

        // Unregistering stops callbacks from reaching the cleared ViewModel.
        networkCallback?.let { callback ->
            connectivityManager?.unregisterNetworkCallback(callback)
        }
        networkCallback = null
    }

    private fun createNetworkInfo(
        networkCapabilities: NetworkCapabilities?,
        newState: NetworkState
    ): NetworkInfo {
        // Example: onLost, or onAvailable with null capabilities, yields NetworkInfo(DISCONNECTED,
        // NO_NETWORK).
        if (newState != NetworkState.CONNECTED || networkCapabilities == null) {
            return NetworkInfo(
                NetworkState.DISCONNECTED,
                NetworkType.NO_NETWORK
            )
        }
        // Transports are checked in priority order, so VPN over WiFi reports VPN; a transport
        // matching none of the three, such as Ethernet, falls back to CELLULAR.
        val networkType = when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType.VPN
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            else -> NetworkType.CELLULAR
        }
        return NetworkInfo(
            NetworkState.CONNECTED,
            networkType
        )
    }

    private fun postNetworkState(finalState: NetworkState,netInfo: NetworkInfo) {
        // A 1000 ms window and a fixed key are used, so all three callback kinds share one
        // debounce slot.
        DebouncedClickListener.debounceClickOf(1000L, "debounceNetworkState") {

            Logger2.debug("GlobalViewModel", "网络状态 newState: $finalState, lastState: $lastState")

            // Example reason string: network_changed:WIFI->CELLULAR,state:CONNECTED->CONNECTED;
            // lastState here is still the value from before this event.
            if (lastNetworkInfo != netInfo) {
                val lastType = lastNetworkInfo?.type
                val newType = netInfo.type
                HttpEngine.evictAll("network_changed:$lastType->$newType,state:$lastState->$finalState")
                val isPrivacyAgreed = PrivacyAgreement.isPrivacyAgreed() // 检查用户是否已同意隐私协议
                if (isPrivacyAgreed) {
                    logNetworkChange(netInfo)
                }
                // The info is recorded before publishing, so the comparison reflects this event
                // even when publication waits on App.checkNetwork.
                lastNetworkInfo = netInfo
                // 如果已同意隐私协议，再发送网络状态到LiveData
                if (isPrivacyAgreed && netInfo.isConnected) {
                    // Connected infos are published only from App.checkNetwork's callback;
                    // disconnected or pre-consent infos are set immediately in the else branch.
                    App.checkNetwork {
                        networkInfo.setValue(netInfo)
                    }
                } else {
                    networkInfo.setValue(netInfo)
                }
            }

            // The coarse state emits only on a real transition, independently of the info
            // comparison above.
            if (lastState !== finalState) {
                state.value = finalState
                lastState = finalState
            }
        }
    }

    fun logNetworkChange(netInfo: NetworkInfo) {
        // The when has no else branch and is used as a value, so any new NetworkType needs a label
        // here.
        val typeText = when (netInfo.type) {
            NetworkType.NO_NETWORK -> "无网络"
            NetworkType.VPN -> "VPN"
            NetworkType.WIFI -> "WiFi"
            NetworkType.CELLULAR -> "移动数据"
        }
        Logger2.debug(
            "GlobalViewModel",
            """
        ┌─────────────────────────────
        │ 网络状态变化
        │ 状态: ${netInfo.state}
        │ 类型: $typeText
        └─────────────────────────────
    """.trimIndent()
        )
    }

}
