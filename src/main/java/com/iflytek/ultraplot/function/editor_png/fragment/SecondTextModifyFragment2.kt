/*
 * Runs the text-area panel of the image editor, where the user picks one of two frame modes (rect
 * or random), collects up to three selected text areas in a list and then starts generation. Taps
 * go through a debounced listener and become ToolDataItem messages posted on the event bus, while
 * the editor answers through onEvent: a Triple adds or removes an area, a Pair renames one, a
 * Boolean closes the loading dialog and a String adjusts it. The panel switches between an editing
 * state, which hides the list and shows a tip bubble under the selected frame button, and a list
 * state that shows the areas and actions. selectedFrameId is the shared state that decides which
 * tip, stats labels and frame mode apply.
 */
package com.iflytek.ultraplot.function.editor_png.fragment

import tools.ToolFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.tools.BaseFragment
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.core.constants.pojo.TextModify
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem
import decoration.ItemSpaceDecoration
import app.dialog.AiLoadingDialog
import event.EventBus
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util.StatsReporter
import app.util2.DebouncedClickListener
import app.util2.Dimens

class SecondTextModifyFragment2 : ToolFragment() {
    /**
     * Null until onViewCreated calls selectFrame; every rule that depends on the mode compares it
     * against ViewIds.tiv_frame_random, so any other value counts as the rect mode.
     */
    private var selectedFrameId: Int? = null
    /**
     * A new dialog is set here on each generate tap; dismissLoading closes it and clears the
     * reference.
     */
    private var loadingDialog: AiLoadingDialog? = null
    private var textRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null

    private var frameRectView: View? = null
    private var frameRandomView: View? = null

    private var modifyTextTip: View? = null

    private var rectTip: View? = null
    private var randomTip: View? = null

    private var rectTipTriangle: View? = null
    private var randomTipTriangle: View? = null

    private var selectLimitTip: View? = null

    private var startGenButton: View? = null
    private var resolutionSelect: View? = null
    private var resolutionText: CustomWeightTextView? = null

    private var bottomActions: View? = null
    private var scrollView: NestedScrollView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            LayoutRes.fragment_second_text_modify2,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty click listener makes the root clickable, so taps on blank parts of the panel
        // are consumed instead of reaching the views behind it.
        view.setOnClickListener { Unit }

        scrollView = view.findViewById(ViewIds.nsv_frame_container)
        textRecyclerView = view.findViewById(ViewIds.rv_text_input_area)
        // Must run after textRecyclerView is looked up, because initRvText configures the list
        // only through that field.
        initRvText()

        bottomActions = view.findViewById(ViewIds.ll_text_modify_bottom_actions)
        startGenButton = view.findViewById(ViewIds.cwtv_start_gen_go)
        resolutionSelect = view.findViewById(ViewIds.ll_resolution_select)
        resolutionText = view.findViewById(ViewIds.cwtv_resolution_select)
        bindClicks(startGenButton, resolutionSelect)

        frameRectView = view.findViewById(ViewIds.tiv_frame_rect)
        frameRandomView = view.findViewById(ViewIds.tiv_frame_random)
        bindClicks(
            frameRectView,
            frameRandomView
        )
        // The tip views are still null at this point, so the refreshTips inside selectFrame shows
        // no bubble; setEditingState(true) at the end of this method applies the tips again once
        // they are bound.
        selectFrame(ViewIds.tiv_frame_rect)

        modifyTextTip = view.findViewById(ViewIds.tv_modify_text_tip)
        rectTip = view.findViewById(ViewIds.ll_text_modify_rect_tip)
        randomTip = view.findViewById(ViewIds.ll_text_modify_random_tip)
        rectTipTriangle = view.findViewById(ViewIds.iv_text_modify_rect_tip_triangle)
        randomTipTriangle = view.findViewById(ViewIds.iv_text_modify_random_tip_triangle)
        selectLimitTip = view.findViewById(ViewIds.tv_text_modify_select_limit_tip)

