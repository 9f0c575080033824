/*
 * Shows a tabbed grid of the user's recent images, either the personal tabs or the new-year tabs
 * depending on the "channel1" argument, with pull-to-refresh, selection and deletion. Tab clicks,
 * the manage toggle and the selection state go out through MineViewModel setters, and the page,
 * flag and index LiveData observed in onActivityCreated drive onTabSelected, onManageModeChanged
 * and onSelectStateChanged. Loading asks ShangViewModel for a list, and the list LiveData returns
 * through onItemsChanged into contentRecyclerView. The nested view holders call back into the
 * fragment for thumbnail loading, previews and check toggling. onCreate must set channel before
 * onActivityCreated, because it chooses which LiveData to observe.
 */
package com.iflytek.ultraplot.function.ai_person.fragment

import app.ui.BaseViewHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.tools.BaseFragment
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge
import com.iflytek.sdk.views.CustomTextImageView
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.common.views.AppToolBar
import com.iflytek.ultraplot.core.constants.pojo.ImageTabDataItem
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import account.AccountManager
import app.state.AppContainer
import decoration.ItemSpaceDecoration
import app.dialog.CustomTipDialog
import java.io.File
import ai.newyear.share.AiRecentPreviewFragment
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.storage.FileUtils
import app.util.FileHelper
import app.util.ImageLoader
import app.util.UrlOpener
import app.util2.Action
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.LoadMoreScrollHelper
import app.util2.ResUtils
import app.viewmodel.EditorViewModel
import app.viewmodel.MineViewModel
import app.viewmodel.ShangViewModel

/**
 * The Action it implements is its load-more hook: initContent hands this fragment to
 * LoadMoreScrollHelper, and run() loads the next page.
 */
class AiPersonRecentFragment : BaseFragment(),Action {
    private var viewModel: MineViewModel? = null
    private var personViewModel: ShangViewModel? = null
    /**
     * Holds 0 when nothing is checked, 1 when some items are checked and 2 when all are. The value
     * is copied from the index LiveData in onSelectStateChanged and read by onManageClick.
     */
    private var selectState = 0 //全选、半选、全不选
    private var deleteDialog: CustomTipDialog? = null
    /**
     * Set by loadData and cleared only when a list arrives in onItemsChanged. It suppresses
     * duplicate requests for the same tab.
     */
    private var requesting = false
    /**
     * True for a fresh (non-load-more) request, so the list arriving next is scrolled to the top.
     * The loading observers reset it to false once loading reports false.
     */
    private var pendingReplace = false
    /**
     * Items removed by the last successful delete. clearTempFiles deletes their local files on the
     * next list update and then sets this back to null.
     */
    private var checkedItems: ArrayList<ImageTabDataItem>? = null
    private var channel: String? = null
    private var emptyView: View? = null
    private var manageView: View? = null
    private var allTipText: TextView? = null
    private var manageAllIcon: ImageView? = null
    /**
     * Index of the tab that was selected before the latest selectTab call. It is -1 when no tab
     * was selected, and loadData compares it against the current tab.
     */
    private var previousTabIndex: Int = 0
    private var tabRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var contentRecyclerView: CustomTypeRecyclerView<ImageTabDataItem>? = null
    /**
     * Tab order sets the mapped request type in getMyTabType: index 0, 1 and 2 map to types 1, 2
     * and 3.
     */
    private val myTabs: ArrayList<TabDataItem> = arrayListOf(
                TabDataItem(selected = false, nameRes = StringIds.str_my_person_my_logo),
                TabDataItem(selected = false, nameRes = StringIds.str_my_person_my_face),
                TabDataItem(selected = false, nameRes = StringIds.str_my_person_my_create),
            )
    /**
     * Mapped by name in getNewYearTabType rather than by position, so this order (red, face, post)
     * yields the types 1, 3 and 2.
     */
    private val newYearTabs: ArrayList<TabDataItem> = arrayListOf(
                TabDataItem(selected = false, nameRes = StringIds.str_new_year_red),
                TabDataItem(selected = false, nameRes = StringIds.str_new_year_face),
                TabDataItem(selected = false, nameRes = StringIds.str_new_year_post)
            )
    private val manageClickListener: View.OnClickListener = View.OnClickListener { view -> onManageClick(view) }
    private val itemListObserver: Observer<Pair<Int, List<ImageTabDataItem>>> = Observer { pair -> this.onItemsChanged(pair) }
    private val tabIndexObserver: Observer<Int> = Observer { index -> this.onTabSelected(index) }
    private val selectStateObserver: Observer<Int> = Observer { state -> this.onSelectStateChanged(state) }
    private val manageModeObserver: Observer<Boolean> = Observer { manageMode -> this.onManageModeChanged(manageMode) }

