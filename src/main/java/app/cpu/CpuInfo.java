package app.cpu;

import androidx.annotation.Keep;

@Keep
public final class CpuInfo {
    /**
     * Gets the number of processors available to the Java virtual machine.
     * @return The number of available processors
     */
    public static int getCoreCount() {
        // The count can change while the process runs, so callers should read it each time rather
        // than cache it.
        return Runtime.getRuntime().availableProcessors();
    }
}
