/*
 * Shows the user's saved ID photos in a two-column paged grid, with pull-to-refresh, load-more, a
 * selection mode and batch deletion. An activity-scoped IdPhotoViewModel supplies pages through
 * LiveData, and onDataLoaded turns each page into the grid, an empty view or a network error view.
 * A separate fragment-scoped IdPhotoViewModel sends delete requests, and MineViewModel fetches
 * missing thumbnails and clears file caches. Each item's checkStatus drives the mode: -1 means
 * browsing, where a tap opens a preview; 0 and 1 mean unselected and selected while the manage bar
 * is visible. onCreate obtains the view models and onViewCreated binds the views before
 * onActivityCreated registers the observers.
 */
package com.iflytek.ultraplot.function.id_photo.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.BaseViewHolder
import app.tools.BaseFragment
import app.dialog.CustomTipDialog
import app.idphoto.preview.IdPhotoMinePreviewFragment
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.storage.FileUtils
import com.iflytek.sdk.blankj.utils.UtilsBridge as ScreenUtils
import app.util.FileHelper
import app.util.ImageLoader
import app.util.UrlOpener
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.LoadMoreScrollHelper
import app.util2.Action
import app.util2.ResUtils
import app.viewmodel.IdPhotoViewModel
import app.viewmodel.MineViewModel
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import java.io.File

/**
 * des: 证件照制作-我的证件照
 */
class IDPhotoMineFragment : BaseFragment(), Action {

    /**
     * Activity-scoped, so other fragments of the same activity share this instance; used only for
     * thumbnail downloads and cache clearing.
     */
    private var mineViewModel: MineViewModel? = null
    /**
     * Fragment-scoped, so it is a different instance from listViewModel even though both are
     * IdPhotoViewModel; used only for the delete request.
     */
    private var deleteViewModel: IdPhotoViewModel? = null
    /**
     * Activity-scoped source of the paged list; deleted ids are removed through it in
     * setSelectedIds.
     */
    private var listViewModel: IdPhotoViewModel? = null
    /**
     * Created on the first delete request and reused afterwards.
     */
    private var confirmDialog: CustomTipDialog? = null

    /**
     * isRefreshing holds the appendLoading flag of the last request: true for load-more, false for
     * a reset. isLoading blocks overlapping requests until a page arrives or no more pages exist.
     */
    private var isRefreshing = false
    private var isLoading = false

    private var manageButton: CustomWeightTextView? = null
    private var selectAllTip: TextView? = null
    private var selectAllIcon: ImageView? = null

    private var emptyView: View? = null
    private var manageBar: View? = null
    private var contentContainer: View? = null

    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: CustomTypeRecyclerView<ImageDataItem>? = null
    private var loadMoreHelper: LoadMoreScrollHelper? = null

