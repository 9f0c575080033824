package app.state;

/**
 * Transport of the active network, as GlobalViewModel reads it from NetworkCapabilities.
 */
public enum NetworkType {
    NO_NETWORK,
    WIFI,
    CELLULAR,
    VPN
}
