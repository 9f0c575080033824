/*
 * Shows one collage editor material menu (backgrounds, featured stickers or the user's own
 * stickers) as a horizontal category strip above a paged image grid, picked by a menu-type
 * argument. Category lists from MineViewModel go through setTabs, and item pages go through
 * onItemsLoaded. That step reuses existing ImageDataItem objects by key and rebuilds cached grid
 * rows. Thumbnail and full-image downloads return LiveData results tagged with a per-menu, per-tab
 * type number, so replies for another tab are dropped. A tap checks VIP status and download state,
 * then hands the item to a parent that implements MenuHost. The background menu requests nothing
 * until markBackgroundReady or startAutoSelectBackground is called.
 */
package app.ralriro.collage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.tools.BaseFragment
import app.state.AppContainer
import app.dialog.CustomTipDialog
import app.util2.Action
import app.helper.AnalyticsHelper
import app.util2.Dimens
import app.util2.LoadMoreScrollHelper
import app.util2.ResUtils
import app.ui.BaseViewHolder
import com.iflytek.ultraplot.R
import app.storage.FileUtils
import app.util.FileHelper
import app.util.ImageLoader
import app.viewmodel.MineViewModel
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge as ActivityUtils
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.ultraplot.common.views.RefreshUiStateSwipeRefreshLayout
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb
import java.io.File

/**
 * run() is the paging request, and this fragment is handed to LoadMoreScrollHelper as that Action
 * in setupMenuGrid.
 */
class RalriroCollageEditorMenuFragment : BaseFragment(), Action {

    private var viewModel: MineViewModel? = null
    private var refreshLayout: RefreshUiStateSwipeRefreshLayout? = null
    private var gridView: CustomTypeRecyclerView<CollageDisplayItem>? = null
    private var categoryView: CustomTypeRecyclerView<CollageEditorTabItem>? = null
    private var emptyView: View? = null
    private var emptyText: CustomWeightTextView? = null
    /**
     * Category rows rebuilt by setTabs; their selected flags are recomputed from selectedTab by
     * refreshTabs.
     */
    private val tabs = ArrayList<CollageEditorTabItem>()
    /**
     * Current item list, index-aligned with grid positions; entries are kept as the same objects
     * across reloads when their keys match, so downloaded paths and selection survive.
     */
    private val items = ArrayList<ImageDataItem>()

    // 缓存 GridItem 避免重复创建对象
    private val gridItems = ArrayList<CollageDisplayItem>()

    /**
     * One of the TYPE_ constants, fixed in onCreate; every branch in the fragment keys off it.
     */
    private var menuType = TYPE_BACKGROUND
    /**
     * Key of the active category; empty means no category, and loadItems then shows an empty list.
     */
    private var selectedTab = ""
    /**
     * Background item waiting for its template reply; the stickerTemplate observer ignores replies
     * whose id differs from this item's id.
     */
    private var pendingItem: ImageDataItem? = null
    /**
     * True only after a load returned no items; updateEmptyView shows the empty view just while
     * this is true and no pull-refresh is visible.
     */
    private var isLoading = false
    /**
     * Gate for the background menu: loadIfReady does nothing until markBackgroundReady or
     * startAutoSelectBackground sets it.
     */
    private var backgroundReady = false
    /**
     * Set by startAutoSelectBackground; cleared once a random non-VIP item is chosen, on a tab
     * switch, on a total load failure, or on detach.
     */
    private var pendingAutoSelect = false
    /**
     * While true, showLoadError finishes the host activity instead of only showing a toast;
     * cleared after the first successful single download.
     */
    private var awaitingFirstLoad = false
    /**
     * Refreshed from the user info LiveData; onItemClick blocks VIP items while false.
     */
    private var isVip = false
    private var loadMoreHelper: LoadMoreScrollHelper? = null
    /**
     * Holds at most one VIP dialog; dismissDialog runs before a new one is shown.
     */
    private var tipDialog: CustomTipDialog? = null

    /**
     * Registered with the view lifecycle owner in onActivityCreated, so it stops with the view.
     */
    private val roomObserver = Observer<RoomUserInfoTb?> { tb ->
        updateVip(tb)
    }

