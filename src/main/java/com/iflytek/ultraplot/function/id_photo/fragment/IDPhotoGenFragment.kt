/*
 * Runs the whole ID-photo flow for one source image passed in the arguments, from face check
 * through generation and preview to download. The source is uploaded under its relative path as
 * object id, a check tip is fetched, and an empty tip leads to a generation request whose first
 * result is polled until a local file appears in the temp directory. That file is shown as a
 * scaled preview and appended to a horizontal history list. The history holders write the selected
 * item's size back into the fragment's fields, and the download path reads those fields to decide
 * whether to crop before saving to the gallery. Shared state such as mSelectUrl, mTryNum and
 * mToRetry ties the retry dialog, the regenerate button and the download cover to the latest
 * result.
 */
package com.iflytek.ultraplot.function.id_photo.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.BaseViewHolder
import app.tools.BaseFragment
import com.bumptech.glide.Glide
import com.iflytek.sdk.blankj.utils.UtilsBridge as ActivityUtils
import com.iflytek.sdk.views.CustomSwitchBar
import com.iflytek.sdk.views.CustomTypeRecyclerView
import com.iflytek.sdk.views.CustomWeightTextView
import com.iflytek.sdk.views.WrapContentLinearLayoutManager
import com.iflytek.ultraplot.App
import com.iflytek.ultraplot.base.activity.BaseActivity
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageIDPortraitGen
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.core.database.tables.RoomUserInfoTb
import com.iflytek.ultraplot.function.id_photo.activity.IDPhotoSizeActivity
import com.iflytek.ultraplot.function.photo.activity.PhotoSelectorActivity
import app.storage.FileUtils
import com.iflytek.sdk.blankj.utils.UtilsBridge as ScreenUtils
import app.storage.StatusBarUtils
import app.state.AppContainer
import decoration.ItemSpaceDecoration
import app.dialog.AiLoadingDialog
import dialog.CommonDialog
import event.EventBus
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.util2.ResUtils
import app.util.ApiHelper
import app.util.FileHelper
import app.util.ImageLoader
import app.util.PermissionUtils
import app.util.StatsReporter
import app.viewmodel.AiGenViewModel
import app.viewmodel.EditorViewModel
import app.viewmodel.IdPhotoViewModel
import app.viewmodel.MineViewModel
import java.io.File
import java.util.function.Consumer

/**
 * 证件照生成Fragment：负责图片选择、预览、生成和下载的完整流程
 */
class IDPhotoGenFragment: BaseFragment() {
    // AI生成ViewModel
    private var mGenViewModel: AiGenViewModel? = null

    // 证件照检测ViewModel
    private var mCheckViewModel: IdPhotoViewModel? = null

    // 上传源图用的编辑ViewModel
    private var mEditorViewModel: EditorViewModel? = null

    // 我的作品ViewModel，上传失败时清除该图的本地上传记录
    private var mMineViewModel: MineViewModel? = null

    // 从上一个页面传递过来的渠道名称，用于显示标题
    private var mChannelName: String? = null

    // 用户选择的源图片路径
    private var mSourcePath: String? = null

    // 加载对话框，显示生成/处理进度
    private var mLoadingDialog: AiLoadingDialog? = null

    // 退出确认对话框
    private var mExitDialog: CommonDialog? = null

    // 当前选中的图片 URL（用于预览和生成）
    private var mSelectUrl: String? = null

    // 图片对象ID，用于生成请求
    private var mObjectId: String? = null

    // 模板ID，用于AI生成时选择模板
    private var mTemplateId: String = ""

    // 背景颜色，用于生成请求
    private var mBColor: String = ""

    // 美颜开关，控制是否对生成的图片进行美颜处理
    private var mBeauty: Boolean = true

    // 生成请求对象，包含所有生成证件照所需的参数
    private var mRequest: DtoReqImageIDPortraitGen? = null

    // 人脸检测通过后为true，重试时直接重新生成
    private var mToRetry = false

    // 图片列表，存储所有生成的图片及其信息
    private var mImageList: MutableList<ImageDataItem> = ArrayList()

    // 尝试次数计数器，用于控制重试次数限制
    private var mTryNum = 1

    // 最大尝试次数，超过此次数将禁用重试按钮
    private val maxTryNum = 4

    // 点击下载时记录的按钮ID，点击完成时据此开始下载
    private var mLastId = 0

    // 下载时传入的水印参数，与水印开关的选中状态相反
    private var mWatermark = false

    // 当前选中尺寸的宽度
    private var mWidth: Int = 0

    // 当前选中尺寸的高度
    private var mHeight: Int = 0

    // 当前选中尺寸的位置索引
    private var mSelectPos: Int? = null

    // 首次生成的图片ID，重新生成时作为原任务ID
    private var mTaskId: String? = null

    // 当前用户是否为会员，随用户信息更新
    private var mIsVip = false

    // ==================== UI 组件引用 ====================
    // 返回按钮
    private var mBackImageView: ImageView? = null
    // 标题文本
    private var mTitleTextView: CustomWeightTextView? = null
    // 原图背景
    private var mOriginalImg: ImageView? = null
    // 模糊背景
    private var mBlurImg: ImageView? = null
    // 检测失败view
    private var mCheckFailedView: View? = null
    // 检测失败时的原图
    private var mCheckSrcImg: ImageView? = null
    // 检测失败时的提示信息
    private var mCheckFaceTxt: TextView? = null
    // AI生成视图
    private var mAIGenView: View? = null
    // 证件照预览容器
    private var mPhotoImageShowContainer: View? = null
    // 证件照预览图
    private var mPhotoImageShowView: View? = null
    // 证件照尺寸文本
    private var mPhotoSizeText: TextView? = null
    // 重新生成按钮
    private var mPhotoChangeView: View? = null
    // 证件照生成图
    private var mPhotoImg: ImageView? = null
    // 证件照水印图
    private var mPhotoWmView: ImageView? = null
    // 证件照历史图列表
    private var mPhotoImageItemsRv: CustomTypeRecyclerView<ImageDataItem>? = null
    // 证件照遮罩
    private var mImageCoverView: View? = null
    // 水印开关
    private var mWmSwitchBar: CustomSwitchBar? = null

    /**
     * 清理临时文件：删除生成过程中产生的临时图片
     */
    private fun clearTempFile() {
        // The temp location is the whole AI image directory returned by getTempFile, so every file
        // found there by handleGenImageList is removed with it; this runs from onDestroyView.
        getTempFile()?.also {
            if (it.exists()) {
                it.deleteRecursively()
            }
        }
    }