    /**
     * Builds the three-column grid of square cells. The load-more helper is attached only in the
     * year channel, so only that channel pages through results by scrolling.
     */
    private fun initContent() {
        val act = activity ?: return
        val gridAdapter: (View) -> BaseViewHolder<ImageTabDataItem> = { v -> RecentItemViewHolder(v, act, this) }
        val layoutManager = ContentGridLayoutManager(act, 3)
        contentRecyclerView?.apply {
            setLayoutManager(layoutManager)
            // With no item animator, the frequent notifyItemChangedWhenIdle calls from image
            // loading and checking do not animate each change.
            itemAnimator = null
            registerDefaultViewHolder(LayoutRes.layout_person_er_recent_item, gridAdapter)
        }
        if (isYearChannel()) {
            loadSubscription = LoadMoreScrollHelper(contentRecyclerView, this)
        }
    }

    private fun initRefresh() {
        refreshLayout?.setOnRefreshListener {
            // When the account blocks refreshing, the spinner is stopped straight away instead of
            // issuing a request, so the pull gesture does not leave it spinning.
            if (AccountManager.getInstance().isRefreshBlocked()) {
                setRefreshing(false)
            } else {
                loadData()
            }
        }
    }

    /**
     * Sets up the horizontal tab strip with fixed spacing and fills it with the tab list for the
     * current channel. Callers must assign tabRecyclerView first.
     */
    public fun initTab() {
        val act = activity ?: return
        val layoutManager = TabLinearLayoutManager(act)
        tabRecyclerView?.apply {
            setLayoutManager(layoutManager)
            setItemAnimator(null)
            addItemDecoration(
                ItemSpaceDecoration(
                    Dimens.INSTANCE.dp24,
                    isHorizontal = true
                )
            )
            registerDefaultViewHolder(
                LayoutRes.layout_person_er_recent_tab_item,
                { v -> TabViewHolder(v, this@AiPersonRecentFragment) }
            )
            setDatas(getTabItems())
        }
    }

    public fun isYearChannel(): Boolean {
        return CHANNEL_YEAR.equals(channel)
    }

    /**
     * Receives each list from the view model and returns the first load-more flag to false. Local
     * files of deleted items are removed before anything else. An empty or null list shows the
     * empty view and hides the manage text. Otherwise the list is shown, and in year-channel
     * manage mode the earlier check marks are carried over.
     */
    private fun onItemsChanged(pair: Pair<Int, List<ImageTabDataItem>>) {
        val list = pair.second
        requesting = false
        clearTempFiles(list)
        if (list.isNullOrEmpty()) {
            showViews(emptyView)
            setMoreTextVisible(false)
            contentRecyclerView?.setDatas(emptyList())
        } else {
            setMoreTextVisible(true)
            invisibleViews(emptyView)
            // In manage mode, refreshed items arrive as new objects, so checks are copied over by
            // matching id. For example, if item "b" was checked before and reappears in the new
            // list, it comes back checked and with its checkbox shown. The non-year channel keeps
            // no checks across a reload.
            if (isYearChannel() && isViewVisible(manageView)) {
                val selectedItems = ArrayList<ImageTabDataItem>()
                for (oldItem in getCurrentItems()) {
                    if (oldItem.isCheckShow()) {
                        selectedItems.add(oldItem)
                    }
                }

                for (newItem in list) {
                    newItem.showCheck = true
                    for (selectedItem in selectedItems) {
                        if (newItem.id == selectedItem.id) {
                            newItem.checked = true
                            break
                        }
                    }
                }
            }
            contentRecyclerView?.dataList = list
            updateCheckState()
            // Only a fresh load jumps to the top. A load-more append keeps the current scroll
            // position.
            if (pendingReplace) {
                contentRecyclerView?.scrollToFirst()
            }
        }
    }

    /**
     * Switches the toolbar text and the manage bar, then rebuilds the list with every check
     * cleared and the checkbox visibility set to the new mode.
     */
    private fun onManageModeChanged(manageMode: Boolean) {
        val text: String
        if (manageMode) {
            text = ResUtils.getString(StringIds.str_cancel_manage)
            showViews(manageView)
        } else {
            text = ResUtils.getString(StringIds.str_manage)
            invisibleViews(manageView)
        }
        toolBar?.setMoreText(text)
        checkAllItems(false, manageMode)
    }

