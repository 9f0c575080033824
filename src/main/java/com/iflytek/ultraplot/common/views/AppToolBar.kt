/*
 * Inflates a toolbar layout into this FrameLayout and sets up a title, back and exit buttons, up
 * to two "more" icons or a "more" text, and a bottom divider from the atb_* attributes. The
 * constructor reads the attributes before recycling the array, then calls initViews to find the
 * child views and register this toolbar, wrapped by DebouncedClickListener, as their click
 * listener. Only after that does it apply the text, images and visibility. Every child tap goes to
 * onClick, which first checks whether the soft keyboard is showing and hides it, then consults the
 * matching Supplier listener.
 */
package com.iflytek.ultraplot.common.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.res.ColorRes
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StyleableRes
import app.res.ViewIds
import app.util2.DebouncedClickListener
import app.util2.EditTextUtils
import app.util2.ResUtils
import app.util2.Supplier
import com.iflytek.sdk.views.CustomWeightTextView
import app.storage.KeyboardUtils

class AppToolBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    private var titleView: CustomWeightTextView? = null
    private var backButton: ImageView? = null
    private var exitButton: ImageView? = null

    private var moreLayout: View? = null
    private var more1Button: ImageView? = null
    private var more2Button: ImageView? = null
    private var moreTextView: TextView? = null

    private var dividerLine: View? = null // 分割线
    /**
     * Each Supplier returns true to say it handled the tap. For back and exit, that stops the
     * default Activity action; the results of the more listeners are ignored.
     */
    private var onBackListener: Supplier<Boolean>? = null
    private var onExitListener: Supplier<Boolean>? = null
    private var onMoreListener: Supplier<Boolean>? = null
    private var onMore2Listener: Supplier<Boolean>? = null

    init {

        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableRes.AppToolBar, defStyleAttr, 0)

        // 初始化属性
        val textColor = typedArray.getColor(
            StyleableRes.AppToolBar_atb_title_color, context.getColor(ColorRes.color_primary_gray_title)
        )
        val backSrc = typedArray.getResourceId(
            StyleableRes.AppToolBar_atb_back_src, DrawableIds.ic_arrow_back_gray
        )

        // -1 stands for "not set" on the resource ids here, because getResourceId returns the
        // given default when the attribute is absent.
        val custBg = typedArray.getResourceId(StyleableRes.AppToolBar_atb_cust_bg, -1)
        val showBack = typedArray.getBoolean(StyleableRes.AppToolBar_atb_show_back, true)

        val closeSrc = typedArray.getResourceId(
            StyleableRes.AppToolBar_atb_back_src, DrawableIds.ic_close_gray
        )
        val showExit = typedArray.getBoolean(StyleableRes.AppToolBar_atb_show_exit, false)

        val moreSrc = typedArray.getResourceId(StyleableRes.AppToolBar_atb_more_src, -1)
        val moreSrc2 = typedArray.getResourceId(StyleableRes.AppToolBar_atb_more_src2, -1)
        val showBottom = typedArray.getBoolean(StyleableRes.AppToolBar_atb_show_bottom, false)

        val moreTextColor = typedArray.getColor(
            StyleableRes.AppToolBar_atb_more_str_color, context.getColor(ColorRes.color_primary_gray_title)
        )

        // The title may be a string resource or a literal. A reference yields an id that getString
        // resolves; otherwise the raw string is read, or an empty string if the attribute is
        // absent.
        val titleResId = typedArray.getResourceId(StyleableRes.AppToolBar_atb_title_str, -1)
        var title = ""
        title = if (titleResId == -1) {
            typedArray.getString(StyleableRes.AppToolBar_atb_title_str) ?: ""
        } else {
            context.getString(titleResId)
        }

        // 设置自定义的背景色
        if (custBg != -1) {
            // custBg is a color resource id resolved with getColor. The call goes through the
            // overridden setBackgroundColor below.
            this.setBackgroundColor(context.getColor(custBg))
        }

        val moreResId = typedArray.getResourceId(StyleableRes.AppToolBar_atb_more_str, -1)
        var moreStr = ""
        moreStr = if (moreResId == -1) {
            typedArray.getString(StyleableRes.AppToolBar_atb_more_str) ?: ""
        } else {
            context.getString(moreResId)
        }
        typedArray.recycle()

        // This must run before the lines that follow, because they configure the views initViews
        // finds. Until it runs, every view field is null and the ?. calls would do nothing.
        initViews()

        this.titleView?.setText(title)
        this.titleView?.textColorInt = textColor

        if (showBack) {
            this.backButton?.visibility = VISIBLE
            this.backButton?.setImageResource(backSrc)
        } else {
            this.backButton?.visibility = GONE
        }

        if (showExit) {
            this.exitButton?.visibility = VISIBLE
            this.exitButton?.setImageResource(closeSrc)
        } else {
            this.exitButton?.visibility = GONE
        }

        // Either more image makes the icon group visible and hides the text. A non-empty more
        // string below then overrides this: with moreSrc set and moreStr "Save", only the text
        // ends up visible.
        if (moreSrc != -1 || moreSrc2 != -1) {
            moreLayout?.visibility = VISIBLE
            moreTextView?.visibility = GONE

            if (moreSrc != -1) {
                this.more1Button?.visibility = VISIBLE
                this.more1Button?.setImageResource(moreSrc)
            }

            if (moreSrc2 != -1) {
                this.more2Button?.visibility = VISIBLE
                this.more2Button?.setImageResource(moreSrc2)
            }
        }

        if (EditTextUtils.isNotEmpty(moreStr)) {
            moreLayout?.visibility = GONE
            moreTextView?.visibility = VISIBLE
            moreTextView?.text = moreStr
            moreTextView?.setTextColor(moreTextColor)
        }

        if (showBottom) {
            this.dividerLine?.visibility = VISIBLE
        } else {
            this.dividerLine?.visibility = GONE
        }
    }

    fun setMoreText(resId: String?) {
        this.moreTextView?.text = resId
    }

    fun setMoreText(resId: Int) {
        this.moreTextView?.setText(resId)
    }

    fun setMoreTextVisible(visible: Boolean) {
        this.moreTextView?.visibility = if (visible) VISIBLE else GONE
    }

    fun setMoreTextColorInt(colorInt: Int) {
        this.moreTextView?.setTextColor(colorInt)
    }

    fun setMoreTextColorRes(resId: Int) {
        this.moreTextView?.setTextColor(ResUtils.getColor(resId))
    }

    fun setTitle(title: String) {
        this.titleView?.setText(title)
    }

    fun setTitle(resId: Int) {
        this.titleView?.setText(resId)
    }

    fun setTitleColorInt(colorInt: Int) {
        this.titleView?.textColorInt = colorInt
    }

    fun setExitVisible(visible: Boolean) {
        this.exitButton?.visibility = if (visible) VISIBLE else GONE
    }

    fun setMore1Visible(visible: Boolean) {
        this.more1Button?.visibility = if (visible) VISIBLE else GONE
    }

    fun setOnBackListener(listener: Supplier<Boolean>?) {
        this.onBackListener = listener
    }

    fun setOnExitListener(listener: Supplier<Boolean>?) {
        this.onExitListener = listener
    }

    fun setOnMoreListener(listener: Supplier<Boolean>?) {
        this.onMoreListener = listener
    }

    fun setOnMore2Listener(listener: Supplier<Boolean>?) {
        this.onMore2Listener = listener
    }

    fun setBtnBackImageRes(resId: Int) {
        backButton?.setImageResource(resId)
    }

    private fun setStatusBarColor(color: Int) {
    }

    /**
     * 设置多个view的点击事件
     *
     * @param views 需要添加监听事件的多个view
     */
    private fun setViewClick(vararg views: View?) {
        // Null entries are skipped, so a view missing from the layout gets no listener. Each
        // remaining view gets its own wrapped listener that forwards to onClick.
        for (view in views) {
            if (view != null) view.setOnClickListener(DebouncedClickListener.wrap(this))
        }
    }

    /**
     * Hides the soft keyboard when the context is an Activity and the keyboard is showing; for any
     * other context nothing happens.
     */
    fun finishActivity() {
        if (context is Activity) {
            val activity = context as Activity

            if (KeyboardUtils.isKeyboardVisible(activity)) {
                KeyboardUtils.hideKeyboard(activity)
            }
        }
    }

    fun initViews() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // returned view is this toolbar. The findViewById calls therefore search inside it.
        val view = LayoutInflater.from(context).inflate(LayoutRes.layout_action_bar, this, true)

        this.titleView = view.findViewById(ViewIds.tv_bar2_title)
        this.backButton = view.findViewById(ViewIds.btn_bar2_back)
        this.exitButton = view.findViewById(ViewIds.btn_bar2_exit)
        setViewClick(this.backButton, this.exitButton)

        this.moreLayout = view.findViewById(ViewIds.ll_bar2_more)
        this.more1Button = view.findViewById(ViewIds.btn_bar2_more1)
        this.more2Button = view.findViewById(ViewIds.btn_bar2_more2)
        setViewClick(this.more1Button, this.more2Button)

        this.moreTextView = view.findViewById(ViewIds.btn_bar2_more_str)
        setViewClick(this.moreTextView)

        this.dividerLine = view.findViewById(ViewIds.v_line_split)

        // 设置空点击事件
        this.setOnClickListener { onEmptyClick(it) }
    }

    /**
     * Returns true only when the context is an Activity with the soft keyboard showing. onClick
     * uses it to decide whether a tap first dismisses the keyboard.
     */
    fun canFinishActivity(): Boolean {
        if (context is Activity) {
            val activity = context as Activity
            return KeyboardUtils.isKeyboardVisible(activity)
        }
        return false
    }

    override fun onClick(v: View?) {
        // Dispatch is by view id, so the layout ids must match the ViewIds constants. Taps from
        // views with any other id are ignored.
        when (v?.id) {
            ViewIds.btn_bar2_back -> {
                // While the keyboard is up, a back tap only hides it and returns, so a second tap
                // is needed to go back.
                if (canFinishActivity()) {
                    finishActivity()
                    return
                }

                // onBackPressed runs when no listener is set or the listener does not return true.
                // The finishing/destroyed check keeps it from acting on an Activity that is
                // already closing.
                if (onBackListener == null || onBackListener?.get() != true) {
                    if (context is Activity) {
                        val activity = context as Activity
                        if (!(activity.isFinishing || activity.isDestroyed)) {
                            activity.onBackPressed()
                        }
                    }
                }
            }

            ViewIds.btn_bar2_exit -> {
                // Unlike back, exit hides the keyboard and carries on to the listener and finish()
                // in the same tap.
                if (canFinishActivity()) finishActivity()

                if (onExitListener == null || onExitListener?.get() != true) {
                    if (context is Activity) {
                        val activity = context as Activity
                        if (!(activity.isFinishing || activity.isDestroyed)) {
                            activity.finish()
                        }
                    }
                }
            }

            ViewIds.btn_bar2_more1 -> {
                if (canFinishActivity()) finishActivity()

                onMoreListener?.get()
            }

            ViewIds.btn_bar2_more2 -> {
                if (canFinishActivity()) finishActivity()

                onMore2Listener?.get()
            }

            // The text button shares onMoreListener with the first icon, so both trigger the same
            // callback.
            ViewIds.btn_bar2_more_str -> {
                if (canFinishActivity()) finishActivity()

                onMoreListener?.get()
            }
        }
    }

    /**
     * 设置背景颜色，并调用 setStatusBarColor
     * @param color 颜色值
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        setStatusBarColor(color)
    }

    companion object {
        // 空的点击事件，屏蔽点击事件的传递
        private fun onEmptyClick(v: View) {
            // Empty Implementation
        }
    }
}
