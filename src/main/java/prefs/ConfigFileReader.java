/*
 * Reads a whole text file relative to shared storage as one trimmed string, returning empty on any
 * problem.
 */
package prefs;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a setting from a text file below the shared storage root (e.g. ".SystemConfig/key"), as
 * a tester may place there. Gives "" when the file is missing or unreadable.
 */
final class ConfigFileReader {

    private ConfigFileReader() {
    }

    static String read(String relativePath) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), relativePath);
            // A missing path, a directory or an unreadable file gives empty without opening
            // anything.
            if (!file.isFile() || !file.canRead()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with \n, so CRLF files read the same as LF ones.
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(line);
                }
            }
            return sb.toString().trim();
        } catch (Throwable e) {
            // Every Throwable, including permission errors, becomes empty, so callers never see an
            // exception.
            return "";
        }
    }
}
