/*
 * Answers two questions about the current network, both from the NetworkCapabilities of the
 * ConnectivityManager's active network. activeCapabilities finds them and yields null on any
 * RuntimeException, or when there is no manager or no active network. isConnected needs the
 * internet capability. getNetworkType checks the transports in a fixed order and, for cellular,
 * asks the TelephonyManager for the data network type, which cellularType maps to a generation. c
 * and d are aliases for these two calls.
 */
package com.iflytek.sdk.blankj.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public final class NetworkUtils {

    /**
     * NETWORK_NO means there is no active network; NETWORK_UNKNOWN means a network whose kind
     * could not be told.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private NetworkUtils() {
    }

    /** Same as getNetworkType(). */
    public static NetworkType c() {
        return getNetworkType();
    }

    /** Same as isConnected(). */
    public static boolean d() {
        return isConnected();
    }

    /** Whether the active network is there and can reach the internet. */
    @SuppressLint("MissingPermission")
    public static boolean isConnected() {
        NetworkCapabilities caps = activeCapabilities();
        // NET_CAPABILITY_INTERNET says the network claims internet access, not that the access was
        // validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The kind of the active network; NETWORK_NO when there is none. */
    @SuppressLint("MissingPermission")
    public static NetworkType getNetworkType() {
        NetworkCapabilities caps = activeCapabilities();
        if (caps == null) {
            return NetworkType.NETWORK_NO;
        }
        // Order matters for a network with several transports: ethernet wins over Wi-Fi, and Wi-Fi
        // wins over cellular.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return cellularType();
        }
        // Any other transport falls through to NETWORK_UNKNOWN.
        return NetworkType.NETWORK_UNKNOWN;
    }

    @SuppressLint("MissingPermission")
    private static NetworkCapabilities activeCapabilities() {
        try {
            // A missing ACCESS_NETWORK_STATE permission raises a SecurityException, which is a
            // RuntimeException, so the result is then null.
            ConnectivityManager cm = (ConnectivityManager) UtilsBridge.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return null;
            Network network = cm.getActiveNetwork();
            if (network == null) return null;
            return cm.getNetworkCapabilities(network);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkType cellularType() {
        int type;
        try {
            TelephonyManager tm = (TelephonyManager) UtilsBridge.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return NetworkType.NETWORK_UNKNOWN;
            // getDataNetworkType needs API 24 and the phone-state permission; without the
            // permission, the catch below yields NETWORK_UNKNOWN.
            type = tm.getDataNetworkType();
        } catch (RuntimeException e) {
            // Reading the data network type needs READ_PHONE_STATE
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Example: LTE gives NETWORK_4G, HSPAP gives NETWORK_3G and EDGE gives NETWORK_2G.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            // Any other code, NETWORK_TYPE_UNKNOWN included, gives NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