    /**
     * 将生成的图片保存到历史列表和创作列表
     * @param imgUrl 需要保存的图片URL
     */
    private fun saveToCreation(imgUrl: String) {
        // 获取历史图片文件和相关参数
        val oFile = FileHelper.getIdPhotoMineDir()
        // The copy in the mine directory is keyed by the file name taken from the URL, so an older
        // copy is deleted first and addToCreation then writes a fresh one under the same name.
        val oFileName = FileUtils.getFileName(imgUrl)
        // 删除历史图片
        FileUtils.deleteFile(File(oFile, oFileName).absolutePath)
        // The copy runs before the duplicate check below, so an image already in the history list
        // still has its local copy refreshed.
        addToCreation(imgUrl)
        // 获取当前历史列表数据
        val oldList = mPhotoImageItemsRv?.dataList ?: emptyList()
        // 创建新的图片项
        val item = ImageDataItem(imgUrl)
        // mImageList is rebuilt from whatever the recycler currently shows. Because also is
        // inline, the return inside the filter block leaves saveToCreation itself, so a duplicate
        // URL keeps the old list and the old selection.
        mImageList.also { imgList ->
            imgList.clear()
            // 添加历史图片
            imgList.addAll(oldList)
            // 删除重复
            imgList.filter { img->
                img.imgUrl == imgUrl
            }.also{ newList->
              if(newList.isNotEmpty()){
                // 如果列表中已有相同URL的项，则不再添加新项
                return
              }
            }
            // The new item always goes to the end, which is the position the next step marks as
            // selected.
            imgList.add(item)
            // 只选中最后一项
            imgList.mapIndexed { index, imgInfo ->
              imgInfo.copy().apply {
                // Copies are placed in the recycler, and mImageList keeps the originals. For
                // example, [a (selected), b] plus c becomes copies [a, b, c] with selected false,
                // false, true.
                selected = index == imgList.lastIndex
              }
            }.let { newList ->
              mPhotoImageItemsRv?.dataList = newList
            }
        }
    }

    /**
     * 显示加载对话框
     * @param genPhoto true 为证件照生成相关加载进度，false 为证件照检测加载进度
     */
    private fun showLoading(genPhoto: Boolean = false) {
        // Without an attached activity no dialog can be built, so nothing is shown.
        val activity = activity ?: return
        // Dismissing the previous dialog keeps a single loading dialog referenced, so later
        // setText, setTextRes and dismiss calls reach the visible one.
        mLoadingDialog?.dismiss()
        // The check and generation phases differ only in the text resource. Cancelling from the
        // dialog goes through handleExit, which stops generation and polling before leaving or
        // restoring the preview.
        mLoadingDialog = AiLoadingDialog(activity).setTextRes(if (genPhoto) StringIds.str_ai_gen_ing else StringIds.str_pic_check_ing).setCancelListener {
                // 用户取消加载时调用
                handleExit(activity)
            }.also {
                // 清空对话框文本
                if (genPhoto) {
                  // For generation the initial text is cleared, and handleTaskStatus later fills
                  // the dialog from the polled task status.
                  it.setText("")
                }
            }.also {
                if (!it.isShowing) {
                  it.show()
                }
            }
    }

    /**
     * 取消所有进行中的业务流程
     */
    fun cancelTask() {
        // 取消证件照生成和状态轮询任务
        mGenViewModel?.disposeIdPortrait()
        // Both the generation request and the status polling started in handleGenImageList are
        // disposed, so neither delivers a late result.
        mGenViewModel?.disposeStatus()
    }

    /**
     * 处理证件照生成确定退出逻辑
     * @param activity 当前 Activity 实例
     */
    private fun handleExit(activity: FragmentActivity) {
        // 取消所有进行中的业务流程
        cancelTask()
        // mImageList is filled only by saveToCreation, so an empty list means no image was
        // generated on this page yet.
        if (mImageList.isEmpty()) {
          activity.onBackPressed()
        } else {
          // With msg left null, handleImageError takes its image branch and re-shows the current
          // selection; when mSelectUrl is null it only dismisses the loading dialog.
          handleImageError(imgUrl = mSelectUrl)
        }
    }

    /**
     * 调整证件照示例图标和文本的尺寸
     * @param view 父View
     */
    fun adjustExample(view: View?) {
        if (view == null) {
          return
        }
        // Both example views are looked up without null checks, so the layout passed in must
        // contain them.
        val srcView1: View = view.findViewById(ViewIds.iv_photo_example_1)
        val srcView2: View = view.findViewById(ViewIds.iv_photo_example_2)
        val clientWidth = ScreenUtils.getScreenWidth()
        val margin = Dimens.INSTANCE.dp16
        val squareW = Dimens.INSTANCE.dp336
        val checkWidth = Dimens.INSTANCE.dp248
        val squareH = Dimens.INSTANCE.dp72
        // finalWidth is the screen width minus the left and right margins, in the same pixel unit
        // as the Dimens values.
        val finalWidth = clientWidth - margin * 2
        // Only narrow screens are adjusted; when the space fits squareW the layout sizes stay as
        // inflated.
        if (finalWidth < squareW) {
          // 做适配
          val paintHeight = (finalWidth * squareH / (squareW * 1f)).toInt()
          // The second example shares that height and scales checkWidth by the same factor;
          // continuing the example with checkWidth 248, 61/72*248 gives paintWidth 210.
          val paintWidth = (paintHeight / (squareH * 1f) * checkWidth).toInt()
          // 重新设置尺寸
          setViewSize(srcView1, finalWidth, paintHeight)
          setViewSize(srcView2, paintWidth, paintHeight)
        }
    }

    /**
     * 获取证件照检测结果，有检测提示时显示，否则开始生成
     */
    private fun getPhotoCheckImage() {
        // A non-empty tip means the check found a problem to show; an empty or null tip means the
        // photo passed and generation can start.
        mCheckViewModel?.fetchImageUrl(mObjectId)?.observe(viewLifecycleOwner) { tip ->
            if (!tip.isNullOrEmpty()) {
              // Clearing mToRetry makes the retry button repeat the full upload and check instead
              // of only regenerating.
              mToRetry = false
              // 显示检测结果
              showOrHidePic(tip)
            } else {
              // 取消关闭事件监听
              unRegisterReceiver()
              // 刷新提示语
              mLoadingDialog?.setText("")
              // 生成证件照
              genPhoto()
            }
        }
    }

    /**
     * 申请存储权限后开始下载
     */
    fun startDownloadingProcess() {
        // 申请存储权限
        PermissionUtils.requestStoragePermissionFragment(this) {
            // The download starts only from the grant callback, so nothing is downloaded when
            // storage permission is refused.
            downloadPicClick()
        }
    }