    /**
     * Contract for the parent fragment. Every lookup uses a safe cast, so without such a parent:
     * picks are dropped, selection sync finds no id, and resolveThumbUrl prefers imgUrl2.
     */
    interface MenuHost {
        fun onItemPicked(item: ImageDataItem, menuType: String)
        fun getSelectedId(): String
        fun isHighRes(): Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or empty argument falls back to the background menu.
        menuType = arguments?.getString(ARG_MENU_TYPE)?.takeIf { it.isNotEmpty() } ?: TYPE_BACKGROUND
    }

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_ralriro_collage_editor_menu, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeViewModel and every load request go through this reference and do nothing while
        // it is null.
        viewModel = viewModelProvider?.get(MineViewModel::class.java)
        bindViews(view)
        setupRefreshListeners()
        setupCategoryGrid()
        setupMenuGrid()
        updateEmptyText()
        updateMenuVisibility()
        // Observers are registered before loadIfReady, so the first category or list results from
        // that call are received.
        observeViewModel()
        loadIfReady()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to viewLifecycleOwner so the observer is removed together with the view.
        AppContainer.getInstance().userInfo().observe(viewLifecycleOwner, roomObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        gridView?.clear()
        categoryView?.clear()
        // Clearing tabs makes the next loadIfReady request categories again, while selectedTab is
        // kept and reused by setTabs if that key still exists.
        tabs.clear()
        gridItems.clear()
        refreshLayout?.setOnRefreshListener(null)
        refreshLayout?.setOnRefreshUiVisibleChanged(null)
        refreshLayout = null
        gridView = null
        categoryView = null
        emptyView = null
        emptyText = null
        loadMoreHelper = null
        pendingItem = null
    }

    private fun bindViews(view: View) {
        refreshLayout = view.findViewById(R.id.srl_ralriro_collage_editor_menu_content)
        gridView = view.findViewById(R.id.ctrv_ralriro_collage_editor_menu_content)
        categoryView = view.findViewById(R.id.ctrv_ralriro_collage_editor_menu_categories)
        emptyView = view.findViewById(R.id.ll_ralriro_collage_editor_menu_empty)
        emptyText = view.findViewById(R.id.tv_ralriro_collage_editor_menu_empty)
    }

    private fun setupRefreshListeners() {
        // The empty view is re-evaluated whenever the refresh indicator appears or disappears, so
        // both are never shown together.
        refreshLayout?.setOnRefreshUiVisibleChanged { visible -> updateEmptyView(visible) }
        refreshLayout?.setOnRefreshListener { refreshFromPullDown() }
    }

    private fun refreshFromPullDown() {
        loadIfReady() // 内部会自动检查 attach 状态和加载条件
    }

    private fun updateVip(tb: RoomUserInfoTb?) {
        isVip = tb != null && tb.isVip()
    }

    // ==================== 分页（公共） ====================

    override fun getPageTag() = "RalriroCollageEditorMenuFragment"

    /**
     * Own stickers request a list page with fixed arguments; other menus request more stickers for
     * the selected tab, and nothing is requested while no tab is selected.
     */
    override fun run() {
        if (!ensureAttached()) return
        if (menuType == TYPE_MINE_STICKER) {
            viewModel?.loadListPage(1, 1, "")
        } else if (selectedTab.isNotEmpty()) {
            viewModel?.loadStickers(menuType, selectedTab)
        }
    }

    /**
     * Every load entry point passes through here, and it always clears isLoading first. When
     * detached it stops both spinners and, for a background menu still in its first load, finishes
     * the activity, because nothing could be shown.
     */
    private fun ensureAttached(): Boolean {
        setLoading(false)
        if (isAttachedAndAlive()) return true
        refreshLayout?.setRefreshing(false)
        loadMoreHelper?.updateLoading(false)
        if (menuType == TYPE_BACKGROUND && awaitingFirstLoad) {
            hideLoading()
            pendingAutoSelect = false
            awaitingFirstLoad = false
            activity?.finish()
        }
        return false
    }

    // ==================== Grid 配置 ====================

    private fun setupCategoryGrid() {
        val activity = activity ?: return
        categoryView?.apply {
            // Categories scroll horizontally in one row.
            setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
            setItemAnimator(null)
            registerViewHolder(TYPE_VIEW_CATEGORY, R.layout.layout_ralriro_collage_editor_category_tab_item) { view ->
                CategoryViewHolder(view)
            }
        }
    }

    private fun setupMenuGrid() {
        val activity = activity ?: return
        gridView?.apply {
            setLayoutManager(GridLayoutManager(activity, getSpanCount()))
            setItemAnimator(null)
            registerViewHolder(TYPE_VIEW_GRID, R.layout.layout_ralriro_collage_editor_menu_grid_item) { view ->
                GridViewHolder(view, activity)
            }
        }
        // Bound to the grid with this fragment as the Action, so reaching the end calls run().
        loadMoreHelper = LoadMoreScrollHelper(gridView, this)
    }

    /**
     * Featured and own-sticker grids use 4 columns; backgrounds use 5.
     */
    private fun getSpanCount(): Int =
        if (menuType == TYPE_FEATURED || menuType == TYPE_MINE_STICKER) 4 else 5

    private fun updateMenuVisibility() {
        if (menuType == TYPE_MINE_STICKER) {
            hideView(categoryView)
            // The own-sticker menu has no categories, so the strip is hidden and emptied.
            categoryView?.setDataList(emptyList())
        } else {
            showView(categoryView)
        }
    }

