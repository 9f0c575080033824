/*
 * Hosts two photo pages under a horizontal tab list and adds a manage state for checking and
 * deleting photos on the visible page. A tab click runs selectTab, which marks the tab and calls
 * showChildFragment to add, show or hide the child pages. Header and bottom-bar clicks go through
 * one debounced listener to onHeaderClick. Manage, select-all and delete read the visible page's
 * items with currentDataList, set a new checkStatus on copies, and pass them back with
 * applyDataToChildren. The setup order matters: onViewCreated finds the views and builds the tabs
 * before onActivityCreated selects tab 0, which attaches the first page.
 */
package com.iflytek.ultraplot.function.head_photo.fragment

import app.ui.BaseViewHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.tools.BaseFragment
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import decoration.ItemSpaceDecoration
import app.dialog.CustomTipDialog
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.ResUtils
import app.viewmodel.HeadViewModel
import app.viewmodel.MineViewModel

class HeadPhotoMineFragment : BaseFragment() {
    private var mineViewModel: MineViewModel? = null
    private var headViewModel: HeadViewModel? = null
    private var prinoTraViewModel: HeadViewModel? = null
    /**
     * Its isSelected flag holds the page state. True means browse: the button shows the manage
     * label and items have status -1. False means checking: the button shows the cancel label and
     * the bottom bar is visible.
     */
    private var manageView: CustomWeightTextView? = null
    private var allTipView: TextView? = null
    private var allCheckView: ImageView? = null
    private var listManageView: View? = null
    private var tabRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null
    private var deleteDialog: CustomTipDialog? = null

    private val tabItems = arrayListOf(
        TabDataItem(nameRes = StringIds.str_photo_head_hot_one),
        TabDataItem(nameRes = StringIds.str_photo_head_hot_two)
    )
    /**
     * Each parent instance creates one instance of each page, and showChildFragment adds them
     * under the matching tags in childTags.
     */
    private val childFragments = arrayOf(HeadPhotoMine1Fragment(), HeadPhotoMine2Fragment())
    private val childTags = arrayOf(FRAGMENT_HEAD_PHOTO_MINE_1_TAG, FRAGMENT_HEAD_PHOTO_MINE_2_TAG)

    private fun onHeaderClick(view: View) {
        val activity = activity
        when (view.id) {
            ViewIds.iv_back -> activity?.onBackPressed()
            ViewIds.tv_head_photo_mine_manage -> {
                // The click inverts the current flag, so each tap switches between browse and
                // checking.
                manageView?.let { setManageMode(!it.isSelected) }
            }

            ViewIds.iv_mine_manage_all, ViewIds.tv_mine_all_tip -> {
                toggleAllSelection()
            }

            ViewIds.iv_mine_manage_delete -> {
                showDeleteDialog()
            }
        }
    }