    /**
     * 生成证件照
     * @param reload 是否重新生成
     */
    fun genPhoto(reload: Boolean = false){
        // A reload comes from the regenerate button or the retry dialog, so the page is first put
        // back into its loading look. The first generation reuses the loading dialog already shown
        // by the check.
        if (reload) {
            // 重试生成照片
            showViews(mBlurImg, mOriginalImg)
            showOrHideFailed(false)
            showOrHideBack(false)
            showOrHideTitle(false)
            showLoading(genPhoto = true)
            // The event is reported only for regenerations, not for the first generation.
            StatsReporter.INSTANCE.trackEvent(
                "portrait_restart",
                StringIds.portrait_restart,
                StringIds.portrait_restart_desc
            )
        }
        // 增加重试次数
        mTryNum ++
        val request = mRequest ?: return
        // mTryNum was already incremented above, even when mRequest is null. Starting at 1, the
        // first generation makes it 2, and the third regeneration makes it 5, which exceeds
        // maxTryNum 4 and disables the regenerate button in handleImageError.
        mGenViewModel?.also {
          // 重新生成时带上原任务ID
          request.originalTaskId = if (reload) mTaskId else null
          val liveData = it.generateIdPortrait(request)
          liveData.observe(viewLifecycleOwner) { result ->
                val code = result.third
                val msg = result.second
                val imgList = result.first
                // 备份旧的 taskId
                val oldTaskId = mTaskId
                // The old task id is captured before polling, so handleTaskId can tell a first
                // generation from a later one. Only the first returned image is polled and shown.
                if (imgList != null && imgList.isNotEmpty()) {
                  // The Runnable runs inside handleImageError only on its success branch, so a
                  // task id is recorded only for an image that reached the preview.
                  handleGenImageList(listOf(imgList.first()), Runnable {
                    handleTaskId(oldTaskId, imgList)
                  })
                } else {
                  // 处理生成失败
                  handleImageError(msg ?: ResUtils.getString(StringIds.str_person_empty))
                  // The limit check runs 50 ms later, after the error message and the exit dialog
                  // from handleImageError have been shown.
                  postDelayed({
                    if (ApiHelper.isLimitedCode(code)) {
                      handleLimitJump("受限后跳转")
                    }
                  }, 50L)
                  // The same code is also passed on here regardless of whether it was a limited
                  // code.
                  handleRestrictCode(code, "形象照")
                }
          }
      }
    }

    /**
     * 处理 taskId
     * @param oldTaskId 备份的旧 taskId
     * @param imgList 生成的图片列表
     */
    private fun handleTaskId(oldTaskId: String?, imgList: List<DtoResImageInfo>) {
        // The id is recorded only while none is stored. For example, generations yielding ids A, B
        // and C keep mTaskId = A, so every regeneration names A as its original task.
        if(oldTaskId.isNullOrEmpty()){
            // 没有旧的 taskId 时记录本次生成的图片ID
            mTaskId = imgList.firstOrNull()?.targetImageId
        }
    }

    /**
     * 处理生成结果：有错误信息时提示并弹出重试框，有图片时显示预览
     * @param msg 错误信息文本（可为空）
     * @param imgUrl 生成的图片路径（可为空）
     * @param callback 生成成功时的额外回调
     */
    private fun handleImageError(msg: String? = null, imgUrl: String? = null, callback: Runnable? = null) {
        activity
        // 超过最大次数，禁用重新生成按钮
        if (mTryNum > maxTryNum) {
            mPhotoChangeView?.isEnabled = false
        }
        // 关闭 loading
        mLoadingDialog?.dismiss()
        // An error message takes precedence; when msg and imgUrl are both empty, only the loading
        // dialog is closed.
        if (!msg.isNullOrEmpty()) {
          // 显示错误信息，并弹出重试框
          showErrorMessage(msg)
          // The exit dialog offers leaving the page or retrying, and both are routed back into
          // this fragment.
          showExitDialog()
        } else if (!imgUrl.isNullOrEmpty()) {
          // 隐藏原图和模糊背景
          hideViews(mBlurImg, mOriginalImg)
          showOrHideFailed(false)
          // 生成成功后显示返回按钮和标题
          showOrHideBack(true)
          showOrHideTitle(true)
          showOrHideGenImg(true)
          // The callback runs before mSelectUrl changes and before the image is saved, so it sees
          // the state of the previous result.
          callback?.run()
          // 收集最新的图片路径
          mSelectUrl = imgUrl
          // 将生成的图片保存到历史列表和创作列表中
          saveToCreation(imgUrl)
          // 预览
          setPhotoImg(imgUrl)
        }
    }

    // 获取临时文件存放路径
    private fun getTempFile(): File? {
        // This directory is where handleGenImageList looks for downloaded results and what
        // clearTempFile deletes.
        return FileHelper.getAiImageDir()
    }

    /**
     * 下载时传入的水印参数
     */
    private fun isWatermarkEnabled()=mWatermark

    /**
     * 用户登录状态监听
     * @param userInfo 当前用户信息，为空时表示用户未登录
     */
    private fun userStateChange(userInfo: RoomUserInfoTb?) {
        // The user object is only logged here.
        logDebug("currentUser:$userInfo")
        if (userInfo?.isLogin == true) {

        }
        // A null user counts as non-VIP; handleTaskStatus reads this flag to choose the loading
        // text.
        mIsVip = (userInfo != null && userInfo.isVip)
    }

    /**
     * 设置模糊背景，通过截图并应用模糊效果
     * @param imgView 原图显示View
     */
    private fun setBlurBg(imgView: ImageView) {
        // 截取原图并模糊
        ImageLoader.blur(ImageLoader.captureView(imgView), 25f)?.also {
            // The blur runs on a capture of the loaded view rather than the source file, and a
            // null bitmap leaves the blur view unchanged.
            mBlurImg?.setImageBitmap(it)
        }
    }

    /**
     * 选择图片：检查权限并启动图片选择器
     */
    private fun selectPic() {
        // Registration happens before the permission request, so the finish-event listener stays
        // active even when the picker is never opened.
        val activity = activity ?: return
        // 注册关闭页面事件
        registerReceiver()
        PermissionUtils.requestPhotoPermissionFragment(this) {
            // The picker opens only from the grant callback.
            pickPhoto(activity)
        }
    }

    private fun pickPhoto(activity: FragmentActivity) {
        Bundle().apply {
            // The bundle repeats this page's channel and generation settings so the picker can
            // start a new flow with the same template, color and beauty options.
            putString("channel", "id-photo")
            if(mChannelName.isNullOrEmpty().not()){
                // channel1 is added only when a channel name was passed in.
                putString("channel1", mChannelName)
            }
            putString(
                "template_id",
                mTemplateId,
            )
            putString(
                "color",
                mBColor,
            )
            putBoolean(
                "beauty",
                mBeauty
            )
        }.also {
            // The fragment itself is passed along with the activity and the bundle.
            PhotoSelectorActivity.start(this, activity, it)
        }
    }