    private fun updateEmptyText() {
        val textResId = when (menuType) {
            TYPE_BACKGROUND -> R.string.str_ralriro_collage_background_empty
            TYPE_FEATURED -> R.string.str_ralriro_collage_featured_empty
            else -> R.string.str_ralriro_collage_empty
        }
        emptyText?.setText(ResUtils.getString(textResId))
    }

    // 空视图只在列表为空且没有下拉刷新时显示
    private fun updateEmptyView(refreshing: Boolean) {
        if (isLoading && !refreshing) {
            showView(emptyView)
        } else {
            hideView(emptyView)
        }
    }

    /**
     * Keeps the previous row wrapper at an index only if it still wraps the very same
     * ImageDataItem instance. For example, going from [A,B,C] to [A,X,C] reuses rows 0 and 2 and
     * creates row 1. The cached list itself is returned.
     */
    private fun buildGridItems(): List<CollageDisplayItem> {
        // A copy is taken before clearing because gridItems is refilled in place.
        val pool = gridItems.toList()
        gridItems.clear()
        items.forEachIndexed { index, item ->
            val old = pool.getOrNull(index)
            gridItems.add(if (old != null && old.sourceIndex == index && old.imageData === item) old else createGridItem(index, item))
        }
        return gridItems
    }

    // 下载请求的标识：按菜单类型和当前分类区分
    private fun getViewTypeOffset(): Int = when (menuType) {
        // For example, a background tab at index 2 gives 10002, and the first featured tab gives
        // 20000. Download callbacks compare this number, so replies started under another tab are
        // ignored.
        TYPE_BACKGROUND -> TYPE_VIEW_BG_OFFSET + getTabIndex()
        TYPE_FEATURED -> TYPE_VIEW_FEATURED_OFFSET + getTabIndex()
        TYPE_MINE_STICKER -> TYPE_VIEW_STICKER_OFFSET
        else -> 0
    }

    private fun getTabIndex(): Int {
        if (tabs.isEmpty()) return 0
        // An unknown selectedTab counts as index 0, the same as the first tab.
        val index = tabs.indexOfFirst { it.tabKey == selectedTab }
        return if (index >= 0) index else 0
    }

    private fun applyItemBackground(view: View) {
        if (menuType == TYPE_FEATURED) {
            view.setBackgroundResource(R.drawable.shape_3f4349_r4)
        } else {
            view.setBackgroundColor(ResUtils.getColor(R.color.translucent))
        }
    }

    /**
     * Falls back from id to objectId to imgUrl; an item whose key is empty is never matched by
     * replaceItems.
     */
    private fun getItemKey(item: ImageDataItem): String = item.id.ifEmpty { item.objectId.ifEmpty { item.imgUrl } }

    /**
     * Sizes a cell from its width minus padding on both sides: featured cells are square, others
     * 3:4. For example, width 200 and padding 10 give inner 180, so featured height is 200 and
     * others are 240+20=260. A cell not yet laid out retries on the next post.
     */
    private fun adjustItemHeight(itemView: View) {
        val padding = Dimens.getItemPadding()
        Dimens.getItemMargin()
        val spacing = padding * 2
        val width = itemView.width - spacing
        if (width <= 0) {
            itemView.post { adjustItemHeight(itemView) }
            return
        }
        val height = if (menuType == TYPE_FEATURED) width * 1f else width * 4 / 3f
        val targetHeight = height.toInt() + spacing
        val layoutParams = itemView.layoutParams ?: return
        // Skips a layout request when the height is already right.
        if (layoutParams.height == targetHeight) return
        layoutParams.height = targetHeight
        itemView.layoutParams = layoutParams
    }

    private inner class CategoryViewHolder(itemView: View) : BaseViewHolder<CollageEditorTabItem>(itemView) {
        private val label by lazy { findView(R.id.tv_ralriro_collage_editor_category_tab_item) as TextView }

        override fun bind(data: CollageEditorTabItem, position: Int) {
            label.text = data.title
            label.setTextColor(ResUtils.getColor(if (data.selected) R.color.color_ffdd00 else R.color.white))
            label.isSelected = data.selected
            // selectTab ignores a tap on the tab that is already selected.
            itemView.setOnClickListener {
                AnalyticsHelper.track(tag = "layout_ralriro_collage_editor_category_tab_item") {
                    selectTab(data.tabKey)
                }
            }
        }
    }

