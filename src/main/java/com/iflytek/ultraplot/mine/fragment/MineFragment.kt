/*
 * Drives the user's personal page: a header with profile, VIP card, storage usage, points and
 * daily sign-in, and below it a tabbed image area with a works list, a sticker/material list and a
 * generation-history list. User data arrives through the app container's LiveData and fills the
 * header, then triggers a list load. Tab, manage-mode and selection state live in an app-scoped
 * MineViewModel; the fragment observes them and rebuilds the visible widgets when they change.
 * Pages of images come from an activity-scoped MineViewModel. One shared observer routes each page
 * into either the grid here or a child MineStickerListFragment used for sticker history. Batch
 * saving to the album runs as a callback chain, one image at a time, and can be cancelled at any
 * step.
 */
package com.iflytek.ultraplot.mine.fragment

import account.AccountManager
import app.state.AppContainer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.tools.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.iflytek.sdk.blankj.utils.NetworkUtils
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.App
import com.iflytek.ultraplot.R
import com.iflytek.ultraplot.core.constants.dto.res.DtoResUserStorageUsageData
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb
import com.iflytek.ultraplot.function.tiezhi.activity.TiezhiCollageActivity
import com.iflytek.ultraplot.mine.activity.MineFeedbackActivity
import com.iflytek.ultraplot.mine.activity.MinePointBuyActivity
import com.iflytek.ultraplot.mine.activity.MineSecondActivity
import app.storage.FileUtils
import app.storage.StatusBarUtils
import decoration.ItemSpaceDecoration
import dialog.CommonDialog
import dialog.StickerLimitDialog
import app.util.FileHelper
import common.FragmentHelper
import app.util.ImageLoader
import util.ActivityLauncher
import app.util.PermissionUtils
import app.util.UriUtils
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import app.mine.MinePicPreviewFragment
import util.ClickGuard
import app.util2.DateUtils
import app.util2.Dimens
import common.LoadMoreHelper
import common.OnLoadMoreListener
import app.util2.ResUtils
import app.util2.SpUtils
import base.BaseViewModel
import app.viewmodel.AiGenViewModel
import app.viewmodel.WorkViewModel
import app.viewmodel.MineViewModel
import app.viewmodel.EditorViewModel
import app.viewmodel.UserViewModel

/**
 * Acts as the load-more listener for its own grid and as the listener for the child sticker list,
 * so both lists report paging, clicks, selection and refresh back to this fragment.
 */
class MineFragment : BaseFragment(), OnLoadMoreListener, MineStickerListFragment.StickerListListener {

    companion object

    private var tabListRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null
    private var materialRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null
    private var historyRecyclerView: CustomTypeRecyclerView<TabDataItem>? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var contentRecyclerView: CustomTypeRecyclerView<ImageDataItem>? = null
    private var stickerListContainer: FrameLayout? = null

    /**
     * App-scoped model holding the tab type, manage mode and selection state, and performing
     * remote object deletion and history tag loading.
     */
    private var mineViewModel: MineViewModel? = null
    /**
     * Activity-scoped model that loads image pages and image files; its imageList feeds
     * picObserver for every tab.
     */
    private var stickerViewModel: MineViewModel? = null
    private var workViewModel: WorkViewModel? = null
    private var aiGenViewModel: AiGenViewModel? = null
    private var editorViewModel: EditorViewModel? = null
    private var userViewModel: UserViewModel? = null

    // 0: 未选, 1: 部分选中, 2: 全选
    private var selectionState: Int = 0
    private var downloadDialog: CommonDialog? = null
    private var limitDialog: StickerLimitDialog? = null
    private var tabSelectType: Int = 0
    private var lastTabSelectType = 0
    /**
     * True from the start of a list request until picObserver or the loading LiveData reports the
     * end; loadData and onLoadMore use it to block overlapping requests.
     */
    private var loading = false
    /**
     * True for a fresh reload and false for a next-page load; picObserver uses it to decide
     * whether to scroll to the top and passes it to the child list.
     */
    private var mIsRefreshing = false
    // 刚删除的条目，列表刷新后清理本地缓存
    private var pendingList: ArrayList<ImageDataItem>? = null
    /**
     * Initial tab index from the "index" argument, applied by setTopBarMode in onActivityCreated.
     */
    private var tabInSelect = 0
    //首次进入页面historyType
    private var historyType: Int? = null
    private var batDialog: CommonDialog? = null
    /**
     * Set by finishBatchDownload; every step of saveImageAfterCompress checks it and stops the
     * chain once it is set.
     */
    private var isBatCancelled: Boolean = false
    /**
     * Count of images saved to the album in the current batch, read by finishBatchDownload for the
     * success toast.
     */
    private var successSaveCount: Int = 0
    /**
     * Makes sure the success toast is shown at most once per batch; startBatchDownload resets it.
     */
    private var isSuccessMsg: Boolean = false

    private var appBarLayout: AppBarLayout? = null
    private var headerMaskView: View? = null
    private var vipFrameView: View? = null
    private var vipMinView: View? = null
    private var headPhotoView: ImageView? = null
    private var userNameView: CustomWeightTextView? = null
    private var emptyView: View? = null
    private var manageBarLayout: View? = null
    private var tvManage: TextView? = null
    private var vManage: View? = null
    private var vDivideMaterial: View? = null
    private var stickerGuideView: View? = null
    private var materialBar: View? = null
    private var tvSelectTip: TextView? = null
    private var ivSelectAll: ImageView? = null
    private var materialListView: View? = null
    private var vipPartnerView: View? = null
    private var vipPartnerIcon1: ImageView? = null
    private var vipPartnerIcon2: ImageView? = null
    private var vipCardView: View? = null
    private var vipCardPic: ImageView? = null
    private var vipCardTitle: ImageView? = null
    private var vipCardSubtitle: TextView? = null
    private var signInText: TextView? = null
    private var signInView: View? = null
    private var storageExpandView: View? = null
    private var storageLayout: ConstraintLayout? = null
    private var storageValueText: CustomWeightTextView? = null
    private var storageProgressView: View? = null
    private var storageProgressBar: ProgressBar? = null
    private var storageUsedText: CustomWeightTextView? = null
    private var storageTotalText: CustomWeightTextView? = null
    private var pointsView: View? = null
    private var pointsValueText: CustomWeightTextView? = null
    private var ivDownload: ImageView? = null
    private var downloadRestrictView: View? = null
    private var vipOpenText: TextView? = null
    private var storageOverLimit: Boolean = false
    /**
     * VIP flag copied from the current user; non-members are subject to download quotas and the HD
     * save guide.
     */
    private var isMember: Boolean = false
    private var toolBarView: View? = null
    /**
     * Drives load-more on the content grid and calls onLoadMore when the user scrolls near the
     * end.
     */
    private var contentRefreshImpl: LoadMoreHelper? = null
    private var appUserViewModel: UserViewModel? = null
    private var appMineViewModel: MineViewModel? = null
    private var creationViewModel: BaseViewModel? = null

    /**
     * View type given to every top tab item, so tabs use the second holder factory
     * (TabTextHolder), and isSingleTypeLayout stays false.
     */
    private val materialTabModel = 1

    //tab选取栏
    private val materialTabList: ArrayList<TabDataItem> = arrayListOf(
        TabDataItem(selected = false, nameRes = R.string.str_mine_work),
        TabDataItem(selected = false, nameRes = R.string.str_material),
        TabDataItem(selected = false, nameRes = R.string.str_gen_history)
    ).onEach { it.viewType = materialTabModel }

    /**
     * Sub-tabs of the material tab; code 1 is the sticker history shown in the child fragment, and
     * code 2 uses the normal grid. tabObserver gives the list copies of these items, so the
     * original flags are not changed.
     */
    private val toolTabList: ArrayList<TabDataItem> = arrayListOf(
        TabDataItem(selected = true, nameRes = R.string.str_mine_pic_ralriro, code = 1),
        TabDataItem(selected = false, nameRes = R.string.str_tool_signed, code = 2)
    )

    // 正在加载的 tab，-1 表示没有
    private var loadingTabType: Int = -1

    /**
     * One shared listener for the header, manage bar and guide views; setClick wraps it in
     * ClickGuard before attaching it.
     */
    private val onClickListener = View.OnClickListener { v ->
        handleTopBarClick(v)
    }

