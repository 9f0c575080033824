/*
 * A screen for entering cover text and picking a template from a horizontal list; it returns both
 * to the hosting activity through setResult and then finishes it. onCreate reads the "mode" and
 * "text" arguments. onViewCreated wires the views, the list and a keyboard observer. The list is
 * filled from coverItemsView, and loadCoverStyles is called only outside template mode. Thumbnails
 * without an image path are fetched through MineViewModel and their row is refreshed. Selection
 * lives only in the adapter's own copies of the items.
 */
package com.iflytek.ultraplot.function.design_cover.fragment

import app.ui.BaseViewHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.tools.BaseFragment
import com.iflytek.sdk.views.CustomRoundImageView
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import decoration.ItemSpaceDecoration
import app.storage.KeyboardUtils
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util.FileHelper
import app.util.ImageLoader
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.EditTextUtils
import app.util2.KeyboardVisibilityObserver
import app.viewmodel.CoverHomeViewModel
import app.viewmodel.MineViewModel
import java.io.File

class DesignCoverExtraFragment : BaseFragment() {
    private var viewModel: CoverHomeViewModel? = null
    private var mineViewModel: MineViewModel? = null
    private var extraContainer: View? = null
    private var editor: EditText? = null
    private var clearButton: View? = null
    private var templateList: CustomTypeRecyclerView<ImageDataItem>? = null

    private var initialText: String? = null
    private var mode: String? = null
    private var templateId: String? = null
    /**
     * Holds the latest emission of coverItemsView; bindTemplateList hands the adapter copies of
     * these entries, so selection and thumbnail updates change the copies and not this list.
     */
    private var items: List<ImageDataItem>? = null // 原始数据