        setEditingState(true)
    }

    /**
     * Dispatches on the payload type alone, so payloads of any other type are ignored.
     */
    override fun onEvent(data: Any) {
        when (data) {
            is Triple<*, *, *> -> {
                runOnUi {
                    handleBannerItem(data)
                }
            }

            is Boolean -> {
                dismissLoading()
            }

            is Pair<*, *> -> {
                // A Pair is read as (0-based list index, new text); a wrong type or an index
                // outside the list is dropped without a change.
                val type = data.first as? Int
                val content = data.second as? String
                if (type == null || content == null) {
                    return
                }
                val items = getTextItems()
                if (type in items.indices) {
                    items[type].name = content
                    textRecyclerView?.notifyItemChangedWhenIdle(type)
                }
            }

            is String -> {
                // "type_click" only attaches a listener to a dialog that is already showing; when
                // no dialog is open, nothing happens.
                if (data == "type_click") {
                    loadingDialog?.setOpenVipListener {
                        openVipPage("生成受限跳转")
                    }
                } else if (data == "type_process") {
                    loadingDialog?.setTextRes(StringIds.str_ai_process_ing)
                }
            }
        }
    }

    override fun getPageTag(): String = "SecondTextModifyFragment2"

    private fun initRvText() {
        // Without an attached activity, the list stays unconfigured and rows cannot be created.
        val context = activity ?: return
        val layoutManager = object : WrapContentLinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        ) {}
        textRecyclerView?.apply {
            this.layoutManager = layoutManager
            itemAnimator = null
            addItemDecoration(ItemSpaceDecoration(Dimens.INSTANCE.itemSpacing, true))
            registerDefaultViewHolder(LayoutRes.layout_text_area_item) {
                // Each row gets this fragment so a tap on its text can call onItemTextClick.
                TextItemViewHolder(it, this@SecondTextModifyFragment2)
            }
        }
    }

    /**
     * The Triple is (index, action, position). Index 0 returns to the editing state, and any other
     * index, including null, shows the list. "add" uses index as the type limit, while "remove"
     * uses the 1-based position; for example, (1, "remove", 2) drops the second row.
     */
    private fun handleBannerItem(item: Triple<*, *, *>) {
        val index = item.first as? Int
        val action = item.second as? String
        val position = item.third as? Int
        val isFirst = index == 0

        setEditingState(isFirst)
        val isRandom = selectedFrameId == ViewIds.tiv_frame_random
        val selectEventType = if (isRandom) StringIds.seamless_text_mask else StringIds.seamless_text_box_select
        val selectEventTitle = if (isRandom) StringIds.seamless_text_mask_desc else StringIds.seamless_text_box_select_desc
        val selectEventLabel = if (isRandom) "seamless_text_mask" else "seamless_text_box_select"
        val deleteEventType = if (isRandom) StringIds.seamless_text_mask_delete else StringIds.seamless_text_box_select_delete
        val deleteEventTitle = if (isRandom) StringIds.seamless_text_mask_delete_desc else StringIds.seamless_text_box_select_delete_desc
        val deleteEventLabel = if (isRandom) "seamless_text_mask_delete" else "seamless_text_box_select_delete"
        when (action) {
            "add" -> {
                addItem(index, "")
                StatsReporter.INSTANCE.trackEvent(selectEventLabel, selectEventType, selectEventTitle)
            }

            "remove" -> {
                removeItem(position)//无论是随机选区或框选选区都是使用position
                StatsReporter.INSTANCE.trackEvent(deleteEventLabel, deleteEventType, deleteEventTitle)
            }
        }
        // Runs last so the tip bubble follows the list after the change: removing the final area
        // brings the bubble back, even when setEditingState hid it.
        refreshTips()
    }

    private fun getTextItems(): List<TabDataItem> {
        return textRecyclerView?.dataList.orEmpty()
    }

    private fun clearItems() {
        textRecyclerView?.dataList = emptyList()
        scrollToLast()
        refreshTips()
    }

    /**
     * A null type counts as 0. The new row starts with empty text and is filled later by a Pair
     * event.
     */
    private fun addItem(type: Int?, name: String) {
        val items = getTextItems()
        // Caps the list at three areas; updateSelectLimitTip relies on this same limit.
        if (items.size >= 3) {
            return
        }

        // Type 3 is still accepted, and 4 or more is rejected.
        if ((type ?: 0) > 3) {
            return
        }

        val newItem = TabDataItem().apply {
            this.name = name
        }
        textRecyclerView?.addData(newItem, false, true)
        scrollToLast()
    }

    private fun removeItem(position: Int?) {
        if (position == null) {
            return
        }
        val currentItems = getTextItems()
        // Position is 1-based, so 1 removes the first row, and 0 or anything past the size is
        // ignored.
        val targetPosition = position - 1
        if (targetPosition !in currentItems.indices) {
            return
        }
        val updatedItems = ArrayList<TabDataItem>()
        for (index in currentItems.indices) {
            if (index != targetPosition) {
                updatedItems.add(currentItems[index].copy())
            }
        }
        // Assigns a fresh list built without the target row rather than editing the current one in
        // place.
        textRecyclerView?.dataList = updatedItems
        scrollToLast()
        refreshTips()
    }

    private fun scrollToLast() {
        // Scrolling the outer NestedScrollView to the bottom keeps the newest row and the actions
        // in view.
        runOnUi {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun selectFrame(viewId: Int) {
        // A tap on the frame that is already selected returns early, so the editor receives no
        // duplicate mode event.
        if (selectedFrameId != null && viewId == selectedFrameId) {
            return
        }
        selectedFrameId = viewId
        when (viewId) {
            ViewIds.tiv_frame_rect -> {
                selectView(frameRectView)
                unselectView(frameRandomView)
            }

            ViewIds.tiv_frame_random -> {
                selectView(frameRandomView)
                unselectView(frameRectView)
            }
        }
        refreshTips()
        setFrameTool(viewId)
    }

    private fun setFrameTool(viewId: Int) {
        val resId = viewId
        val data = ToolDataItem().apply {
            modifyText = TextModify.CLICK_BTN
            // The frame button's view id is the only value sent, so the receiver tells the modes
            // apart by it.
            mIdRes = resId
        }
        postToolEvent(data)
    }

    /**
     * Called by TextItemViewHolder, where index is the row's 0-based position.
     */
    fun onItemTextClick(item: TabDataItem, index: Int) {
        val data = ToolDataItem().apply {
            modifyText = TextModify.CLICK_TEXT
            name = item.name
            mIndex = index
        }
        postToolEvent(data)
    }

    private fun onResolutionClick() {
        val data = ToolDataItem().apply {
            modifyText = TextModify.CLICK_RESOLUTION
        }
        postToolEvent(data)
    }

    /**
     * The order matters here: the names are read before clearItems empties the list, because
     * clearing first would send an empty names list.
     */
    private fun onGenerateClick() {
        showGenerateLoading()
        val data = ToolDataItem().apply {
            modifyText = TextModify.CLICK_GO
            names = getTextItems().map { it.name }.toMutableList()
        }
        setEditingState(true)
        clearItems()
        postToolEvent(data)
    }

    private fun showGenerateLoading() {
        val context = activity ?: return
        loadingDialog = AiLoadingDialog(context).apply {
            // Starts blank; a later "type_process" event fills in the progress text.
            setText("")
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Runs on a Boolean event and in onDestroyView, so the dialog never outlives the view.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Editing hides the list, its actions and the limit tip. The list state shows the list and
     * actions and decides on the limit tip from the row count. Both states keep modifyTextTip
     * hidden.
     */
    private fun setEditingState(isEditing: Boolean) {
        if (isEditing) {
            hideViews(textRecyclerView, bottomActions)
            hideViews(selectLimitTip)
            hideViews(modifyTextTip)
        } else {
            showViews(textRecyclerView, bottomActions)
            hideViews(modifyTextTip)
            updateSelectLimitTip()
        }
        updateTipVisibility(isEditing)
    }

    private fun updateResolutionText(isHd: Boolean) {
        val textRes = if (isHd) StringIds.str_text_modify_resolution_hd else StringIds.str_text_modify_resolution_sd
        resolutionText?.setText(textRes)
    }

    /**
     * Shows the limit tip only with one or two rows; for example, 2 rows show it, while 0 or 3
     * (the cap) hide it.
     */
    private fun updateSelectLimitTip() {
        val currentSize = getTextItems().size
        if (currentSize == 0) {
            hideViews(selectLimitTip)
            return
        }
        if (currentSize >= 3) {
            hideViews(selectLimitTip)
        } else {
            showViews(selectLimitTip)
        }
    }

    private fun refreshTips() {
        // An empty list is treated as editing, so the bubble shows exactly when no area is
        // selected.
        val isEmpty = getTextItems().isEmpty()
        updateTipVisibility(isEmpty)
        updateSelectLimitTip()
    }

    private fun updateTipVisibility(isEditing: Boolean) {
        if (!isEditing) {
            hideViews(rectTip, randomTip)
            return
        }
        val isRandom = selectedFrameId == ViewIds.tiv_frame_random
        if (isRandom) {
            showViews(randomTip)
            hideViews(rectTip)
            postAlign(
                frameRandomView,
                randomTip,
                randomTipTriangle
            )
        } else {
            showViews(rectTip)
            hideViews(randomTip)
            postAlign(
                frameRectView,
                rectTip,
                rectTipTriangle
            )
        }
    }

    /**
     * Posting waits until the views are laid out so their widths are measured; a null view skips
     * the alignment.
     */
    private fun postAlign(anchor: View?, tipRoot: View?, triangle: View?) {
        val anchorView = anchor ?: return
        val root = tipRoot ?: return
        val triangleView = triangle ?: return
        root.post {
            alignTriangle(anchorView, root, triangleView)
        }
    }

    /**
     * Centres the triangle under the anchor, clamped to the bubble's width. Example: an anchor at
     * x 100 with width 80 has its centre at 140; a bubble at x 20 puts that at 120; a triangle of
     * width 16 gives 112; a bubble width of 300 caps it at 284, so translationX is 112. Both x
     * values are relative to the views' parents, so the anchor and the bubble are expected to
     * share one.
     */
    private fun alignTriangle(anchor: View, tipRoot: View, triangle: View) {
        val anchorWidth = anchor.width
        val tipWidth = tipRoot.width
        val triangleWidth = triangle.width
        // Any unmeasured width leaves the triangle where it was.
        if (anchorWidth <= 0 || tipWidth <= 0 || triangleWidth <= 0) {
            return
        }
        val anchorCenter = anchor.x + anchorWidth / 2f
        val bubbleLeft = tipRoot.x
        val trianglePosInBubble = anchorCenter - bubbleLeft
        val triangleX = trianglePosInBubble - triangleWidth / 2f
        val maxX = (tipWidth - triangleWidth)
            .coerceAtLeast(0)
            .toFloat()
        triangle.translationX = triangleX.coerceIn(
            0f,
            maxX
        )
    }

    private fun bindClicks(vararg views: View?) {
        // Null views are skipped; every bound view shares one clickListener behind a debounce
        // wrapper.
        views.forEach { view ->
            view?.setOnClickListener(DebouncedClickListener.wrap(clickListener))
        }
    }

    private fun postToolEvent(data: ToolDataItem) {
        // Every panel action is sent under "event_tool_click", paired with the update-text
        // drawable id, and delivered on the main thread.
        EventBus.getInstance().post(
            "event_tool_click",
            Pair(DrawableIds.ic_tool_update_text, data),
            EventBus.EventThread.MAIN
        )
    }

    /**
     * Routes by view id, so only the four views passed to bindClicks reach a branch.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            ViewIds.cwtv_start_gen_go -> onGenerateClick()
            ViewIds.ll_resolution_select -> onResolutionClick()
            ViewIds.tiv_frame_rect, ViewIds.tiv_frame_random -> selectFrame(v.id)
        }
    }

    // Called by the editor.

    /** The selected text areas, in list order. */
    fun getTabList(): List<TabDataItem> = getTextItems()

    /** The selected text areas; two or more make a multi-select. */
    fun getSelectedItems(): List<TabDataItem> = getTextItems()

    /** Rebinds the list of selected text areas and its tips. */
    fun refreshTextList() {
        // Rebinds the rows, which is needed after the editor changes the items it got from
        // getTabList.
        textRecyclerView?.notifyDataChangedWhenIdle()
        refreshTips()
    }

    /** Enabled shows the selected-areas list and its actions; disabled goes back to the editing state. */
    fun setTextEnabled(enabled: Boolean) {
        // The flag is inverted: true shows the list, and false returns to the editing state.
        setEditingState(!enabled)
    }

    companion object
}