    private inner class GridViewHolder(
        itemView: View,
        private val activity: FragmentActivity,
    ) : BaseViewHolder<CollageDisplayItem>(itemView) {
        private val container by lazy { findView<View>(R.id.v_ralriro_collage_editor_menu_item_image) }
        private val imageView by lazy { findView(R.id.iv_ralriro_collage_editor_menu_item_image) as ImageView }
        private val selectedView by lazy { findView<View>(R.id.v_ralriro_collage_editor_menu_item_selected) }
        private val vipIcon by lazy { findView(R.id.iv_ralriro_collage_editor_menu_item_vip) as ImageView }

        /**
         * Cancels any Glide request while the activity is alive and clears the tag, so the next
         * bind always reloads.
         */
        override fun onRecycled() {
            if (ActivityUtils.isActivityAlive(activity)) Glide.with(activity).clear(imageView)
            imageView.setTag(R.id.iv_ralriro_collage_grid_image, null)
        }

        override fun bind(data: CollageDisplayItem, position: Int) {
            // A row without image data keeps whatever it showed before.
            val item = data.imageData ?: return
            adjustItemHeight(itemView)
            applyItemBackground(container)
            // The selection frame is used only by the background menu.
            selectedView.visibility = if (menuType == TYPE_BACKGROUND && item.selected) View.VISIBLE else View.GONE
            vipIcon.visibility = if (item.isVipBo) View.VISIBLE else View.GONE
            bindImageView(item, data.sourceIndex, imageView)
            itemView.setOnClickListener {
                AnalyticsHelper.track(tag = "layout_ralriro_collage_editor_menu_grid_item") {
                    onItemClick(item, data.sourceIndex)
                }
            }
        }
    }

    /**
     * A non-empty imgUrl is treated as a local path and loaded through ImageLoader, skipped when
     * the view already shows the same tag. An empty imgUrl shows a placeholder and starts a
     * thumbnail download, or shows the error icon once the item is marked failed.
     */
    private fun bindImageView(item: ImageDataItem, index: Int, imageView: ImageView, action: Runnable? = null) {
        val activity = getActivity() ?: return
        val imagePath = item.imgUrl
        if (imagePath.isNotEmpty()) {
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            val file = File(imagePath)
            // The signature combines modification time, file length and position; a missing file
            // gives null, and the tag then ends with the separator.
            val signature = if (file.exists()) "${file.lastModified()}${file.length()}$index" else null
            // 路径 + 文件签名，相同则无需重新加载
            val tag = "${imagePath}_${signature.orEmpty()}"
            // Image size is measured once and stored on the item.
            if (item.width <= 0 || item.height <= 0) {
                val (width, height) = ImageLoader.getImageSize(imagePath)
                item.width = width
                item.height = height
            }
            // The same tag means this image is already showing, so only the callback runs.
            if (imageView.getTag(R.id.iv_ralriro_collage_grid_image) == tag) {
                action?.run()
            } else {
                if (ActivityUtils.isActivityAlive(activity)) Glide.with(activity).clear(imageView)
                imageView.setTag(R.id.iv_ralriro_collage_grid_image, tag)
                ImageLoader.load(activity, imagePath, imageView, signature, action)
            }
        } else {
            imageView.setTag(R.id.iv_ralriro_collage_grid_image, null)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            if (item.isFail) {
                imageView.setImageResource(R.drawable.ic_load_image_error)
            } else {
                imageView.setImageResource(R.drawable.ic_loading_image)
                // onImageDownloaded later fills imgUrl and refreshes the row, so the next bind
                // takes the local-path branch.
                loadGridImage(item, index)
            }
        }
    }

    // ==================== ViewModel 观察 ====================

    private fun observeViewModel() {
        val vm = viewModel ?: return

        // 分类
        vm.tabList?.observe(viewLifecycleOwner) { pair ->
            if (pair?.first != menuType) return@observe
            // Category replies are paired with a menu type; replies for other menus were filtered
            // above.
            setTabs(pair?.second ?: emptyList())
            // The background menu fetches items here only after it has been marked ready.
            if (menuType != TYPE_BACKGROUND || backgroundReady) {
                loadItems()
            }
        }

        // 列表数据
        vm.stickerImages?.observe(viewLifecycleOwner) { pair ->
            if (pair?.first != getListKey()) return@observe
            // List replies are keyed by buildMenuKey of menu and tab, so pages for a tab that is
            // no longer selected are dropped.
            onItemsLoaded(pair?.second ?: emptyList())
        }

        // 背景图总失败
        vm.stickerFinished?.observe(viewLifecycleOwner) { error ->
            if (menuType == TYPE_BACKGROUND && error == true && pendingAutoSelect) {
                // A total failure during auto-select ends auto-select with an error.
                pendingAutoSelect = false
                showLoadError()
            }
        }

        // 模板信息（背景图 pendingItem）
        vm.stickerTemplate?.observe(viewLifecycleOwner) { pair ->
            val item = pendingItem ?: return@observe
            // Only the reply for the item waiting in pendingItem is used.
            if (pair?.first != item.id) return@observe
            val template = pair?.second
            if (template == null) {
                pendingItem = null
                hideLoading()
                showLoadError()
                return@observe
            }
            // Missing template URLs become empty strings, which loadImageFromUrl treats as an
            // error.
            item.imgUrl2 = template.imageUrl3x4 ?: ""
            item.imgUrl3 = template.imageUrl9x16 ?: ""
            item.thumbUrl = template.thumbnailUrl ?: ""
            loadImageFromUrl(item)
        }

        // 刷新状态
        vm.categoryLoading?.observe(viewLifecycleOwner) { loading ->
            if (menuType == TYPE_MINE_STICKER) return@observe
            // While categories exist, turning the spinner off is left to the stickerLoading
            // observer, so it keeps spinning until the items arrive.
            if (loading == true || tabs.isEmpty()) refreshLayout?.setRefreshing(loading == true)
        }

        // 加载更多状态
        vm.stickerLoading?.observe(viewLifecycleOwner) { loading ->
            if (menuType == TYPE_MINE_STICKER) return@observe
            val isLoading = loading == true
            loadMoreHelper?.updateLoading(isLoading)
            refreshLayout?.setRefreshing(isLoading)
            // Hides the empty view while a request is in flight.
            if (isLoading) setLoading(false)
        }

        // 贴纸专用
        if (menuType == TYPE_MINE_STICKER) {
            // Own-sticker pages are not keyed by tab, so every reply is applied.
            vm.imageList?.observe(viewLifecycleOwner) { pair -> onItemsLoaded(pair?.second ?: emptyList()) }
            vm.listLoading?.observe(viewLifecycleOwner) { loading ->
                val isLoading = loading == true
                loadMoreHelper?.updateLoading(isLoading)
                refreshLayout?.setRefreshing(isLoading)
                if (isLoading) setLoading(false)
            }
        }
    }

