/*
 * Normalizes a typed or pasted verification code for a fixed row of input boxes.
 */
package text;

/** Fits a verification code to the number of input boxes. */
public final class CodeFormatter {
    private CodeFormatter() {
    }

    /** Blanks are dropped and the code is cut to boxCount characters; null gives "". */
    public static String fit(String code, int boxCount) {
        if (code == null) {
            return "";
        }
        String s = code.replaceAll("\\s", "");
        // A negative boxCount means no limit. With 4 boxes, " 12 34 56 " becomes "123456" and then
        // "1234".
        if (boxCount >= 0 && s.length() > boxCount) {
            s = s.substring(0, boxCount);
        }
        return s;
    }
}