    /**
     * verticalOffset is zero when the bar is fully expanded and grows more negative as it
     * collapses, so the header counts as collapsed once the scroll passes the header height.
     */
    private val appBarOffsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        updateAppBarColors(-verticalOffset > Dimens.mineHeaderHeight())
    }

    private val topMarginDefault = Dimens.mineListTopMargin()
    private val guideHeight = Dimens.mineGuideHeight()
    private val dividerSize = Dimens.mineTabDivider()
    private val topMarginWork = Dimens.mineWorkTopMargin()

    /**
     * Maps the selection state (0 none, 1 some, 2 all) to the select-all checkbox icon and caches
     * it for the select-all and delete clicks.
     */
    private val listFilterObserver = Observer<Int> { state ->
        selectionState = state
        val icon = when (state) {
            1 -> R.drawable.ic_check_square_mix
            2 -> R.drawable.ic_check_square
            else -> R.drawable.ic_check_none_square
        }
        ivSelectAll?.setImageResource(icon)
    }

    /**
     * Entering manage mode turns the button into an orange "cancel" and shows the manage bar.
     * Leaving it restores a grey "manage" label, hides the bar and hides the download-restriction
     * banner. In both cases every item is deselected, the child list selection is reset, and the
     * download icon state is recomputed.
     */
    private val manageModeObserver = Observer<Boolean> { isManaging ->
        tvManage?.isSelected = isManaging
        val newText: String
        if (isManaging) {
            newText = ResUtils.getString(R.string.cancel)
            tvManage?.setTextColor(ResUtils.getColor(R.color.primary_orange_normal))
            showViewsHelper(manageBarLayout)
        } else {
            newText = ResUtils.getString(R.string.str_manage)
            tvManage?.setTextColor(Color.parseColor("#CCCCCC"))
            hideViewsHelper(manageBarLayout)
        }
        tvManage?.text = newText
        if (!isManaging) {
            hideStickerGuide()
        }
        selectAll()
        getStickerManageFragment()?.resetSelection()
        updateSelectView()
    }

    /**
     * Handles every page result for all tabs; result.first is the tab type the page was loaded
     * for, and 0 selects the works directory for file clean-up.
     */
    private val picObserver = Observer<Pair<Int, List<ImageDataItem>?>> { result ->
        loading = false
        loadingTabType = -1
        val list = result.second
        val dir = if (result.first == 0) FileHelper.getWorkDir() else FileHelper.getStickerDir()
        val downloadDir = FileHelper.getDownloadDir()
        // After a delete, each removed item that no longer appears in the new list (matched by
        // imgUrl) has its remote object, its item folder and its local and downloaded copies
        // removed. The pending list is then cleared so this runs only once.
        val deletedList = pendingList
        if (deletedList != null) {
            for (item in deletedList) {
                // 仍在新列表中的条目不清理
                if (list?.firstOrNull { it.imgUrl == item.imgUrl } != null) continue
                val objectId = FileHelper.getObjectIdFromPath(item.imgUrl)
                mineViewModel?.deleteObject(objectId)
                val itemFile = FileHelper.getItemFile(item.id)
                if (itemFile != null && itemFile.exists()) {
                    FileUtils.deleteDir(itemFile.parentFile)
                }
                val localPath = FileHelper.findLocalImage(objectId, dir?.absolutePath)
                val downloadPath = FileHelper.findLocalImage(objectId, downloadDir?.absolutePath)
                if (!localPath.isNullOrEmpty()) {
                    FileUtils.deleteFile(localPath)
                }
                if (!downloadPath.isNullOrEmpty()) {
                    FileUtils.deleteFile(downloadPath)
                }
            }
            pendingList = null
        }
        // Sticker history always hides the page's empty view because the child fragment shows its
        // own empty state. Other tabs show the empty view only when the list has nothing in it.
        if (!list.isNullOrEmpty()) {
            showViewsHelper(vManage)
            showViewsHelper(vDivideMaterial)
            if (isSelectTypeHistory()) {
                hideViewsHelper(emptyView)
                getStickerManageFragment()?.setImageList(list, mIsRefreshing)
            } else {
                hideViewsHelper(emptyView)
                contentRecyclerView?.setDataList(list)
                // Only a fresh reload jumps back to the top; appended pages keep the scroll
                // position.
                if (mIsRefreshing) {
                    contentRecyclerView?.scrollToFirst()
                }
            }
        } else {
            hideViewsHelper(vManage, vDivideMaterial)
            if (isSelectTypeHistory()) {
                hideViewsHelper(emptyView)
                getStickerManageFragment()?.setImageList(emptyList(), mIsRefreshing)
            } else {
                showViewsHelper(emptyView)
                contentRecyclerView?.setDataList(emptyList())
            }
        }
    }

    /**
     * Runs whenever the tab type changes. It resets the shared widgets first, then shows the
     * sub-list for the chosen tab: 1 shows material sub-tabs and forces the first one (which loads
     * data), 2 shows history tags and loads them, and any other type loads the list directly.
     */
    private val tabObserver = Observer<Int> { type ->
        refreshTabUi(type)
        val isLogin = AccountManager.getInstance().isLogin()
        hideViewsHelper(materialListView, historyRecyclerView, vDivideMaterial)
        hideStickerGuide()
        updateSelectView(0)
        updateBottomBarByState()
        when (type) {
            1 -> {
                showViewsHelper(materialListView, vDivideMaterial)
                materialRecyclerView?.setDataList(toolTabList.map { it.copy() })
                selectMaterial(null, 0, true)
            }
            2 -> {
                showViewsHelper(historyRecyclerView, vDivideMaterial)
                loadMaterialTabs()
            }
            else -> loadData(isLogin)
        }
    }

    /**
     * Fills the header from the current user, or from defaults when null or logged out, and then
     * reloads the list for the active tab.
     */
    private val userObserver = Observer<RoomUserInfoTb?> { userInfo ->
        logDebug("currentUser:$userInfo")
        val isLogin = userInfo != null && userInfo.isLogin()
        val isVip = userInfo != null && userInfo.isVip()
        isMember = isVip
        val coCreationTypes = userInfo?.coCreationTypes ?: emptyList()
        updateVipPartnerViews(isLogin)
        updateVipCard(isVip, userInfo?.vipEndTime)
        // Partner views are hidden first, and each icon is shown again only if its co-creation
        // type is present. The frame is shown if at least one matched, so a user with both types
        // shows both icons.
        hideViewsHelper(vipPartnerView, vipPartnerIcon1, vipPartnerIcon2)
        updateStorageUsage(userInfo?.storageUsage)
        val points = userInfo?.points ?: 0L
        pointsValueText?.text = "$points"
        var hasPartner = false
        for (type in coCreationTypes) {
            if (type == RoomUserInfoTb.CoPeer.PEER.getV()) {
                showViewsHelper(vipPartnerIcon1)
                hasPartner = true
            } else if (type == RoomUserInfoTb.CoPeer.CO_CREATION.getV()) {
                showViewsHelper(vipPartnerIcon2)
                hasPartner = true
            }
        }
        if (hasPartner) showViewsHelper(vipPartnerView)

        //用户头像
        ImageLoader.loadImage(headPhotoView, userInfo?.headPhotoUrl)

        userNameView?.text = if (isLogin) userInfo?.nickname else ResUtils.getString(R.string.str_user_annony)

        updateStickerGuideUi()
        loadData(isLogin)
    }

    override fun getPageTag(): String = "MineFragment"

    /**
     * Observers are bound to viewLifecycleOwner so they stop with the view. setTopBarMode is
     * called last, after the tab observer is registered, so that setting the initial tab triggers
     * tabObserver.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val container = AppContainer.getInstance()
        container.getUserInfo().observe(viewLifecycleOwner, userObserver)
        // After reconnecting, the history tags are reloaded; loadMaterialTabs does nothing unless
        // the history tab is active.
        container.getConnectionState().observe(viewLifecycleOwner) { sessionState ->
            if (sessionState.isConnected()) {
                loadMaterialTabs()
            }
        }
        stickerViewModel?.let {
            it.imageList.observe(viewLifecycleOwner, picObserver)
            // While a page is loading, load-more is turned off on whichever list is active, and it
            // is turned back on when loading ends.
            it.getListLoading().observe(viewLifecycleOwner) { isLoading ->
                if (isSelectTypeHistory()) {
                    getStickerManageFragment()?.setLoadingFlag(!isLoading)
                } else {
                    contentRefreshImpl?.setLoadMoreEnabled(!isLoading)
                }
                if (!isLoading) {
                    loading = false
                }
            }
            // 数据请求结束 隐藏刷新条
            it.getListLoading().observe(viewLifecycleOwner) { refreshing ->
                setRefreshing(refreshing!!)
            }
        }
        refreshDownloadLimit()
        mineViewModel?.let { vm ->
            vm.tabTypeData.observe(viewLifecycleOwner, tabObserver)
            vm.manageModeData.observe(viewLifecycleOwner, manageModeObserver)
            vm.selectionStateData.observe(viewLifecycleOwner, listFilterObserver)
            loadMaterialTabs()
        }
        setTopBarMode(tabInSelect)
        observeUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when the key is missing, so this is null only when there are no
        // arguments at all.
        historyType = arguments?.getInt("historyType")
        tabInSelect = arguments?.getInt("index", 0) ?: 0
        // The sticker model comes from the activity scope, while the shared tab/manage state and
        // the other models come from the app-scoped provider.
        stickerViewModel = activityViewModel()?.get(MineViewModel::class.java)
        userViewModel = activityViewModel()?.get(UserViewModel::class.java)
        mineViewModel = appViewModel().get(MineViewModel::class.java)
        appUserViewModel = appViewModel().get(UserViewModel::class.java)
        appMineViewModel = appViewModel().get(MineViewModel::class.java)
        creationViewModel = appViewModel().get(BaseViewModel::class.java)
        workViewModel = appViewModel().get(WorkViewModel::class.java)
        aiGenViewModel = appViewModel().get(AiGenViewModel::class.java)
        editorViewModel = appViewModel().get(EditorViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mine_view, container, false)
    }

    /**
     * Ending the batch sets the cancel flag so any pending save callback stops before it touches
     * the views. The offset listener is removed and the recycler views are released because their
     * views are being destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        finishBatchDownload()
        dismissDialog()
        dismissBatDialog()
        appBarLayout?.removeOnOffsetChangedListener(appBarOffsetListener)
        dismissDialog()
        tabListRecyclerView?.release()
        materialRecyclerView?.release()
        contentRecyclerView?.release()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            activity
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView = view.findViewById<View>(R.id.v_mine_root)
        // Pads the root by the status bar height so the header starts below it.
        rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        toolBarView = view.findViewById(R.id.ll_tool_bar)
        headerMaskView = view.findViewById(R.id.v_mine_header_mask)
        vipFrameView = view.findViewById(R.id.v_mine_user_vip_frame)
        vipMinView = view.findViewById(R.id.v_mine_user_vip_min)
        // The header starts expanded, so the mask is translucent and the toolbar is transparent
        // until the offset listener reports a collapse.
        updateAppBarColors(false)
        appBarLayout?.addOnOffsetChangedListener(appBarOffsetListener)
        setClick(
            view.findViewById<View>(R.id.iv_back),
            view.findViewById<View>(R.id.iv_mine_setting),
            view.findViewById<View>(R.id.tv_mine_feedback)
        )
        headPhotoView = view.findViewById(R.id.iv_mine_head_photo)
        userNameView = view.findViewById(R.id.tv_mine_user_name)
        setClick(headPhotoView, userNameView)
        emptyView = view.findViewById(R.id.v_list_empty)
        val createPicView = view.findViewById<View>(R.id.tv_mine_create_pic)
        manageBarLayout = view.findViewById(R.id.v_v_list_manage)
        hideViewsHelper(manageBarLayout)
        historyRecyclerView = view.findViewById(R.id.ctrv_mine_history)
        materialRecyclerView = view.findViewById(R.id.ctrv_mine_material)
        materialListView = materialRecyclerView
        stickerGuideView = view.findViewById(R.id.v_mine_sticker_collage_guide)
        materialBar = view.findViewById(R.id.v_mine_material_bar)
        val guideActionView = view.findViewById<View>(R.id.tv_mine_sticker_collage_guide_action)
        val guideCloseView = view.findViewById<View>(R.id.iv_mine_sticker_collage_guide_close)
        stickerListContainer = view.findViewById(R.id.fl_mine_sticker_container)
        ivSelectAll = view.findViewById(R.id.iv_mine_manage_all)
        tvSelectTip = view.findViewById(R.id.tv_mine_all_tip)
        val ivDelete = view.findViewById<ImageView>(R.id.iv_mine_manage_delete)
        tabListRecyclerView = view.findViewById(R.id.ctrv_mine_tab)
        initTabList()
        initMaterialList()
        initHistoryList()
        tvManage = view.findViewById(R.id.tv_mine_manage)
        vManage = view.findViewById(R.id.v_mine_manage)
        vDivideMaterial = view.findViewById(R.id.v_material_split)
        setClick(vManage, createPicView, ivSelectAll, tvSelectTip, ivDelete, manageBarLayout, guideActionView, guideCloseView)
        swipeRefreshLayout = view.findViewById(R.id.srl_rv_container)
        setupSwipeRefresh()
        contentRecyclerView = view.findViewById(R.id.ctrv_mine_content)
        initContentList()
        updateBottomBarByState()
        // All tab-specific widgets start hidden; tabObserver shows the right ones once the tab
        // type is set.
        hideViewsHelper(vManage, materialListView, vDivideMaterial, historyRecyclerView)
        vipPartnerView = view.findViewById(R.id.v_mine_vip_partner)
        vipPartnerIcon1 = view.findViewById(R.id.iv_mine_vip_partner_1)
        vipPartnerIcon2 = view.findViewById(R.id.iv_mine_vip_partner_2)
        vipCardView = view.findViewById(R.id.v_mine_vip_card)
        vipCardPic = view.findViewById(R.id.iv_mine_vip_card_pic)
        vipCardTitle = view.findViewById(R.id.iv_mine_vip_card_title)
        vipCardSubtitle = view.findViewById(R.id.tv_mine_vip_card_subtitle)
        storageLayout = view.findViewById(R.id.v_mine_storage)
        storageValueText = view.findViewById(R.id.tv_mine_storage_value)
        storageProgressView = view.findViewById(R.id.v_mine_storage_progress)
        storageProgressBar = view.findViewById(R.id.pb_mine_storage_usage)
        storageUsedText = view.findViewById(R.id.tv_mine_storage_progress_use_value)
        storageTotalText = view.findViewById(R.id.tv_mine_storage_progress_total_value)
        pointsView = view.findViewById(R.id.v_mine_points)
        pointsValueText = view.findViewById(R.id.tv_mine_points_value)
        downloadRestrictView = view.findViewById(R.id.v_list_download)
        vipOpenText = view.findViewById(R.id.tv_mine_vip_open)
        val restrictVipView = view.findViewById<View>(R.id.tv_download_restrict_vip)
        restrictVipView.setOnClickListener {
            // Keyed click filtering blocks rapid repeat taps before the VIP page opens.
            ClickGuard.filterClick(key = "v_mine_download_restrict") {
                openVip("download-restrict-batch")
            }
        }
        hideViewsHelper(downloadRestrictView)
        ivDownload = view.findViewById(R.id.iv_mine_manage_download)
        ivDownload?.setOnClickListener(ClickGuard.wrap(onClickListener))
        hideViewsHelper(ivDownload)
        // Passes false, so the still-hidden icon starts enabled with the white image until
        // updateSelectView recomputes it.
        setDownloadEnabled(false)
        val pointsDetailView = view.findViewById<View>(R.id.v_mine_points_detail)
        val pointsBuyView = view.findViewById<View>(R.id.v_mine_points_buy)
        storageExpandView = view.findViewById(R.id.v_mine_storage_expand)
        updateVipPartnerViews(AccountManager.getInstance().isLogin())
        signInText = view.findViewById(R.id.tv_mine_sign_in)
        signInView = view.findViewById(R.id.v_mine_sign_in)
        signInView?.setOnClickListener {
            ClickGuard.filterClick(key = "tv_mine_sign_in") {
                val activity = activity
                if (activity != null) {
                    // Sign-in runs only after checkLogin lets the user through, logging in first
                    // if needed.
                    AccountManager.getInstance().checkLogin(activity) {
                        checkDailySignIn()
                    }
                }
            }
        }
        updateSignInButton(false)
        setClick(vipCardView, storageLayout, pointsDetailView, pointsBuyView)
        val vipIcon1: Int
        val vipIcon2: Int
        // Picks localized partner icons for Chinese and for other locales.
        if (App.isChinese()) {
            vipIcon1 = R.drawable.ic_mine_vip_1
            vipIcon2 = R.drawable.ic_mine_vip_2
        } else {
            vipIcon1 = R.drawable.ic_mine_vip_1_en
            vipIcon2 = R.drawable.ic_mine_vip_2_en
        }
        vipPartnerIcon1?.setImageResource(vipIcon1)
        vipPartnerIcon2?.setImageResource(vipIcon2)
    }

    //处理顶部上方和底部工具的点击
    private fun handleTopBarClick(v: View) {
        val activity = activity
        when (v.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }

            R.id.iv_mine_setting -> {
                openSecondsPage("fragment_mine_setting_tag")
            }

            R.id.tv_mine_feedback -> {
                AccountManager.getInstance().checkLogin(activity) {
                    MineFeedbackActivity.start(activity)
                }
            }

            R.id.iv_mine_head_photo, R.id.tv_mine_user_name -> {
                AccountManager.getInstance().checkLogin(activity) {
                    openSecondsPage("fragment_mine_safe_tag")
                }
            }

            R.id.iv_mine_manage_all, R.id.tv_mine_all_tip -> {
                if (ivSelectAll != null) {
                    // Clears everything when all items are selected (state 2), and selects
                    // everything from any other state.
                    selectAll(selectionState != 2)
                }
            }

            R.id.iv_mine_manage_delete -> {
                // Delete is ignored when nothing is selected (state 0).
                if (selectionState != 0) showDeleteDialog()
            }

            R.id.iv_mine_manage_download -> {
                downloadSelected()
            }

            R.id.tv_mine_sticker_collage_guide_action -> {
                openRalriroPage()
            }

            R.id.iv_mine_sticker_collage_guide_close -> {
                dismissStickerGuide()
            }

            R.id.v_mine_manage -> {
                // Manage mode toggles only when the visible list has items. Resetting the
                // selection state first leaves the checkbox empty for the new mode.
                if (getVisibleCheckedImages().isNotEmpty()) {
                    val manage = tvManage
                    if (manage != null) {
                        setSelectionState(0)
                        setManageMode(!manage.isSelected)
                    }
                }
            }

            R.id.tv_mine_create_pic -> {
            }

            R.id.v_mine_vip_card -> {
                AccountManager.getInstance().checkLogin(activity) {
                    openVip("我的")
                }
            }

            R.id.v_mine_storage -> {
                // The storage card leads to the VIP page only while the expand hint is visible,
                // which updateVipCard shows for non-VIP users.
                if (isViewVisible(storageExpandView)) {
                    AccountManager.getInstance().checkLogin(activity) {
                        openVip("我的")
                    }
                }
            }

            R.id.v_mine_storage_expand -> {
            }

            R.id.v_mine_points_detail -> {
                if (activity != null) {
                    ActivityLauncher.open(activity, 8)
                }
            }

            R.id.v_mine_points_buy -> {
                AccountManager.getInstance().checkLogin(activity) {
                    if (activity != null) {
                        MinePointBuyActivity.start(activity, "我的")
                    }
                }
            }
        }
    }

    /**
     * Null views are skipped, so callers can pass views that a layout may not contain.
     */
    private fun setClick(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(ClickGuard.wrap(onClickListener))
        }
    }

    /**
     * Derives the tri-state selection from the visible list, and does nothing outside manage mode.
     * With 5 items: 0 selected gives 0, 2 selected give 1, 5 selected give 2; an empty list gives
     * 0 because the 0 branch is checked first.
     */
    private fun updateSelectionCount() {
        if (!isViewVisible(manageBarLayout)) return
        val list = getVisibleCheckedImages()
        val selectedCount = list.count { it.selected }
        setSelectionState(
            when (selectedCount) {
                0 -> 0
                list.size -> 2
                else -> 1
            }
        )
        tvSelectTip?.text = ResUtils.getString2(R.string.str_mine_all_tip, selectedCount)
        updateSelectView(selectedCount)
    }

    /**
     * Sticker history uses the child fragment's spinner. The grid's spinner is set 50 ms later
     * through postDelayed, not right away.
     */
    private fun setRefreshing(refreshing: Boolean) {
        if (isSelectTypeHistory()) {
            getStickerManageFragment()?.setRefreshing(refreshing)
            return
        }
        postDelayed({ swipeRefreshLayout?.isRefreshing = refreshing }, 50L)
    }

    private fun setManageMode(isManage: Boolean) {
        mineViewModel?.setManageMode(isManage)
    }

    private fun setSelectionState(state: Int) {
        mineViewModel?.setSelectionState(state)
    }

    // 当前可见列表的全部图片
    private fun getVisibleCheckedImages(): List<ImageDataItem> {
        if (isSelectTypeHistory()) {
            return getStickerManageFragment()?.getImageList() ?: emptyList()
        }
        return contentRecyclerView?.getDataList() ?: emptyList()
    }

    /**
     * Switches the tab: it records the previous and new type, lays out the list for it and
     * publishes the type to the view model, whose observer does the real work.
     */
    private fun setTopBarMode(dataType: Int) {
        tvManage?.setBackgroundColor(Color.TRANSPARENT)
        hideViewsHelper(materialListView, historyRecyclerView, vDivideMaterial)
        (swipeRefreshLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            if (dataType == 0) topMarginWork else topMarginDefault
        lastTabSelectType = tabSelectType
        tabSelectType = dataType
        updateSelectStateUIByPosition()
        mineViewModel?.setTabType(dataType)
    }

    private fun observeUserInfo() {
        // The button is reset to "not signed"; the server state is then asked for only when the
        // user is logged in.
        refreshUserState()
        if (AccountManager.getInstance().isLogin()) {
            appUserViewModel?.fetchSignedStatus()?.observe(viewLifecycleOwner) { isDone ->
                updateSignInButton(isDone == true)
            }
        }
    }

    private fun initContentList() {
        val activity = activity ?: return
        // Three-column square grid; item animations are off so changes in place do not flash.
        val layoutManager = SquareGridLayoutManager(activity, 3)
        contentRecyclerView?.apply {
            setLayoutManager(layoutManager)
            setItemAnimator(null)
            setHolderFactory(R.layout.layout_mine_content_item, ContentImageHolderFactory(activity, this@MineFragment))
        }
        contentRefreshImpl = LoadMoreHelper(contentRecyclerView, this)
    }

    // 给刷新框架设置刷新回调
    private fun setupSwipeRefresh() {
        // Guests get the spinner stopped at once; everyone else reloads, and loadData handles the
        // logged-out case.
        swipeRefreshLayout?.setOnRefreshListener {
            val accountManager = AccountManager.getInstance()
            if (accountManager.isGuest()) {
                setRefreshing(false)
            } else {
                loadData(accountManager.isLogin())
            }
        }
    }

    private fun initTabList() {
        val activity = activity ?: return
        // One column per top tab (three), with the wider cell because isSingleTypeLayout is false.
        val spanCount = materialTabList.size
        val cellWidth = if (isSingleTypeLayout()) Dimens.mineTabWidthSmall() else Dimens.mineTabWidth()
        val layoutManager = TabLayoutManager(activity, spanCount, cellWidth)
        tabListRecyclerView?.apply {
            setLayoutManager(layoutManager)
            setItemAnimator(null)
            addHolderFactory(0, R.layout.layout_mine_tab_item) { view -> TabHolder(view, this@MineFragment, spanCount) }
            addHolderFactory(1, R.layout.layout_mine_tab_item2) { view -> TabTextHolder(view, this@MineFragment) }
            setDatas(materialTabList)
        }
    }

    private fun loadNextPage() {
        // Marks the request as an append so picObserver keeps the scroll position and passes false
        // to the child list.
        mIsRefreshing = false
        val materialType = getMaterialType()
        val aiTag = getAiTagValue()
        stickerViewModel?.loadListPage(tabSelectType, materialType, aiTag)
    }

    /**
     * Splits the visible list into selected and unselected items, and returns with no request when
     * nothing is selected.
     */
    private fun deleteSelected() {
        val list = getVisibleCheckedImages()
        val remainList = ArrayList<ImageDataItem>()
        val selectedList = ArrayList<ImageDataItem>()
        for (item in list) {
            if (!item.selected) {
                remainList.add(item)
                continue
            }
            selectedList.add(item)
        }
        if (selectedList.isEmpty()) return
        val ids = selectedList.map { it.id }
        val objectIds = selectedList.map { it.objectId }
        showLoading()
        // A loading indicator covers the delete request; result.first is success and result.second
        // the error message.
        workViewModel?.deleteWorksByType(tabSelectType, ids)?.observe(viewLifecycleOwner) { result ->
            val success = result.first
            val message = result.second
            hideLoading()
            if (success) {
                stickerViewModel?.removeObjectCaches(objectIds)
                // Deleting works also updates the editor's items, the work list and the user's
                // storage and sign-in state.
                if (tabSelectType == 0) {
                    editorViewModel?.primaryItemsRemove(ids)
                    stickerViewModel?.removeWorks(ids)
                    observeUserInfo()
                    refreshUserData()
                }
                // Stores the deleted items for picObserver, which clears their files once the
                // reloaded list arrives, and then leaves manage mode.
                pendingList = selectedList
                fetchHistoryData(ids)
                setManageMode(false)
            } else {
                showFailure(message)
            }
        }
    }

    private fun showDeleteDialog() {
        val activity = activity ?: return
        if (downloadDialog == null) {
            downloadDialog = CommonDialog(activity)
        }
        downloadDialog?.let { dialog ->
            dialog.show()
            dialog.setContentText(ResUtils.getString(R.string.str_dialog_content_one), true)
            dialog.setTitleRes(R.string.str_dialog_title_one)
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_btn, null)
            dialog.setBottomView(view, cancelOnClick = false)
            val leftView = view.findViewById<View>(R.id.tv_left_text)
            val rightView = view.findViewById<View>(R.id.tv_right_text)
            leftView.setOnClickListener { dismissDialog() }
            rightView.setOnClickListener {
                dismissDialog()
                deleteSelected()
            }
        }
    }

    /**
     * Logged-out users see an empty state with no request: the works and material grids get an
     * empty list and the empty view, and the child list is cleared.
     */
    private fun loadData(isLogin: Boolean) {
        if (!isLogin) {
            hideViewsHelper(vManage)
            if (isSelectTypeHistory()) {
                hideViewsHelper(emptyView)
                getStickerManageFragment()?.clear()
            } else {
                showViewsHelper(emptyView)
                contentRecyclerView?.setDataList(emptyList())
            }
            setRefreshing(false)
            return
        }

        // 同一个 tab 正在加载时不重复请求
        if (loading && loadingTabType == tabSelectType) return

        // Records which tab owns the request, so a request for another tab can start while this
        // one is still running.
        loading = true
        loadingTabType = tabSelectType
        mIsRefreshing = true

        val materialType = getMaterialType()
        val aiTag = getAiTagValue()
        val type = tabSelectType
        // The works tab first reloads templates and then syncs local data, and lists images only
        // after both finish, so the list reflects the synced state, and only while the works tab
        // is still shown (the lists share one result). Material type and AI tag do not apply to
        // this tab.
        if (type == 0) {
            observeUserInfo()
            editorViewModel?.fetchCacheObjectIds(null, { _, _ -> }, { _ ->
                workViewModel?.syncCacheAndNotify(null, {
                    if (tabSelectType == type) stickerViewModel?.resetList(0, 0, "")
                }, null)
            })
        } else {
            // Other tabs reset paging and load the first page filtered by material type and AI
            // tag.
            stickerViewModel?.resetList(type, materialType, aiTag)
        }
    }

    private fun fetchHistoryData(idList: List<String>) {
        val materialType = getMaterialType()
        val aiTag = getAiTagValue()
        stickerViewModel?.reloadAfterDelete(tabSelectType, materialType, idList, aiTag)
    }

    /**
     * Resolves an image for a grid cell. A local copy in the tab's directory is passed to the
     * observer at once, and otherwise the object is loaded into the download directory and
     * observed.
     */
    private fun loadContentImage(item: ImageDataItem, position: Int) {
        val objectId = item.objectId
        val dir = if (tabSelectType == 0) FileHelper.getWorkDir() else FileHelper.getStickerDir()
        val downloadDir = FileHelper.getDownloadDir()
        val localPath = FileHelper.findLocalImage(objectId, dir?.absolutePath)
        val observer = Observer<Pair<Int, String?>?> { result ->
            requestImageByObjectId(item, position, result)
        }
        if (!localPath.isNullOrEmpty()) {
            observer.onChanged(Pair(tabSelectType, localPath))
        } else {
            stickerViewModel?.loadObjectImage(objectId, downloadDir?.absolutePath, item.isDownload, tabSelectType, true)
                ?.observe(viewLifecycleOwner, observer)
        }
    }

    private fun dismissDialog() {
        if (downloadDialog?.isShowing == true) {
            downloadDialog?.dismiss()
        }
    }

    /**
     * Results tagged with another tab type are dropped, so a download finishing after a tab switch
     * cannot write into the new list.
     */
    private fun requestImageByObjectId(item: ImageDataItem, position: Int, result: Pair<Int, String?>?) {
        val type = result?.first
        val url = result?.second
        if (type != null && tabSelectType == type) {
            if (!url.isNullOrEmpty()) {
                item.imgUrl = url
                item.isFail = false
            } else {
                item.isFail = true
            }
            contentRecyclerView?.notifyItemChanged(position)

            // listSame holds indexes of items that share this image. Off the works tab, those
            // items get the same URL and failure state, and the indexes are cleared so the sync
            // runs only once. A single-entry list needs no sync.
            if (tabSelectType != 0) {
                val sameList = item.listSame
                logDebug("requestImageByObjectId", "position: $position", "listSame: $sameList")
                if (sameList != null && sameList.size > 1) {
                    for (index in sameList) {
                        val currentList = getVisibleCheckedImages()
                        if (currentList.size > index) {
                            val same = currentList[index]
                            same.imgUrl = item.imgUrl
                            same.isFail = item.isFail
                            contentRecyclerView?.notifyItemChanged(index)
                        }
                    }
                }
                item.listSame = null
            }
        }
    }

    fun getLocalImagePath(objectId: String): String? {
        // Returns null except on the works tab or sticker history; even then only the sticker
        // directory is searched, and the file must still exist.
        if (tabSelectType != 0 && !isMaterialTab()) return null
        val dir = FileHelper.getStickerDir()
        val path = FileHelper.findLocalImage(objectId, dir?.absolutePath)
        if (!path.isNullOrEmpty() && FileUtils.isFileExists(path)) {
            return path
        }
        return null
    }

    // formatStorageSize 数字转字符串
    fun formatStorageSize(bytes: Long): String {
        // Uses decimal (1000-based) units and up to two decimals, with whole numbers printed
        // without decimals: 2000000000 gives "2GB", 1500000 gives "1.5MB", 1234567 gives "1.23MB",
        // 999 gives "999B".
        val df: NumberFormat = DecimalFormat("0.##")
        return when {
            bytes >= 1000000000L -> {
                val value = if (bytes % 1000000000L == 0L) {
                    (bytes / 1000000000L).toString()
                } else {
                    df.format(bytes.toDouble() / 1000000000L)
                }
                "${value}GB"
            }

            bytes >= 1000000L -> {
                val value = if (bytes % 1000000L == 0L) {
                    (bytes / 1000000L).toString()
                } else {
                    df.format(bytes.toDouble() / 1000000L)
                }
                "${value}MB"
            }

            bytes >= 1000L -> {
                val value = if (bytes % 1000L == 0L) {
                    (bytes / 1000L).toString()
                } else {
                    df.format(bytes.toDouble() / 1000L)
                }
                "${value}KB"
            }

            else -> "${bytes}B"
        }
    }

    /**
     * Called when an image for the given tab lands in the local cache. Outdated tab types and
     * out-of-range positions are ignored, and the work directory is searched before the cell is
     * updated.
     */
    fun refreshImageFromCache(position: Int, type: Int) {
        if (type != tabSelectType) return
        val list = getVisibleCheckedImages()
        if (position >= list.size) return
        val item = list[position]
        val dir = FileHelper.getWorkDir()
        val path = FileHelper.findLocalImage(item.objectId, dir?.absolutePath)
        if (path.isNullOrEmpty()) return
        item.imgUrl = path
        if (isSelectTypeHistory()) {
            getStickerManageFragment()?.notifyItemChanged(position)
        } else {
            contentRecyclerView?.notifyItemChanged(position)
        }
    }

    /**
     * The tag filter applies only while the history tag list is shown; in every other case it is
     * an empty string.
     */
    fun getAiTagValue(): String {
        if (!isViewVisible(historyRecyclerView)) return ""
        return historyRecyclerView?.getDataList()
            ?.firstOrNull { it.selected }?.key
            ?: ""
    }

    fun getDownloadLimitNum(): Int {
        // Falls back to 10 when the remaining-downloads value has not been loaded yet.
        return userViewModel?.getRemainingDownloads()?.value ?: 10
    }

    fun getMaterialType(): Int {
        // Material type is 0 outside the material tab. On that tab it is the selected sub-tab's
        // code, or 1 when nothing is selected.
        if (tabSelectType != 1) return 0
        return materialRecyclerView?.getDataList()?.firstOrNull { it.selected }?.code ?: 1
    }

    fun getGardenGuideShownKey(): String {
        val userKey = AccountManager.getInstance().getUserId()
        // The guide-closed flag is stored per user id, so each account sees the guide until it
        // closes it.
        return "sp_key_mine_sticker_collage_guide_closed_$userKey"
    }

    fun getStickerManageFragment(): MineStickerListFragment? {
        // Looks up the child list by the tag that addStickerFragment uses; the result is null
        // until sticker history has been shown once.
        return childFragmentManager.findFragmentByTag("MineStickerListFragment") as? MineStickerListFragment
    }

    fun getSelectedImages(): List<ImageDataItem> {
        return getVisibleCheckedImages().filter { it.selected }
    }

    /**
     * Shows the restriction banner only for a non-member in manage mode on sticker history with no
     * downloads left. With a limit of 0, selecting 1 item gives true.
     */
    fun shouldShowStickerLimitGuide(count: Int): Boolean {
        if (tabSelectType == 1) {
            if (tvManage?.isSelected == true && !isMember && isMaterialTab()) {
                val limit = getDownloadLimitNum()
                if (limit <= 0 && count > limit) return true
            }
        }
        return false
    }

    fun hideStickerGuide() {
        hideViewsHelper(downloadRestrictView)
    }

    // 贴纸拼贴引导是否需要显示
    fun shouldShowStickerGuide(): Boolean {
        // Limited to sticker history, and only until the user closes the guide.
        if (!isSelectTypeHistory()) return false
        return !SpUtils.getDefault().getBooleanOrDefault(getGardenGuideShownKey(), false)
    }

    fun dismissBatDialog() {
        batDialog?.dismiss()
        batDialog = null
    }

    fun showStickerGuide() {
        showViewsHelper(downloadRestrictView)
    }

    fun initHistoryList() {
        val activity = activity ?: return
        historyRecyclerView?.apply {
            addItemDecoration(ItemSpaceDecoration(0, right = dividerSize, bottom = dividerSize))
            setLayoutManager(WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false))
            setItemAnimator(null)
            setHolderFactory(R.layout.layout_mine_material_item) { view -> MaterialItemHolder(view, this@MineFragment) }
        }
    }

    /**
     * Any old progress dialog is closed first so there is only one; cancelling it ends the batch
     * through finishBatchDownload.
     */
    fun showBatDialog() {
        dismissBatDialog()
        val activity = activity ?: return
        val dialog = CommonDialog(activity)
        dialog.showCancelButton(true)
        dialog.setMessage(ResUtils.getString(R.string.str_download_ing))
        dialog.setTouchOutsideCancel(true)
        dialog.setOnCancelClick { finishBatchDownload() }
        dialog.show()
        batDialog = dialog
    }

    fun initMaterialList() {
        val activity = activity ?: return
        materialRecyclerView?.apply {
            addItemDecoration(ItemSpaceDecoration(0, right = dividerSize, bottom = dividerSize))
            setLayoutManager(WrapContentLinearLayoutManager(activity, WrapContentLinearLayoutManager.HORIZONTAL, false))//横向
            setItemAnimator(null)
            setHolderFactory(R.layout.layout_mine_material_item) { view -> MaterialTextHolder(view, this@MineFragment) }
            setDatas(toolTabList)
        }
    }

    /**
     * Replaces any open limit dialog so only one instance stays referenced.
     */
    fun showStickerLimitDialog() {
        dismissLimitDialog()
        val activity = activity ?: return
        val dialog = StickerLimitDialog(activity)
        dialog.show()
        dialog.setOnCloseListener { }
        limitDialog = dialog
    }

    // 作图历史非会员保存超过 1080 的图片时先弹出高清保存引导
    fun downloadImagesWithGuide(list: List<ImageDataItem>, consumeQuota: Boolean) {
        // Only non-member saves from the works tab are checked. At the first image larger than
        // 1080 in either side (for example 1920x1080) the HD guide is shown, and its callback
        // starts the batch with compression; the method returns without checking more images.
        if (tabSelectType == 0 && !isMember) {
            for (item in list) {
                val (width, height) = ImageLoader.getImageSize(item.imgUrl)
                if (width <= 1080 && height <= 1080) continue
                showModalGuide(BaseFragment.GuideType.HD_SAVE_GUIDE, false, false, 0) {
                    startBatchDownload(list, consumeQuota, true)
                }
                return
            }
        }
        startBatchDownload(list, consumeQuota)
    }

    fun canBatchDownload(): Boolean {
        // Batch download requires sticker history, manage mode and at least one selected image.
        if (isSelectTypeHistory()) {
            val manage = tvManage
            if (manage != null && manage.isSelected && getSelectedImages().isNotEmpty()) {
                return true
            }
        }
        return false
    }

    fun startBatchDownload(list: List<ImageDataItem>, consumeQuota: Boolean, compress: Boolean = false) {
        // Runs only after storage permission is granted. The counters and cancel flag are reset
        // before the chain starts at index 0, and finishBatchDownload ends the batch when the
        // chain completes.
        PermissionUtils.requestStoragePermissionFragment(this) {
            isBatCancelled = false
            successSaveCount = 0
            isSuccessMsg = false
            showBatDialog()
            saveImageAfterCompress(list, 0, 0, consumeQuota, compress) { finishBatchDownload() }
        }
    }

    // 是否为贴纸历史
    fun isSelectTypeHistory(): Boolean = tabSelectType == 1 && isMaterialTab()

    /**
     * True when the material type is 1; outside the material tab the type is 0, so this is false
     * there.
     */
    private fun isMaterialTab(): Boolean = getMaterialType() == 1

    fun isSingleTypeLayout(): Boolean = materialTabModel == 0

    fun openSecondsPage(tag: String, bundle: Bundle? = null) {
        val activity = activity ?: return
        val transaction = FragmentHelper.beginTransaction(parentFragmentManager)
        // Settings and account pages open as activities and return null, so no fragment
        // transaction is committed for them.
        val targetFragment: Fragment? = when (tag) {
            "fragment_mine_setting_tag", "fragment_mine_safe_tag" -> {
                MineSecondActivity.start(activity, tag)
                null
            }
            "fragment_mine_pic_preview_tag" -> MinePicPreviewFragment()
            else -> null
        }

        if (targetFragment == null) return

        if (bundle != null) {
            targetFragment.arguments = bundle
        }

        // The preview is added over this page and this page is hidden; the back stack entry lets
        // Back reveal it again.
        transaction.add(R.id.fl_activity_mine, targetFragment, tag)
        transaction.hide(this)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun openRalriroPage() {
        val activity = activity ?: return
        val bundle = Bundle()
        bundle.putString("from", "我的")
        TiezhiCollageActivity.start(activity, this, bundle)
    }

    fun onItemClick(image: ImageDataItem, position: Int) {
        // Failed images show an error and images without a URL yet ask the user to wait. A remote
        // URL is first resolved to a local file by uploadImageForSign, and only local images open
        // the preview directly.
        if (image.isFail) {
            showError(R.string.str_toast_load_file_error)
            return
        }
        if (image.imgUrl.isEmpty()) {
            showInfo(R.string.str_loading_wait)
            return
        }
        if (FileHelper.isRemoteUrl(image.imgUrl)) {
            uploadImageForSign(image, position)
            return
        }
        openPreviewPage(image, position)
    }

    fun openPreviewPage(image: ImageDataItem, position: Int) {
        if (activity == null) return
        logDebug("toPreview", image)
        // The preview receives the list position, size and filters so it can page through the same
        // list.
        val args = Bundle().apply {
            putInt("position", position)
            putInt("total_count", getVisibleCheckedImages().size)
            putInt("type", tabSelectType)
            putInt("materialType", getMaterialType())
            putString("aiTag", getAiTagValue())
        }
        openSecondsPage("fragment_mine_pic_preview_tag", args)
    }

    fun updateSelectView(count: Int = getSelectedImages().size) {
        if (isSelectTypeHistory()) {
            showViewsHelper(ivDownload)
        } else {
            hideViewsHelper(ivDownload)
        }
        // The download icon is enabled only when a batch is possible and the count is above zero.
        setDownloadEnabled(!(canBatchDownload() && count > 0))
        if (shouldShowStickerLimitGuide(count)) {
            showStickerGuide()
        } else {
            hideStickerGuide()
        }
    }

    /**
     * Refresh callback from the child sticker list; guests only stop its spinner.
     */
    override fun onRefresh() {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isGuest()) {
            getStickerManageFragment()?.setRefreshing(false)
        } else {
            loadData(accountManager.isLogin())
        }
    }

    fun updateAppBarColors(isCollapsed: Boolean) {
        // When collapsed, the mask and toolbar turn solid black; when expanded, the mask is
        // translucent black and the toolbar is transparent.
        val maskColor = if (isCollapsed) Color.BLACK else Color.parseColor("#99000000")
        val barColor = if (isCollapsed) Color.BLACK else Color.TRANSPARENT
        headerMaskView?.setBackgroundColor(maskColor)
        toolBarView?.setBackgroundColor(barColor)
    }

    // 贴纸历史使用子 Fragment 展示，其余使用内容列表
    fun updateBottomBarByState() {
        updateStickerGuideUi()
        // The child fragment is created on first use and stays attached; switching away only hides
        // its container.
        if (isSelectTypeHistory()) {
            addStickerFragment()
            showViewsHelper(stickerListContainer)
            hideViewsHelper(swipeRefreshLayout, emptyView)
        } else {
            hideViewsHelper(stickerListContainer)
            showViewsHelper(swipeRefreshLayout)
        }
    }

    /**
     * Updates a cell and its listSame siblings in whichever list is visible, and clears the index
     * list once that is done.
     */
    fun notifyImageChanged(item: ImageDataItem, position: Int) {
        if (isSelectTypeHistory()) {
            getStickerManageFragment()?.notifyItemChanged(position)
        } else {
            contentRecyclerView?.notifyItemChanged(position)
        }
        val sameList = item.listSame
        if (sameList != null && sameList.size > 1) {
            for (index in sameList) {
                val currentList = getVisibleCheckedImages()
                if (currentList.size > index) {
                    val same = currentList[index]
                    same.imgUrl = item.imgUrl
                    same.isFail = item.isFail
                    if (isSelectTypeHistory()) {
                        getStickerManageFragment()?.notifyItemChanged(index)
                        continue
                    }
                    contentRecyclerView?.notifyItemChanged(index)
                }
            }
            item.listSame = null
        }
    }

    fun updateVipPartnerViews(isLogin: Boolean) {
        // Storage and points cards appear only for logged-in users.
        if (isLogin) {
            showViewsHelper(storageLayout, pointsView)
        } else {
            hideViewsHelper(storageLayout, pointsView)
        }
    }

    /**
     * Child-list variant of image loading, fixed to type 1 and the sticker directory. A result
     * with another type, or a position past the current child list, is ignored.
     */
    override fun onImageNeedsSize(image: ImageDataItem, position: Int) {
        val userKey = image.objectId
        val localStickerPath = FileHelper.getStickerDir()
        val downloadDir = FileHelper.getDownloadDir()
        val storagePath = FileHelper.findLocalImage(userKey, localStickerPath?.absolutePath)
        val observer = Observer<Pair<Int, String?>?> { result ->
            val type = result?.first
            val url = result?.second
            if (type == null || type != 1) return@Observer
            val list = getStickerManageFragment()?.getImageList() ?: emptyList()
            if (position >= list.size) return@Observer
            val item = list[position]
            if (!url.isNullOrEmpty()) {
                item.imgUrl = url
                item.isFail = false
            } else {
                item.isFail = true
            }
            getStickerManageFragment()?.notifyItemChanged(position)
            val sameList = item.listSame
            if (sameList != null && sameList.size > 1) {
                for (index in sameList) {
                    if (list.size > index) {
                        val same = list[index]
                        same.imgUrl = item.imgUrl
                        same.isFail = item.isFail
                        getStickerManageFragment()?.notifyItemChanged(index)
                    }
                }
                item.listSame = null
            }
        }
        // A local copy is reported right away as type 1; otherwise the object is loaded into the
        // download directory.
        if (!storagePath.isNullOrEmpty()) {
            observer.onChanged(Pair(1, storagePath))
        } else {
            stickerViewModel?.loadObjectImage(userKey, downloadDir?.absolutePath, image.isDownload, 1, true)
                ?.observe(viewLifecycleOwner, observer)
        }
    }

    fun updateSignInButton(done: Boolean) {
        // A completed sign-in disables both the container and the label, so it cannot be tapped
        // again the same day.
        signInView?.isEnabled = !done
        signInText?.apply {
            isEnabled = !done
            text = if (done) ResUtils.getString(R.string.str_sign_in_done) else ResUtils.getString(R.string.str_sign_in)
        }
    }

    /**
     * Manage mode is read from the manage button's selected state, which manageModeObserver keeps
     * in sync.
     */
    override fun isSelecting(): Boolean {
        return tvManage?.isSelected == true
    }

    // 贴纸列表顶部间距
    fun updateSelectStateUIByPosition() {
        // On the material tab the child list is pushed down by the guide height while the guide is
        // visible.
        val guideMargin = if (shouldShowStickerGuide()) guideHeight else 0
        val targetTopMargin = when (tabSelectType) {
            0 -> topMarginWork
            1 -> guideMargin + topMarginDefault
            else -> topMarginDefault
        }
        getStickerManageFragment()?.setMarginTop(targetTopMargin)
    }

    /**
     * Clicks from the child list go through the same checks as grid clicks.
     */
    override fun onImageClick(image: ImageDataItem, position: Int) {
        onItemClick(image, position)
    }

    // updateStorageUsage - 空间的显示
    fun updateStorageUsage(usage: DtoResUserStorageUsageData?) {
        hideViewsHelper(storageValueText)
        hideViewsHelper(storageProgressView)
        // Missing usage counts as 0 of 0, which fails the check below and shows only the limit
        // text, "0B".
        val data = usage ?: DtoResUserStorageUsageData().apply {
            usedBytes = 0L
            limitBytes = 0L
        }
        val usedBytes = data.usedBytes
        val limitBytes = data.limitBytes
        // Usage is valid when used is not negative and the limit is positive; the progress bar is
        // shown only in that case.
        val isValid = usedBytes >= 0L && limitBytes > 0L
        storageOverLimit = isValid
        val limitText = formatStorageSize(limitBytes)
        val usedText = formatStorageSize(usedBytes)
        val overLimit = isValid && usedBytes > limitBytes
        storageValueText?.text = limitText
        storageTotalText?.text = limitText
        storageUsedText?.apply {
            text = usedText
            setTextColorRes(if (overLimit) R.color.primary_red2_normal else R.color.color_7e7ac8)
        }
        storageProgressBar?.apply {
            setProgressDrawable(ResUtils.getDrawable(
                if (overLimit) R.drawable.layer_mine_storage_pb_red2 else R.drawable.layer_mine_storage_pb
            ))
            max = 100
            // Percent of the limit, capped to 0..100. For example, 750 MB of 1000 MB gives 75, and
            // 1200 MB of 1000 MB gives 100 with the red drawable and red text.
            progress = if (isValid) (usedBytes * 100 / limitBytes).toInt().coerceIn(0, 100) else 0
        }
        if (isValid) {
            hideViewsHelper(storageValueText)
            showViewsHelper(storageProgressView)
        } else {
            showViewsHelper(storageValueText)
            hideViewsHelper(storageProgressView)
        }
    }

    // updateVipCard 更新VIP状态 - 会员剩余时间
    fun updateVipCard(isVip: Boolean, endTime: Long?) {
        // VIP users get the renewal text, VIP artwork and frame, and the storage expand hint is
        // hidden. Everyone else gets the open-VIP artwork and sees the hint.
        if (isVip) {
            vipOpenText?.setText(R.string.str_mine_vip_continue_fee)
            vipCardView?.setBackgroundResource(R.drawable.shape_mine_vip_card_vip_bg)
            vipCardPic?.setImageResource(R.drawable.ic_vip_card_vip_1)
            vipCardTitle?.setImageResource(R.drawable.ic_vip_card_text_vip)
            showViewsHelper(vipFrameView, vipMinView)
            hideViewsHelper(storageExpandView)
        } else {
            vipOpenText?.setText(R.string.str_mine_vip_open)
            vipCardView?.setBackgroundResource(R.drawable.shape_mine_vip_card_normal_bg)
            vipCardPic?.setImageResource(R.drawable.ic_vip_card_normal_1)
            vipCardTitle?.setImageResource(R.drawable.ic_vip_card_text_normal)
            hideViewsHelper(vipFrameView, vipMinView)
            showViewsHelper(storageExpandView)
        }
        vipCardSubtitle?.let { textView ->
            if (isVip) textView.setTextColor(Color.parseColor("#D08427"))
            else textView.setTextColor(Color.parseColor("#8C7000"))
            val subtitle = when {
                // The subtitle shows the end date (for example 2024-05-01) only for VIP with a
                // positive end time. VIP without one gets an empty subtitle, and non-VIP users get
                // the promotion text.
                isVip && endTime != null && endTime > 0L -> {
                    val formatted = DateUtils.companion.formatMillis(endTime, "yyyy-MM-dd")
                    ResUtils.getString(R.string.str_mine_vip_end_prefix) + formatted
                }
                isVip -> ""
                else -> ResUtils.getString(R.string.str_mine_vip_subtitle)
            }
            textView.text = subtitle
        }
    }

    /**
     * Load-more callback from the grid and the child list. While a request is running, load-more
     * is switched off on the active list instead of queueing another page.
     */
    override fun onLoadMore() {
        if (loading) {
            if (isSelectTypeHistory()) {
                getStickerManageFragment()?.setLoadingFlag(false)
            } else {
                contentRefreshImpl?.setLoadMoreEnabled(false)
            }
            return
        }
        loadNextPage()
    }

    // updateStickerGuideUi 贴纸拼贴引导的显示和顶部间距
    fun updateStickerGuideUi() {
        // Shows or hides the collage guide and moves the material bar down by the guide height
        // while the guide is shown, then updates the child list margin to match.
        val visible = shouldShowStickerGuide()
        if (visible) {
            showViewsHelper(stickerGuideView)
        } else {
            hideViewsHelper(stickerGuideView)
        }
        val materialParams = materialBar?.layoutParams as? ViewGroup.MarginLayoutParams
        if (materialParams != null) {
            materialParams.topMargin = if (visible) guideHeight else 0
            materialBar?.layoutParams = materialParams
        }
        updateSelectStateUIByPosition()
    }

    /**
     * Close callback from the child list loads the next page.
     */
    override fun onClose() {
        loadNextPage()
    }

    fun downloadSelected() {
        // Nothing happens unless canBatchDownload passes; the empty check below shows a hint.
        if (!canBatchDownload()) return

        val selectedImages = getSelectedImages()
        val selectedCount = selectedImages.size
        if (selectedCount <= 0) {
            showInfo(R.string.str_mine_batch_download_select_tip)
            return
        }
        // Non-members on sticker history spend quota. Over the cached limit (for example 5
        // selected with 3 left), the limit guide is shown with 3, and the banner too when nothing
        // is left.
        if (!isMember && isMaterialTab()) {
            val downloadLimit = getDownloadLimitNum()
            if (selectedCount > downloadLimit) {
                if (downloadLimit <= 0) showStickerGuide()
                showModalGuide(BaseFragment.GuideType.STICKER_LIMIT, false, false, downloadLimit, null)
                return
            }
            // Within the cached limit, the current remaining count is read again and the network
            // checked before saving; quota is spent per saved image.
            userViewModel?.getRemainingDownloads()?.observe(viewLifecycleOwner) { limit ->
                if (!NetworkUtils.isConnected()) {
                    showError(R.string.str_toast_net_error_two)
                    return@observe
                }
                if (selectedCount <= limit!!) {
                    downloadImagesWithGuide(selectedImages, true)
                }
            }
        } else {
            downloadImagesWithGuide(selectedImages, false)
        }
    }

    override fun onSelectionChanged() {
        updateSelectionCount()
    }

    //finishBatchDownload 下载结束 or 中断
    fun finishBatchDownload() {
        // Sets the cancel flag first so any save step still running stops. The success count is
        // reported at most once, and only when at least one image was saved.
        isBatCancelled = true
        if (!isSuccessMsg) {
            val successCount = successSaveCount
            if (successCount > 0) {
                isSuccessMsg = true
                showSuccess(ResUtils.getString2(R.string.str_mine_batch_download_success, successCount))
            }
        }
        // Stops any running download, closes the progress dialog and leaves manage mode, which
        // also clears the selection.
        aiGenViewModel?.disposeDownload()
        dismissBatDialog()
        setManageMode(false)
    }

    // tab 点击 change the selected color
    fun refreshTabUi(position: Int) {
        // Sets selected only on the tab at position. If that tab is already selected the loop
        // returns there without a redraw; by then, tabs before it have already been deselected.
        val tabs = tabListRecyclerView?.getDataList() ?: emptyList()
        for (index in tabs.indices) {
            val bean = tabs[index]
            if (bean.selected && index == position) return
            bean.selected = index == position
        }
        tabListRecyclerView?.notifyDataChanged()
    }

    fun selectHistory(bean: TabDataItem?, position: Int) {
        // Manage mode is left before any checks, so tapping the current tag still cancels
        // selection.
        setManageMode(false)
        val dataList = historyRecyclerView?.getDataList() ?: emptyList()
        val oldPosition = dataList.indexOfFirst { it.selected }
        if (dataList.isEmpty()) return
        // Tapping the already-selected tag does nothing more; on first load nothing is selected
        // (-1), so the given position always applies.
        if (position == oldPosition) return

        dataList.forEachIndexed { index, item ->
            item.selected = index == position
        }
        historyRecyclerView?.notifyDataChanged()
        historyRecyclerView?.scrollToCenter(position)

        // Reloads with the new tag; getAiTagValue now returns this tag's key.
        loadData(AccountManager.getInstance().isLogin())
    }

    fun selectMaterial(bean: TabDataItem?, position: Int, force: Boolean = false) {
        setManageMode(false)
        val dataList = materialRecyclerView?.getDataList() ?: emptyList()
        val oldPosition = dataList.indexOfFirst { it.selected }
        // force lets tabObserver reselect the first sub-tab and reload even when it is already
        // selected.
        if (position == oldPosition && !force) return

        dataList.forEachIndexed { index, item ->
            item.selected = index == position
        }
        materialRecyclerView?.notifyDataChanged()
        // Resets the download state and swaps between the child list and the grid, because sub-tab
        // 1 lives in the child fragment.
        updateSelectView(0)
        updateBottomBarByState()
        loadData(AccountManager.getInstance().isLogin())
    }

    // checkDailySignIn 每日签到
    fun checkDailySignIn() {
        if (!AccountManager.getInstance().isLogin()) return
        // The second part of the result is an error message; an empty or null message means
        // sign-in succeeded.
        appUserViewModel?.fetchSignAction()?.observe(viewLifecycleOwner) { result ->
            val error = result.second
            if (!error.isNullOrEmpty()) {
                showError(error)
            } else {
                trackEventWithProperty("Daily_check_in", R.string.Daily_check_in, R.string.Daily_check_in_desc, "我的")
                // On success the button is locked, the limit dialog is shown, and the user data is
                // fetched again to pick up new points.
                updateSignInButton(true)
                showStickerLimitDialog()
                observeUserInfo()
                refreshUserData()
            }
        }
    }

    // dismissStickerGuide 关闭引导并记住状态
    fun dismissStickerGuide() {
        // Saves the closed flag under the per-user key and then hides the guide and resets the
        // margins.
        SpUtils.getDefault().putBoolean(getGardenGuideShownKey(), true)
        updateStickerGuideUi()
    }

    private val maxImageSize = 1080

    // 超过 1080 的图片缩小后另存，成功后删除原图
    fun compressImageToRedute(path: String): String? {
        val (width, height) = ImageLoader.getImageSize(path)
        // Images under 1080 on both sides are returned unchanged; if either side is 1080 or more,
        // the image is re-encoded.
        if (width < maxImageSize && height < maxImageSize) return path

        val sourceFile = File(path)
        val sourceUri = android.net.Uri.fromFile(sourceFile)
        val sourceName = FileUtils.getNameExt(path)
        // The copy is written next to the source, named with a time prefix in front of the source
        // name, so it does not overwrite the source.
        val targetPath = File(sourceFile.parentFile, FileUtils.getTimePrefix() + sourceName).absolutePath
        // Decodes with 1080x1080 as the requested bounds and saves at quality 100; any exception
        // while saving counts as a failure.
        val bitmap = ImageLoader.decodeBitmap(sourceUri, maxImageSize, maxImageSize)
        val saved = if (targetPath.isNotEmpty() && bitmap != null) {
            try {
                ImageLoader.saveBitmap(bitmap, File(targetPath), 100)
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
        if (saved) {
            // The source is deleted only after the smaller copy is saved; on failure an error is
            // shown and null makes the caller skip this image.
            FileUtils.deleteFile(path)
            return targetPath
        }
        showError(R.string.str_pic_save_fail)
        return null
    }

    // loadMaterialTabs - 加载生成历史的分类
    fun loadMaterialTabs() {
        // Guests are skipped, and tags load only while the history tab is active.
        if (AccountManager.getInstance().isGuest()) return
        if (tabSelectType != 2) return

        mineViewModel?.loadTagList()?.observe(viewLifecycleOwner) { result ->
            val list = result ?: emptyList()
            // With no tags there is nothing to select, so only the spinner is stopped.
            if (list.isEmpty()) {
                setRefreshing(false)
                return@observe
            }
            var pos = 0
            // Selects the tag whose type equals the entry historyType, or the first tag when none
            // matches. selectHistory then triggers the list load.
            for (index in list.indices) {
                val type = list[index].type
                if (type != null && type == historyType) {
                    pos = index
                    break
                }
            }
            historyRecyclerView?.setDataList(list)
            selectHistory(null, pos)
        }
    }

    fun dismissLimitDialog() {
        limitDialog?.dismiss()
        limitDialog = null
    }

    fun uploadImageForSign(item: ImageDataItem, position: Int) {
        val objectId = item.objectId
        // An item without an object id cannot be fetched, so it is reported as a load error.
        if (objectId.isEmpty()) {
            showError(R.string.str_toast_load_file_error)
            return
        }
        showLoading()
        val file = if (tabSelectType == 0) FileHelper.getWorkDir() else FileHelper.getStickerDir()
        val localPath = FileHelper.findLocalImage(objectId, file?.absolutePath)
        val observer = Observer<Pair<Int, String?>?> { result ->
            onSignInResult(item, position, result)
        }
        if (!localPath.isNullOrEmpty()) {
            observer.onChanged(Pair(tabSelectType, localPath))
        } else {
            // Unlike grid loading, the download goes into the tab's own directory, and the last
            // flag is false.
            stickerViewModel?.loadObjectImage(objectId, file?.absolutePath, item.isDownload, tabSelectType, false)
                ?.observe(viewLifecycleOwner, observer)
        }
    }

    private fun onSignInResult(item: ImageDataItem, position: Int, result: Pair<Int, String?>?) {
        val type = result?.first
        val url = result?.second
        hideLoading()
        // The loading indicator is hidden for every result. Results for another tab are otherwise
        // ignored; a path opens the preview, and an empty path marks the item failed.
        if (type != null && tabSelectType == type) {
            if (!url.isNullOrEmpty()) {
                item.imgUrl = url
                item.isFail = false
                notifyImageChanged(item, position)
                openPreviewPage(item, position)
            } else {
                item.isFail = true
                notifyImageChanged(item, position)
                showError(R.string.str_toast_load_file_error)
            }
        }
    }

    // 依次保存列表中的图片，结束时回调成功数量
    fun saveImageAfterCompress(
        list: List<ImageDataItem>,
        index: Int,
        successCount: Int,
        consumeQuota: Boolean,
        compress: Boolean,
        block: (Int) -> Unit
    ) {
        // Processes one item per call and calls itself for the next one from the async callback.
        // The callback receives the running success count whether the chain ends by cancel or by
        // reaching the end.
        if (isBatCancelled) {
            block(successCount)
            return
        }

        if (index >= list.size) {
            block(successCount)
            return
        }

        resolveSaveResult(list[index]) { path, error ->
            if (isBatCancelled) {
                block(successCount)
                return@resolveSaveResult
            }
            var count = successCount
            if (!path.isNullOrEmpty()) {
                val savePath = if (compress) compressImageToRedute(path) else path
                if (isBatCancelled) {
                    block(successCount)
                    return@resolveSaveResult
                }
                val activity = activity
                // Counts an image only when the album save returns a result. For example, with 3
                // images of which the second fails, the chain finishes with a count of 2.
                if (activity != null && !savePath.isNullOrEmpty() && FileUtils.saveToAlbum(activity, savePath) != null) {
                    count++
                    successSaveCount = count
                    // Each saved image spends one unit of quota for non-members when the batch
                    // consumes quota.
                    if (consumeQuota && !isMember) {
                        userViewModel?.useSticker(1)?.observe(viewLifecycleOwner) { }
                    }
                }
            } else if (!error.isNullOrEmpty()) {
                // 获取失败时跳过该图片
            }

            // A missing path or error skips the image, and the chain continues with the same
            // count.
            saveImageAfterCompress(list, index + 1, count, consumeQuota, compress, block)
        }
    }

    fun refreshDownloadLimit() {
        userViewModel?.getDownloadUsage()
    }

    // selectAll 全选
    fun selectAll(isSelect: Boolean = false) {
        // Sticker history delegates to the child list. The grid is refilled with copies carrying
        // the new flag, and the count and tri-state are recomputed afterwards.
        if (isSelectTypeHistory()) {
            getStickerManageFragment()?.selectAll(isSelect)
            updateSelectionCount()
            return
        }
        contentRecyclerView?.let { recycler ->
            val currentList = recycler.getDataList().map { item ->
                item.selected = isSelect
                item.copy()
            }
            recycler.setDataList(currentList)
        }
        updateSelectionCount()
    }

    /**
     * true disables the icon and shows the grey image; false enables it with the white image.
     */
    fun setDownloadEnabled(disabled: Boolean) {
        ivDownload?.let {
            it.isEnabled = !disabled
            if (disabled) {
                it.setImageResource(R.drawable.ic_pic_download_gray2)
            } else {
                it.setImageResource(R.drawable.ic_pic_download_white)
            }
        }
    }

    fun addStickerFragment() {
        // Added only once, found by tag. commitNowAllowingStateLoss makes the child exist right
        // away, so the margin update on the next line can reach it.
        if (getStickerManageFragment() != null) return
        val container = stickerListContainer ?: return
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(container.id, MineStickerListFragment(), "MineStickerListFragment")
        transaction.commitNowAllowingStateLoss()
        updateSelectStateUIByPosition()
    }

    // 优先使用本地缓存，否则下载，回调 (路径, 错误信息)
    fun resolveSaveResult(item: ImageDataItem, block: (String?, String?) -> Unit) {
        val objectId = item.objectId
        val localPath = getLocalImagePath(objectId)

        if (localPath != null) {
            postDelayed({ block(localPath, "") }, 100L)
            return
        }

        val liveData = aiGenViewModel?.downloadImage(objectId, false)

        // With no download model the callback gets (null, ""), which the save chain treats as a
        // skipped image.
        if (liveData == null) {
            block(null, "")
            return
        }
        liveData.observe(viewLifecycleOwner, object : Observer<Pair<String?, String?>> {
            override fun onChanged(value: Pair<String?, String?>) {
                liveData.removeObserver(this)
                block(value.first, value.second)
            }
        })
    }

    // Names this file and its holders use for the fragment's view helpers and private state.
    private fun appViewModel() = getViewModelProvider()
    private fun activityViewModel() = getActivityViewModelProvider()
    private fun showError(resId: Int) = showErrorRes(resId)
    private fun showError(message: String?) = showErrorMessage(message)
    private fun showSuccess(message: String?) = showSuccessMessage(message)
    private fun showFailure(message: String?) = showErrorMessage(message)
    // The sign-in button starts as not signed; observeUserInfo then asks the server for today's state.
    private fun refreshUserState() = updateSignInButton(false)
    // Reloads the user (storage usage, points) from the server; the container's user observer updates the page.
    private fun refreshUserData() = appUserViewModel?.fetchUserInfo(null)
    fun showViewsHelper(vararg views: View?) = showViews(*views)
    fun hideViewsHelper(vararg views: View?) = hideViews(*views)
    fun showViewsStatic(vararg views: View?) = showViews(*views)
    fun hideViewsStatic(vararg views: View?) = hideViews(*views)
    fun setManageModeStatic(isManage: Boolean) = setManageMode(isManage)
    /**
     * Switches to the tab at the given position through setTopBarMode.
     */
    fun applyTopMarginStatic(position: Int) = setTopBarMode(position)
    val currentTabType: Int get() = tabSelectType
    val isMaterialTypeSelected: Boolean get() = isMaterialTab()
    fun getManageText(): TextView? = tvManage
    /**
     * Starts image resolution for a grid cell (local copy or download); it does not open the
     * preview.
     */
    fun openPreviewStatic(item: ImageDataItem, position: Int) = loadContentImage(item, position)
    fun getContentRecycler(): CustomTypeRecyclerView<ImageDataItem>? = contentRecyclerView
    fun refreshSelectAllStatic() = updateSelectionCount()
    fun onItemClickStatic(item: ImageDataItem, position: Int) = onItemClick(item, position)
    val isBatchCancelled: Boolean get() = isBatCancelled
    fun dismissBatchDialogStatic() = dismissBatDialog()
    fun selectHistoryStatic(item: TabDataItem, position: Int) = selectHistory(item, position)
    /**
     * Selects a material sub-tab without force, so tapping the current one does nothing.
     */
    fun selectMaterialDefault(item: TabDataItem, position: Int) = selectMaterial(item, position)
}
