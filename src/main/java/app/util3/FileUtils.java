/*
 * Reads a UTF-8 text file under a directory into one string, joining its lines with no separators
 * between them.
 */
package app.util3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    public static String readLines(String parentDir, String fileName) {
        StringBuilder buffer = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(parentDir, fileName);
            // A missing file returns null, which callers can tell apart from the empty string of
            // an empty file.
            if (!file.exists()) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line endings, so a file holding a, newline, b reads back as "ab".
                buffer.append(line);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Throwable ignored) {
            }
        }
        // After an IOException, the text read so far is returned, which may be empty.
        return buffer.toString();
    }
}
