/*
 * Builds its whole view tree in code inside init and keeps the views as fields, which the
 * chainable setters change in place. Button clicks dismiss first and then run the stored action,
 * and every dismissal, by button or otherwise, runs the close listener through the dismiss
 * listener set in init. relayout sizes the window when the dialog is first created. The
 * companion's static functions let Java callers use the default-argument masks of setCustomView
 * and setBottomView.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.res.StringIds

/**
 * Centred dialog with a title, a content text, an optional custom view and a bottom area. The
 * bottom area holds either a view set by the caller or two default buttons (left = cancel/exit,
 * right = confirm/retry). Every setter may be called before or after show().
 */
open class CommonDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId) {

    /** Java form with the default-argument mask: bit 1 set means the default theme. */
    constructor(context: Context, themeResId: Int, mask: Int, marker: Any?) :
        this(context, if (mask and 2 != 0) 0 else themeResId)

    /**
     * Vertical stack, top to bottom: title, content, message, custom container and bottom
     * container.
     */
    private val root: LinearLayout
    private val titleView: TextView
    private val contentView: TextView
    private val messageView: TextView
    private val customContainer: FrameLayout
    /**
     * Holds buttonBar, a caller's view, or both, depending on setBottomView.
     */
    private val bottomContainer: FrameLayout
    private val buttonBar: LinearLayout
    private val leftButton: TextView
    private val rightButton: TextView

    /**
     * Actions for the default buttons and for any close; each stays null until set, and a null
     * action does nothing.
     */
    private var onCancelClick: Runnable? = null
    private var onConfirm: Runnable? = null
    private var onCloseListener: Runnable? = null
    private var cancelVisible = true

