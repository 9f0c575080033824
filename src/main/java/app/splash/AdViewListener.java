package app.splash;

/** Result of showing a splash ad. */
public interface AdViewListener {
    /** The ad could not be shown; the splash goes on without it. */
    void onAdFailed();
}