    override fun getPageTag(): String = "IDPhotoMineFragment"

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Popping the back stack entry added by openPreview reverses its hide, which calls this
        // with false, so the list reloads when returning from the preview.
        if (!hidden) onFragmentShown()
    }

    /**
     * Restores the content area that a failed load hid, then requests a fresh first page.
     */
    private fun onFragmentShown() {
        showViews(contentContainer)
        hideNetErrorView()
        loadData(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The request starts before the observers are attached; LiveData still delivers its latest
        // value once observed.
        loadData(false)
        listViewModel?.let { viewModel ->
            viewModel.pageResult.observe(viewLifecycleOwner, dataObserver)
            viewModel.hasMoreLiveData.observe(viewLifecycleOwner) { hasMore ->
                loadMoreHelper?.updateLoading(!hasMore)
                // Clears isLoading when no further pages exist, so later refreshes are not blocked
                // by the guard in loadData.
                if (!hasMore) {
                    isLoading = false
                }
            }
            viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
                setRefreshingDelayed(loading)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinding lets ImageItemHolder.bind detect the changed screen width and recompute item
        // sizes.
        recyclerView?.notifyDataChangedWhenIdle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mineViewModel = getActivityViewModelProvider()?.get(MineViewModel::class.java)
        deleteViewModel = getViewModelProvider().get(IdPhotoViewModel::class.java)
        listViewModel = getActivityViewModelProvider()?.get(IdPhotoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragment_id_photo_mine_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the delete dialog so it does not outlive the view it was shown for.
        dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backView = view.findViewById<View>(ViewIds.iv_back)
        manageButton = view.findViewById(ViewIds.tv_id_photo_mine_manage)
        bindClickListeners(backView, manageButton)
        // The manage button, manage bar and empty view start hidden until the first page decides
        // which one applies.
        setManageButtonVisible(false)
        manageBar = view.findViewById(ViewIds.v_list_manage)
        selectAllIcon = view.findViewById(ViewIds.iv_mine_manage_all)
        selectAllTip = view.findViewById(ViewIds.tv_mine_all_tip)
        // The delete icon, the select-all icon and its label share one listener; handleClick
        // dispatches by view id.
        bindClickListeners(view.findViewById<ImageView>(ViewIds.iv_mine_manage_delete), selectAllIcon, selectAllTip)
        setManageBarVisible(false)
        emptyView = view.findViewById(ViewIds.v_id_photo_mine_empty)
        setEmptyVisible(false)
        bindClickListeners(view.findViewById<View>(ViewIds.tv_id_photo_mine_create))
        contentContainer = view.findViewById(ViewIds.cl_id_photo_mine_container)
        refreshLayout = view.findViewById(ViewIds.srl_rv_container)
        initRefreshLayout()
        recyclerView = view.findViewById(ViewIds.rv_photo_mine_content)
        // initRecyclerView returns early without an activity, leaving loadMoreHelper null.
        initRecyclerView()
    }

    private val clickListener = View.OnClickListener { v -> handleClick(v) }

    private val dataObserver = Observer<Pair<Int, List<ImageDataItem>?>> { response ->
        onDataLoaded(response)
    }

    // ---------- UI ----------
    private fun bindClickListeners(vararg views: View?) {
        // Each view gets its own debounced wrapper around the shared listener; null views are
        // skipped.
        views.forEach { view ->
            view?.setOnClickListener(DebouncedClickListener.wrap(clickListener))
        }
    }

    private fun setRefreshingDelayed(refreshing: Boolean) {
        postDelayed({ applyRefreshing(refreshing) }, 50L)
    }

    private fun applyRefreshing(refreshing: Boolean) {
        refreshLayout?.isRefreshing = refreshing
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) showViews(emptyView) else hideViews(emptyView)
    }

    private fun setManageButtonVisible(visible: Boolean) {
        if (visible) showViews(manageButton) else hideViews(manageButton)
    }

    private fun setManageBarVisible(visible: Boolean) {
        if (visible) showViews(manageBar) else hideViews(manageBar)
    }

    private fun initRefreshLayout() {
        refreshLayout?.setOnRefreshListener { onRefreshRequested() }
    }

    private fun initRecyclerView() {
        val activity = activity ?: return
        val columnCount = 2
        val spacing = Dimens.INSTANCE.dp12
        val thumbDir = FileHelper.getIdPhotoMineThumbDir()
        val layoutManager = object : GridLayoutManager(activity, columnCount) {}
        recyclerView?.apply {
            setLayoutManager(layoutManager)
            setItemAnimator(null)
            // Each holder receives the column count, the spacing, a width-to-height ratio of 0.75
            // for the image area and the thumbnail directory.
            registerDefaultViewHolder(LayoutRes.layout_id_photo_mine_item) {
                ImageItemHolder(
                    this,
                    columnCount,
                    it,
                    activity,
                    spacing,
                    0.75f,
                    thumbDir
                )
            }
        }
        // The helper receives this fragment as its Action, whose run requests the next page.
        loadMoreHelper = LoadMoreScrollHelper(recyclerView, this)
    }

    private fun handleClick(v: View) {
        val viewId = v.id
        when (viewId) {
            ViewIds.iv_back -> activity?.onBackPressed()
            // The button's selected state mirrors the last setManageMode argument, so each tap
            // flips between browsing and selecting.
            ViewIds.tv_id_photo_mine_manage -> manageButton?.let { setManageMode(!it.isSelected) }
            ViewIds.iv_mine_manage_all, ViewIds.tv_mine_all_tip -> toggleSelectAll()
            ViewIds.iv_mine_manage_delete -> showDeleteDialog()
            ViewIds.tv_id_photo_mine_create -> activity?.finish()
        }
    }

    // ---------- 加载数据 ----------
    private fun onRefreshRequested() {
        loadData(false)
    }

    override fun run() { // load more
        loadData(true)
    }

    /**
     * appendLoading: true=追加模式（加载更多），false=替换模式（首次进入/下拉刷新）
     */
    private fun loadData(appendLoading: Boolean) {
        // Pull-to-refresh, load-more and the initial load all pass through here, so a request in
        // flight turns the others into no-ops.
        if (isLoading) return
        isLoading = true
        isRefreshing = appendLoading
        // Append mode calls refresh for the next page; replace mode calls reset.
        if (appendLoading) listViewModel?.refresh() else listViewModel?.reset()
    }

    private fun onDataLoaded(response: Pair<Int, List<ImageDataItem>?>) {
        // Loading flags are cleared first, so a new request is allowed whatever the outcome below.
        loadMoreHelper?.updateLoading(false)
        isLoading = false
        val code = response.first
        val data = response.second
        setEmptyVisible(false)
        setManageButtonVisible(false)
        hideNetErrorView()

        val dataList = data ?: emptyList()
        // The list is set even when data is null, so a failed load clears stale items.
        recyclerView?.setDataList(dataList)

        if (data == null) {
            hideViews(contentContainer)
            showNetErrorView()
        } else {
            if (dataList.isNotEmpty()) {
                // Every item becomes -1 here, so a selection made before the page arrived is
                // dropped.
                setManageMode(manage = true)
                setManageButtonVisible(true)
                // Only replacement loads scroll to the top; appended pages keep the scroll
                // position.
                if (!isRefreshing) recyclerView?.scrollToFirst()
            } else {
                setEmptyVisible(true)
            }
        }
    }

    // ---------- 操作 ----------
    private fun toggleSelectAll() {
        val dataList = getDataListOrEmpty()
        if (dataList.isEmpty()) return
        val selectedCount = dataList.count { it.checkStatus == 1 }
        // With 3 items all selected, every item becomes 0; with 2 of 3 selected, or none, every
        // item becomes 1.
        val newState = if (selectedCount == dataList.size) 0 else 1
        // Copies go into a new list instead of mutating the items currently shown.
        val newList = dataList.map { it.copy().apply { checkStatus = newState } }
        recyclerView?.setDataList(newList)
        updateSelectAllState()
    }

    /**
     * Mutates the bound item in place and refreshes only its row; any value other than 1,
     * including -1, becomes 1.
     */
    private fun toggleItemChecked(dataItem: ImageDataItem, position: Int) {
        if (dataItem.checkStatus == 1) {
            dataItem.checkStatus = 0
        } else {
            dataItem.checkStatus = 1
        }
        recyclerView?.notifyItemChangedWhenIdle(position)
        updateSelectAllState()
    }

    private fun updateSelectAllState() {
        val dataList = getDataListOrEmpty()
        // An empty list returns early and leaves the previous icon and label unchanged.
        if (dataList.isEmpty()) return
        val selectedCount = dataList.count { it.checkStatus == 1 }
        // No selection shows the empty box, a full selection the checked box, anything between the
        // mixed box; the label shows the count.
        val iconId = when {
            selectedCount == 0 -> DrawableIds.ic_check_none_square
            selectedCount == dataList.size -> DrawableIds.ic_check_square
            else -> DrawableIds.ic_check_square_mix
        }
        selectAllIcon?.setImageResource(iconId)
        selectAllTip?.text = ResUtils.getFormattedString(StringIds.str_mine_all_tip, selectedCount)
    }

    private fun openPreview(dataItem: ImageDataItem, position: Int) {
        val path = dataItem.imgUrl
        // Items whose thumbnail failed, or whose local path is still empty, get a toast instead of
        // a preview.
        if (dataItem.isFail) {
            showErrorRes(StringIds.str_toast_load_file_error)
            return
        }
        if (path.isEmpty()) {
            showInfo(StringIds.str_loading_wait)
            return
        }

        // The preview only receives the position. Hiding rather than removing this fragment keeps
        // its list state, and the back stack entry restores it on back.
        UrlOpener.applyRightSlideAnim(parentFragmentManager).apply {
            add(ViewIds.fl_activity_id_photo_mine, IdPhotoMinePreviewFragment().apply {
                arguments = Bundle().apply { putInt("position", position) }
            }, "fragment_id_photo_mine_preview_tag")
            hide(this@IDPhotoMineFragment)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * Called by bind for items with no imgUrl and no failure. The result sets imgUrl or isFail, so
     * the rebind from notifyItemChangedWhenIdle shows the image or the error icon instead of
     * requesting again.
     */
    private fun loadThumbnail(dataItem: ImageDataItem, position: Int) {
        val filePath = dataItem.objectId
        val thumbDir = FileHelper.getIdPhotoMineThumbDir()
        // Each call attaches a new observer tied to the view lifecycle.
        mineViewModel?.loadObjectImage(filePath, thumbDir?.absolutePath, false, 0, true)?.observe(viewLifecycleOwner) { response ->
            val faceFile = response?.second
            if (!faceFile.isNullOrEmpty()) {
                dataItem.imgUrl = faceFile
                dataItem.isFail = false
            } else {
                dataItem.isFail = true
            }
            recyclerView?.notifyItemChangedWhenIdle(position)
        }
    }

    // ---------- 业务操作 ----------

    fun setManageMode(manage: Boolean) {
        // true sets every item to -1 (check marks hidden, taps open previews) and hides the manage
        // bar. false sets every item to 0 and shows the bar. With an empty list, only the button
        // text and selected state change.
        manageButton?.setText(if (manage) StringIds.str_manage else StringIds.cancel)
        manageButton?.isSelected = manage

        val dataList = getDataListOrEmpty()
        if (dataList.isNotEmpty()) {
            dataList.map { it.copy().apply { checkStatus = if (manage) -1 else 0 } }.toMutableList().let {
                recyclerView?.setDataList(it)
            }
            setManageBarVisible(!manage)
            updateSelectAllState()
        }
    }

    private fun setSelectedIds(selectedIds: List<String>) {
        listViewModel?.removeItems(selectedIds)
    }

    private fun getDataListOrEmpty(): List<ImageDataItem> {
        return recyclerView?.getDataList() ?: emptyList()
    }

    // ---------- 删除相关 ----------

    private fun showDeleteDialog() {
        val activity = activity ?: return
        val selectedItems = getDataListOrEmpty().filter { it.checkStatus == 1 }.toMutableList()
        // Nothing happens while no item is selected.
        if (selectedItems.isEmpty()) return

        if (confirmDialog == null) {
            confirmDialog = CustomTipDialog(activity)
        }
        confirmDialog?.run {
            show()
            setContent(ResUtils.getString(StringIds.str_dialog_content_one), true)
            setTitleText(StringIds.str_dialog_title_one)
            // Each show inflates a fresh button layout and binds new listeners to it.
            val btnView = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null)
            setCustomView(btnView, true, false)
            val btnCancel = btnView.findViewById<View>(ViewIds.tv_left_text)
            val btnConfirm = btnView.findViewById<View>(ViewIds.tv_right_text)
            btnCancel.setOnClickListener { dialog -> onDeleteDialogCancel(dialog) }
            btnConfirm.setOnClickListener { dialog -> onDeleteDialogConfirm(dialog) }
        }
    }

    private fun onDeleteDialogCancel(dialog: View) {
        dismissDialog()
    }

    private fun onDeleteDialogConfirm(dialog: View) {
        dismissDialog()
        // The selection is read again inside deleteSelectedItems rather than passed from the
        // dialog.
        deleteSelectedItems()
    }

    private fun dismissDialog() {
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
    }

    private fun deleteSelectedItems() {
        // Ids, local paths and object ids are captured before the asynchronous request, so the
        // result handler uses the selection as it was when the request was sent.
        val dataList = getDataListOrEmpty()
        val selectedItems = dataList.filter { it.checkStatus == 1 }.toMutableList()
        if (selectedItems.isNotEmpty()) {
            showLoading()
            val selectedIds = selectedItems.map { it.id }
            val selectedImgUrls = selectedItems.map { it.imgUrl }
            val selectedObjectIds = selectedItems.map { it.objectId }
            deleteViewModel?.deleteImages(selectedIds)?.observe(viewLifecycleOwner) { response ->
                val success = response.first
                val msg = response.second
                hideLoading()
                // On success, local files and caches for the captured items are cleared, the items
                // are removed from the list and the screen returns to browsing; on failure the
                // returned message is shown.
                if (success) {
                    // Items whose thumbnail never loaded have an empty path and no local file, so
                    // they are skipped.
                    selectedImgUrls.forEach { imgUrl -> if (imgUrl.isNotEmpty()) FileUtils.deleteFile(imgUrl) }
                    mineViewModel?.postClearFileCache(selectedObjectIds)
                    setSelectedIds(selectedIds)
                    setManageMode(true)
                } else {
                    showErrorMessage(msg)
                }
            }
        }
    }

    private inner class ImageItemHolder(
        private val recycler: CustomTypeRecyclerView<ImageDataItem>,
        private val columns: Int,
        itemView: View,
        private val activity: FragmentActivity,
        private val spacing: Int,
        private val ratio: Float,
        private val cacheDir: File?,
    ) : BaseViewHolder<ImageDataItem>(itemView) {

        private val thumbView: ImageView = itemView.findViewById(ViewIds.iv_id_photo_item)
        private val checkView: ImageView = itemView.findViewById(ViewIds.iv_id_photo_check)

        /**
         * Cached width lets bind skip recomputing itemSize until the screen width or padding
         * changes.
         */
        private var lastWidth = ScreenUtils.getScreenWidth() - recycler.paddingStart - recycler.paddingEnd
        private var itemSize = lastWidth / columns

        override fun clearImage() {
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(thumbView)
            }
        }

        override fun bind(dataItem: ImageDataItem, position: Int) {
            val availableWidth = ScreenUtils.getScreenWidth() - recycler.paddingStart - recycler.paddingEnd
            // Recomputed on every bind, so rows resize after a width change such as the one
            // handled in onConfigurationChanged.
            if (availableWidth != lastWidth) {
                lastWidth = availableWidth
                itemSize = availableWidth / columns
            }
            val width = itemSize
            // Example: a 1080 px width with no padding gives a width of 540; with a 36 px spacing
            // the height is (540 - 36) / 0.75 + 36 = 708.
            val height = ((width - spacing) * 1f / ratio).toInt() + spacing
            setViewHeight(itemView, height)

            val imgUrl = dataItem.imgUrl
            var signature: String? = null
            val file = File(imgUrl)
            if (file.exists()) {
                // Combines modification time, size and position, so a replaced file at the same
                // path yields a different signature; it stays null when no file exists.
                signature = "" + file.lastModified() + file.length() + position
            }
            if (imgUrl.isNotEmpty()) {
                val cacheFile = FileHelper.findFile(imgUrl, cacheDir?.absolutePath, true, null, false)
                // When the path does not contain "id_photo_mine_thumb", the matching file that
                // FileHelper finds under cacheDir is deleted before the image is loaded from
                // imgUrl.
                if (!imgUrl.contains("id_photo_mine_thumb")) {
                    FileUtils.deleteFile(cacheFile)
                }
                thumbView.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoader.loadImage(activity, imgUrl, thumbView, signature)
            } else {
                // A failed item shows the error icon without retrying; otherwise a placeholder is
                // shown while loadThumbnail fetches the file.
                if (dataItem.isFail) {
                    thumbView.scaleType = ImageView.ScaleType.FIT_CENTER
                    thumbView.setImageResource(DrawableIds.ic_load_image_error)
                } else {
                    thumbView.scaleType = ImageView.ScaleType.FIT_CENTER
                    thumbView.setImageResource(DrawableIds.ic_loading_image)
                    loadThumbnail(dataItem, position)
                }
            }
            val checkStatus = dataItem.checkStatus
            // True in the browsing state (-1). It is captured per bind, and mode changes replace
            // the list, which rebinds every row.
            val manageMode = checkStatus == -1
            itemView.setOnClickListener {
                // All items share one debounce key, so taps on different items within 200 ms are
                // also merged.
                DebouncedClickListener.debounceClickOf(200L, "layout_id_photo_mine_item_id") {
                    if (manageMode) openPreview(dataItem, position)
                }
            }
            when (checkStatus) {
                -1 -> invisibleViews(checkView)
                0 -> {
                    showViews(checkView)
                    checkView.isSelected = false
                }
                1 -> {
                    showViews(checkView)
                    checkView.isSelected = true
                }
            }
            checkView.setOnClickListener {
                // The check mark toggles selection only outside the browsing state.
                if (!manageMode) toggleItemChecked(dataItem, position)
            }
        }
    }

    companion object
}
