/*
 * Maps a splash-ad supplier to a SplashAd. Only one supplier constant yields an instance; null or
 * any other supplier yields null, so callers must check the result.
 */
package app.splash;

import com.iflytek.ultraplot.core.constants.dto.res.SplashDataSupplier;

public final class SplashAdFactory {
    public static final SplashAdFactory instance = new SplashAdFactory();

    public final SplashAd create(SplashDataSupplier supplier) {
        if (null == supplier) {
            return null;
        }
        switch (supplier) {
            case IFLYTEK:
                return new SplashAdImpl("YOUR_AD_UNIT_ID");
            default:
                return null;
        }
    }
}
