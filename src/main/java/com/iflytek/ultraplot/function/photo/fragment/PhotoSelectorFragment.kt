/*
 * Shows the photos of one album in a four-column grid and lets the user pick up to nine of them,
 * each with a selection number counted from 1. The album name comes from the fragment arguments or
 * falls back to the recent album. That album is loaded once the activity exists, and for the
 * recent album a camera tile is placed first. Selection state lives on the PhotoDataItem objects
 * in the recycler's data list, and the view holders call back into the fragment to toggle, draw
 * and preview them. The preview screen (request 100) returns an edited selection that is copied
 * back onto the grid by image path, and a camera capture (request 101) is opened in the same
 * preview screen.
 */
package com.iflytek.ultraplot.function.photo.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment2
import decoration.ItemSpaceDecoration
import app.ui.BaseViewHolder
import app.util.ImageLoader
import app.util.PermissionUtils
import app.util.UrlOpener
import app.util2.DebouncedClickListener
import com.iflytek.ultraplot.function.photo.activity.PhotoPreviewActivity
import photo.data.PhotoDataItem
import album.AlbumLoader

/**
 * Photo Selector Fragment
 */
class PhotoSelectorFragment : BaseFragment2() {

    /**
     * Shared with the view holders, which read its data list for numbering and preview positions;
     * null until onViewCreated assigns it.
     */
    var recyclerView: com.iflytek.sdk.views.CustomTypeRecyclerView<PhotoDataItem>? = null
    var titleView: android.widget.TextView? = null
    /**
     * Set by CameraViewHolder when the camera is launched and read back when request 101 returns.
     */
    var cameraFile: java.io.File? = null
    /**
     * Resolved in onCreate; a missing or empty argument falls back to the recent album name.
     */
    var albumName: String? = null

    /**
     * Handles all four toolbar views by view id; preview and confirm both stop with the
     * minimum-limit warning when nothing is selected.
     */
    private fun onToolbarClick(view: View) {
        val activity = getActivity()
        val id = view.id
        
        if (id == app.res.ViewIds.crtv_photo_back) {
            // Back button
            activity?.onBackPressed()
        } else if (id == app.res.ViewIds.tv_photo_preview) {
            // Preview button
            val selectedItems = getSelectedItems()
            if (selectedItems.isEmpty()) {
                showWarningRes(app.res.StringIds.str_photo_selector_min_limit)
            } else {
                // Opens at index 0 of a list holding only the selected items, in selection-number
                // order.
                openPreview(selectedItems, 0)
            }
        } else if (id == app.res.ViewIds.tv_preview_sure) {
            // Confirm button
            val selectedItems = getSelectedItems()
            if (selectedItems.isEmpty()) {
                showWarningRes(app.res.StringIds.str_photo_selector_min_limit)
            } else {
                confirmSelection()
            }
        } else if (id == app.res.ViewIds.tv_cancel) {
            // Cancel button
            activity?.finish()
        }
    }