    /**
     * 退出框的退出回调：没有生成图片时返回上一页
     * @param activity 当前 Activity 实例
     */
    private fun handleKeyUp(activity: FragmentActivity) {
        // When an image already exists, the exit callback does nothing here, and the user stays on
        // the result page.
        if (mImageList.isEmpty()) {
            activity.onBackPressed()
        }
    }

    /**
     * 重试按钮点击回调
     */
    private fun retryClick() {
        // 人脸检测已通过时直接重新生成，否则重新检测
        if (mToRetry) {
            // After a passed check only generation is repeated; otherwise the source is uploaded
            // and checked again.
            genPhoto(reload = true)
        } else {
            mockCheckAiImage()
        }
    }

    /**
     * It is called from onViewCreated and onConfigurationChanged.
     */
    private fun resetPanel(){}

    /**
     * 轮询生成状态并应用生成结果
     * @param imgList 生成的图片列表
     * @param callback 生成成功后的回调函数
     */
    private fun handleGenImageList(imgList: List<DtoResImageInfo>, callback: Runnable?) {
        imgList.size
        // Each entry is the target image id that the status polling is asked to follow.
        val doneFileList = ArrayList<String?>(imgList.size)
        // 收集待轮询的图片ID
        imgList.forEach { imgInfo -> doneFileList.add(imgInfo.targetImageId) }
        val imageDir = getTempFile()
        mGenViewModel?.also {
            // Status updates arrive through the Consumer, and handleTaskStatus moves to the main
            // thread before touching the dialog.
            val liveData = it.pollImageStatus(doneFileList, null, false, false, 1000L, Consumer { status ->
                // 更新生成等待任务状态
                handleTaskStatus(status)
            })
            // pollImageStatus may return null, in which case no result is observed and the loading
            // dialog stays up.
            liveData?.observe(viewLifecycleOwner) { result ->
                  val code = result.third
                  val msg = result.second
                  val status = result.first
                  val fileName = status?.targetImageId
                  logDebug("requestAiImageStatus", "code:$code, msg:$msg", "targetImageId:$fileName")
                  // A non-empty objectId marks success. The local file is looked up by that id
                  // inside the temp directory, and a null lookup sends both arguments as null, so
                  // handleImageError only dismisses the loading dialog.
                  status?.objectId?.takeIf { it.isNotEmpty() }?.also {
                    // 查找下载后的本地文件路径
                    val findFilePath = FileHelper.findFile(it, imageDir?.absolutePath, true, null, false)
                    // Passing only imgUrl and callback selects the success branch of
                    // handleImageError.
                    handleImageError(imgUrl = findFilePath, callback = callback)
                  } ?: run {
                      // 处理生成失败
                      handleImageError(msg ?: ResUtils.getString(StringIds.str_person_empty))
                  }
            }
        }
    }

    /**
     * 更新任务状态显示，根据VIP状态和任务状态显示不同的加载提示
     * @param status 生成任务状态信息
     */
    private fun handleTaskStatus(status: DtoResImageGenStatus?) {
        logDebug("status fusion: $status")
        // The VIP flag is read before posting, so the update uses the value current when the
        // status arrived.
        val isVip = mIsVip
        runOnMain {
            // VIP users always see the processing text. For other users, QUEUEING offers the VIP
            // page, PROCESSING shows the processing text, and any other status leaves the dialog
            // unchanged.
            if (isVip) {
                mLoadingDialog?.setTextRes(StringIds.str_ai_process_ing)
            } else {
                if (status?.status == "QUEUEING") {
                    // 排队时，显示开通会员提示
                    mLoadingDialog?.setOpenVipListener {
                        openVipPage("生成受限跳转")
                    }
                } else if (status?.status == "PROCESSING") {
                    mLoadingDialog?.setTextRes(StringIds.str_ai_process_ing)
                }
            }
        }
    }

    // 绑定点击处理器到多个视图
    private fun onClick(vararg v: View?) {
        // Every view shares the one clickListener, wrapped against repeated taps, and null views
        // are skipped.
        v.forEach { i ->
          i?.setOnClickListener(DebouncedClickListener.wrap(clickListener))
        }
    }

    /**
     * 更新图片尺寸显示文本
     * @param photoSize 图片尺寸文本（可为空）
     */
    private fun updatePhotoSizeText(photoSize: String?) {
        // The size text is made visible whenever it is set, even when photoSize is null.
        showViews(mPhotoSizeText)
        mPhotoSizeText?.text = photoSize
    }

    /**
     * 设置照片预览显示，根据图片尺寸和屏幕宽度计算预览区尺寸
     * @param imgUrl 图片URL
     */
    private fun setPhotoImg(imgUrl: String?) {
        // Without an activity the preview cannot be loaded, so nothing is resized.
        val function = activity ?: return
        // 左右边距
        val margin = Dimens.INSTANCE.dp16
        // 预览容器的预留高度
        val ws = Dimens.INSTANCE.dp32
        // A null URL, as on a configuration change before any result, leaves the preview
        // untouched.
        if (imgUrl != null) {
            // 宽高比，限制在 9:16 到 3:4 之间
            val sizeRatio = ImageLoader.getImageSize(imgUrl).let { first ->
              val ratio = 1.0f*first.first/first.second
              // The width-to-height ratio is clamped to between 9:16 and 3:4. For instance,
              // 600x800 stays 0.75, a 1000x1000 square becomes 0.75, and 540x1280 (0.42) becomes
              // 0.5625.
              when{
                  ratio > 3 / 4f->3 / 4f
                  ratio < 9 / 16f->9 / 16f
                  else->ratio
              }
            }
            // 屏幕宽度，最大按 1440 计算
            val screenWidth = ScreenUtils.getScreenWidth().let { w-> if (w > 1440) 1440 else w }
            // 预览区的初始宽、高尺寸
            var rectWidth = screenWidth - margin * 2
            // The first guess fills the width. For instance, screen 1080 with margin 48 gives
            // width 984, and at ratio 0.75 a height of 1312.
            var rectHeight = (rectWidth / sizeRatio).toInt()
            // 布局完成后再计算并渲染图片
            postNextFrame {
                // Running on the next frame lets the container be measured first. Its height minus
                // the ws reserve is the space available to the preview.
                val containerHeight = (mPhotoImageShowContainer?.measuredHeight ?: 0) - ws
                // 可见区高度不够时，按高度重新计算宽度
                if (containerHeight < rectHeight) {
                  // When the height does not fit, the height is used and the width is derived from
                  // it. Continuing the example, containerHeight 1000 gives 1000 by 750.
                  rectHeight = containerHeight
                  rectWidth = (rectHeight * sizeRatio).toInt()
                }
                // 设置预览区尺寸
                setViewSize(mPhotoImageShowView, rectWidth, rectHeight)
                // 预览图
                mPhotoImg?.also { img ->
                  ImageLoader.loadPreview(
                    function,
                    imgUrl,
                    img,
                    {
                        // 图片加载完成后显示水印层
                        if (img.drawable != null) {
                          val values = FloatArray(9)
                          img.imageMatrix.getValues(values)
                          // The watermark overlay appears only once the image has a drawable, and
                          // it is shown at most once per visibility change.
                          if (isViewVisible(mPhotoWmView).not()) {
                            showViews(mPhotoWmView)
                          }
                        }
                    },
                  )
                }
            }
        }
    }