    private fun onSelectStateChanged(state: Int) {
        selectState = state
        manageAllIcon?.setImageResource(
            when (state) {
                1 -> DrawableIds.ic_check_square_mix
                2 -> DrawableIds.ic_check_square
                else -> DrawableIds.ic_check_none_square
            }
        )
    }

    private fun onTabSelected(index: Int) {
        selectTab(index)
        loadData()
    }

    /**
     * Toggles manage mode through the view model's flag: it turns on when the manage bar is hidden
     * and off when it is shown. The check state is first reset to 0. With no items it does
     * nothing, but it still returns true to consume the click.
     */
    private fun onMoreClicked(): Boolean {
        val items = getCurrentItems()
        if (items.isEmpty()) {
            return true
        }

        setCheckedState(0)
        setSelectAll(!isViewVisible(manageView))
        return true
    }

    private fun onDialogLeftClick(view: View) {
        dismissDialog()
    }

    private fun onDialogRightClick(view: View) {
        dismissDialog()
        deleteChecked()
    }

    /**
     * Fetches the selected tab's list. loadMore chooses an append over a reset or refresh. The
     * result comes back asynchronously through itemListObserver, not as a return value.
     */
    public fun loadData(loadMore: Boolean = false) {
        val tabIndex = getSelectedTabType()
        // Logged-out users get the empty state, and the spinner is stopped because no request will
        // ever end it.
        if (!AccountManager.getInstance().isLogin()) {
            showViews(emptyView)
            setMoreTextVisible(false)
            contentRecyclerView?.setDatas(emptyList())
            setRefreshing(false)
            return
        }

        // A request is dropped only while another is in flight for the same tab. After a tab
        // switch, selectTab has just stored the old index here, so a request for the new tab
        // always goes out.
        if (requesting && previousTabIndex == tabIndex) {
            return
        }

        requesting = true
        pendingReplace = !loadMore
        // The view model takes the mapped type (for example, personal tab index 1 becomes type 2),
        // while the unmapped index above is used only for the duplicate check.
        val type = getSelectedTabType(true)
        if (isYearChannel()) {
            if (loadMore) {
                personViewModel?.reloadAvatarHistory(type)
            } else {
                personViewModel?.resetAvatarHistory(type)
            }
        } else if (loadMore) {
            personViewModel?.reloadRecentList(type)
        } else {
            personViewModel?.refreshRecentList(type)
        }
    }

    /**
     * Deletes every item whose isCheckShow() is true. It sends their ids to the channel-specific
     * call and observes the (success, message) pair that comes back. On success it drops the
     * cached objects, stores the deleted items for clearTempFiles, updates the list through
     * uploadImages and leaves manage mode. On failure it shows the message as a toast.
     */
    public fun deleteChecked() {
        val allItems = getCurrentItems()
        val keptItems = ArrayList<ImageTabDataItem>()
        val checkedItems = ArrayList<ImageTabDataItem>()
        for (item in allItems) {
            if (item.isCheckShow()) {
                checkedItems.add(item)
            } else {
                keptItems.add(item)
            }
        }

        if (!checkedItems.isEmpty()) {
            val tempIds = ArrayList<String>()
            for (item in checkedItems) {
                tempIds.add(item.id)
            }
            // Object ids are collected separately from item ids, because the cache removal below
            // is keyed by objectId while the server call uses id.
            val objectIds = ArrayList<String>()
            for (item in checkedItems) {
                objectIds.add(item.objectId)
            }

            val data = if (isYearChannel()) {
                personViewModel?.verifyAvatarIds(tempIds)
            } else {
                personViewModel?.deletePersonEr(tempIds)
            }
            if(data!=null){
                data.observe(viewLifecycleOwner) { result ->
                    val success = result.first
                    val msg = result.second
                    if (success) {
                        viewModel?.removeObjectCaches(objectIds)
                        this@AiPersonRecentFragment.checkedItems = checkedItems
                        val ids = ArrayList<String>()
                        for (item in checkedItems) {
                            ids.add(item.id)
                        }
                        uploadImages(ids)
                        setSelectAll(false)
                    } else {
                        showToastText(msg)
                    }
                }
            }
        }
    }

