/*
 * Handles a result pair for the style panel: a non-empty second value is shown as a toast, and an
 * empty or null first value leads to locating a file from text and the panel's save directory,
 * scanning it, and opening it when needsOpen is set.
 */
package app.ralriro.collage;

import app.util.FileHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.Unit;
import kotlin.Pair;

import app.storage.FileUtils;

public final class ShareTextHandler extends Lambda implements Function1 {
    public final CollageStylePanel this$0;
    public final boolean needsOpen;
    public final String text;

    public ShareTextHandler(CollageStylePanel stylePanel, String text, boolean needsOpen) {
        super(1);
        this.this$0 = stylePanel;
        this.needsOpen = needsOpen;
        this.text = text;
    }

    public void invoke(Pair<String, String> pair) {
        Intrinsics.checkNotNullParameter(pair, "p");
        String result = pair.getFirst();
        String message = pair.getSecond();
        boolean shouldOpen = this.needsOpen;
        if (message != null && message.length() != 0) {
            this.this$0.showToast(message);
        }
        // A non-empty first value skips locating, scanning and opening; only the toast can still
        // appear.
        if (result == null || result.length() == 0) {
            File saveDir = CollageStylePanel.getSaveDir(this.this$0);
            // Mask 28 marks the last three arguments as omitted, so findFile uses its own defaults
            // for them; a missing save directory is passed as a null path.
            String savedPath = FileHelper.findFile$default(this.text, saveDir != null ? saveDir.getAbsolutePath() : null, false, null, false, 28, null);
            String path = savedPath;
            if (path != null && path.length() != 0) {
                FileUtils.scanFile(savedPath);
            }
            if (shouldOpen) {
                CollageStylePanel.openFile$default(this.this$0, this.text, null, 2, null);
            }
        }
    }

    @Override // functions.UnaryFunction
    public Object invoke(Object obj) {
        invoke((Pair) obj);
        return Unit.INSTANCE;
    }
}