    /**
     * 显示退出确认对话框
     */
    private fun showExitDialog() {
        // Any earlier exit dialog is dismissed, so only the newest one is referenced.
        val activity = activity ?: return
        mExitDialog?.dismiss()
        mExitDialog = CommonDialog(activity)
            .setOnExit {
                // Exit leaves the page only when no image has been generated; see handleKeyUp.
                handleKeyUp(activity)
            }.setOnRetry {
                // Retry either regenerates or repeats the check, depending on mToRetry.
                retryClick()
            }.also {
                if(it.isShowing.not()){
                    it.show()
                }
            }
    }

    /**
     * 取消关闭页面事件监听
     */
    private fun unRegisterReceiver() {
        // The event name and listener match those passed to registerReceiver.
        EventBus.getDefault().unregister("event_finish_activity", finishListener)
    }

    /**
     * 下载图片并保存到相册
     */
    private fun downloadPicClick() {
        // The Consumer receives the local path of the downloaded image and runs only when the
        // download succeeded.
        showStatusDialog(Consumer { filePath ->
          // 用户行为上报
          ResUtils.getString(StringIds.portrait_download).also {
            val map=HashMap<String, String>()
            map["event_name"] = it
            map["event_desc"] = ResUtils.getString(StringIds.portrait_download_desc)
            map["event_property"]="生成后"
            StatsReporter.reportEvent("portrait_download",map)
          }
          // The extension of the downloaded file is kept for the cropped copy.
          val imgTail = FileUtils.getNameExt(filePath)
          val oFile = File(filePath)
          // 未设置尺寸时，直接保存
          val isNo = mWidth == 0 || mHeight == 0
          // 选中第一个尺寸时，直接保存
          val isAi = mSelectPos != null && mSelectPos == 0
          // The file is saved as downloaded when no size is set (width or height is 0) or when
          // position 0 is chosen. Otherwise it is cropped to mWidth by mHeight from the top edge
          // into a new file beside it.
          if(isNo || isAi){
            saveToAlbum(filePath)
          }else{
            // 按设置的尺寸裁剪成新文件，再保存到相册
            val saveFileName = FileUtils.genImageFileName() + "." + imgTail
            // The new name comes from FileUtils.genImageFileName, so it differs from the
            // downloaded file that is deleted below.
            val newFile = File(oFile.parentFile?.absolutePath, saveFileName)
            FileUtils.createFile(newFile)
            ImageLoader.cropAndSave(oFile, mWidth, mHeight, newFile, true, ImageLoader.Align.TOP)
            saveToAlbum(newFile.absolutePath)
          }
          // 删除下载的文件
          FileUtils.deleteFile(filePath)
        })
    }

    /**
     * 关闭事件处理
     * @param event 关闭事件标识
     */
    private fun handleCloseEvent(event: String?) {
        // A finish event closes this page only when it names the current activity's page.
        val currentActivity = activity as? BaseActivity
        if (event == currentActivity?.getPageName()) {
            // Activities that are not BaseActivity never match.
            currentActivity?.finish()
        }
    }

    /**
     * 下载选中的生成图片
     * @param callback 下载完成后的回调函数
     */
    private fun showStatusDialog(callback: Consumer<String>?) {
        val imgPath = mSelectUrl
        // 获取图片网络路径
        val netPath = FileHelper.getImageRelativePath(imgPath)
        showLoadingText(null)
        // isWatermarkEnabled passes mWatermark, which holds the opposite of the switch's checked
        // state.
        mGenViewModel?.downloadImage(netPath, isWatermarkEnabled())?.also {
            it.observe(viewLifecycleOwner) {
                hideLoading()
                val info = it.first
                val error = it.second
                // A non-empty error takes precedence, and a result with neither an error nor a
                // path is ignored.
                if(error.length>0){
                  // 出现错误时，显示错误信息
                  showErrorMessage(error)
                }else if (info != null && info.isNotEmpty()) {
                  // 将下载后的图片路径传给回调
                  callback?.accept(info)
                }
                hideLoading()
              }
          }
    }

    /**
     * 保存图片到相册并显示结果
     * @param fString 图片文件路径
     */
    fun saveToAlbum(fString: String?) {
        val activity = activity ?: return
        // When permission is missing, nothing is saved and no message is shown.
        if (checkPermission()) {
            // 保存到相册
            val saveUri = FileUtils.insertToGallery(activity, fString)
            // The success or failure message depends only on whether the gallery insert returned a
            // URI.
            if (saveUri != null) {
                showInfo(StringIds.str_pic_save_success)
            } else {
                showErrorRes(StringIds.str_pic_save_fail)
            }
        }
    }

    /**
     * 显示检测失败界面
     * @param msg 检测失败的提示信息
     */
    private fun showOrHidePic(msg: String?) {
        // The failure view needs an activity to load the source image.
        val activity = activity ?: return
        mLoadingDialog?.dismiss()
        // 隐藏原图和模糊背景
        hideViews(mBlurImg, mOriginalImg)
        // 显示检测失败view
        showOrHideFailed(true)
        // The tip from the face check is shown as it was received.
        mCheckFaceTxt?.text = msg
        // 显示左上角的返回箭头
        showOrHideBack(true)
        // 显示状态标题栏
        showOrHideTitle(true)
        // 显示检测失败的原图
        mCheckSrcImg?.also {
          // The failure view shows the original source file, not a generated result.
          ImageLoader.loadImage(activity, mSourcePath, it)
        }
    }

    fun showOrHideBack(show: Boolean) {
        if (show) showViews(mBackImageView) else hideViews(mBackImageView)
    }

    /**
     * 显示或隐藏检测失败view
     * @param show
     */
    fun showOrHideFailed(show: Boolean) {
        if (show) showViews(mCheckFailedView) else hideViews(mCheckFailedView)
    }