    // ==================== Tab / Item 逻辑 ====================

    private fun getListKey(): String = viewModel?.buildMenuKey(menuType, selectedTab) ?: ""

    /**
     * Switching tabs cancels background auto-select and first-load mode, so a failure in the new
     * tab only shows a toast.
     */
    private fun selectTab(tabKey: String) {
        if (selectedTab == tabKey) return
        if (!ensureAttached()) return
        if (menuType == TYPE_BACKGROUND) {
            pendingAutoSelect = false
            awaitingFirstLoad = false
        }
        selectedTab = tabKey
        refreshTabs()
        loadIfReady()
    }

    private fun refreshTabs() {
        if (menuType == TYPE_MINE_STICKER) {
            categoryView?.setDataList(emptyList())
            return
        }
        tabs.forEach { it.selected = it.tabKey == selectedTab }
        categoryView?.setDatas(tabs)
    }

    private fun setTabs(data: List<TabDataItem>) {
        tabs.clear()
        data.forEach { tab ->
            val key = tab.key
            // Uses the string resource when nameRes is non-zero, otherwise the plain name; tabs
            // with an empty key or title are skipped.
            val title = (if (tab.nameRes != 0) ResUtils.getString(tab.nameRes) else tab.name)!!
            if (key.isNotEmpty() && title.isNotEmpty()) tabs.add(createTab(key, title))
        }
        // Keeps the previous tab if it is still present; otherwise takes the first tab, or an
        // empty key when there are none.
        if (selectedTab.isEmpty() || tabs.none { it.tabKey == selectedTab }) {
            selectedTab = tabs.firstOrNull()?.tabKey.orEmpty()
        }
        refreshTabs()
    }

    /**
     * Own stickers reset the list to its first page. Other menus first request categories when
     * none are known, which the tabList observer turns into loadItems; otherwise they load the
     * selected tab directly.
     */
    private fun loadIfReady() {
        if (!ensureAttached()) return
        if (menuType == TYPE_BACKGROUND && !backgroundReady) return
        if (menuType == TYPE_MINE_STICKER) {
            viewModel?.resetList(1, 1, "")
        } else if (tabs.isEmpty()) {
            viewModel?.loadStickerCategories(menuType)
        } else {
            loadItems()
        }
    }

    /**
     * With no selected tab, an empty result is applied directly; this shows the empty view and,
     * during the first load, the load error.
     */
    private fun loadItems() { if (selectedTab.isEmpty()) onItemsLoaded(emptyList()) else viewModel?.switchStickerMenu(menuType, selectedTab) }

    private fun createTab(key: String, title: String) = CollageEditorTabItem(TYPE_VIEW_CATEGORY, key, title)

    private fun createGridItem(index: Int, item: ImageDataItem) = CollageDisplayItem(TYPE_VIEW_GRID, index, item)

    /**
     * Marks background items selected when their id matches the host's selected id; an empty id
     * clears every mark.
     */
    private fun syncSelection() {
        if (menuType != TYPE_BACKGROUND) return
        val id = (parentFragment as? MenuHost)?.getSelectedId().orEmpty()
        items.forEach { it.selected = id.isNotEmpty() && it.id == id }
    }

    private fun autoSelectVipFree() {
        if (menuType != TYPE_BACKGROUND || !pendingAutoSelect) return
        // An empty list or one holding only VIP items leads to a load error instead of a pick.
        val cell = items.filter { !it.isVipBo }.randomOrNull() ?: run {
            showLoadError()
            return
        }
        pendingAutoSelect = false
        scrollToItem(cell)
        // No second loading indicator: startAutoSelectBackground has already shown one.
        selectWithLoad(cell, withLoading = false)
    }

