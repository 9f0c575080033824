/*
 * A clickable span that hands its (index, string) pair to the callback when tapped and draws its
 * text in the given color with no underline; EditTextUtils.buildClickableText makes one per regex
 * match.
 */
package app.util2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ClickableTextSpan extends ClickableSpan {
    public final Pair<Integer, String> pair;
    public final Consumer2<Pair<Integer, String>> callback;
    public final int color;

    public ClickableTextSpan(
            Consumer2<Pair<Integer, String>> callback,
            Pair<Integer, String> pair,
            @ColorInt int color) {
        this.callback = callback;
        this.pair = pair;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null callback the span still draws in its color, but a tap does nothing.
        if (callback != null) {
            callback.accept(pair);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