    override fun getPageTag(): String {
        return "HeadPhotoMineFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragment_head_photo_mine_view, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mineViewModel = this.getActivityViewModelProvider()?.get(MineViewModel::class.java)
        headViewModel = getViewModelProvider().get(HeadViewModel::class.java)
        prinoTraViewModel = this.getActivityViewModelProvider()?.get(HeadViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so the tab list and the child container already exist
        // when page 0 is added.
        selectTab(tabItems[0], 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed with the view so it is not left showing over a page whose views
        // are gone.
        dismissDeleteDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivBack = view.findViewById<View>(ViewIds.iv_back)
        tabRecyclerView = view.findViewById(ViewIds.rv_head_photo_mine_tab)
        initTab()
        manageView = view.findViewById(ViewIds.tv_head_photo_mine_manage)
        // Starts in the browse state. Because of this, the first selectTab call skips
        // setManageMode.
        manageView?.isSelected = true
        bindClickListeners(ivBack, manageView)
        // The manage button stays hidden until a page reports photos through
        // updateHasPhotos(true).
        setTopManageVisible(false)
        listManageView = view.findViewById(ViewIds.v_list_manage)
        allCheckView = view.findViewById(ViewIds.iv_mine_manage_all)
        allTipView = view.findViewById(ViewIds.tv_mine_all_tip)
        val ivDelete = view.findViewById<View>(ViewIds.iv_mine_manage_delete)
        bindClickListeners(ivDelete, allCheckView, allTipView)
        setListManageVisible(false)
    }

    private fun initTab() {
        val activity = activity ?: return
        val layoutManager = TabLayoutManager(activity)
        tabRecyclerView?.apply {
            this.layoutManager = layoutManager
            // With no animator, notifyDataChangedWhenIdle redraws the moved check mark without
            // item change animations.
            itemAnimator = null
            addItemDecoration(
                ItemSpaceDecoration(
                    space = Dimens.INSTANCE.itemSpace,
                    result = true
                )
            )
            registerDefaultViewHolder(LayoutRes.layout_head_photo_mine_tab_item) { view ->
                TabItemViewHolder(view, this@HeadPhotoMineFragment)
            }
            setDatas(tabItems)
        }
    }

    fun setTopManageVisible(visible: Boolean) {
        if (visible)  showViews(manageView)
        else  hideViews(manageView)
    }

    /** A child page reports whether it has photos: the manage button shows only then. */
    fun updateHasPhotos(hasPhotos: Boolean) {
        setTopManageVisible(hasPhotos)
    }

    private fun setListManageVisible(visible: Boolean) {
        if (visible)  showViews(listManageView)
        else  hideViews(listManageView)
    }

    /**
     * If no tab is marked selected yet, current is -1, so any position goes through. Clicking the
     * tab that is already selected does nothing.
     */
    private fun selectTab(tabItem: TabDataItem, position: Int) {
        val list = tabRecyclerView?.dataList ?: emptyList()
        val current = list.indexOfFirst { it.selected }
        if (current == position) {
            return
        }
        // The checking state is reset to browse before the switch. At this point the old page is
        // still the visible one, so the reset goes to the page being left.
        if (manageView?.isSelected == false) {
            setManageMode(true)
        }
        for (i in list.indices) {
            list[i].selected = i == position
        }
        tabRecyclerView?.notifyDataChangedWhenIdle()
        showChildFragment(position)
    }

    // Shows the page of the given tab: adds it on first use, otherwise shows it and hides the other page.
    private fun showChildFragment(index: Int) {
        val manager = childFragmentManager
        val transaction = manager.beginTransaction()
        val tag1 = childTags[0]
        val tag2 = childTags[1]

        val targetFragment: BaseFragment?
        val targetTag: String?
        when (index) {
            0 -> {
                targetFragment = childFragments[0]
                targetTag = tag1
            }
            1 -> {
                targetFragment = childFragments[1]
                targetTag = tag2
            }
            else -> {
                targetFragment = null
                targetTag = null
            }
        }

        if (targetFragment != null) {
            val targetExists = manager.findFragmentByTag(targetTag)
            val currentFragment1 = manager.findFragmentByTag(tag1)
            val currentFragment2 = manager.findFragmentByTag(tag2)

            // Once both pages are attached, the target is only shown, and whichever tagged page is
            // not the target is hidden.
            if (currentFragment1 != null && currentFragment2 != null) {
                if (targetExists != null) {
                    transaction.show(targetExists)
                }
                if (targetExists === currentFragment2) {
                    transaction.hide(currentFragment1)
                } else {
                    transaction.hide(currentFragment2)
                }
            } else {
                // This branch expects that the attached page is the other tab, since selectTab
                // returns early for the already-selected tab.
                if (currentFragment1 != null) {
                    transaction.hide(currentFragment1)
                } else if (currentFragment2 != null) {
                    transaction.hide(currentFragment2)
                }
                transaction.add(ViewIds.fl_head_photo_mine_child, targetFragment, targetTag!!)
            }
        }
        transaction.commit()
    }

    /**
     * Null views are skipped. Every bound view shares the same handler, so onHeaderClick tells
     * them apart by view id.
     */
    private fun bindClickListeners(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(DebouncedClickListener.wrap(clickListener))
        }
    }

    private fun setManageMode(isManage: Boolean) {
        // The label and flag change even when the page has no items. In that case the list and the
        // bottom bar stay as they were.
        manageView?.setText(if (isManage) StringIds.str_manage else StringIds.cancel)
        manageView?.isSelected = isManage

        val currentList = currentDataList()
        if (currentList.isEmpty()) {
            return
        }
        val updated = currentList.map {
            // Browse uses status -1 and checking uses 0, which means unchecked. The new values are
            // set on each item's copy() result, and the new list is handed to the visible page.
            it.copy().apply { checkStatus = if (isManage) -1 else 0 }
        }
        applyDataToChildren(updated)
        // The bottom bar is shown only in the checking state, so it appears when isManage is
        // false.
        setListManageVisible(!isManage)
        updateAllTip()
    }

    private fun toggleAllSelection() {
        val currentList = currentDataList()
        if (currentList.isEmpty()) {
            return
        }
        val checkedCount = currentList.count { it.checkStatus == 1 }
        val isAllSelected = currentList.isNotEmpty() && checkedCount == currentList.size
        // Status -1 counts as unchecked. With 3 items and 3 checked, all become 0. With 2 of 3
        // checked, or all at -1, all become 1.
        val targetStatus = if (isAllSelected) 0 else 1
        val updated = currentList.map {
            it.copy().apply { checkStatus = targetStatus }
        }
        applyDataToChildren(updated)
        updateAllTip()
    }

    /**
     * An empty list returns early, so the icon and text keep their previous values.
     */
    fun updateAllTip() {
        val currentList = currentDataList()
        if (currentList.isEmpty()) {
            return
        }
        val checkedCount = currentList.count { it.checkStatus == 1 }
        // Trace with 4 items: 0 checked gives the empty box, 4 checked gives the full box, and 2
        // checked gives the mixed box. The tip text shows the checked count.
        val checkRes = when {
            checkedCount == 0 -> DrawableIds.ic_check_none_square
            checkedCount == currentList.size -> DrawableIds.ic_check_square
            else -> DrawableIds.ic_check_square_mix
        }
        allCheckView?.setImageResource(checkRes)
        allTipView?.text = ResUtils.getFormattedString(StringIds.str_mine_all_tip, checkedCount)
    }

    private fun currentDataList(): List<ImageDataItem> {
        val tag1 = childTags[0]
        val tag2 = childTags[1]
        val fragment1 = childFragmentManager.findFragmentByTag(tag1)
        val fragment2 = childFragmentManager.findFragmentByTag(tag2)
        // Page 0 is checked first. isVisible is false for a hidden page or one without an attached
        // view. If neither page is visible, the list is empty, and every caller then does nothing.
        return when {
            fragment1 != null && fragment1.isVisible -> (fragment1 as? HeadPhotoMine1Fragment)?.getPhotoDataList()
            fragment2 != null && fragment2.isVisible -> (fragment2 as? HeadPhotoMine2Fragment)?.getPhotoList()
            else -> null
        } ?: emptyList()
    }

    private fun applyDataToChildren(dataList: List<ImageDataItem>) {
        val tag1 = childTags[0]
        val tag2 = childTags[1]
        val fragment1 = childFragmentManager.findFragmentByTag(tag1)
        val fragment2 = childFragmentManager.findFragmentByTag(tag2)
        when {
            // The two pages take the list through different methods, so each is cast to its own
            // type. If neither page is visible, nothing is applied.
            fragment1 != null && fragment1.isVisible -> (fragment1 as? HeadPhotoMine1Fragment)?.applyDataList(dataList)
            fragment2 != null && fragment2.isVisible -> (fragment2 as? HeadPhotoMine2Fragment)?.setPhotoList(dataList)
        }
    }

    private fun showDeleteDialog() {
        val activity = activity ?: return
        // The dialog opens only with an attached activity and at least one checked item.
        val selectedList = currentDataList().filter { it.checkStatus == 1 }
        if (selectedList.isEmpty()) {
            return
        }
        // One dialog instance is reused. Each call still inflates a new button layout and attaches
        // new listeners to it.
        if (deleteDialog == null) {
            deleteDialog = CustomTipDialog(activity)
        }
        deleteDialog?.apply {
            show()
            setContent(ResUtils.getString(StringIds.str_dialog_content_one), true)
            setTitleText(StringIds.str_dialog_title_one)
            val view = LayoutInflater.from(activity).inflate(LayoutRes.layout_dialog_btn, null)
            setCustomView(view, true, true)
            val left = view.findViewById<View>(ViewIds.tv_left_text)
            val right = view.findViewById<View>(ViewIds.tv_right_text)
            // The cancel button only closes the dialog, and the selection stays as it was.
            left.setOnClickListener { dismissDeleteDialog() }
            right.setOnClickListener {
                // The dialog is dismissed first. deleteSelected then reads the selection again at
                // confirm time rather than using the list captured here.
                dismissDeleteDialog()
                deleteSelected()
            }
        }
    }

    private fun deleteSelected() {
        val selectedList = currentDataList().filter { it.checkStatus == 1 }
        if (selectedList.isEmpty()) {
            return
        }
        // The loading indicator is hidden in the observer on every result, whether success or
        // failure.
        showLoading()
        val workIds = selectedList.map { it.id }
        val collectionIds = selectedList.map { it.objectId }
        // The observer is tied to viewLifecycleOwner, so results arriving after the view is
        // destroyed are not delivered. A true first value returns the page to browse; otherwise
        // second is shown as the error.
        headViewModel?.fetchByIds(workIds)?.observe(viewLifecycleOwner, Observer { result ->
            hideLoading()
            if (result.first) {
                setManageMode(true)
            } else {
                showErrorMessage(result.second)
            }
        })
    }

    private fun dismissDeleteDialog() {
        // Dismissing is skipped when the dialog was never created or is already closed.
        deleteDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private class TabLayoutManager(activity: FragmentActivity) :
        WrapContentLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

    private class TabItemViewHolder(
        private val rootView: View,
        private val fragment: HeadPhotoMineFragment
    ) : BaseViewHolder<TabDataItem>(rootView) {
        private val tabText: TextView = rootView.findViewById(ViewIds.tv_mine_tab_text)
        private val checkView: ImageView = rootView.findViewById(ViewIds.iv_mine_tab_check)

        /**
         * The click captures the position at bind time and calls the outer fragment's private
         * selectTab directly.
         */
        override fun bind(item: TabDataItem, position: Int) {
            tabText.setText(item.nameRes)
            checkView.isSelected = item.selected
            rootView.setOnClickListener {
                fragment.selectTab(item, position)
            }
        }
    }

    /**
     * This is created with the instance, so it already exists when onViewCreated binds it, even
     * though it is declared last.
     */
    private val clickListener = View.OnClickListener { view ->
        onHeaderClick(view)
    }

    companion object {
        private const val FRAGMENT_HEAD_PHOTO_MINE_1_TAG = "fragment_head_photo_mine_1_tag"
        private const val FRAGMENT_HEAD_PHOTO_MINE_2_TAG = "fragment_head_photo_mine_2_tag"
    }
}
