package prefs;

import java.io.File;

import app.util3.StringUtils;

public final class SystemConfigReader {

    /**
     * clearSystemProperty always returns an empty string, so the value always comes from the file
     * under .SystemConfig.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            value = SystemPropertyUtil.clearSystemProperty(key);
        } catch (Throwable e) {
        }
        if (StringUtils.isBlank(value)) {
            value = ConfigFileReader.read(".SystemConfig" + File.separator + key);
        }
        return value;
    }
}