    /**
     * 显示或隐藏生成图片的视图
     * @param show true 显示生成图片，false 隐藏
     */
    fun showOrHideGenImg(show: Boolean) {
        if(show) showViews(mAIGenView) else hideViews(mAIGenView)
    }

    /**
     * 显示或隐藏标题栏
     * @param show true 显示标题栏，false 隐藏
     */
    fun showOrHideTitle(show: Boolean) {
        if (show) showViews(mTitleTextView) else hideViews(mTitleTextView)
    }

    /**
     * 显示或隐藏遮罩层
     * @param show true 显示遮罩层，false 隐藏
     */
    fun showOrHideCover(show: Boolean) {
        if (show) showViews(mImageCoverView) else hideViews(mImageCoverView)
    }

    /**
     * 设置水印开关的选中状态，并同步下载时的水印参数
     * @param isEnable 水印开关是否选中
     */
    private fun setWmSwitchEnable(isEnable: Boolean) {
        // The switch is set without animation.
        mWmSwitchBar?.setCheckedAnimated(isEnable, false)
        // Checked means no watermark. onViewCreated starts the switch unchecked, so downloads
        // carry a watermark until it is toggled.
        mWatermark = !isEnable
    }

    /**
     * 点击历史记录项
     * @param imgInfo 历史记录项数据
     * @param index 点击的索引位置
     */
    private fun onHistoryItemClick(imgInfo: ImageDataItem, index: Int) {
        // Clicks are ignored while the history list is hidden.
        if (isViewVisible(mPhotoImageItemsRv).not()) {
          return
        }
        val dataList = mPhotoImageItemsRv?.dataList ?: emptyList()
        // Only the first selected item is considered. When nothing is selected this is -1, so any
        // click proceeds.
        val oldPosition = dataList.indexOfFirst { it.selected }
        // 如果点击的是当前选中的项，则不处理
        if (oldPosition == index) {
          return
        }
        // 更新选中状态
        dataList.mapIndexed { i: Int, item: ImageDataItem ->
            item.copy().apply {
              // The whole list is replaced with copies so that the clicked item is the only
              // selected one. Binding that item then pushes its size into the fragment.
              selected = i == index
            }
        }.let {
          // 更新列表数据
          mPhotoImageItemsRv?.dataList = it
        }
        val addUrl = imgInfo.imgUrl
        // The preview reloads only when the clicked item shows a different image than the current
        // one.
        if (addUrl != mSelectUrl) {
          // 当前选中的图片改变了，更新
          mSelectUrl = addUrl
          // 更新预览图
          setPhotoImg(addUrl)
        }
    }

    /**
     * Copies the generated image into the ID-photo mine directory under its own file name, where
     * the history list looks up local files by object id.
     */
    private fun addToCreation(imgUrl: String) {
        // Without a mine directory nothing is copied.
        val mineDir = FileHelper.getIdPhotoMineDir() ?: return
        FileUtils.copyFile(imgUrl, File(mineDir, FileUtils.getFileName(imgUrl)).absolutePath)
    }

    /**
     * Uploads the source image under its object id, which the face check and the generate request
     * then name. The callback gets the upload error (null on success) first and the repository's
     * failure message second.
     */
    private fun checkFace(path: String, objectId: String, callback: (Pair<String?, String?>) -> Unit) {
        // Without the view model the callback reports an upload failure at once, and no failure
        // message is returned.
        val vm = mEditorViewModel
        if (vm == null) {
            callback(Pair(ResUtils.getString(StringIds.str_upload_file_fail), null))
            return
        }
        // failMessage holds whatever the failure lambda last stored when the LiveData emits, and
        // it is returned next to the upload error.
        var failMessage: String? = null
        vm.uploadImages(listOf(path), listOf(objectId), "", null, { _: Int?, message: String? ->
            failMessage = message
            // The first element of the emitted value is passed on as the upload error.
            Unit
        }, null, null).observe(viewLifecycleOwner) { value -> callback(Pair(value?.first, failMessage)) }
    }

    /**
     * Whether the gallery may be written: the same rule as PermissionUtils' storage request (no
     * storage permission needed from Android 13 on, otherwise all storage permissions granted).
     */
    private fun checkPermission(): Boolean {
        // Without a context, writing counts as not permitted.
        val context = context ?: return false
        // From Android 13 on, no storage permission is requested, so the gallery write is allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        // Every permission in the list must be granted; one missing permission blocks the save.
        return PermissionUtils.storagePermissions.all { PermissionUtils.isPermissionGranted(context, it) }
    }

    companion object{

    }

    /**
     * 历史记录列表项
     */
    class HistoryViewHolder(
        itemView: View,
        private val activity: FragmentActivity,
        private val fragment: IDPhotoGenFragment
    ) : BaseViewHolder<ImageDataItem>(itemView) {
        /**
         * The image view is looked up once per holder and reused on every bind.
         */
        private val mItemImg: ImageView = itemView.findViewById(ViewIds.iv_photo_history_src)
        override fun bind(imgInfo: ImageDataItem, position: Int) {
            val imgUrl = imgInfo.imgUrl
            // 设置缓存Key
            val file = File(imgUrl)
            // The cache signature changes when the local file is rewritten or its size changes, so
            // a replaced file is reloaded. A missing file gives a null signature.
            val signature = if (file.exists()) {
                "" + file.lastModified() + file.length() + position
            } else {
                null
            }
            // Clearing the previous load is skipped once the activity is no longer alive.
            if (ActivityUtils.isActivityAlive(activity)) {
                // 清除旧的图片加载
                Glide.with(activity).clear(mItemImg)
            }
            val selected = imgInfo.selected
            itemView.isSelected = selected
            val imgName = imgInfo.imgName
            val width = imgInfo.width
            val height = imgInfo.height
            // 刷新选中项的尺寸名称、宽高和位置
            if (selected) {
              fragment.mSelectPos = imgInfo.index
              fragment.updatePhotoSizeText(imgName)
              fragment.mWidth = width
              fragment.mHeight = height
            }
            // 绑定原图预览
            ImageLoader.loadImage(activity, imgUrl, mItemImg, signature)
            // 点击响应
            itemView.setOnClickListener {
                // The bound position is passed along so the click handler can compare it with the
                // selected index.
                fragment.onHistoryItemClick(imgInfo, position)
            }
        }
    }

    override fun getPageTag() = "IDPhotoGenFragment"