    private fun scrollToItem(item: ImageDataItem) {
        // Matched by identity, the same way as selectItem.
        val position = items.indexOfFirst { it === item }
        if (position < 0) return
        gridView?.scrollToPositionDelayed(position)
    }

    private fun scrollGridTo(position: Int) { gridView?.scrollToPositionDelayed(position) }

    private fun setLoading(loading: Boolean) {
        isLoading = loading
        updateEmptyView(refreshLayout?.isRefreshing == true)
    }

    /**
     * Each incoming item whose key matches an old entry is merged into that old object, which
     * stays in the list. The selected flag is not copied, so selection carries over, and a
     * downloaded local path survives a reply with an empty imgUrl.
     */
    private fun replaceItems(data: List<ImageDataItem>) {
        val old = items.toList()
        items.clear()
        data.forEach { item ->
            val key = getItemKey(item)
            val cached = old.find { key.isNotEmpty() && getItemKey(it) == key }
            if (cached != null) {
                copyItemFields(cached, item)
                items.add(cached)
            } else {
                items.add(item)
            }
        }
    }

    private fun copyItemFields(item: ImageDataItem, src: ImageDataItem) {
        // The existing local path is kept unless the new data brings one.
        if (src.imgUrl.isNotEmpty()) item.imgUrl = src.imgUrl
        item.objectId = src.objectId
        item.thumbUrl = src.thumbUrl
        item.imgUrl2 = src.imgUrl2
        item.imgUrl3 = src.imgUrl3
        item.isDownload = src.isDownload
        item.isFail = src.isFail
        item.isVipBo = src.isVipBo
        // Dimensions are overwritten only when both new values are positive.
        if (src.width > 0 && src.height > 0) {
            item.width = src.width
            item.height = src.height
        }
        item.modifyTime = src.modifyTime
        item.modifyTimeStr = src.modifyTimeStr
    }

    fun reload() { loadIfReady() }

    fun scrollToSelectedItem() { scrollToSelected() }

    /**
     * resolveThumbUrl is consulted again, so the download follows the host's current isHighRes.
     */
    fun reloadSelectedBackground() {
        if (menuType != TYPE_BACKGROUND) return
        val item = items.firstOrNull { it.selected } ?: return
        selectWithLoad(item)
    }

    fun markBackgroundReady() {
        if (menuType != TYPE_BACKGROUND) return
        backgroundReady = true
        // Triggers a load only if nothing has been loaded yet.
        if (items.isEmpty()) loadIfReady()
    }

    /**
     * With items already present, a free background is picked at once; otherwise onItemsLoaded
     * calls autoSelectVipFree once the first page arrives.
     */
    fun startAutoSelectBackground() {
        if (menuType != TYPE_BACKGROUND) return
        backgroundReady = true
        pendingAutoSelect = true
        awaitingFirstLoad = true
        showLoading()
        if (items.isEmpty()) {
            loadIfReady()
            return
        }
        autoSelectVipFree()
    }

    /**
     * During the first background load, an error closes the activity with a network toast; later
     * errors only show a file-load toast.
     */
    private fun showLoadError() {
        if (awaitingFirstLoad) {
            hideLoading()
            awaitingFirstLoad = false
            showToast(R.string.str_toast_net_error_two)
            activity?.finish()
        } else {
            showToast(R.string.str_toast_load_file_error)
        }
    }

