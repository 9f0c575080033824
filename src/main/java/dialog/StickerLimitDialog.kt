/*
 * Sets up the CommonDialog base once, at construction: the title comes from a string id, the
 * content text is resolved through the context, and the cancel button is hidden so only one button
 * remains.
 */
package dialog

import android.content.Context
import app.res.StringIds

/**
 * The sticker-download notice Mine shows after the daily check-in: the sticker-download title and
 * text, and one button that closes it (the close listener runs however it closes).
 */
class StickerLimitDialog(context: Context) : CommonDialog(context) {
    init {
        setTitleRes(StringIds.str_sticker_download_title)
        setContent(context.getString(StringIds.str_sticker_download_content), true)
        showCancelButton(false)
    }
}