    /**
     * The dialog instance is reused across calls, but its button row is inflated again and rewired
     * on each call. The left button only dismisses the dialog; the right button dismisses it and
     * then calls deleteChecked.
     */
    public fun showDeleteDialog() {
        val act = activity ?: return
        if (deleteDialog == null) {
            deleteDialog = CustomTipDialog(act)
        }
        deleteDialog?.apply {
            var tip = ResUtils.getString(StringIds.str_dialog_content_one)
            show()
            setContent(tip, true)
            setTitleText(StringIds.str_dialog_title_one)
            val btnView = LayoutInflater.from(act).inflate(LayoutRes.layout_dialog_btn, null)
            setCustomView(btnView, true, false)
            val leftBtn = btnView.findViewById<View>(ViewIds.tv_left_text)
            val rightBtn = btnView.findViewById<View>(ViewIds.tv_right_text)
            leftBtn.setOnClickListener { onDialogLeftClick(it) }
            rightBtn.setOnClickListener { onDialogRightClick(it) }
        }
    }

    public fun getTabItems(): List<TabDataItem> {
        return if (isYearChannel()) {
            newYearTabs
        } else {
            myTabs
        }
    }

    /**
     * Returns the selected position, or 0 when no tab is selected. When mapped is true, it returns
     * the request type chosen by tab name: red 1, post 2, face 3. For example, with the second tab
     * (face) selected, the position is 1 but the mapped type is 3.
     */
    public fun getNewYearTabType(mapped: Boolean): Int {
        val count = newYearTabs.size
        var selectedIndex = 0
        for (i in 0 until count) {
            val tab = newYearTabs[i]
            if (tab.selected) {
                selectedIndex = i
                if (mapped) {
                    val nameRes = tab.nameRes
                    if (nameRes == StringIds.str_new_year_red) {
                        return 1
                    } else if (nameRes == StringIds.str_new_year_post) {
                        return 2
                    } else {
                        return when (nameRes) {
                            StringIds.str_new_year_face -> 3
                            else -> selectedIndex
                        }
                    }
                }
                break
            }
        }

        return selectedIndex
    }

    /**
     * Unmapped, this returns the selected position. Mapped, it returns the position plus one, for
     * example the third tab gives 3. The str_my_person_my_only_time tab gives 7 instead. With no
     * tab selected it returns 0 in both modes.
     */
    public fun getMyTabType(mapped: Boolean): Int {
        val tabs = myTabs
        val tabCount = tabs.size
        var selectedIndex = 0
        for (i in 0 until tabCount) {
            val tab = tabs[i]
            if (tab.selected) {
                selectedIndex = i
                if (mapped) {
                    if (tab.nameRes == StringIds.str_my_person_my_only_time) {
                        return 7
                    }
                    // request types of these tabs start at 1
                    selectedIndex = i + 1
                }
                break
            }
        }

        return selectedIndex
    }

    public fun getSelectedTabType(mapped: Boolean = false): Int {
        return if (isYearChannel()) {
            getNewYearTabType(mapped)
        } else {
            getMyTabType(mapped)
        }
    }

    /**
     * Records the previously selected index for loadData's duplicate check and then marks only the
     * given index as selected. When the tab is already selected, it skips the redraw but still
     * updates previousTabIndex.
     */
    public fun selectTab(index: Int) {
        val items = getTabItems()
        val itemCount = items.size
        var selectedIndex = -1
        for (i in 0 until itemCount) {
            if (items[i].selected) {
                selectedIndex = i
                break
            }
        }

        previousTabIndex = selectedIndex
        if (selectedIndex == index) {
            return
        }

        val count2 = items.size
        for (i in 0 until count2) {
            items[i].selected = (i == index)
        }

        tabRecyclerView?.notifyDataChangedWhenIdle()
    }

    /**
     * Deletes the source and thumbnail files of the last deleted items. Items whose objectId still
     * appears in the incoming list are skipped, because their files are still shown. The pending
     * set is cleared after one pass, so each delete is cleaned up at most once. When no delete is
     * pending, it does nothing.
     */
    public fun clearTempFiles(list: List<ImageTabDataItem>?) {
        val tmpDir = FileHelper.getMyPersonDir()
        val thumbDir = FileHelper.getMyPersonThumbDir()
        this@AiPersonRecentFragment.checkedItems?.let {
            for (item in it) {
                if (list?.any { one-> one.objectId==item.objectId } == true) {
                    continue
                }
                val imageId = FileHelper.getImageRelativePath(item.imgUrl)
                viewModel?.postClearFileCacheById(imageId)
                val srcPath = FileHelper.findFile(imageId, tmpDir?.absolutePath, true, null, false)
                if(!srcPath.isNullOrEmpty()){
                    FileUtils.deleteFile(srcPath)
                }
                val thumbPath = FileHelper.findFile(imageId, thumbDir?.absolutePath, true, null, false)
                if(!thumbPath.isNullOrEmpty()){
                    FileUtils.deleteFile(thumbPath)
                }
            }
            this@AiPersonRecentFragment.checkedItems = null
        }
    }

