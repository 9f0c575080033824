/*
 * Compiles the pattern once at construction, where a bad regex throws PatternSyntaxException, and
 * then tests whole texts. For example, regex ab does not match "abc".
 */
package text;

import java.util.regex.Pattern;

/** Whole-text match against a regular expression. */
public final class RegexMatcher {
    private final Pattern pattern;

    public RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** true when the whole text matches; null never matches. */
    public boolean matches(CharSequence text) {
        return text != null && pattern.matcher(text).matches();
    }
}
