/*
 * Drives the cover-generation result screen: it uploads the source image once, asks AiGenViewModel
 * for covers, polls each returned image id until a local file exists, and shows the results as a
 * horizontal strip of thumbnails plus a large preview. The thumbnail list is the shared state.
 * Each change copies the current items, edits them and reassigns dataList. Each item is a loading
 * placeholder, a failed slot, a finished image or the trailing 'more' tile that starts another
 * generation. Download and edit first open a save card whose watermark row toggles
 * watermarkHidden, and its done button then runs the remembered action, gated by isLoading and
 * filePath.
 */
package com.iflytek.ultraplot.function.design_cover.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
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
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge as ActivityUtils
import com.iflytek.sdk.views.CustomSwitchBar
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.App
import com.iflytek.ultraplot.core.constants.dto.req.CoverImageMode
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqCoverImageGen
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.function.design_cover.activity.DesignCoverGenerateActivity
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity
import com.iflytek.ultraplot.mine.activity.MineActivity
import app.storage.FileUtils
import com.iflytek.sdk.blankj.utils.UtilsBridge as ScreenUtils
import decoration.ItemSpaceDecoration
import app.dialog.CustomTipDialog
import event.EventBus
import app.ui.BaseViewHolder
import java.util.function.Consumer
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.ResUtils
import app.util2.SpUtils
import util.ActivityLauncher
import app.util.ApiHelper
import app.util.FileHelper
import app.util.ImageLoader
import app.util.PermissionUtils
import app.viewmodel.AiGenViewModel
import app.viewmodel.EditorViewModel
import app.viewmodel.MineViewModel

class DesignCoverGenerateFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys read in onCreate; the template-or-style value is sent as templateId or
         * styleId depending on the mode string.
         */
        private const val ARG_KEY_SOURCE_IMAGE_PATH = "path"
        private const val ARG_KEY_TEMPLATE_OR_STYLE_ID = "template_id"
        private const val ARG_KEY_USER_INPUT = "text"
        private const val ARG_KEY_IMAGE_MODE = "mode"

        /**
         * Counts every startGenerate call, the first included, so at most three generation rounds
         * run; addMoreItem also stops offering the 'more' tile once this is reached.
         */
        private const val MAX_RETRY_COUNT = 3
        /**
         * Value of pendingAction before any save card is opened; after that pendingAction holds
         * the view id of the download or edit button that opened the card.
         */
        private const val SAVE_ACTION_NONE = 0
        /**
         * Delay before measuring the result container, roughly one frame, so its measured height
         * comes from a completed layout pass.
         */
        private const val ANIMATION_FRAME_DELAY_MS = 16L
        private const val TAG = "DesignCoverGenerateFragment"
    }

    private var resultMainImage: ImageView? = null
    private var watermarkView: ImageView? = null
    private var resultContainer: View? = null
    private var resultPlaceView: View? = null
    private var saveCoverView: View? = null
    private var resultPlaceImage: ImageView? = null
    private var downloadView: View? = null
    private var editView: View? = null
    private var watermarkSwitch: CustomSwitchBar? = null
    private var thumbsRecycler: CustomTypeRecyclerView<ImageDataItem>? = null
    private var aiGenViewModel: AiGenViewModel? = null
    private var editorViewModel: EditorViewModel? = null
    private var mineViewModel: MineViewModel? = null
    /**
     * True from the start of a generation round until its last poll result or failure; it blocks
     * save actions and disables download, edit and, through the download button's state, history.
     */
    private var isLoading = false
    /**
     * Incremented at the top of startGenerate, before the source path is checked.
     */
    private var retryCount = 0
    /**
     * Set once the source upload succeeds, so later rounds go straight to requestCover without
     * uploading again.
     */
    private var sourceReady = false
    private var sourcePath: String? = null
    private var templateOrStyleId: String? = null
    private var mode: String? = null
    private var userInput: String? = null
    /**
     * Local path of the currently selected thumbnail, taken from its imgUrl; null or empty means
     * there is nothing to save or edit yet.
     */
    private var filePath: String? = null
    /**
     * Inverse of the watermark switch: checked means the watermark is kept. It starts true because
     * onViewCreated unchecks the switch.
     */
    private var watermarkHidden = false
    private var pendingAction = SAVE_ACTION_NONE
    private var loadingDialog: CustomTipDialog? = null
    /**
     * Sent with the cover request only on rounds started from the 'more' tile; the first request
     * sends null.
     */
    private var originalTaskId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        editorViewModel = getViewModelProvider().get(EditorViewModel::class.java)
        aiGenViewModel = getViewModelProvider().get(AiGenViewModel::class.java)
        mineViewModel = getViewModelProvider().get(MineViewModel::class.java)

        // Missing arguments leave the fields null; a null or empty source path later makes
        // startGenerate finish the activity.
        arguments?.apply {
            sourcePath = getString(ARG_KEY_SOURCE_IMAGE_PATH)
            templateOrStyleId = getString(ARG_KEY_TEMPLATE_OR_STYLE_ID)
            userInput = getString(ARG_KEY_USER_INPUT)
            mode = getString(ARG_KEY_IMAGE_MODE)
        }
        logDebug("onCreate: $sourcePath, $templateOrStyleId, $userInput")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutRes.fragment_design_cover_generate_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        resultContainer = view.findViewById(ViewIds.fl_design_cover_result_image)
        resultMainImage = view.findViewById(ViewIds.iv_design_cover_result_main)
        resultPlaceView = view.findViewById(ViewIds.v_design_cover_result_place)
        resultPlaceImage = view.findViewById(ViewIds.iv_design_cover_result_place)
        // The watermark overlay picks the Chinese or English drawable once, from the locale at
        // view creation.
        watermarkView = view.findViewById<ImageView>(ViewIds.iv_design_cover_result_wm)?.apply {
            setImageResource(
                if (App.isChineseLocale()) DrawableIds.ic_ai_wm2 else DrawableIds.ic_ai_wm_en,
            )
        }

        thumbsRecycler = view.findViewById(ViewIds.rv_design_cover_thumbs)
        downloadView = view.findViewById(ViewIds.ll_design_cover_download)
        editView = view.findViewById(ViewIds.ll_design_cover_edit)
        saveCoverView = view.findViewById(ViewIds.fl_design_cover_save_cover)
        // The save card stays hidden until download or edit passes isSaveBlocked.
        hideViews(saveCoverView)

        watermarkSwitch = view.findViewById(ViewIds.csb_design_cover_wm_check)
        // The switch itself is disabled and changes only through the save card's watermark row,
        // which flips it via setWatermarkChecked.
        watermarkSwitch?.apply {
            isEnabled = false
            setWatermarkChecked(false)
        }

        // All buttons share clickListener through a debounce wrapper; null views are skipped.
        bindClicks(
            view.findViewById(ViewIds.iv_back),
            view.findViewById(ViewIds.iv_design_cover_result_tips),
            view.findViewById(ViewIds.iv_design_cover_result_history),
            downloadView,
            editView,
            view.findViewById(ViewIds.iv_design_cover_save_exit),
            view.findViewById(ViewIds.iv_design_cover_save_done),
            view.findViewById(ViewIds.ll_design_cover_save_wm),
        )

        // The order matters. The recycler needs its layout manager and view holder before
        // startGenerate adds the first placeholder, and the resize is posted so it runs after this
        // first layout.
        initContent()
        postResizeResultImage()
        startGenerate()
    }

    /**
     * Re-measures after rotation or a size change because the container's size is derived from its
     * measured height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        postResizeResultImage()
    }

    /**
     * Dispatches by view id. Download and edit don't act right away: they store their own id in
     * pendingAction and open the save card, and only the card's done button runs saveToGallery or
     * openEditor. The tips icon is bound but does nothing here.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            // 返回键
            ViewIds.iv_back -> onBackPressed()
            // 提示图标
            ViewIds.iv_design_cover_result_tips -> Unit
            // openHistory
            ViewIds.iv_design_cover_result_history -> openHistory()
            // 下载卡片按钮
            ViewIds.ll_design_cover_download -> if (!isSaveBlocked()) {
                pendingAction = ViewIds.ll_design_cover_download
                showViews(saveCoverView)
            }
            // 编辑卡片按钮
            ViewIds.ll_design_cover_edit -> if (!isSaveBlocked()) {
                pendingAction = ViewIds.ll_design_cover_edit
                showViews(saveCoverView)
            }
            // 保存卡片，退出
            ViewIds.iv_design_cover_save_exit -> hideViews(saveCoverView)
            // 保存卡片，完成
            ViewIds.iv_design_cover_save_done -> {
                hideViews(saveCoverView)
                // pendingAction is not reset after dispatch, so it keeps the last choice until
                // another button overwrites it.
                when (pendingAction) {
                    // 下载
                    ViewIds.ll_design_cover_download -> saveToGallery()
                    // 编辑
                    ViewIds.ll_design_cover_edit -> openEditor()
                    else -> Unit
                }
            }
            // 保存卡片，切换水印
            ViewIds.ll_design_cover_save_wm -> watermarkSwitch?.let {
                setWatermarkChecked(!it.isChecked())
            }
        }
    }

    /**
     * Starts one generation round. Calls past MAX_RETRY_COUNT return silently. The strip drops its
     * trailing 'more' tile and gains one loading placeholder, which the first poll result fills or
     * marks failed. The source is uploaded only while sourceReady is false. On upload error the
     * cached file for that object id is cleared and the activity finishes with the error text.
     */
    private fun startGenerate(isRetry: Boolean = false) {
        if (retryCount >= MAX_RETRY_COUNT) return

        if (!isRetry) {
            // Only the first round is tracked as a start; taps on the 'more' tile pass isRetry.
            trackEvent("Make_cover_start", StringIds.Make_cover_start, StringIds.Make_cover_start_desc)
        }

        retryCount++
        val currentSourcePath = sourcePath?.takeIf { it.isNotEmpty() }
        if (currentSourcePath == null) {
            finishWithMessage(ResUtils.getString(StringIds.str_toast_load_file_error))
            return
        }

        updateLoading(true)
        removeMoreItem()
        addPlaceholderItem()

        // The object id is derived from the local path and serves as both the upload key and the
        // reference image id in the request.
        val sourceObjectId = FileHelper.getImageRelativePath(currentSourcePath)
        val request = { requestCover(isRetry, sourceObjectId) }
        if (sourceReady) {
            request()
        } else {
            uploadSourceImage(currentSourcePath, sourceObjectId) { result ->
                val error = result.first
                if (!error.isNullOrEmpty()) {
                    mineViewModel?.postClearFileCacheById(sourceObjectId)
                    updateLoading(false)
                    finishWithMessage(error)
                } else {
                    sourceReady = true
                    request()
                }
            }
        }
    }

    /**
     * Builds the cover request and observes its (images, message, code) triple. A null or empty
     * image list fails the round: the pending placeholder is marked failed, a 'more' tile is
     * offered if rounds remain, loading stops and the message is shown. A rate-limit code also
     * triggers the limit jump 50 ms later. A non-empty list goes to requestImageStatus, which
     * keeps loading on until every image is resolved.
     */
    private fun requestCover(
        fromRetry: Boolean,
        sourceObjectId: String,
    ) {
        val request = DtoReqCoverImageGen().apply {
            mode = this@DesignCoverGenerateFragment.mode
            referenceImageObjectId = sourceObjectId
            userInput = this@DesignCoverGenerateFragment.userInput
            // Any mode other than the template value sends the id as styleId.
            if (mode == CoverImageMode.TEMPLATE.value) {
                templateId = templateOrStyleId
            } else {
                styleId = templateOrStyleId
            }
            originalTaskId = if (fromRetry) this@DesignCoverGenerateFragment.originalTaskId else null
        }

        aiGenViewModel?.generateCover(request)?.observe(
            viewLifecycleOwner,
            Observer { res ->
                val code = res.third
                val message = res.second
                val results = res.first
                if (results.isNullOrEmpty()) {
                    markEmptyThumbFailed()
                    addMoreItem()
                    hideLoadingAnimation()
                    updateLoading(false)
                    showMessage(message)

                    postDelayed({
                        if (ApiHelper.isRateLimited(code)) handleLimitJump("受限后跳转")
                    }, 50L)

                    handleRestrictCode(code, "做封面")
                } else {
                    requestImageStatus(results)
                }
            },
        )
    }

    /**
     * openEditorWithPath copies the file into the cache before launching the editor, so the
     * downloaded file can be deleted right after.
     */
    private fun uploadAndSave(filePath: String) {
        openEditorWithPath(filePath)
        // 文件清理
        FileUtils.deleteFile(filePath)
    }

    /**
     * With the watermark hidden, a separate copy is fetched through downloadThen and handed to the
     * editor; otherwise the selected local file is opened as it is.
     */
    private fun openEditor() {
        val currentFilePath = filePath
        if (isWatermarkHidden()) {
            downloadThen(Consumer { uploadAndSave(it) })
        } else {
            openEditorWithPath(currentFilePath)
        }
    }

    /**
     * The download runs only inside the permission callback, and saveImage gets the downloaded
     * file rather than filePath.
     */
    private fun saveToGallery() {
        PermissionUtils.requestStoragePermissionFragment(
            this,
            Runnable { downloadThen(Consumer { saveImage(it, false) }) },
        )
    }

    /**
     * Downloads the selected image by object id, passing the current watermark choice, and hands
     * the local result path to the consumer. A non-empty error message is shown instead. An empty
     * path with no error does nothing, and the loading indicator is hidden whenever a result
     * arrives.
     */
    private fun downloadThen(d: Consumer<String>?) {
        val objectId = FileHelper.getImageRelativePath(filePath)
        showLoading()
        aiGenViewModel?.downloadImage(objectId, isWatermarkHidden())?.observe(
            viewLifecycleOwner,
            Observer { result ->
                hideLoading()
                val downloadedFilePath = result.first
                val errorMessage = result.second
                if (errorMessage.isNotEmpty()) {
                    showErrorMessage(errorMessage)
                } else if (!downloadedFilePath.isNullOrEmpty()) {
                    d?.accept(downloadedFilePath)
                }

                hideLoading()
            },
        )
    }

    /**
     * Ignored while the download button is disabled, which is the case during any generation
     * round.
     */
    private fun openHistory() {
        if (downloadView?.isEnabled != true) return
        MineActivity.start(activity, 16)
    }

    /**
     * Sets up the thumbnail strip with a horizontal layout, no item animations, 4 dp spacing and
     * ThumbViewHolder for every item. Returns early if the fragment is detached.
     */
    private fun initContent() {
        val context = activity ?: return
        val lm = object : WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            // Returning true after overwriting width and height makes every item 64 dp square,
            // whatever the item layout declares.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = Dimens.INSTANCE.dp64
                lp?.height = Dimens.INSTANCE.dp64
                return true
            }
        }
        thumbsRecycler?.apply {
            this.layoutManager = lm
            itemAnimator = null
            addItemDecoration(ItemSpaceDecoration(Dimens.INSTANCE.dp4, isHorizontal = true))
            registerDefaultViewHolder(LayoutRes.layout_design_cover_result_item) { view ->
                ThumbViewHolder(view, this@DesignCoverGenerateFragment, context)
            }
        }
    }

    /**
     * Binds one ImageDataItem into a thumbnail. The checks run in a fixed order: the 'more' tile
     * wins over failure, failure over a finished image, and an item with none of these is a
     * pending placeholder showing the loading GIF. Glide work is skipped when the host activity is
     * no longer alive. Each bind replaces the click listener so it carries the current position
     * into onThumbClick.
     */
    class ThumbViewHolder(
        view: View,
        private val fragment: DesignCoverGenerateFragment,
        private val hostActivity: FragmentActivity,
    ) : BaseViewHolder<ImageDataItem>(view) {

        private val thumbView = view.findViewById<ImageView>(ViewIds.iv_design_cover_thumb)
        private val loadingView = view.findViewById<ImageView>(ViewIds.iv_design_cover_loading)
        private val failView = view.findViewById<ImageView>(ViewIds.iv_design_cover_fail)
        private val moreView = view.findViewById<TextView>(ViewIds.tv_design_cover_more)

        override fun bind(item: ImageDataItem, position: Int) {
            // All overlays are hidden first because a recycled holder may still show the state of
            // a previous item.
            fragment.hideViews(loadingView, moreView, failView)
            when {
                item.isMore -> {
                    fragment.hideViews(thumbView)
                    fragment.showViews(moreView)
                }
                item.isFail -> {
                    fragment.hideViews(thumbView)
                    fragment.clearImageView(loadingView)
                    fragment.showViews(failView)
                }
                item.imgUrl.isNotEmpty() -> {
                    fragment.showViews(thumbView)
                    fragment.clearImageView(loadingView)
                    if (ActivityUtils.isActivityAlive(hostActivity)) {
                        Glide.with(hostActivity).clear(thumbView)
                        ImageLoader.loadImage(hostActivity, item.imgUrl, thumbView, null)
                    }
                }
                else -> {
                    fragment.hideViews(thumbView)
                    fragment.showViews(loadingView)
                    if (ActivityUtils.isActivityAlive(hostActivity)) {
                        Glide.with(hostActivity).asGif().load(DrawableIds.anim_ai_loading).into(loadingView)
                    }
                }
            }
            itemView.isSelected = item.selected
            itemView.setOnClickListener { fragment.onThumbClick(item, position) }
        }
    }

    /**
     * Empty when the recycler is gone, so the list helpers do nothing after onDestroyView.
     */
    private fun currentItems(): List<ImageDataItem> = thumbsRecycler?.dataList.orEmpty()

    /**
     * Handles a thumbnail tap. Failed tiles show an error, the 'more' tile starts another round,
     * and pending placeholders are ignored. For a finished image only that index is marked
     * selected, filePath is set, and actions are enabled unless a round is still loading. The
     * large preview then loads the same file.
     */
    private fun onThumbClick(
        item: ImageDataItem,
        position: Int,
        fromGeneratedResult: Boolean = false,
    ) {
        val context = activity ?: return

        when {
            item.isFail -> {
                showErrorRes(StringIds.str_toast_load_file_error)
                return
            }
            item.isMore -> {
                startGenerate(isRetry = true)
                return
            }
            item.imgUrl.isEmpty() -> return
        }

        // Selection is by position, so exactly one item ends up selected.
        currentItems().forEachIndexed { index, it -> it.selected = index == position }
        thumbsRecycler?.notifyDataChangedWhenIdle()
        filePath = item.imgUrl
        setActionsEnabled(!filePath.isNullOrEmpty() && !isLoading)

        val imageView = resultMainImage ?: return
        if (ActivityUtils.isActivityAlive(context)) {
            Glide.with(context).clear(imageView)
            // After the preview loads, the watermark overlay is placed 12 px inside the top-left
            // corner of the drawn image, read from the image matrix translation; a translation of
            // (50, 0) puts it at (62, 12). The big placeholder is then hidden, so later rounds no
            // longer animate it.
            ImageLoader.loadImage(context, item.imgUrl, imageView, null) {
                imageView.drawable ?: return@loadImage
                val matrix = imageView.imageMatrix
                val metrix = FloatArray(9)
                matrix.getValues(metrix)
                val transX = metrix[Matrix.MTRANS_X]
                val transY = metrix[Matrix.MTRANS_Y]
                watermarkView?.x = transX + 12
                watermarkView?.y = transY + 12

                // 如果原来是隐藏的要显示出来
                if (!isViewVisible(watermarkView)) {
                    showViews(watermarkView)
                }

                // 图片加载完毕，隐藏loading动画
                hideLoadingAnimation()
                hideViews(resultPlaceView)
            }
        }
    }

    /**
     * Polls for the listed images and resolves one placeholder per result. A message or a missing
     * objectId marks the first pending placeholder failed. Otherwise the local file found in the
     * AI image directory fills the first pending placeholder, and on the first poll of a round
     * that thumbnail is selected. The reported id, or failing that the first entry, is removed. If
     * ids remain, a placeholder is added and polling recurses without auto-selection; otherwise
     * the round ends.
     */
    private fun requestImageStatus(
        results: List<DtoResImageInfo>,
        shouldSelectFirst: Boolean = true,
        onDone: Runnable? = null,
    ) {
        val idList = results.map { it.targetImageId }
        aiGenViewModel?.pollImageStatus(idList, null, false, false, 1000L, null)?.observe(
            viewLifecycleOwner,
            Observer { res ->
                val code = res.third
                val message = res.second
                val data = res.first
                val targetImageId = data?.targetImageId

                logDebug("requestAiImageStatus", "code:$code, msg:$message", "targetImageId:$targetImageId")
                if (!message.isNullOrEmpty()) {
                    showMessage(message)
                    markEmptyThumbFailed()
                } else if (data?.objectId.isNullOrEmpty()) {
                    markEmptyThumbFailed()
                    if (!message.isNullOrEmpty()) showMessage(message)
                } else {
                    onDone?.run()
                    val objectId = data?.objectId
                    val aiDir = FileHelper.getAiImageDir()?.absolutePath
                    // An objectId with no matching local file also counts as a failed slot.
                    val filePath = if (objectId.isNullOrEmpty()) null else FileHelper.findFile(objectId, aiDir, true, null, false)
                    if (!filePath.isNullOrEmpty()) {
                        val position = fillFirstEmptyThumb(filePath, objectId.orEmpty())

                        if (position >= 0 && shouldSelectFirst) {
                            currentItems().getOrNull(position)?.let { item ->
                                onThumbClick(item, position, fromGeneratedResult = true)
                            }
                        }
                    } else {
                        markEmptyThumbFailed()
                    }
                }

                // With results [a, b] and a reported, the list becomes [b], one placeholder is
                // appended and b is polled next. When b arrives the list is empty and the round
                // closes with a 'more' tile and loading off.
                val resultPendingFlag = results.toMutableList()
                resultPendingFlag.find { it.targetImageId == targetImageId }?.let { resultPendingFlag.remove(it) }
                    ?: resultPendingFlag.takeIf { it.isNotEmpty() }?.removeAt(0)

                if (resultPendingFlag.isNotEmpty()) {
                    addPlaceholderItem()
                    requestImageStatus(resultPendingFlag, shouldSelectFirst = false, onDone = onDone)
                } else {
                    addMoreItem()
                    hideLoadingAnimation()
                    updateLoading(false)
                }
            },
        )
    }

    /**
     * Uploads the source image under its object id. The callback gets the upload error (null on
     * success) first and the repository's failure message second.
     */
    private fun uploadSourceImage(path: String, objectId: String, callback: (Pair<String?, String?>) -> Unit) {
        // Without the editor ViewModel the callback fires at once with the generic upload-failure
        // text. The repository's failure message is captured by the failure lambda and paired with
        // the observed result when it arrives.
        val vm = editorViewModel
        if (vm == null) {
            callback(Pair(ResUtils.getString(StringIds.str_upload_file_fail), null))
            return
        }
        var failMessage: String? = null
        vm.uploadImages(listOf(path), listOf(objectId), "", null, { _: Int?, message: String? ->
            failMessage = message
            Unit
        }, null, null).observe(viewLifecycleOwner) { value -> callback(Pair(value?.first, failMessage)) }
    }

    /**
     * Removes the trailing 'more' tile if there is one, working on copies of the items so the
     * recycler receives a new list.
     */
    private fun removeMoreItem() {
        val items = currentItems().map { it.copy() }
        val last = items.lastOrNull()
        if (last?.isMore == true) {
            val newItems = items.toMutableList()
            newItems.removeAt(newItems.size - 1)
            thumbsRecycler?.dataList = newItems
        }
    }

    /**
     * Appends one pending placeholder (no image, not more, not failed) and scrolls to it; a round
     * adds one for each image still being polled.
     */
    private fun addPlaceholderItem() {
        val newItems = currentItems().map { it.copy() }.toMutableList()
        val placeholderItem = ImageDataItem()
        newItems.add(placeholderItem)
        thumbsRecycler?.dataList = newItems
        thumbsRecycler?.scrollToLast()
    }

    /**
     * Adds at most one 'more' tile, and none once all rounds are used. Because startGenerate
     * increments first, retryCount is 3 after the third round and no tile appears.
     */
    private fun addMoreItem() {
        if (retryCount >= MAX_RETRY_COUNT) return
        val newItems = currentItems().map { it.copy() }.toMutableList()
        if (newItems.any { it.isMore }) return
        val moreItem = ImageDataItem().apply { isMore = true }
        newItems.add(moreItem)
        thumbsRecycler?.dataList = newItems
    }

    /**
     * Fills the first pending placeholder with the image path and object id and returns its index,
     * or -1 if none is pending. For [image, placeholder, placeholder] it fills and returns 1. The
     * list is reassigned even when nothing changed.
     */
    private fun fillFirstEmptyThumb(
        imgUrl: String,
        objectId: String,
    ): Int {
        val newItems = currentItems().map { it.copy() }.toMutableList()
        var filled = -1
        for (i in newItems.indices) {
            val item = newItems[i]
            if (filled < 0 && item.imgUrl.isEmpty() && !item.isMore && !item.isFail) {
                item.imgUrl = imgUrl
                item.objectId = objectId
                filled = i
                break
            }
        }
        thumbsRecycler?.dataList = newItems
        return filled
    }

    /**
     * Callers go through here rather than the switch so that watermarkHidden stays the inverse of
     * the switch state.
     */
    private fun setWatermarkChecked(checked: Boolean) {
        watermarkSwitch?.setCheckedAnimated(checked, false)
        watermarkHidden = !checked
    }

    /**
     * Starting a round also starts the placeholder animation. Ending it doesn't clear the
     * animation; the result paths and onThumbClick do that through hideLoadingAnimation.
     */
    private fun updateLoading(loading: Boolean) {
        if (loading) showLoadingAnimation()
        isLoading = loading
        setActionsEnabled(!loading)
    }

    private fun setActionsEnabled(enabled: Boolean) {
        downloadView?.isEnabled = enabled
        editView?.isEnabled = enabled
    }

    /**
     * Only animates while the large placeholder is still visible, that is, before any preview has
     * loaded.
     */
    private fun showLoadingAnimation() {
        val context = activity ?: return
        if (!isViewVisible(resultPlaceView)) return
        val imageView = resultPlaceImage ?: return
        if (ActivityUtils.isActivityAlive(context)) {
            Glide.with(imageView).asGif().load(DrawableIds.anim_pic_loading).into(imageView)
        }
    }

    private fun hideLoadingAnimation() {
        val context = activity ?: return
        if (!isViewVisible(resultPlaceView)) return
        val imageView = resultPlaceImage ?: return
        if (ActivityUtils.isActivityAlive(context)) {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Marks the first pending placeholder failed and, 50 ms later, shows the failure icon in the
     * large placeholder image whether or not it is visible. If no placeholder is pending, the list
     * is only reassigned.
     */
    private fun markEmptyThumbFailed() {
        postDelayed({ resultPlaceImage?.setImageResource(DrawableIds.ic_ai_gen_fail) }, 50L)
        val newItems = currentItems().map { it.copy() }.toMutableList()
        for (i in newItems.indices) {
            val item = newItems[i]
            if (item.imgUrl.isEmpty() && !item.isMore && !item.isFail) {
                item.isFail = true
                break
            }
        }
        thumbsRecycler?.dataList = newItems
    }

    /**
     * Returns true and shows a warning while loading, or an error when nothing is selected; the
     * loading check comes first.
     */
    private fun isSaveBlocked(): Boolean = when {
        isLoading -> {
            showWarningRes(StringIds.str_loading_wait)
            true
        }
        filePath.isNullOrEmpty() -> {
            showErrorRes(StringIds.str_toast_load_file_error)
            true
        }
        else -> false
    }

    private fun isWatermarkHidden(): Boolean = watermarkHidden

    /**
     * Clears a stored preference flag, finishes the host activity and reports the back press as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        SpUtils.getDefault().remove("sp_key_shang_show_image_tip7_flag")
        finishWithMessage()
        return true
    }

    /**
     * Copies the file to the cache and launches the PNG editor with the cached path. A failed copy
     * shows an error, and a running round stops the launch after the copy without a message. On
     * launch it posts a finish event carrying the generator activity's page name, then finishes
     * the host activity.
     */
    private fun openEditorWithPath(path: String?) {
        val context = activity ?: return
        val cachePath = FileHelper.copyToCache(path)
        if (cachePath.isNullOrEmpty()) {
            showErrorRes(StringIds.str_toast_pic_fail)
            return
        }
        if (isLoading) return

        ActivityLauncher.startActivityWithAnim(
            context,
            Intent(context, EditorPngActivity::class.java).apply {
                putExtra("channel", TAG)
                putExtra("path", cachePath)
                putExtra("fid", "create_default")
                putExtra("from", "create")
                putExtra("local", true)
            },
        )
        EventBus.getInstance().post("event_finish_activity", DesignCoverGenerateActivity.companion.pageName)
        context.finish()
    }

    /**
     * Each view gets its own debounced wrapper around the shared listener.
     */
    private fun bindClicks(vararg views: View?) {
        views.forEach { it?.setOnClickListener(DebouncedClickListener.wrap(clickListener)) }
    }

    private fun postResizeResultImage() {
        postDelayed({ resizeResultContainer() }, ANIMATION_FRAME_DELAY_MS)
    }

    /**
     * Sizes the result box to a 3:4 width-to-height ratio within the screen width minus 16 dp
     * margins. If the width derived from the measured height would exceed that, the height is set
     * from the width instead. With maxSize 984 px, a height of 1600 gives width 1200, too wide, so
     * the height becomes 1312; a height of 1200 gives width 900, which is kept.
     */
    private fun resizeResultContainer() {
        val container = resultContainer ?: return
        val containerHeight = container.measuredHeight
        val maxSize = ScreenUtils.getScreenWidth() - Dimens.INSTANCE.dp16 * 2
        val imageWidth = (containerHeight * 0.75f).toInt()
        val imageHeight = (maxSize / 0.75f).toInt()
        if (imageWidth > maxSize) {
            container.layoutParams.height = imageHeight
        } else {
            container.layoutParams.width = imageWidth
        }
        container.requestLayout()
    }

    /**
     * The early return leaves the drawable in place when the fragment is detached. Otherwise the
     * Glide request is cleared while the activity is alive, and the drawable is always removed.
     */
    private fun clearImageView(imageView: ImageView?) {
        imageView?.let { view ->
            val context = activity ?: return
            if (ActivityUtils.isActivityAlive(context)) {
                Glide.with(context).clear(view)
            }
            view.setImageDrawable(null)
        }
    }

    /**
     * Shows the message only when it is non-empty, then finishes the host activity.
     */
    private fun finishWithMessage(message: String? = null) {
        if (!message.isNullOrEmpty()) showMessage(message)
        activity?.finish()
    }

    override fun getPageTag(): String = TAG

    /**
     * Releases the generation ViewModel, resets the loading state and dialog, and cancels the
     * preview load. It then drops every view reference so the fragment holds nothing from the
     * destroyed view hierarchy. Pending permission requests are reset before the base class tears
     * down.
     */
    override fun onDestroyView() {
        aiGenViewModel?.release()
        updateLoading(false)
        dismissLoadingDialog()
        val context = activity
        if (context != null && ActivityUtils.isActivityAlive(context)) {
            resultMainImage?.let { Glide.with(context).clear(it) }
        }
        thumbsRecycler?.clear()
        thumbsRecycler = null
        resultMainImage = null
        watermarkView = null
        resultContainer = null
        resultPlaceView = null
        resultPlaceImage = null
        saveCoverView = null
        downloadView = null
        editView = null
        watermarkSwitch = null
        PermissionUtils.resetPermissionRequests()
        super.onDestroyView()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Forwards results to PermissionUtils, the same helper saveToGallery uses to request storage
     * access.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, activity)
    }

}