    /**
     * Updates the list after a successful delete. The year channel removes the given ids from the
     * view model's tab data, while the other channel reloads from scratch.
     */
    public fun uploadImages(list: List<String>?) {
        if (isYearChannel()) {
            val type = getSelectedTabType(true)
            personViewModel?.removeTabItems(type, list)
        } else {
            loadData()
        }
    }

    /**
     * Resolves a thumbnail for an item that has no imgUrl. A file already stored under the person
     * directory is used directly. Otherwise the view model fetches it into the thumb directory.
     * Both paths end in onImageLoaded, tagged with the tab index that was current when the request
     * was made.
     */
    public fun loadItemImage(item: ImageTabDataItem, position: Int) {
        val objectId = item.objectId
        val personDir = FileHelper.getMyPersonDir()
        val thumbDir = FileHelper.getMyPersonThumbDir()
        val personPath = personDir?.absolutePath
        val thumbPath = thumbDir?.absolutePath
        val tabIndex = getSelectedTabType()
        val observer = Observer<Pair<Int, String>> { result -> this.onImageLoaded(tabIndex, item, position, result) }

        val localPath = FileHelper.findFile(objectId, personPath, true, null, false)
        if(localPath.isNullOrEmpty()){
            val data = viewModel?.loadObjectImage(objectId, thumbPath, false, tabIndex, true)
            data?.observe(viewLifecycleOwner,observer)
        }else{
            observer.onChanged(Pair(tabIndex, localPath))
        }
    }

    /**
     * Drops results tagged with another tab, so a late download does not overwrite a cell after
     * the user has switched tabs. An empty path marks the item as failed, and bind then shows the
     * error image.
     */
    private fun onImageLoaded(expectedType: Int, item: ImageTabDataItem, position: Int, result: Pair<Int, String>?) {
        val actualType = result?.first
        val resultPath = result?.second
        if (actualType != null && actualType == expectedType) {
            if(resultPath.isNullOrEmpty()){
                item.isFail = true
            }else{
                item.imgUrl = resultPath
                item.isFail = false
            }
            contentRecyclerView?.notifyItemChangedWhenIdle(position)
            val listSame = item.listSame
            log("requestImageByObjectId", "position: $position" ,"listSame: $listSame")
            // listSame holds grid positions of other items that share this image. They receive the
            // same url and fail state, and positions past the end of the current list are skipped.
            // It is cleared afterwards so it is not applied twice.
            if (listSame != null && listSame.size > 1) {
                for (raw in listSame) {
                    val posInt = (raw as Number).toInt()
                    val currentItems2 = getCurrentItems()
                    if (currentItems2.size <= posInt) {
                        continue
                    }
                    val otherItem = currentItems2[posInt]
                    otherItem.imgUrl = item.imgUrl
                    otherItem.isFail = item.isFail
                    contentRecyclerView?.notifyItemChangedWhenIdle(posInt)
                }
            }
            item.listSame = null
        }
    }

    /**
     * Refuses to open a preview while the image is failed or still loading. Otherwise it stacks
     * AiRecentPreviewFragment over this page with a back-stack entry, so Back returns here. The
     * year channel passes its channel, and the other channel passes the item count.
     */
    public fun openPreview(item: ImageTabDataItem, position: Int) {
        if (item.isFail) {
            showToast(StringIds.str_toast_load_file_error)
        } else if (item.imgUrl.isEmpty()) {
            showToast(StringIds.str_loading_wait)
        } else {
            activity ?: return
            val tabIndex = getSelectedTabType()
            val type = getSelectedTabType(true)
            log("toPreview", item)
            val bundle = Bundle()
            bundle.putInt("position", position)
            if (isYearChannel()) {
                bundle.putString("channel1", channel)
            } else {
                bundle.putInt("total_count", getCurrentItems().size)
            }
            bundle.putInt("type", type)
            bundle.putInt("tyab", tabIndex)
            val previewFragment = AiRecentPreviewFragment()
            previewFragment.arguments = bundle
            UrlOpener.applyRightSlideAnim(this.parentFragmentManager).apply {
                addToBackStack(null)
                add(ViewIds.fl_activity_ai_person_recent, previewFragment, "fragment_ai_person_history_preview_tag")
                commit()
            }
        }
    }