    /**
     * Each toolbar view gets this listener wrapped by DebouncedClickListener.wrap in
     * setClickListeners.
     */
    private val itemClickListener = View.OnClickListener { view -> onToolbarClick(view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            albumName = args.getString("album_name")
        }
        // A missing and an empty album_name argument both select the recent album, the only album
        // that gets the camera tile.
        if (albumName.isNullOrEmpty()) {
            albumName = recentAlbumName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(app.res.LayoutRes.fragment_photo_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backButton = view.findViewById<View>(app.res.ViewIds.crtv_photo_back)
        val previewButton = view.findViewById<View>(app.res.ViewIds.tv_photo_preview)
        val confirmButton = view.findViewById<View>(app.res.ViewIds.tv_preview_sure)
        val cancelButton = view.findViewById<View>(app.res.ViewIds.tv_cancel)

        setClickListeners(backButton, previewButton, confirmButton, cancelButton)

        titleView = view.findViewById(app.res.ViewIds.tv_photo_title)
        recyclerView = view.findViewById(app.res.ViewIds.ctrv_photo)
        // The recycler must be assigned before this call, because all setup inside is skipped when
        // it is null.
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val activity = getActivity()
        val layoutManager = PhotoGridLayoutManager(activity, 4)
        val spanCount = 4
        // Used as the height of every cell, not as spacing; on a 1080 px wide screen each row is
        // 270 px tall.
        val spaceInPx = com.iflytek.sdk.blankj.utils.UtilsBridge.getScreenWidth() / 4

        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(ItemSpaceDecoration(spanCount, app.util2.ResUtils.dpToPx(8f)))
            recyclerView.itemAnimator = null
            
            // View type 1 marks the camera tile inserted by loadAlbum; every other type falls
            // through to the photo holder.
            recyclerView.registerViewHolder(
                1, // camera item view type
                app.res.LayoutRes.layout_camera_selector_item
            ) { view -> CameraViewHolder(view, spaceInPx, this@PhotoSelectorFragment) }
            
            recyclerView.registerDefaultViewHolder(app.res.LayoutRes.layout_photo_selector_item) { view ->
                PhotoItemViewHolder(view, spaceInPx, activity, this@PhotoSelectorFragment, recyclerView)
            }
        }
    }

    private fun setClickListeners(vararg views: View?) {
        views.forEach { view ->
            view?.setOnClickListener(DebouncedClickListener.wrap(itemClickListener))
        }
    }

    /**
     * The callback may receive null, which shows an empty grid. For the recent album, a viewType 1
     * item is inserted at index 0 before the list reaches the recycler.
     */
    private fun loadAlbum(albumName: String?) {
        setTitle(albumName)
        val callback = java.util.function.Consumer<ArrayList<PhotoDataItem>?> { photos ->
            if (albumName == recentAlbumName) {
                photos?.add(0, PhotoDataItem().apply { viewType = 1 })
            }
            recyclerView?.setDatas(photos ?: emptyList())
            recyclerView?.scrollToPosition(0)
        }

        // Only the recent album name goes through loadRecent; any other name is passed to
        // loadAlbum.
        if (albumName == recentAlbumName) {
            AlbumLoader.loadRecent(callback)
        } else {
            AlbumLoader.loadAlbum(albumName, callback)
        }
    }

    private fun setTitle(album: String?) {
        // Null, empty and the recent name all display the recent name.
        titleView?.text = if (album.isNullOrEmpty() || album == recentAlbumName) {
            recentAlbumName
        } else {
            album
        }
    }

    /**
     * Returns a new list of the items flagged selected, sorted by selection number ascending. For
     * example, numbers 3, 1, 2 come back as 1, 2, 3. The recycler's own list is not reordered.
     */
    fun getSelectedItems(): ArrayList<PhotoDataItem> {
        val all = recyclerView?.dataList ?: emptyList()
        val selected = all
            .filter { it.isSelected }
            .sortedWith(IndexComparator)
        val result = ArrayList<PhotoDataItem>()
        result.addAll(selected)
        return result
    }

    /**
     * Keeps selection numbers running from 1 to at most 9 with no gaps. Selecting assigns the
     * current maximum plus one, and deselecting clears the item and moves every higher number down
     * by one. True means only this item changed, and false means other items were renumbered too.
     */
    fun toggleSelection(currentItem: PhotoDataItem): Boolean {
        var newSelected = true
        val all = recyclerView?.dataList ?: emptyList()
        val oldValue = currentItem.number
        if (oldValue == 0) {
            var maxNumber = 0
            all.filter { it.number != 0 }.forEach { item ->
                if (maxNumber < item.number) maxNumber = item.number
            }
            // With nine already chosen the item stays unchanged and true is returned, so only this
            // cell is refreshed.
            if (maxNumber >= 9) {
                showWarningMessage(getString(app.res.StringIds.str_photo_selector_max_limit, 9))
                return newSelected
            } else {
                currentItem.isSelected = true
                currentItem.number = maxNumber + 1
            }
        } else {
            // Example: with numbers 1, 2, 3, deselecting the 2 turns the 3 into 2 and returns
            // false. Deselecting the highest number moves nothing and returns true.
            all.filter { it.number != 0 }.forEach { item ->
                if (item.number > oldValue) {
                    if (newSelected) {
                        newSelected = false
                    }
                    item.number = item.number - 1
                }
            }
            currentItem.isSelected = false
            currentItem.number = 0
        }
        return newSelected
    }

    fun updateSelectionViews(item: PhotoDataItem, selectView: android.widget.TextView, imageView: ImageView) {
        // Selected photos are darkened by a gray MULTIPLY filter and show their number; unselected
        // ones lose the filter and the label.
        if (item.number != 0) {
            imageView.isDrawingCacheEnabled = true
            imageView.buildDrawingCache()
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
            selectView.text = item.number.toString()
        } else {
            imageView.clearColorFilter()
            imageView.isDrawingCacheEnabled = false
            selectView.text = ""
        }
        selectView.isSelected = item.isSelected
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.clear()
        PermissionUtils.resetPermissionRequests()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, getActivity())
    }

