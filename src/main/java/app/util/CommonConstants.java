/*
 * Holds Dimens.INSTANCE.getDp4() in a constant that is read once when the class initializes.
 */
package app.util;

import app.util2.Dimens;

/**
 * 常量类
 */
public final class CommonConstants {
    public static final int configValue = Dimens.INSTANCE.getDp4();

    public static int getConfigValue() {
        return configValue;
    }
}
