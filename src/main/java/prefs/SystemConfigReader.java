package prefs;

import java.io.File;

import app.util3.StringUtils;

public final class SystemConfigReader {

    /**
     * The process's system property, or, when that is blank, the file under .SystemConfig.
     */
    public static String getSystemProperty(String key) {
        String value = "";
        try {
            value = System.getProperty(key);
        } catch (Throwable e) {
        }
        if (StringUtils.isBlank(value)) {
            value = ConfigFileReader.read(".SystemConfig" + File.separator + key);
        }
        return value;
    }
}