    init {
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = dp(20f)
        root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12f).toFloat()
            }
        }
        // Texts start hidden and appear only once their setter gives non-empty text.
        titleView = textView(18f, Color.BLACK).apply { gravity = Gravity.CENTER; visibility = View.GONE }
        contentView = textView(14f, Color.DKGRAY).apply { visibility = View.GONE }
        messageView = textView(14f, Color.DKGRAY).apply { gravity = Gravity.CENTER; visibility = View.GONE }
        customContainer = FrameLayout(context).apply { visibility = View.GONE }
        bottomContainer = FrameLayout(context)
        leftButton = textView(16f, Color.DKGRAY).apply {
            gravity = Gravity.CENTER
            setText(StringIds.cancel)
            // The action runs after dismiss has been called, and the close listener fires as with
            // any other dismissal.
            setOnClickListener { dismiss(); onCancelClick?.run() }
        }
        rightButton = textView(16f, Color.BLACK).apply {
            gravity = Gravity.CENTER
            setText(StringIds.sure)
            setOnClickListener { dismiss(); onConfirm?.run() }
        }
        buttonBar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Zero width with weight 1 splits the bar evenly, and when showCancelButton hides the
            // left button the right one takes the full width.
            addView(leftButton, LinearLayout.LayoutParams(0, dp(44f), 1f))
            addView(rightButton, LinearLayout.LayoutParams(0, dp(44f), 1f))
        }
        bottomContainer.addView(buttonBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val wrap = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(titleView, wrap)
        root.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12f) })
        root.addView(messageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12f) })
        root.addView(customContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(12f) })
        root.addView(bottomContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(16f) })
        setContentView(root)
        // A later setOnDismissListener call on this dialog would replace this listener and stop
        // the close listener from running.
        setOnDismissListener { onCloseListener?.run() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once, on the first show, so the window size is fixed then; call relayout
        // again if the screen width changes.
        relayout()
    }

    /** Centres the dialog at 80% of the screen width over a dimmed, transparent window. */
    fun relayout() {
        val window = window ?: return
        // A transparent window background lets the rounded corners of root's white background
        // show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Example: a 1080 px wide screen gives an 864 px dialog, and the height wraps the content.
        val width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
    }

    fun setTitleRes(resId: Int): CommonDialog = setTitleText(context.getString(resId))

    fun setTitleText(title: CharSequence?): CommonDialog {
        titleView.text = title
        // Null or empty text hides the view, so clearing a title also removes the space it took.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /** Content text; [center] centres it. */
    fun setContent(content: CharSequence?, center: Boolean): CommonDialog {
        contentView.text = content
        contentView.gravity = if (center) Gravity.CENTER else Gravity.START
        contentView.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setContentText(content: CharSequence?, center: Boolean): CommonDialog = setContent(content, center)

    fun setMessage(message: CharSequence?): CommonDialog {
        messageView.text = message
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * Puts [view] under the texts. [cancelOnClick]: a tap on the view closes the dialog;
     * [hideTexts]: the title and content texts are hidden.
     */
    fun setCustomView(view: View?, cancelOnClick: Boolean, hideTexts: Boolean): CommonDialog {
        // Any earlier custom view is removed first, so only one is shown at a time.
        customContainer.removeAllViews()
        // A view still attached elsewhere is detached first, since addView throws for a child that
        // already has a parent.
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            customContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // The click listener replaces any the view had; with cancelOnClick false the view
            // keeps its own.
            if (cancelOnClick) view.setOnClickListener { dismiss() }
        }
        customContainer.visibility = if (view == null) View.GONE else View.VISIBLE
        // Only the title and content are hidden; the message stays, and a later setTitleText or
        // setContent can show them again.
        if (hideTexts) {
            titleView.visibility = View.GONE
            contentView.visibility = View.GONE
        }
        return this
    }

    /**
     * Replaces the default buttons with [view]. [cancelOnClick]: a tap on the view closes the
     * dialog; [keepButtons]: the default buttons stay above the view.
     */
    fun setBottomView(view: View?, cancelOnClick: Boolean = true, keepButtons: Boolean = false): CommonDialog {
        // Clearing first also detaches buttonBar, so it can be added again without a parent
        // conflict.
        bottomContainer.removeAllViews()
        if (keepButtons) bottomContainer.addView(buttonBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A view is detached from any old parent before adding; a null view without keepButtons
        // puts the default buttons back, so setBottomView(null) restores them.
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            // With keepButtons the view is pushed down 44 dp, the button height, so it sits under
            // the bar inside the FrameLayout instead of over it.
            bottomContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { if (keepButtons) topMargin = dp(44f) })
            if (cancelOnClick) view.setOnClickListener { dismiss() }
        } else if (!keepButtons) {
            bottomContainer.addView(buttonBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return this
    }

    fun showCancelButton(show: Boolean): CommonDialog {
        cancelVisible = show
        leftButton.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setTouchOutsideCancel(cancel: Boolean): CommonDialog {
        // setCancelable(false) also blocks the back key, so with false only code or a button can
        // close the dialog.
        setCanceledOnTouchOutside(cancel)
        setCancelable(cancel)
        return this
    }

    fun setOnCancelClick(action: Runnable?): CommonDialog {
        onCancelClick = action
        return this
    }

    fun setOnConfirm(action: Runnable?): CommonDialog {
        onConfirm = action
        return this
    }

    /** Exit/retry form: the left button reads "exit", the right one "retry". */
    fun setOnExit(action: Runnable?): CommonDialog {
        // Only the text changes: the left button still dismisses first and then runs this action,
        // which replaces any setOnCancelClick action.
        leftButton.setText(StringIds.str_exit)
        onCancelClick = action
        return this
    }

    fun setOnRetry(action: Runnable?): CommonDialog {
        // Likewise replaces any setOnConfirm action.
        rightButton.setText(StringIds.str_retry)
        onConfirm = action
        return this
    }

    /** Runs when the dialog closes, whatever closed it. */
    fun setOnCloseListener(action: Runnable?): CommonDialog {
        onCloseListener = action
        return this
    }

    private fun textView(sp: Float, color: Int) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        setTextColor(color)
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 20 dp at density 2.625 is 52.5,
     * plus 0.5 gives 53 px.
     */
    private fun dp(v: Float): Int = (v * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Each function reads its mask, where the value 2 stands for cancelOnClick and 4 for the third
     * flag, and puts the default in place of each flagged argument; marker is ignored.
     */
    companion object {
        /** Java form of setCustomView with defaults: bit 1 = cancelOnClick, bit 2 = hideTexts (false). */
        @JvmStatic
        fun `setCustomView$default`(
            dialog: CommonDialog, view: View?, cancelOnClick: Boolean, hideTexts: Boolean, mask: Int, marker: Any?,
        ): CommonDialog = dialog.setCustomView(
            view,
            if (mask and 2 != 0) true else cancelOnClick,
            if (mask and 4 != 0) false else hideTexts,
        )

        /** Java form of setBottomView with defaults: bit 1 = cancelOnClick (true), bit 2 = keepButtons (false). */
        @JvmStatic
        fun setBottomView(
            dialog: CommonDialog, view: View?, cancelOnClick: Boolean, keepButtons: Boolean, mask: Int, marker: Any?,
        ): CommonDialog = dialog.setBottomView(
            view,
            if (mask and 2 != 0) true else cancelOnClick,
            if (mask and 4 != 0) false else keepButtons,
        )
    }
}
