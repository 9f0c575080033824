/*
 * Shows a horizontally paged preview of generated images, with a "current/total" title, dot
 * indicators and two actions, save and edit, that both go through a confirmation cover holding a
 * watermark toggle. onCreate reads the starting position and gets the view model, onViewCreated
 * binds the views and builds the pager, and onActivityCreated takes the items from the parent
 * fragment and fills the dots and the adapter. Selecting a page updates currentPosition, the title
 * and the dots. Confirming on the cover downloads the current image through the view model,
 * passing the watermark flag. After a storage permission request the result is saved to the album;
 * otherwise it is copied to cache and opened in the editor activity.
 */
package ai.preview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment2
import app.res.DrawableIds
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.util.FileHelper
import app.util.PermissionUtils
import app.util.StatsReporter
import app.util.UrlOpener
import app.util2.DebouncedClickListener
import app.util2.Dimens
import app.viewmodel.AiGenViewModel
import com.iflytek.sdk.views.CustomSwitchBar
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem
import com.iflytek.ultraplot.function.ai_gen.fragment.AiGenImageFragment
import com.iflytek.ultraplot.function.editor_png.activity.EditorPngActivity
import app.storage.FileUtils
import ui.viewpager.PagerAdapter
import java.util.function.Consumer

class AiGenPicPreviewFragment : BaseFragment2() {
    /**
     * Created only in setupViewPager when the pager exists; until then every adapter?. call does
     * nothing.
     */
    private var adapter: PagerAdapter<ImageDataItem>? = null
    /**
     * Starts from the "position" argument read in onCreate, is then changed only by
     * onPageSelected, and picks the item that handleClick acts on.
     */
    private var currentPosition = 0
    /**
     * Number of status-0 items; it sets both the title total and how many dots createIndicators
     * builds.
     */
    private var pageCount = 0
    /**
     * Records which action button opened the cover, so the done button knows whether to save or to
     * edit.
     */
    private var clickedActionId = 0
    /**
     * Kept as the inverse of the switch state by setWatermarkChecked and passed to downloadImage.
     */
    private var watermarkDisabled = false

    private var viewPager: ViewPager2? = null
    private var indicatorLayout: LinearLayout? = null
    private var coverView: View? = null
    private var watermarkSwitch: CustomSwitchBar? = null

