/*
 * Immutable pair of connection state and network type, compared and hashed by both fields.
 */
package app.state;

import kotlin.jvm.internal.DefaultConstructorMarker;
import network.NetworkState;

public final class NetworkInfo {
    public final NetworkState state;
    public final NetworkType type;

    public NetworkInfo() {
        // Mask 3 sets both low bits, so the no-argument form yields DISCONNECTED with NO_NETWORK.
        this(null, null, 3, null);
    }

    public NetworkInfo(NetworkState state, NetworkType type) {
        this.state = state;
        this.type = type;
    }

    public NetworkInfo(NetworkState state, NetworkType type, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces the state with DISCONNECTED and bit 2 replaces the type with NO_NETWORK;
        // mask 2 keeps the given state and defaults only the type.
        this((mask & 1) != 0 ? NetworkState.DISCONNECTED : state, (mask & 2) != 0 ? NetworkType.NO_NETWORK : type);
    }

    public final NetworkState getState() {
        return state;
    }

    public final NetworkType getType() {
        return type;
    }

    public final boolean isConnected() {
        return state.isConnected();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkInfo)) {
            return false;
        }
        NetworkInfo info = (NetworkInfo) other;
        // Fields are compared with ==, so equality needs the very same state and type values.
        if (state != info.state) {
            return false;
        }
        return type == info.type;
    }

    @Override
    public int hashCode() {
        // State hash times 31 plus type hash, built from the same two fields equals compares.
        return state.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "NetworkInfo(state=" + state + ", type=" + type + ")";
    }
}