    /**
     * 人脸检测：检测失败时提示并弹出重试框，通过后获取检测结果
     */
    fun mockCheckAiImage() {
        // 进入loading状态
        showLoading(false)
        // The dialog is shown before this check, so with no source path it stays up and nothing is
        // uploaded.
        val imgPath = mSourcePath ?: return
        // The relative path serves as object id, the same value onCreate puts into the generation
        // request.
        val imgUrl = FileHelper.getImageRelativePath(imgPath)
        checkFace(imgPath, imgUrl) { p ->
            val errorMsg = p.first
            if (errorMsg != null && errorMsg.isNotEmpty()) {
              // 更新我的图片信息
              mMineViewModel?.postClearFileCacheById(imgUrl)
              mLoadingDialog?.dismiss()
              // 显示错误
              showErrorMessage(errorMsg)
              // 显示重试框
              showExitDialog()
            } else {
              // 修改重拍标识
              mToRetry = true
              // 获取图片人脸检测结果
              getPhotoCheckImage()
            }
        }
    }

    /**
     * Fragment 创建完成后的初始化操作
     * @param savedInstanceState 恢复状态数据
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The check starts here, after onViewCreated has bound the views it updates.
        super.onActivityCreated(savedInstanceState)
        // 开始人脸检测
        mockCheckAiImage()
        // 注册用户登录状态变化监听
        AppContainer.companion.getInstance().getUserInfo().observe(viewLifecycleOwner, userObserver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the size page started from the resize click.
        if (Activity.RESULT_OK == resultCode && 100 == requestCode) {
            // Missing extras fall back to 0 and -1; w and h are null only when no Intent came
            // back.
            val w = data?.getIntExtra("width", 0)
            val h = data?.getIntExtra("height", 0)
            val pos = data?.getIntExtra("position", -1)
            val imgName = data?.getStringExtra("text")
            // 空处理
            if (w == null || h == null) {
              return
            }
            // 更新输出图片的大小
            mWidth = w
            // Width and height of 0 make the download path skip cropping.
            mHeight = h
            // 更新选中的尺寸下标
            mSelectPos = pos
            // 更新尺寸文本
            updatePhotoSizeText(imgName)
            // 更新选中的图片名称和尺寸大小
            updateSelectImgItem(imgName ?: "", w, h, pos)
        }
    }

    /**
     * The example sizes depend on the screen width, and the preview depends on the container's
     * measured height, so both are recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 横竖屏切换时去重新适配
        adjustExample(mCheckFailedView)
        resetPanel()
        // 横竖屏切换时，若有预览图，去重新计算预览尺寸
        setPhotoImg(mSelectUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All four view models come from the same provider, each retrieved by its class.
        mEditorViewModel = getViewModelProvider().get(EditorViewModel::class.java)
        mMineViewModel = getViewModelProvider().get(MineViewModel::class.java)
        mGenViewModel = getViewModelProvider().get(AiGenViewModel::class.java)
        mCheckViewModel = getViewModelProvider().get(IdPhotoViewModel::class.java)
        // 获取传递过来的参数
        arguments?.apply {
            // 频道名称
            mChannelName = getString("channel1")
            // Missing arguments fall back to an empty template, an empty color and beauty on.
            mTemplateId = getString("template_id", "")
            mBColor = getString("color", "")
            mBeauty = getBoolean("beauty", true)
            // 用户图片
            mSourcePath = getString("path")
        }
        // 构造请求数据体
        mRequest = DtoReqImageIDPortraitGen().apply {
          // Without a source path, neither objectId nor mObjectId is set.
          mSourcePath?.also{
              mObjectId = FileHelper.getImageRelativePath(it)
              objectId = mObjectId
          }
          templateId = mTemplateId
          bgColor = mBColor
          beauty = mBeauty
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragment_id_photo_gen_view, container, false)
    }

    /**
     * The temp directory is deleted and the finish listener dropped when the view goes away. Both
     * dialogs are dismissed so they do not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理临时文件
        clearTempFile()
        // 取消关闭页面事件监听
        unRegisterReceiver()
        // Pending permission requests are reset so that a later callback does not run against this
        // destroyed view.
        PermissionUtils.resetPermissionRequests()
        // 清空列表
        mImageList.clear()
        // 关闭加载对话框
        mLoadingDialog?.dismiss()
        // 关闭退出对话框
        mExitDialog?.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The result is also forwarded to PermissionUtils, which runs the callbacks passed to its
        // request methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 处理系统权限申请回调
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight()
        applyWindowInsets(view)
        // 返回按钮
        mBackImageView = view.findViewById(ViewIds.iv_back)
        onClick(mBackImageView)
        // 标题视图，顶部留出状态栏高度
        mTitleTextView = view.findViewById<CustomWeightTextView>(ViewIds.tv_title)?.also {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
              lp.topMargin = statusBarHeight
            }
        }
        // 设置标题文本
        mTitleTextView?.text = mChannelName
        // 原预览背景
        mOriginalImg = view.findViewById(ViewIds.iv_origin)
        // 模糊背景
        mBlurImg = view.findViewById(ViewIds.iv_blur)
        // The back button and the title stay hidden until a result or a check failure appears.
        showOrHideBack(false)
        showOrHideTitle(false)
        // The remaining setup needs an activity; without one, every view after this point stays
        // unbound.
        val activity = activity ?: return
        // 图片加载完成后，生成模糊背景
        mOriginalImg?.also { imgView ->
          ImageLoader.loadImage(
            activity,
            mSourcePath,
            imgView, null,
            {
              // The blur is built only after the source image has loaded into the view.
              setBlurBg(imgView)
            }
          )
        }
        // 证件照检测失败view
        mCheckFailedView = view.findViewById(ViewIds.v_photo_check_fail)
        // 检测失败的原图
        mCheckSrcImg = view.findViewById(ViewIds.iv_photo_check_src)
        mCheckFaceTxt = view.findViewById(ViewIds.tv_check_face_tip)
        // 证件照示例文本
        val exampleText1 = view.findViewById<View>(ViewIds.tv_photo_example_1) as CustomWeightTextView
        val exampleText2 = view.findViewById<View>(ViewIds.tv_photo_example_2) as CustomWeightTextView
        // 设置示例文本的颜色
        exampleText1.setTextColorInt(-1)
        exampleText2.setTextColorInt(-1)
        // 适配示例图片尺寸
        adjustExample(view)
        // 默认隐藏检测失败界面
        showOrHideFailed(false)
        // 重新选择图片
        val idPhotoAdd: View = view.findViewById(ViewIds.v_photo_pic)
        onClick(idPhotoAdd)
        // 尺寸显示文本框
        mPhotoSizeText = view.findViewById(ViewIds.tv_photo_size)
        // 生成图预览容器
        mAIGenView = view.findViewById(ViewIds.v_photo_gen)
        // 生成图预览外框
        mPhotoImageShowContainer = view.findViewById(ViewIds.v_photo_image_show_container)
        // 生成图预览框
        mPhotoImageShowView = view.findViewById(ViewIds.v_photo_image_show)
        // 预览生成图
        mPhotoImg = view.findViewById(ViewIds.iv_photo_image)
        // 预览水印图
        mPhotoWmView = view.findViewById<ImageView>(ViewIds.iv_prev_wm)?.also {
            // The watermark preview image depends on whether the app language is Chinese.
            if (App.isChinese()) {
              it.setImageResource(DrawableIds.ic_ai_wm2)
            } else {
              it.setImageResource(DrawableIds.ic_ai_wm_en)
            }
        }
        // 初始化图片列表
        mPhotoImageItemsRv = view.findViewById(ViewIds.rv_photo_his_items)
        // The list needs the activity for its layout manager and holders, so it is set up only
        // when one is attached.
        initRVHis()
        // 重新生成按钮
        mPhotoChangeView = view.findViewById(ViewIds.v_photo_change)
        // 修改尺寸
        val idPhotoType: View = view.findViewById(ViewIds.v_photo_resize)
        // 保存至相册
        val savePicView: View = view.findViewById(ViewIds.v_photo_download)
        // The regenerate, resize and download buttons all share the debounced click router.
        onClick(mPhotoChangeView, idPhotoType, savePicView)
        resetPanel()
        // 隐藏生成图预览
        showOrHideGenImg(false)
        // 遮罩层
        mImageCoverView = view.findViewById(ViewIds.fl_ai_image_cover)
        // 水印开关
        mWmSwitchBar = view.findViewById(ViewIds.csb_ai_gen_check)
        mWmSwitchBar?.also {
            // The switch itself is disabled and is toggled only through the ll_ai_gen_wm row. Its
            // start state is unchecked, which sets mWatermark to true.
            it.isEnabled = false
            setWmSwitchEnable(false)
        }
        // 遮罩层上的退出、完成和水印按钮
        val genExitView: View = view.findViewById(ViewIds.iv_ai_gen_exit)
        val genDownlaodView: View = view.findViewById(ViewIds.iv_ai_gen_done)
        val photoCheck: View = view.findViewById(ViewIds.ll_ai_gen_wm)
        // The cover's exit, done and watermark views are routed through the same handler.
        onClick(genExitView, genDownlaodView, photoCheck)
        // 默认隐藏遮罩层
        showOrHideCover(false)
    }

    /**
     * Clicks are dispatched by view id to the two-argument onClick.
     */
    private val clickListener =
        View.OnClickListener { v ->
            onClick(v, v.id)
        }