    private var viewModel: AiGenViewModel? = null

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            //滑动状态改变
        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            logDebug("onPageScrolled", "position: $position, positionOffset: $positionOffset, positionOffsetPixels: $positionOffsetPixels")
        }
        // The only callback here that changes state: it keeps the position, the title and the dots
        // in step.
        override fun onPageSelected(position: Int) {
            currentPosition = position
            updateTitle()
            updateIndicators(position)
        }
    }

    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleClick(view)
    }

    /**
     * Observes the download result for the view's lifecycle. A non-empty error message wins, so
     * the consumer is skipped even if a path came back. When both the error and the path are
     * empty, only releaseLater runs. showLoading and releasePresenter are paired only when
     * showProgress is true.
     */
    private fun loadImageFile(item: ImageDataItem, showProgress: Boolean = false, consumer: Consumer<String>? = null) {
        val imgRelativeUrl = FileHelper.getImageRelativePath(item.imgUrl)
        if (showProgress) {
            showLoading()
        }
        // first: local file path, second: error message
        viewModel?.downloadImage(imgRelativeUrl, isWatermarkDisabled)?.observe(viewLifecycleOwner) {
            val localPath = it.first
            val errorMsg = it.second
            if (showProgress) {
                releasePresenter()
            }
            if (errorMsg.isNotEmpty()) {
                showErrorMessage(errorMsg)
            } else if (!localPath.isNullOrEmpty()) {
                consumer?.accept(localPath)
            }
            releaseLater()
        }
    }

    private fun finishWithMessage(message: String? = null) {
        if (!message.isNullOrEmpty()) {
            showWarningMessage(message)
        }
        activity?.finish()
    }

    /**
     * Without an attached activity no adapter is made and the pager stays empty. The holder
     * factory gets this fragment and the activity so holders can show views and clear image loads.
     */
    private fun setupViewPager() {
        val activity = activity ?: return
        viewPager?.let {
            adapter = PagerAdapter<ImageDataItem>()
            adapter!!.registerLayout(LayoutRes.layout_pre_pic_item) { v -> PreviewViewHolder(v, this@AiGenPicPreviewFragment, activity) }
            it.adapter = adapter
            it.registerOnPageChangeCallback(pageChangeCallback)
            // Keeps up to three pages on each side of the current one bound.
            it.offscreenPageLimit = 3
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        }
    }

    private val isWatermarkDisabled: Boolean get() {
        return watermarkDisabled
    }

    /**
     * Each listener is wrapped by DebouncedClickListener.wrap, and null views are skipped.
     */
    private fun setClickListeners(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(DebouncedClickListener.wrap(clickListener))
        }
    }

    private fun updateTitle() {
        // The title is 1-based: position 0 with pageCount 4 shows "1/4".
        toolBar?.setTitle("${currentPosition + 1}/$pageCount")
    }

    /**
     * Edits a copy in the cache, not the downloaded file. An empty copy path shows a failure
     * toast. When checkLogin() returns true, the method stops before tracking or launching. After
     * the editor starts, the hosting activity is finished.
     */
    private fun openEditor(path: String) {
        val activity = activity ?: return
        logDebug("toPreview", path)
        val newPath = FileHelper.copyToCache(path)
        if (newPath.isNullOrEmpty()) {
            showErrorRes(StringIds.str_toast_pic_fail)
        } else {
            if (checkLogin()) {
                return
            }
            StatsReporter.INSTANCE.trackEvent("ai_generate_image_edit", StringIds.ai_generate_image_edit, StringIds.ai_generate_image_edit_desc)
            val intent = Intent(activity, EditorPngActivity::class.java)
            intent.putExtra("from", "create")
            intent.putExtra("channel", fragmentTag)
            intent.putExtra("path", newPath)
            intent.putExtra("fid", "create_default")
            intent.putExtra("local", true)
            UrlOpener.startActivityWithAnim(activity, intent)
            finishWithMessage()
        }
    }

    /**
     * The loading state is shown here with its own text rather than through loadImageFile's
     * showProgress flag.
     */
    private fun downloadAndSave(item: ImageDataItem, activity: FragmentActivity) {
        showLoadingRes(StringIds.str_download_ing)
        loadImageFile(item) { filePath -> handleSavedFile(activity, filePath) }
    }

    /**
     * Does nothing once the fragment is no longer attached and alive. A non-null result from
     * saveImageToAlbum counts as success. The downloaded file is deleted after either outcome.
     */
    private fun handleSavedFile(activity: FragmentActivity, filePath: String) {
        if (isAttachedAndAlive) {
            if (FileUtils.saveImageToAlbum(activity, filePath) != null) {
                showSuccessRes(StringIds.str_pic_save_success)
            } else {
                showErrorRes(StringIds.str_pic_save_fail)
            }
            StatsReporter.INSTANCE.trackEvent("ai_generate_image_save", StringIds.ai_generate_image_save, StringIds.ai_generate_image_save_desc)
            FileUtils.deleteFile(filePath)
        }
    }

    override fun getPageTag(): String {
        return fragmentTag
    }

    /**
     * Works in two steps. For example, tapping save sets clickedActionId and shows the cover, then
     * tapping done hides it and calls saveImage(currentItem). Exit only hides the cover and leaves
     * clickedActionId as it is. A null currentItem leads to no edit, and saveImage returns early
     * for it.
     */
    private fun handleClick(view: View) {
        val currentItem = adapter?.getItem(currentPosition)
        val id = view.id
        if (id == ViewIds.cwtv_image_save_go || id == ViewIds.cwtv_image_editor_go) {
            clickedActionId = view.id
            showViews(coverView)
        } else if (id == ViewIds.iv_ai_gen_exit) {
            hideViews(coverView)
        } else if (id == ViewIds.iv_ai_gen_done) {
            hideViews(coverView)
            if (clickedActionId == ViewIds.cwtv_image_save_go) {
                saveImage(currentItem)
            } else if (clickedActionId == ViewIds.cwtv_image_editor_go && currentItem != null) {
                loadImageFile(currentItem, true) { path -> openEditor(path) }
            }
        } else if (id == ViewIds.ll_ai_gen_wm) {
            // Tapping the row flips the switch, since the switch itself is disabled in
            // onViewCreated.
            watermarkSwitch?.let { setWatermarkChecked(!it.isChecked()) }
        }
    }

    /**
     * Checked means the watermark is kept, so watermarkDisabled becomes false.
     */
    private fun setWatermarkChecked(checked: Boolean) {
        watermarkSwitch?.setCheckedAnimated(checked, false)
        watermarkDisabled = !checked
    }

    /**
     * Returns the cover's visibility as the result.
     */
    override fun hideLoadingIfShown(): Boolean {
        return isViewVisible(coverView)
    }

    /**
     * Clears the old dots first, so a repeated call does not pile them up. The first dot is always
     * drawn active, whatever currentPosition is; updateIndicators moves it when a page is
     * selected.
     */
    fun createIndicators(count: Int) {
        indicatorLayout?.removeAllViews()
        val dp4 = Dimens.INSTANCE.dp4
        for (i in 0 until count) {
            val indicator = ImageView(context)
            if (i == 0) indicator.setImageResource(DrawableIds.shape_indicator_active2)
            else indicator.setImageResource(DrawableIds.shape_indicator_inactive2)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(dp4, 0, dp4, 0)
            indicator.layoutParams = params
            indicatorLayout?.addView(indicator)
        }
    }

    /**
     * Returns without action when there is no activity or no item; the download runs only from the
     * permission callback.
     */
    fun saveImage(item: ImageDataItem?) {
        val activity = activity ?: return
        logDebug("toPreview", item)
        if (item == null) {
            return
        }
        PermissionUtils.requestStoragePermissionFragment(this) { downloadAndSave(item, activity) }
    }

    /**
     * Finds the parent by tag in parentFragmentManager; if it is missing or of another type, the
     * pager, title count and dots are left empty.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 通过 parentFragmentManager 获取父容器碎片引用
        val parentFragment = parentFragmentManager.findFragmentByTag("fragment_ai_gen_image_tag")
        val targetFragment = parentFragment as? AiGenImageFragment
        if (targetFragment == null) {
            return
        }
        // Only items with status 0 count as pages, so pageCount and the indicator dots follow this
        // list even when some of them lack a picture and are dropped from the adapter, leaving the
        // title total and dot count above the real page count.
        val canSave = targetFragment.processItems.filter { it.status == 0 }
        pageCount = canSave.size
        // Items without an imagePath are left out of the adapter, and a null objectId becomes an
        // empty string.
        val images = canSave.filter { !it.imagePath.isNullOrEmpty() }.map {
            ImageDataItem(objectId = it.objectId ?: "", imgUrl = it.imagePath ?: "")
        }
        createIndicators(pageCount)
        adapter?.setItems(images)
        // Jumps without animation to the position from the arguments.
        viewPager?.setCurrentItem(currentPosition, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = newViewModelProvider()[AiGenViewModel::class.java]
        arguments?.let {
            currentPosition = it.getInt("position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_ai_gen_pic_preview_view, container, false)
    }

    /**
     * Detaches the adapter and page callback so the pager no longer points at this fragment, and
     * clears pending permission requests.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewPager?.adapter = null
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        PermissionUtils.resetPermissionRequests()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands results to PermissionUtils, which finishes the request started in saveImage.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverView = view.findViewById(ViewIds.fl_ai_image_cover)
        watermarkSwitch = view.findViewById(ViewIds.csb_ai_gen_check)
        // Starts unchecked, so watermarkDisabled is true until the row is tapped.
        watermarkSwitch?.let {
            it.setEnabled(false)
            setWatermarkChecked(false)
        }
        // The cover starts hidden and appears only after an action button is tapped.
        hideViews(coverView)
        setClickListeners(
            view.findViewById(ViewIds.iv_ai_gen_exit),
            view.findViewById(ViewIds.iv_ai_gen_done),
            view.findViewById(ViewIds.ll_ai_gen_wm)
        )
        toolBar = view.findViewById(ViewIds.tool_bar)
        viewPager = view.findViewById(ViewIds.vp_pic_preview)
        indicatorLayout = view.findViewById(ViewIds.ll_indicator)
        setClickListeners(
            view.findViewById(ViewIds.cwtv_image_save_go),
            view.findViewById(ViewIds.cwtv_image_editor_go)
        )
        setupViewPager()
    }

    /**
     * The dot at position is drawn active and all others inactive. The cast relies on every child
     * being an ImageView added by createIndicators.
     */
    fun updateIndicators(position: Int) {
        indicatorLayout?.let {
            for (i in 0 until it.childCount) {
                val imageView = it.getChildAt(i) as ImageView
                if (i == position) imageView.setImageResource(DrawableIds.shape_indicator_active2)
                else imageView.setImageResource(DrawableIds.shape_indicator_inactive2)
            }
        }
    }

    companion object {
        /**
         * Serves as the page tag and as the "channel" extra sent to the editor.
         */
        val fragmentTag: String = "AiGenPicPreviewFragment"
    }

}
