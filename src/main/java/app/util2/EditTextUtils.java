/*
 * Stateless helpers for EditText and spanned text. They highlight one range at a time, test for
 * empty or blank text, and build a SpannableStringBuilder whose regex matches become
 * ClickableTextSpan links. They also place the cursor, limit length, escape text for JavaScript
 * string literals, make random ids and normalize line breaks. highlight calls clearHighlight
 * first. buildClickableText tags each list item with its index and passes it to applyClickSpan,
 * which adds one span per match.
 */
package app.util2;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import kotlin.ranges.IntRange;

public class EditTextUtils {

    public static void clearHighlight(@Nullable EditText editText) {
        if (editText == null)
            return;
        Editable editable = editText.getText();
        if (editable == null)
            return;
        // Every BackgroundColorSpan over the whole text is removed, including ones that highlight
        // did not set.
        BackgroundColorSpan[] spans = editable.getSpans(0, editable.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    public static void highlight(@Nullable EditText editText, int start, int end, int color) {
        if (editText == null)
            return;
        Editable editable = editText.getText();
        if (editable == null)
            return;
        // Clearing first leaves only the new range colored: highlight(e, 0, 3, c) followed by
        // highlight(e, 5, 8, c) colors only 5 to 8. EXCLUSIVE_EXCLUSIVE means text typed at either
        // edge is not colored.
        clearHighlight(editText);
        editable.setSpan(
                new BackgroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Null, empty and whitespace-only strings count as blank, so " \t\n" gives true and " a "
     * gives false.
     */
    public static boolean isBlank(String str) {
        if (str == null)
            return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // 以 pair.second 为正则，在 str 中匹配到的每一处设置可点击样式
    public static void applyClickSpan(String str, Consumer2<Pair<Integer, String>> callback, int color,
            SpannableStringBuilder builder, Pair<Integer, String> pair) {
        String pattern = pair.second;
        for (Iterator<kotlin.text.MatchResult> iterator = new kotlin.text.Regex(pattern).findAll(str, 0).iterator(); iterator.hasNext();) {
            kotlin.text.MatchResult matchResult = iterator.next();
            // Each match gets its own span carrying the whole pair, so the callback learns the
            // item's index and pattern, not the matched text. Because items are regexes, an item
            // such as "." or "(" is read with its regex meaning.
            ClickableTextSpan clickableTextSpan = new ClickableTextSpan(callback, pair, color);
            IntRange range = matchResult.getRange();
            // Kotlin's IntRange is inclusive, so getLast() + 1 gives setSpan its exclusive end: a
            // match of "ab" at index 4 has range 4..5 and becomes span 4 to 6.
            builder.setSpan(clickableTextSpan, range.getFirst(), range.getLast() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static SpannableStringBuilder buildClickableText(
            String str,
            List<String> items,
            int color,
            Consumer2<Pair<Integer, String>> callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        Consumer<Pair<Integer, String>> consumer = pair -> {
            applyClickSpan(str, callback, color, builder, pair);
        };
        // The index is the item's position in the list: items ["foo", "bar"] tag every "bar" match
        // with (1, "bar").
        for (int i = 0; i < items.size(); i++) {
            consumer.accept(new Pair<>(i, items.get(i)));
        }
        return builder;
    }

    public static void moveCursorToEnd(@Nullable EditText editText) {
        moveCursorToEndAndFocus(editText, true);
    }

    public static void moveCursorToEndAndFocus(@Nullable EditText editText, boolean requestFocus) {
        if (editText == null)
            return;
        // Any exception from moving the cursor or requesting focus is swallowed, so the caller
        // never sees a failure.
        try {
            editText.setSelection(editText.getText().length());
            if (requestFocus) {
                editText.requestFocus();
            }
        } catch (Exception ignored) {
        }
    }

    public static void setMaxLength(@Nullable EditText editText, int maxLength) {
        if (editText != null) {
            // setFilters replaces the whole filter array, so any filters set earlier on the view
            // are dropped.
            editText.setFilters(new InputFilter.LengthFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
    }

    /**
     * Quotes, backslash, slash, \b, \f, \n, \r, \t, U+2028 and U+2029 get backslash escapes, so
     * a"b plus a newline becomes a\"b\n. A null str throws NullPointerException.
     */
    public static String escapeJs(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

    public static String randomId() {
        // Gives 32 lowercase hex characters with the UUID's hyphens removed.
        return UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    /** Closes the soft keyboard that the view's window holds. */
    public static void hideKeyboard(View view) {
        app.storage.KeyboardUtils.hideKeyboard(view);
    }

    /** Line breaks of typed or pasted text in one form ("\n"), as the editor page expects. */
    public static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        // "\r\n" is replaced before a lone '\r' so that a Windows break becomes one '\n' and not
        // two: "a\r\nb\rc" gives "a\nb\nc".
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