    /**
     * The listener is a single field, so registering and unregistering refer to the same instance.
     */
    private val finishListener = Consumer<String> { event ->
         handleCloseEvent(event)
    }

    /**
     * 点击事件处理，路由到对应的业务处理逻辑
     * @param view 被点击的视图
     * @param vId 视图ID，用于区分不同的按钮功能
     */
    private fun onClick(view: View, vId: Int) {
        val activity = activity
        when (vId) {
            // 下载按钮点击：显示水印选择遮罩
            ViewIds.v_photo_download -> {
                // The download button id is stored so that the done button knows a download was
                // requested.
                mLastId = view.id
                showOrHideCover(true)
            }
            // 退出按钮点击：隐藏遮罩
            ViewIds.iv_ai_gen_exit -> {
                showOrHideCover(false)
            }
            // 完成按钮点击：隐藏遮罩并开始下载
            ViewIds.iv_ai_gen_done -> {
                showOrHideCover(false)
                // Done starts a download only after the download button opened the cover.
                if (mLastId == ViewIds.v_photo_download) {
                    startDownloadingProcess()
                }
            }
            // 水印按钮点击：切换水印开关
            ViewIds.ll_ai_gen_wm -> {
                mWmSwitchBar?.also {
                    // The switch is flipped from its current checked state, which also updates
                    // mWatermark.
                    setWmSwitchEnable(!it.isChecked())
                }
            }
            // 返回按钮点击
            ViewIds.iv_back -> {
                activity?.onBackPressed()
            }
            // 图片选择按钮点击
            ViewIds.v_photo_pic -> {
                selectPic()
            }
            // 重新生成按钮点击
            ViewIds.v_photo_change -> {
                genPhoto(true)
            }
            // 尺寸调整按钮点击：打开尺寸选择页面
            ViewIds.v_photo_resize -> {
                val bundle = Bundle()
                // The current size position is passed so the size page can mark it, and it is
                // omitted when no size has been chosen.
                mSelectPos?.also {
                    bundle.putInt("position", it)
                }
                // The result comes back in onActivityResult under the same request code, 100.
                IDPhotoSizeActivity.startForResult(activity, bundle, this, 100)
            }
        }
    }

    /**
     * 用户信息变更回调
     */
    private val userObserver = Observer<RoomUserInfoTb?> { userInfo ->
        userStateChange(userInfo)
    }

    /**
     * 注册关闭页面事件监听
     */
    private fun registerReceiver() {
        // The listener closes this page when the finish event carries its page name; see
        // handleCloseEvent.
        EventBus.getDefault().register("event_finish_activity", finishListener)
    }

    /**
     * 初始化历史记录列表，创建布局管理器和列表项
     */
    fun initRVHis() {
        val function = activity ?: return
        // History items are laid out in a single horizontal row.
        val layoutManager = object : WrapContentLinearLayoutManager(function, LinearLayoutManager.HORIZONTAL, false) {

        }
        mPhotoImageItemsRv?.also {
            it.layoutManager = layoutManager
            // With no item animator, whole-list replacements redraw without change animations.
            it.setItemAnimator(null)
            it.addItemDecoration(ItemSpaceDecoration(Dimens.INSTANCE.dp12, false, true))
            // Each holder gets the fragment so that binding the selected item can update its size
            // fields.
            it.registerDefaultViewHolder(LayoutRes.layout_id_photo_history_item) { itemView ->
              HistoryViewHolder(itemView, function, this)
            }
        }
    }

    /**
     * 更新当前选中项的名称、尺寸和位置
     * @param photoSize 尺寸名称
     * @param w 图片宽度
     * @param h 图片高度
     * @param index 尺寸索引
     */
    fun updateSelectImgItem(photoSize: String, w: Int, h: Int, index: Int?) {
        val dataList = mPhotoImageItemsRv?.dataList ?: emptyList()
        // Every item whose imgUrl equals mSelectUrl is changed in place; the filtered list itself
        // is not used.
        dataList.filter { item ->
            val matched = item.imgUrl == mSelectUrl
            if (matched) {
                item.imgName = photoSize
                item.index = index
                item.width = w
                item.height = h
            }
            matched
        }
    }
}