    override fun getPageTag(): String = "PhotoSelectorFragment"

    /**
     * Always switches to the album selector and returns true.
     */
    override fun hideLoadingIfShown(): Boolean {
        openAlbumSelector()
        return true
    }

    /**
     * Replaces the content of fl_activity_photo with a new AlbumSelectorFragment under the tag
     * fragment_album_select_tag, using the transaction returned by applyLeftSlideAnim.
     */
    fun openAlbumSelector() {
        val fm = getParentFragmentManager()
        val transaction = UrlOpener.applyLeftSlideAnim(fm)
        val albumFragment = AlbumSelectorFragment()
        transaction.replace(app.res.ViewIds.fl_activity_photo, albumFragment, "fragment_album_select_tag")
        transaction.commit()
    }

    fun confirmSelection() {
        val activity = getActivity()
        if (activity == null) return
    }

    /**
     * Passes the photos as a serializable extra with the start index, and starts the preview with
     * request code 100, which onActivityResult handles.
     */
    fun openPreview(selectedPhotos: ArrayList<PhotoDataItem>, position: Int) {
        val activity = getActivity()
        if (activity == null) return
        val intent = Intent(activity, PhotoPreviewActivity::class.java)
        intent.putExtra("select_photos", selectedPhotos)
        intent.putExtra("select_position", position)
        UrlOpener.startFragmentActivityForResultWithAnim(this, intent, 100)
    }

    /**
     * Loading waits until here so the recycler and title view set in onViewCreated exist when the
     * callback fills them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadAlbum(albumName)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logDebug("requestCode: $requestCode, resultCode: $resultCode, data: $data")
        
        // Preview result: the current selection is cleared first. Then each returned photo's flag
        // and number are copied onto the grid item with the same image path, and returned photos
        // with no match in the grid are ignored.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK || data == null) return
            
            val previewSelectedPhotos = data.getSerializableExtra("preview_select_photos") as ArrayList<PhotoDataItem>
            data.getBooleanExtra("origin_photo", false)
            val currentDataList = recyclerView?.dataList
            
            getSelectedItems().forEach { item ->
                item.isSelected = false
                item.number = 0
            }
            
            previewSelectedPhotos.forEach { previewPhoto ->
                val matchedItem = currentDataList?.firstOrNull { it.imagePath == previewPhoto.imagePath }
                matchedItem?.let { item ->
                    item.isSelected = previewPhoto.isSelected
                    item.number = previewPhoto.number
                }
            }
            
            recyclerView?.notifyDataChangedWhenIdle()
        } else if (requestCode == 101) {
            // Camera result: needs the file recorded by CameraViewHolder. The captured file is
            // opened in the preview screen by its path rather than added to the grid.
            if (resultCode != Activity.RESULT_OK) return
            val cameraFile = cameraFile
            if (cameraFile == null) return
            val activity = getActivity()
            if (activity == null) return
            
            val item = PhotoDataItem(0, cameraFile.absolutePath, false, cameraFile.length(), null)
            
            val bundle = Bundle().apply {
                putString("path", item.imagePath)
            }
            
            val intent = Intent().apply {
                putExtras(bundle)
                setClass(activity, PhotoPreviewActivity::class.java)
            }
            UrlOpener.startActivityWithAnim(activity, intent)
        }
    }

    /**
     * Binds one photo cell: loads the image, draws its selection state through the fragment, and
     * sets the select area to toggle and the rest of the cell to open the preview.
     */
    class PhotoItemViewHolder(
        view: View,
        private val size: Int,
        private val activity: FragmentActivity?,
        private val fragment: PhotoSelectorFragment,
        private val recycler: com.iflytek.sdk.views.CustomTypeRecyclerView<PhotoDataItem>
    ) : BaseViewHolder<PhotoDataItem>(view) {
        private val srcImageView: ImageView by lazy { findView(app.res.ViewIds.iv_photo_src) as ImageView }
        private val selectLabel: android.widget.TextView by lazy { findView(app.res.ViewIds.tv_photo_select) as android.widget.TextView }
        private val selectArea: View by lazy { findView(app.res.ViewIds.ll_photo_select) }

        override fun bind(data: PhotoDataItem, position: Int) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            itemView.layoutParams = params
            
            ImageLoader.loadImage(activity, data.imagePath, srcImageView)
            fragment.updateSelectionViews(data, selectLabel, srcImageView)
            
            selectArea.setOnClickListener { handleSelectClick(data, position) }
            itemView.setOnClickListener { handleItemClick(position) }
        }