    private fun showVipDialog() {
        dismissDialog()
        val activity = activity ?: return
        // The dialog is shown first and then filled with title, content and a two-button custom
        // view.
        val dialog = CustomTipDialog(activity).apply {
            show()
            setTitleText(R.string.str_ralriro_collage_vip_material_title)
            setContent(ResUtils.getString(R.string.str_ralriro_collage_vip_material_content), true)
        }
        val custom = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_btn, null).apply {
            findViewById<CustomWeightTextView>(R.id.tv_left_text).apply {
                setText(R.string.cancel)
                setOnClickListener { closeDialog(it) }
            }
            findViewById<CustomWeightTextView>(R.id.tv_right_text).apply {
                setText(R.string.str_storage_limit_open_vip)
                setOnClickListener { openVipMaterial(it) }
            }
        }
        dialog.setCustomView(custom, true, true)
        setDialog(dialog)
    }

    private fun closeDialog(view: View) { dismissDialog() }

    private fun setDialog(dialog: CustomTipDialog) { tipDialog = dialog }

    private fun dismissDialog() { tipDialog?.dismiss(); tipDialog = null }

    private fun openVipMaterial(view: View) {
        dismissDialog()
        openVipPage("拼贴-VIP素材")
    }

    /**
     * Three paths: a known full URL downloads at once; an item without id is an error; otherwise
     * the template is fetched, and the stickerTemplate observer fills the URLs and calls
     * loadImageFromUrl.
     */
    private fun selectWithLoad(item: ImageDataItem, withLoading: Boolean = true) {
        if (resolveThumbUrl(item).isNotEmpty()) {
            if (withLoading) showLoading()
            loadImageFromUrl(item)
        } else if (item.id.isEmpty()) {
            showLoadError()
        } else {
            pendingItem = item
            if (withLoading) showLoading()
            viewModel?.loadStickerTemplate(item.id)
        }
    }

    private fun loadImageFromUrl(item: ImageDataItem) {
        val url = resolveThumbUrl(item)
        // An empty URL clears the pending item and ends loading with an error.
        if (url.isEmpty()) { pendingItem = null; hideLoading(); showLoadError(); return }
        val type = getViewTypeOffset()
        val targetDir = FileUtils.getRalriroBgDir()?.absolutePath
        val livedata = viewModel?.loadUrlImage(url, targetDir, item.isDownload, type, false)
        // Each call observes the LiveData returned by this download.
        livedata?.observe(viewLifecycleOwner) { onSingleDownloaded(type, item, it) }
    }

    private fun onSingleDownloaded(type: Int, item: ImageDataItem, result: Pair<Int, String?>?) {
        pendingItem = null; hideLoading()
        // The reply must carry the same type number and a non-empty path.
        if (result?.first != type || result?.second.isNullOrEmpty()) { showLoadError(); return }
        selectItem(item); awaitingFirstLoad = false
        // The host receives a copy whose imgUrl is the downloaded file, while the list item keeps
        // its own imgUrl.
        notifyParent(item.copy(imgUrl = result?.second ?: ""), menuType)
    }

    private fun downloadFullImage(item: ImageDataItem, index: Int) {
        val type = getViewTypeOffset()
        showLoading()
        // Featured items download by URL into the system dir; own stickers download by object id
        // into the work dir; onBackgroundUrlLoaded finishes either way.
        val livedata = if (menuType == TYPE_FEATURED) {
            val targetDir = FileUtils.getRalriroSystemDir()?.absolutePath
            viewModel?.loadUrlImage(item.thumbUrl, targetDir, item.isDownload, type, false)
        } else {
            val targetDir = FileHelper.getMyWorkDir()?.absolutePath
            viewModel?.loadObjectImage(item.objectId, targetDir, item.isDownload, type, false)
        }
        livedata?.observe(viewLifecycleOwner) { onBackgroundUrlLoaded(type, index, item, it) }
    }

    private fun loadGridImage(item: ImageDataItem, index: Int) {
        val type = getViewTypeOffset()
        // Thumbnails need an objectId for own stickers and a thumbUrl for other menus; without one
        // the row is marked failed and redrawn with the error icon.
        if (menuType == TYPE_MINE_STICKER && item.objectId.isEmpty()) {
            item.isFail = true; gridView?.notifyItemChangedWhenIdle(index); return
        }
        if (menuType != TYPE_MINE_STICKER && item.thumbUrl.isEmpty()) {
            item.isFail = true; gridView?.notifyItemChangedWhenIdle(index); return
        }
        val livedata = if (menuType == TYPE_MINE_STICKER) {
            val targetDir = FileHelper.getMyWorkThumbDir()?.absolutePath
            viewModel?.loadObjectImage(item.objectId, targetDir, item.isDownload, type, true)
        } else {
            val targetDir = when (menuType) {
                TYPE_BACKGROUND -> FileUtils.getRalriroBgThumbDir()?.absolutePath
                TYPE_FEATURED -> FileUtils.getRalriroSystemThumbDir()?.absolutePath
                else -> null
            }
            viewModel?.loadUrlImage(item.thumbUrl, targetDir, item.isDownload, type, true)
        }
        livedata?.observe(viewLifecycleOwner) { onImageDownloaded(type, index, item, it) }
    }

    private fun onImageDownloaded(type: Int, index: Int, item: ImageDataItem, result: Pair<Int, String?>?) {
        // Replies carrying another type number, or an index past the current list, are ignored.
        if (result?.first == type && index < items.size) {
            if (!result?.second.isNullOrEmpty()) { item.imgUrl = result?.second ?: ""; item.isFail = false }
            else item.isFail = true
            gridView?.notifyItemChangedWhenIdle(index)
        }
    }

    private fun onBackgroundUrlLoaded(type: Int, index: Int, item: ImageDataItem, result: Pair<Int, String?>?) {
        // Loading is hidden for every reply, matched or not.
        hideLoading()
        if (result?.first == type && index < items.size) {
            // A successful full download is passed on to onItemSelected.
            if (!result?.second.isNullOrEmpty()) { item.imgUrl = result?.second ?: ""; item.isFail = false; onItemSelected(item) }
            else { item.isFail = true; gridView?.notifyItemChangedWhenIdle(index) }
        }
    }

    /**
     * Merges the new page, restores selection from the host, then either shows the empty state or
     * fills the grid, scrolls to the selection and tries a pending auto-select.
     */
    private fun onItemsLoaded(data: List<ImageDataItem>) {
        updateEmptyText()
        replaceItems(data)
        syncSelection()
        // An empty result during the first background load ends in showLoadError, which finishes
        // the activity.
        if (data.isEmpty()) { gridItems.clear(); setLoading(true); gridView?.setDataList(emptyList()); if (awaitingFirstLoad) showLoadError(); return }
        setLoading(false)
        gridView?.setDataList(buildGridItems())
        scrollToSelected()
        autoSelectVipFree()
    }

    /**
     * A high-res host prefers imgUrl3 then imgUrl2, and any other case uses the reverse; the
     * result is empty when both are empty.
     */
    private fun resolveThumbUrl(item: ImageDataItem): String {
        val host = parentFragment as? MenuHost
        return if (host != null && host.isHighRes()) item.imgUrl3.ifEmpty { item.imgUrl2 }
               else item.imgUrl2.ifEmpty { item.imgUrl3 }
    }

    /**
     * True when imgUrl is a path the per-menu helper recognises; onItemClick then downloads the
     * full image before handing the item on.
     */
    private fun isVipMaterial(path: String): Boolean = when (menuType) {
        TYPE_BACKGROUND -> FileUtils.isRalriroBgThumb(path)
        TYPE_FEATURED -> FileUtils.isRalriroSystemThumb(path)
        TYPE_MINE_STICKER -> FileHelper.isThumbFile(path)
        else -> false
    }

    /**
     * Checks run in order: a tap on the already selected background is ignored, VIP lock, failed
     * item, background download, thumbnail not yet loaded, full download needed, and finally a
     * direct pick.
     */
    private fun onItemClick(item: ImageDataItem, index: Int) {
        if (menuType == TYPE_BACKGROUND && item.selected) return
        if (item.isVipBo && !isVip) { showVipDialog(); return }
        if (item.isFail) { showToast(R.string.str_toast_load_file_error); return }
        if (menuType == TYPE_BACKGROUND) { if (isAttachedAndAlive()) selectWithLoad(item); return }
        if (item.imgUrl.isEmpty()) { showTipRes(R.string.str_loading_wait); return }
        if (isVipMaterial(item.imgUrl)) { if (isAttachedAndAlive()) downloadFullImage(item, index); return }
        onItemSelected(item)
    }

    private fun onItemSelected(item: ImageDataItem) {
        if (menuType != TYPE_BACKGROUND) { notifyParent(item, menuType); return }
        selectItem(item)
        notifyParent(item, menuType)
    }

    /**
     * Returns early when the item is already the only selected one. Otherwise exactly one item
     * stays selected and both rows are redrawn: for example, old 3 and new 7 refresh rows 3 and 7.
     */
    private fun selectItem(item: ImageDataItem) {
        if (item.selected && items.count { it.selected } == 1) return
        val oldPos = items.indexOfFirst { it.selected }
        val newPos = items.indexOfFirst { it === item }
        items.forEachIndexed { i, cell -> cell.selected = (i == newPos) }
        if (oldPos >= 0) gridView?.notifyItemChangedWhenIdle(oldPos)
        if (newPos >= 0 && newPos != oldPos) gridView?.notifyItemChangedWhenIdle(newPos)
    }

    private fun scrollToSelected() {
        val position = items.indexOfFirst { it.selected }
        if (position < 0) return
        // Posted so the grid has applied its new data before scrolling.
        postToMain { scrollGridTo(position) }
    }

    private fun notifyParent(item: ImageDataItem, type: String) { (parentFragment as? MenuHost)?.onItemPicked(item, type) }

    companion object Factory {
        private const val ARG_MENU_TYPE = "arg_menu_type"
        private const val TYPE_BACKGROUND = "background"
        private const val TYPE_FEATURED = "featured"
        private const val TYPE_MINE_STICKER = "mine_sticker"
        /**
         * View type ids for the two adapters; they are separate from the download type numbers
         * below.
         */
        private const val TYPE_VIEW_GRID = 2101
        private const val TYPE_VIEW_CATEGORY = 2202
        /**
         * Bases 10000 apart, with the tab index added to the first two.
         */
        private const val TYPE_VIEW_BG_OFFSET = 10000
        private const val TYPE_VIEW_FEATURED_OFFSET = 20000
        private const val TYPE_VIEW_STICKER_OFFSET = 30000

        /**
         * The menu type goes into the arguments, so onCreate reads it again after recreation.
         */
        fun create(menuType: String): RalriroCollageEditorMenuFragment {
            return RalriroCollageEditorMenuFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MENU_TYPE, menuType)
                }
            }
        }

        fun createBackground() = create(menuType = TYPE_BACKGROUND)
        fun createFeatured() = create(menuType = TYPE_FEATURED)
        fun createMineSticker() = create(menuType = TYPE_MINE_STICKER)
    }
}