    override fun run() {
        loadData(true)
    }

    /**
     * In manage mode a tap toggles the item's check and recomputes the select-all state. Outside
     * manage mode the tap opens the preview.
     */
    public fun onItemChecked(item: ImageTabDataItem, position: Int) {
        if (isViewVisible(manageView)) {
            item.checked = !item.checked
            contentRecyclerView?.notifyItemChangedWhenIdle(position)
            updateCheckState()
        } else {
            openPreview(item, position)
        }
    }

    private fun bindClicks(vararg views: View?) {
        for (view in views) {
            // Each view gets a wrapped (debounced) listener, so rapid repeat taps do not toggle
            // select-all or open the delete dialog twice.
            view?.setOnClickListener(DebouncedClickListener.wrap(manageClickListener))
        }
    }

    /**
     * Select-all checks everything unless all items are already checked (state 2), in which case
     * it unchecks everything. Passing null leaves checkbox visibility unchanged. Delete opens the
     * dialog only when at least one item is checked.
     */
    private fun onManageClick(view: View) {
        val id = view.id
        if (id == ViewIds.iv_person_er_recent_manage_all || id == ViewIds.tv_person_er_recent_all_tip) {
            if (manageAllIcon != null) {
                checkAllItems(selectState != 2, null)
            }
        } else if (id == ViewIds.iv_person_er_recent_manage_delete) {
            if (selectState != 0) {
                showDeleteDialog()
            }
        }
    }

    /**
     * Counts the items whose isCheckShow() is true and converts the count to 0, 1 or 2. For
     * example, 2 of 6 checked gives 1 and a tip showing 2. An empty list gives 0, because the
     * zero-count branch is tested first. Outside manage mode it does nothing.
     */
    public fun updateCheckState() {
        if (isViewVisible(manageView)) {
            var checkedCount = 0
            val currentItems = getCurrentItems()
            if (!currentItems.isEmpty()) {
                for (item in currentItems) {
                    if (item.isCheckShow()) {
                        checkedCount++
                    }
                }
            }
            setCheckedState(
                when {
                    checkedCount == 0 -> 0
                    checkedCount == currentItems.size -> 2
                    else -> 1
                }
            )
            allTipText?.text = ResUtils.getFormattedString(StringIds.str_mine_all_tip, checkedCount)
        }
    }

    /**
     * Builds copies of every item instead of mutating them in place, so the adapter receives new
     * objects with the given check state and optional checkbox visibility. The select-all state is
     * recomputed afterwards.
     */
    public fun checkAllItems(checked: Boolean = false, showCheck: Boolean? = null) {
        contentRecyclerView?.let {
            val dataList = it.dataList
            val copies = ArrayList<ImageTabDataItem>()
            val dataCount = dataList.size
            for (i in 0 until dataCount) {
                val newItem = dataList[i].copy()
                newItem.checked = checked
                if (showCheck != null) {
                    newItem.showCheck =  showCheck
                }
                copies.add(newItem)
            }

            contentRecyclerView?.dataList = copies
        }
        updateCheckState()
    }

    /**
     * Points an item at a file found in the work directory by objectId and redraws that cell. It
     * does this only if the caller's tab index matches the current tab and the position is still
     * in range.
     */
    public fun refreshItemImage(position: Int, tabIndex: Int) {
        if (tabIndex == getSelectedTabType()) {
            val currentItems = getCurrentItems()
            if (position < currentItems.size) {
                val item = currentItems[position]
                val workDir = FileHelper.getMyWorkDir()
                val workDirPath = workDir?.absolutePath
                val objectId = item.objectId
                val path = FileHelper.findFile(objectId, workDirPath, true, null, false)
                if (!path.isNullOrEmpty()) {
                    item.imgUrl = path
                    contentRecyclerView?.notifyItemChangedWhenIdle(position)
                }
            }
        }
    }

    override fun getPageTag(): String {
        return "AiPersonRecentFragment"
    }

    public fun setMoreTextVisible(shown: Boolean) {
        toolBar?.setMoreTextVisible(shown)
    }

    private fun setRefreshing(refreshing: Boolean) {
        // The change is posted 50 ms later instead of being applied immediately.
        runDelayed({ refreshLayout?.isRefreshing = refreshing }, 50L)
    }