        /**
         * A true result from toggleSelection means only this cell changed; false means other
         * numbers moved, so the whole list is refreshed.
         */
        private fun handleSelectClick(data: PhotoDataItem, position: Int) {
            val isNewSelection = fragment.toggleSelection(data)
            if (isNewSelection) {
                recycler.notifyItemChangedWhenIdle(position)
            } else {
                recycler.notifyDataChangedWhenIdle()
            }
        }

        /**
         * The preview gets every photo item, not just the selected ones. The adapter position is
         * lowered by one when any non-photo item exists, so with the camera tile at 0, a tap at
         * position 5 opens the preview at index 4.
         */
        private fun handleItemClick(position: Int) {
            val allData = fragment.recyclerView?.dataList ?: emptyList()
            val photosList = ArrayList<PhotoDataItem>()
            var cameraPosition = 0
            var hasOffset = false
            
            // Only photo items are previewed; a leading camera item shifts the position by one
            allData.forEach { item ->
                val type = item.viewType
                val isPhoto = type == 0
                if (isPhoto) {
                    photosList.add(item)
                } else if (!hasOffset) {
                    hasOffset = true
                    cameraPosition++
                }
            }
            
            fragment.openPreview(photosList, position - cameraPosition)
        }
    }

    /**
     * Camera tile shown first in the recent album; a tap launches the camera with request code 101
     * and stores the returned file on the fragment for onActivityResult.
     */
    class CameraViewHolder(
        private val view: View,
        private val size: Int,
        private val fragment: PhotoSelectorFragment
    ) : BaseViewHolder<PhotoDataItem>(view) {
        override fun bind(data: PhotoDataItem, position: Int) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            view.layoutParams = params
            view.setOnClickListener { launchCamera(it) }
        }

        private fun launchCamera(view: View) {
            val file = ImageLoader.openCamera(fragment, null, 101)
            fragment.cameraFile = file
        }
    }

    class PhotoGridLayoutManager(activity: FragmentActivity?, spanCount: Int) : GridLayoutManager(activity, spanCount)

    companion object {
        /**
         * Read once from the string resource; equality with it decides where the camera tile
         * appears and which loader runs.
         */
        val recentAlbumName: String = app.util2.ResUtils.getString(app.res.StringIds.str_photo_recent)

        /**
         * Orders by selection number ascending; numbers stay between 0 and 9, so the subtraction
         * cannot overflow.
         */
        private object IndexComparator : Comparator<PhotoDataItem> {
            override fun compare(o1: PhotoDataItem, o2: PhotoDataItem): Int {
                return o1.number - o2.number
            }
        }
    }
}