    /**
     * Drives the clear button from the text alone, so it also reacts to the setText calls from the
     * initial text and from the clear action.
     */
    private val editorTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            setClearButtonVisible(s != null && s.isNotEmpty())
        }
    }


    // 页面名
    override fun getPageTag(): String {
        return "DesignCoverExtraFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = getViewModelProvider().get(CoverHomeViewModel::class.java)
        mineViewModel = getViewModelProvider().get(MineViewModel::class.java)

        // Without arguments all three stay null, and a null mode is not template mode, so
        // loadCoverStyles runs.
        arguments?.let {
            mode = it.getString("mode")
            initialText = it.getString("text")
            templateId = it.getString("template_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(LayoutRes.fragment_design_cover_think_view, container, false)
    }


    override fun onDestroyView() {
        // The container's keyboard offset is reset before the reference is dropped, and the
        // watcher is detached before the editor reference is cleared.
        extraContainer?.translationY = 0f
        extraContainer = null
        editor?.removeTextChangedListener(editorTextWatcher)
        editor = null
        templateList = null
        super.onDestroyView()

        // Fragment 销毁时隐藏键盘
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        extraContainer = view.findViewById(ViewIds.v_cover_extra_container)
        templateList = view.findViewById(ViewIds.rv_cover_think_template_list)
        editor = view.findViewById(ViewIds.et_cover_think_editor_input)
        editor?.addTextChangedListener(editorTextWatcher)
        clearButton = view.findViewById(ViewIds.iv_editor_input_clear)
        // Starts hidden; INVISIBLE rather than GONE keeps the button's space in the layout.
        setClearButtonVisible(false)
        clearButton?.apply {
            setOnClickListener {
                // Clearing runs only while the button is shown, debounced to 200 ms under its own
                // key; the empty text then hides the button through the watcher.
                if (visibility == View.VISIBLE) {
                    DebouncedClickListener.debounceClickOf(200L, "DesignCoverExtraFragmentiv_editor_input_clear") {
                        editor?.setText("")
                    }
                }
            }
        }
        bindClickListeners(view)
        initRecyclerView()
        setupKeyboardListener(view)
        // If the editor is missing, the initial text and focus are skipped, but the listeners
        // above are already bound.
        val editText = editor ?: return
        // This call fires the watcher, so the clear button matches the initial text.
        editText.setText(initialText ?: "")
        EditTextUtils.moveCursorToEndAndFocus(editText, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is registered first. In template mode no load starts: bindTemplateList runs
        // with items still null, so the list is hidden until coverItemsView delivers data.
        viewModel?.let {
            it.coverItemsView.observe(viewLifecycleOwner) { data ->
                items = data
                bindTemplateList()
            }
            when {
                isTemplateMode() -> {
                    bindTemplateList()
                }

                else -> {
                    it.loadCoverStyles()
                }
            }

        }
    }

    /**
     * Sets up the horizontal list. dp8 goes between items and dp16 at the edges. The item animator
     * is null, so replacing dataList does not animate. Each view holder gets the activity and this
     * fragment for thumbnail requests and selection.
     */
    private fun initRecyclerView() {
        val activity = activity ?: return
        val itemWidth = Dimens.INSTANCE.dp16
        val itemHeight = Dimens.INSTANCE.dp8

        val layoutManager = TemplateLayoutManager(activity)
        templateList?.let { rv ->
            rv.layoutManager = layoutManager
            rv.itemAnimator = null

            rv.addItemDecoration(
                ItemSpaceDecoration(
                    0,
                    space = itemHeight,
                    edgeSpace = itemWidth
                )
            )
            rv.registerDefaultViewHolder(LayoutRes.layout_design_cover_template_item) { itemView ->
                TemplateViewHolder(itemView, activity, this)
            }
        }

    }

    private fun bindTemplateList() {
        // A null or empty list hides the RecyclerView; otherwise it is shown and given fresh
        // copies.
        val list = items ?: emptyList()
        if (list.isEmpty()) {
            hideViews(templateList)
            return
        }
        showViews(templateList)
        templateList?.dataList = list.map { it.copy() }
    }


    private fun setupKeyboardListener(rootView: View) {
        val keyboardObserver = KeyboardVisibilityObserver(rootView)
        // The observer is kept in pageLoader, inherited from BaseFragment.
        pageLoader = keyboardObserver
        keyboardObserver.register(object : KeyboardVisibilityObserver.OnKeyboardVisibilityListener {
            override fun onVisibilityChanged(isVisible: Boolean, keyboardHeight: Int) {
                // The height is saved on every change, whether the keyboard opens or closes.
                saveKeyboardHeight(keyboardHeight)
                // Lifts the container above the keyboard; for example, a visible keyboard of 300
                // px gives -300f, and hiding it or a height of 0 gives 0f.
                extraContainer?.translationY = if (isVisible && keyboardHeight > 0) {
                    -keyboardHeight.toFloat()
                } else {
                    0f
                }
            }
        })
    }

    private fun bindClickListeners(view: View) {
        view.findViewById<View>(ViewIds.iv_design_cover_close)?.setOnClickListener {
            DebouncedClickListener.debounceClickOf(200L, "fragment_design_cover_extra_close") {
                activity?.finish()
            }
        }
        view.findViewById<View>(ViewIds.v_cover_think_gen)?.setOnClickListener {
            DebouncedClickListener.debounceClickOf(200L, "fragment_design_cover_extra_gen") {
                submitResult()
            }
        }
        // The IME Done action, or an Enter key-down, submits and returns true to consume the
        // event. An Enter key-up returns false and is not consumed.
        editor?.setOnEditorActionListener { _, actionId, event ->
            val shouldGenerate =
                actionId == EditorInfo.IME_ACTION_DONE ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

            if (shouldGenerate) submitResult()
            shouldGenerate
        }
    }

    /**
     * Without an activity nothing happens, not even the tracking event. "text" is null if the
     * editor is gone, and "template_id" is null when no template is selected. The keyboard is
     * hidden before the result is set and the activity is finished.
     */
    private fun submitResult() {
        val activity = activity ?: return
        val selectedItem = getSelectedItem()
        trackEvent(
            "Make_cover_add_idea",
            StringIds.Make_cover_add_idea,
            StringIds.Make_cover_add_idea_desc
        )
        val resultIntent = Intent().apply {
            putExtra("text", editor?.text?.toString())
            putExtra("template_id", selectedItem?.id)
        }
        KeyboardUtils.hideKeyboard(activity)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        activity.finish()
    }

    /**
     * Binds one template cell and forwards thumbnail loading and taps to the owning fragment.
     */
    private class TemplateViewHolder(
        itemView: View,
        private val activity: FragmentActivity,
        private val fragment: DesignCoverExtraFragment,
    ) : BaseViewHolder<ImageDataItem>(itemView) {

        private val thumbnail = findView(ViewIds.iv_cover_template_thumb) as CustomRoundImageView
        private val selectedMark: View = findView(ViewIds.v_cover_template_selected)
        private val tipText = findView(ViewIds.tv_cover_template_tip) as TextView

        override fun bind(item: ImageDataItem, position: Int) {
            // 已有图片地址时直接加载，否则显示失败图或加载中占位图并请求缩略图
            val imgUrl = item.imgUrl
            val file = File(imgUrl)
            // The signature is built from the local file's modified time, its length and the
            // position, and is null when no file exists at imgUrl.
            val signature = if (file.exists()) "${file.lastModified()}${file.length()}$position" else null
            // Three states: a known path is loaded cropped; a failed item shows the error icon;
            // otherwise the loading icon is shown and a thumbnail request starts.
            if (imgUrl.isNotEmpty()) {
                thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(activity, imgUrl, thumbnail, signature)
            } else if (item.isFail) {
                thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                thumbnail.setImageResource(DrawableIds.ic_load_image_error)
            } else {
                thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                thumbnail.setImageResource(DrawableIds.ic_loading_image)
                fragment.requestThumbnail(item, position)
            }

            tipText.setText(item.imgName)
            when {
                item.selected -> fragment.showViews(selectedMark)
                else -> fragment.hideViews(selectedMark)
            }

            // The position captured at bind time is the one selected on tap, debounced to 200 ms.
            itemView.setOnClickListener {
                DebouncedClickListener.debounceClickOf(200L, "layout_design_cover_template_item") {
                    fragment.selectItem(position)
                }
            }
        }
    }

    /**
     * 根据图片链接获取缩略图，完成后刷新对应位置
     * @param item 模板项
     * @param position 模板项在列表中的位置
     */
    private fun requestThumbnail(item: ImageDataItem, position: Int) {
        // Fetches imgUrl2 into the app root directory and observes the result for the view's
        // lifetime.
        val urlStr = item.imgUrl2
        val rootDir = FileHelper.getRootDir()
        mineViewModel?.loadUrlImage(urlStr, rootDir?.absolutePath, false, 0, false)
            ?.let {
                it.observe(viewLifecycleOwner,  { data ->
                    val cacheUrl = data?.second
                    // An empty cached path marks the item as failed, so its next bind shows the
                    // error icon instead of requesting again. A cached path becomes imgUrl, so the
                    // next bind loads it.
                    if (cacheUrl.isNullOrEmpty()) {
                        item.isFail = true
                    } else {
                        item.imgUrl = cacheUrl
                        item.isFail = false
                    }
                    // The row is rebound once the list is idle, which picks up the updated item.
                    templateList?.notifyItemChangedWhenIdle(position)
                })
            }
    }


    /**
     * Reads the adapter's current list, not items, so selection state comes from the copies shown
     * on screen.
     */
    private fun getTemplateItems(): List<ImageDataItem> = templateList?.dataList ?: emptyList()

    private fun isTemplateMode(): Boolean {
        return mode == CoverImageMode.TEMPLATE.value
    }

    private fun selectItem(position: Int) {
        // Tapping the already selected cell does nothing.
        val currentSelectedIndex = getTemplateItems().indexOfFirst { it.selected }
        if (currentSelectedIndex == position) return
        // Builds a new list where only the tapped index is selected; for example, with index 1
        // selected, tapping 3 clears 1 and selects 3.
        val updated = getTemplateItems().mapIndexed { index, item -> item.copy(selected = index == position) }
        templateList?.scrollToPositionDelayed(position)
        templateList?.dataList = updated
    }

    /**
     * Returns the first selected entry, or null when none is selected.
     */
    private fun getSelectedItem(): ImageDataItem? =
        getTemplateItems().firstOrNull { it.selected }

    private fun setClearButtonVisible(visible: Boolean) {
        clearButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private class TemplateLayoutManager(
        activity: FragmentActivity,
    ) : WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

    companion object

}