    private fun dismissDialog() {
        deleteDialog?.let {
            // Checking isShowing first means dismiss is called only on a dialog that is actually
            // open.
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Turns manage mode on or off through the view model's flag, which onManageModeChanged
     * observes.
     */
    public fun setSelectAll(enabled: Boolean) {
        viewModel?.postFlag(enabled)
    }

    public fun setCheckedState(state: Int) {
        viewModel?.updateIndex(state)
    }

    /**
     * Requests a tab change through the view model's page value, which onTabSelected observes.
     */
    public fun setSelectState(index: Int) {
        viewModel?.updatePage(index)
    }

    private fun getCurrentItems(): List<ImageTabDataItem> {
        return contentRecyclerView?.dataList ?: emptyList()
    }

    public class RecentItemViewHolder(
        itemView: View,
        private val activity: FragmentActivity,
        private val fragment: AiPersonRecentFragment
    ) : BaseViewHolder<ImageTabDataItem>(itemView) {
        private val srcView: ImageView by lazy {
            itemView.findViewById<ImageView>(ViewIds.iv_person_er_recent_src)
        }
        private val checkView: ImageView by lazy {
            itemView.findViewById<ImageView>(ViewIds.iv_person_er_recent_item_check)
        }

        /**
         * Glide.with throws for a destroyed activity, so the image request is cancelled only while
         * the activity is alive.
         */
        override fun onRecycled() {
            if (UtilsBridge.isActivityAlive(activity)) {
                Glide.with(activity).clear(srcView)
            }
        }

        override fun bind(item: ImageTabDataItem, position: Int) {
            if (item.showCheck) {
                fragment.showViews(checkView)
            } else {
                fragment.invisibleViews(checkView)
            }
            // Selection reflects isCheckShow() rather than the raw checked flag.
            checkView.setSelected(item.isCheckShow())

            val imgUrl = item.imgUrl
            var tag: String? = null
            if (imgUrl.isNotEmpty()) {
                srcView.scaleType = ImageView.ScaleType.CENTER_CROP
                val file = File(imgUrl)
                // The tag changes whenever the file is rewritten or the item changes. For example,
                // lastModified 5, length 20 and id "x" give "520x". A path to a file that does not
                // exist gets a null tag.
                var keyToCompare: String? = null
                if (file.exists()) {
                    keyToCompare = file.lastModified().toString() + file.length() + item.id
                }
                tag = keyToCompare
                if (UtilsBridge.isActivityAlive(activity)) {
                    Glide.with(activity).clear(srcView)
                    ImageLoader.loadImage(activity, imgUrl, srcView, tag)
                }
            } else {
                val isFail = item.isFail
                srcView.scaleType = ImageView.ScaleType.FIT_CENTER
                if (isFail) {
                    srcView.setImageResource(DrawableIds.ic_load_image_error)
                } else {
                    srcView.setImageResource(DrawableIds.ic_loading_image)
                    // Shows the loading placeholder and starts a fetch. When onImageLoaded sets
                    // imgUrl and notifies this position, the next bind displays the image.
                    fragment.loadItemImage(item, position)
                }
            }

            itemView.setOnClickListener {
                fragment.onItemChecked(item, position)
            }
        }
    }

    public class ContentGridLayoutManager(activity: FragmentActivity, private val spanCount: Int) :
        GridLayoutManager(activity, spanCount) {
        /**
         * Returning true accepts every params object, and the height is forced on each check. For
         * example, a width of 1080 with padding of 30 on each side and 3 spans gives cells that
         * are 340 tall, using integer division.
         */
        override fun checkLayoutParams(params: RecyclerView.LayoutParams?): Boolean {
            // square cells: each item is as tall as one column is wide
            val w = (getWidth() - getPaddingStart() - getPaddingEnd()) / spanCount
            params?.height = w
            return true
        }
    }

    public class TabLinearLayoutManager(activity: FragmentActivity) :
        WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false)

    public class TabViewHolder(
        itemView: View,
        private val fragment: AiPersonRecentFragment
    ) : BaseViewHolder<TabDataItem>(itemView) {
        /**
         * Null when the inflated root is not a CustomTextImageView, in which case bind only wires
         * the click.
         */
        private val textView: CustomTextImageView? = itemView as? CustomTextImageView

        override fun bind(item: TabDataItem, position: Int) {
            val isSelected = item.selected
            textView?.setSelected(isSelected)
            textView?.setText(item.nameRes)
            // A tab click first leaves manage mode and then requests the tab change through the
            // view model.
            itemView.setOnClickListener {
                fragment.setSelectAll(false)
                fragment.setSelectState(position)
            }
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        activity
        // Network changes are only logged here, and no state is updated from them.
        val data = AppContainer.companion.getInstance().getNetworkStateData()
        data.observe(viewLifecycleOwner) { state ->
            log("networkState:$state")
            state.isConnected()
        }

        // The observers are registered before setSelectState(0) below, so the initial tab request
        // reaches onTabSelected.
        viewModel?.apply {
            page.observe(viewLifecycleOwner, tabIndexObserver)
            flag.observe(viewLifecycleOwner, manageModeObserver)
            index.observe(viewLifecycleOwner, selectStateObserver)
        }

        personViewModel?.apply {
            // The channel chooses which set of history LiveData feeds this page. In both sets, a
            // false loading value ends pendingReplace.
            if (isYearChannel()) {
                avatarListData.observe(viewLifecycleOwner, itemListObserver)
                val data1 = historyErrorData
                data1.observe(viewLifecycleOwner) { message ->
                    if (!message.isNullOrEmpty()) {
                        showErrorText(message)
                    }
                }
                val data2 = historyFailedData
                data2.observe(viewLifecycleOwner) { b1 ->
                    if(!b1){
                        pendingReplace = false
                    }
                    // Failure and loading share one flag here. The load-more helper is told it is
                    // loading whenever the value is false.
                    loadSubscription?.updateLoading(!b1)
                }
                val data3 = historyLoadingData
                data3.observe(viewLifecycleOwner) { b1 ->
                    setRefreshing(b1)
                }
            } else {
                recentListData.observe(viewLifecycleOwner, itemListObserver)
                val data1 = recentErrorData
                data1.observe(viewLifecycleOwner) { message ->
                    if (!message.isNullOrEmpty()) {
                        showErrorText(message)
                    }
                }
                val data2 = recentLoadingData
                data2.observe(viewLifecycleOwner) { b1 ->
                    if(!b1){
                        pendingReplace = false
                    }
                }
                val data3 = recentRefreshingData
                data3.observe(viewLifecycleOwner) { b1 ->
                    setRefreshing(b1)
                }
            }
        }
        // Selects the first tab at start-up, which triggers the first load.
        setSelectState(0)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        viewModel = getActivityViewModelProvider().get(MineViewModel::class.java)
        statusPanel = getActivityViewModelProvider().get(EditorViewModel::class.java)
        personViewModel = getActivityViewModelProvider()?.get(ShangViewModel::class.java)
        // A null or missing argument means the personal (non-year) channel.
        channel = arguments?.getString("channel1")
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_ai_person_recent_view, group, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closing the dialog here avoids leaving its window attached after the view is gone.
        dismissDialog()
        tabRecyclerView?.clear()
        contentRecyclerView?.clear()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        toolBar = view.findViewById<AppToolBar>(ViewIds.tool_bar)
        toolBar?.apply {
            setOnMoreListener { onMoreClicked() }
            setMoreTextVisible(false)
        }
        emptyView = view.findViewById(ViewIds.v_list_empty)
        manageView = view.findViewById(ViewIds.v_list_manage)
        // The manage bar starts hidden, so the page opens outside manage mode and onMoreClicked's
        // first toggle turns it on.
        invisibleViews(manageView)
        manageAllIcon = view.findViewById(ViewIds.iv_person_er_recent_manage_all)
        allTipText = view.findViewById(ViewIds.tv_person_er_recent_all_tip)
        val manageDeleteIcon = view.findViewById<ImageView?>(ViewIds.iv_person_er_recent_manage_delete)
        bindClicks(manageAllIcon, allTipText, manageDeleteIcon)

        // Each recycler and the refresh layout are assigned before their init method runs, because
        // those methods skip all work when the view is null.
        tabRecyclerView = view.findViewById(ViewIds.ctrv_person_er_recent_tab)
        initTab()
        refreshLayout = view.findViewById<SwipeRefreshLayout?>(ViewIds.srl_rv_container)
        initRefresh()
        contentRecyclerView = view.findViewById<CustomTypeRecyclerView<ImageTabDataItem>?>(ViewIds.ctrv_person_er_recent_content)
        initContent()
    }

    companion object {
        const val CHANNEL_YEAR: String = "year"
    }
}
