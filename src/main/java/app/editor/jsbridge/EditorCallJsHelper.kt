/*
 * Turns native editor actions into JavaScript expressions and runs them in a WebView through
 * JsAccessEntrace, and turns JSON results sent back by the page into updates on the editor
 * fragment and its child tool fragments. Most commands format a handler call (a few address the
 * page's editor or secondEditor objects) and pass it to dispatchScript or
 * dispatchScriptWithCallback, which read the current jsAccess field. Result handlers read fields
 * with null-tolerant JSON helpers, branch on the fragment's currentToolId, and fan out to child
 * fragments through forEachPrimaryFragment. The nullable fragment and jsAccess are shared by every
 * method and cleared together by release(), and the ignoreMode flag links applyIpFusionImage to a
 * later exitIgnoreMode. The short aliases at the end forward page events to the matching on…
 * handlers.
 */
package app.editor.jsbridge

import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import app.dialog.VersionStatusDialog
import app.res.LayoutRes
import app.res.StringIds
import app.tools.BaseFragment
import app.tools.CropRotateFragment
import app.tools.SecondEraseFragment
import app.types.ImageTypeChecker
import app.util.FileHelper
import app.util.ImageLoader
import app.util.UrlOpener
import app.util2.EditTextUtils
import app.util2.JsonUtils
import app.util2.ResUtils
import app.util2.SpUtils
import app.util2.getBooleanOrFalse
import app.util2.getDoubleOrZero
import app.util2.getIntOrZero
import app.util2.getStringOrNull
import app.util2.parseObject
import app.threads.ThreadUtils
import com.iflytek.ultraplot.core.constants.dto.other.EditorData
import com.iflytek.ultraplot.core.constants.dto.req.isObjectOrNull
import com.iflytek.ultraplot.core.constants.pojo.AppStore
import com.iflytek.ultraplot.core.constants.pojo.WaterMarkItem
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment
import com.iflytek.ultraplot.function.editor_png.fragment.SecondTextFontFontFragment
import com.just.agentweb.JsAccessEntrace
import java.util.Arrays
import java.util.function.Consumer
import logging.Logger2

/**
 * The bridge and fragment are kept in nullable fields so that release() can drop both; after that
 * every dispatch returns without calling the page and every JSON result handler returns early.
 */
class EditorCallJsHelper(
    private var jsAccess: JsAccessEntrace?,
    fragment: EditorFabricFragment
) {
    /**
     * Starts as the constructor's fragment and becomes null only through release().
     */
    private var fragment: EditorFabricFragment? = fragment

    /**
     * Set true only by applyIpFusionImage; enterIgnoreMode and exitIgnoreMode clear it, and
     * exitIgnoreMode reads it first to decide whether a cancel reaches the page.
     */
    private var ignoreMode = false

    fun cropApply() {
        dispatchScript("handler.cropApply()")
    }

    fun deleteObj(objectId: String?) {
        // Null or empty ids are dropped, so removeObjects can pass an empty string without causing
        // a page call; any other id is placed between single quotes exactly as given.
        if (!objectId.isNullOrEmpty()) {
            val expCurrent = String.format("handler.deleteObj('%s')", objectId)
            dispatchScript(expCurrent)
        }
    }

    fun release() {
        // Once both are null, dispatchJsWithCallback returns at its null check and the on…
        // handlers return at their fragment check.
        this.fragment = null
        this.jsAccess = null
    }

    fun endAIEraseArea(aiImageId: String, originalTaskId: String) {
        // Both ids are quoted in argument order, e.g. ("a1", "t9") sends
        // handler.endAIEraseArea('a1','t9').
        val expression = String.format("handler.endAIEraseArea('%s','%s')", aiImageId, originalTaskId)
        dispatchScript(expression)
    }

    fun endAIModifyAreaText(objectId: String) {
        val expression = String.format("handler.endAIModifyAreaText('%s')", objectId)
        dispatchScript(expression)
    }

    fun endEraser() {
        dispatchScript("handler.endEraser()")
    }

    fun enterIgnoreMode() {
        // Clearing the flag first means a true value left over from applyIpFusionImage cannot stop
        // the next cancelling exitIgnoreMode from reaching the page.
        ignoreMode = false
        dispatchScript("handler.enterIgnoreMode()")
    }

    fun exitIgnoreMode(cancel: Boolean) {
        // After applyIpFusionImage, a cancelling exit only clears the flag and sends nothing; a
        // non-cancelling exit, or a cancel without the flag, clears it and calls the page.
        if (cancel && ignoreMode) {
            ignoreMode = false
            return
        }
        ignoreMode = false
        // A Kotlin Boolean formats as true or false, so the page receives
        // handler.exitIgnoreMode(true) or handler.exitIgnoreMode(false).
        val expression = String.format("handler.exitIgnoreMode(%s)", cancel)
        dispatchScript(expression)
    }

    fun onFontLoadResult(resultJson: String?) {
        // A missing fontName becomes the empty string, and only a result read as the exact string
        // "true" counts as loaded.
        fragment ?: return
        val fontName = resultJson.getStringOrNull("fontName").orEmpty()
        val result = resultJson.getStringOrNull("result").orEmpty()
        val flag = result == "true"
        val flagMap = fragment!!.flagMap
        // Only the first report for a font name is stored; a later report for the same name, even
        // a success after a failure, leaves flagMap unchanged.
        if (!flagMap.containsKey(fontName)) {
            flagMap[fontName] = flag
        }
        // Only a successful load refreshes the font list children; a failure is recorded but
        // redraws nothing.
        if (flag) {
            fragment?.forEachPrimaryFragment { refreshFontFragment(it) }
        }
    }

    private fun refreshFontFragment(it: Pair<Int, BaseFragment?>) {
        // Each pair's second element may be null; the is check skips nulls and every type other
        // than the font list fragment.
        if (it.second is SecondTextFontFontFragment) {
            (it.second as SecondTextFontFontFragment).refresh()
        }
    }

    fun getActiveObject(callback: ValueCallback<String>?) {
        // The page's return value arrives as a string through the callback; with a null callback
        // this becomes a plain callJs without a result.
        dispatchScriptWithCallback("handler.getActiveObject()", callback)
    }

    fun getCurrentImageEditImageObjectId(cb: ValueCallback<String>) {
        dispatchScriptWithCallback("handler.getCurrentImageEditImageObjectId()", cb)
    }

    fun exportOriginal() {
        // Sends the fixed name EmptySizeOriginal with the same format arguments that runCommand
        // uses, so runCommand("EmptySizeOriginal") produces the identical expression.
        dispatchScript(
            String.format(
                "handler.exportOriginalCallback('%s','%s',%s)",
                "EmptySizeOriginal", "jpeg", 0.6
            )
        )
    }

    fun getEraseArea(name: String) {
        dispatchScript(String.format("handler.getEraseArea('%s')", name))
    }

    fun getEraseAreaSelectionsInfo(cb: ValueCallback<String>) {
        dispatchScriptWithCallback("handler.getEraseAreaSelectionsInfo()", cb)
    }

    fun getModifyAreaText(name: String) {
        dispatchScript(String.format("handler.getModifyAreaText('%s')", name))
    }

    fun getContent(callback: ValueCallback<String>?) {
        dispatchScriptWithCallback("handler.getContent()", callback)
    }

    fun getSecondEditorJson(callback: ValueCallback<String>?) {
        // Targets the page's secondEditor object, the same object that updateSecondEditorImageSrc
        // addresses.
        dispatchScriptWithCallback("secondEditor.getJson()", callback)
    }

    fun getTextData(txtId: String, cb: ValueCallback<String>) {
        // Unlike most calls this goes to the page's editor object rather than handler.
        dispatchScriptWithCallback(String.format("editor.getTextData('%s')", txtId), cb)
    }

    fun getTextEditSelectionsInfo(cb: ValueCallback<String>) {
        dispatchScriptWithCallback("handler.getTextEditSelectionsInfo()", cb)
    }

    fun getTextStyles(startIndex: Int, endIndex: Int, txtId: String, cb: ValueCallback<String>) {
        // The indexes go unquoted and the id quoted, so (0, 5, "t1") becomes
        // handler.getTextStyles(0,5,'t1').
        val expression = String.format(
            "handler.getTextStyles(%s,%s,'%s')",
            startIndex, endIndex, txtId
        )
        dispatchScriptWithCallback(expression, cb)
    }

    /**
     * 处理抠图、擦除和改字的结果回调
     */
    fun onImageProcessResult(resultJson: String?) {
        // onProcessFinished runs before any field is read, so it happens on the failure path and
        // on a success whose objectId later turns out missing.
        val editorFragment = fragment ?: return
        editorFragment.onProcessFinished(true, true)

        // 解析结果JSON
        val objectId: String? = resultJson.getStringOrNull("objectId")
        val oriId = resultJson.getStringOrNull("oriId")
        val oriObjectId = resultJson.getStringOrNull("oriObjectId")
        // 检查是否成功
        val success = resultJson.getBooleanOrFalse("success")
        val message = resultJson.getStringOrNull("message")
        // The tool shown when the result arrives, not when the process started, selects the branch
        // below.
        val currentTab = editorFragment.currentToolId
        // A missing or unreadable success field reads as false and takes this failure path.
        if (!success) {
            // 处理失败情况

            editorFragment.setClearIconVisible(false)

            // 重置所有Fragment的状态
            editorFragment.forEachPrimaryFragment { it.second?.onEvent(false) }


            // The page's message takes precedence over the local fallback string; tools other than
            // matting and erase get only the reset, with no toast.
            if (currentTab == LayoutRes.layout_second_tool_matting) {
                editorFragment.showErrorToast(
                    message ?: ResUtils.getString(
                        StringIds.str_toast_matte_fail
                    )
                )
            } else if (currentTab == LayoutRes.layout_second_tool_erase) {
                // Drag selection restarts with mode 1 before the error toast, the same call the
                // erase success path can make.
                startDragEraseSelection(1)
                editorFragment.showErrorToast(
                    message ?: ResUtils.getString(
                        StringIds.str_toast_erase_fail
                    )
                )
            }

            return
        }
        // A success with a null or empty objectId ends here, after onProcessFinished has already
        // run and with no child notified.
        val id = objectId ?: return
        if (id.isEmpty()) {
            return
        }
        if (currentTab == LayoutRes.layout_second_tool_erase) {
            // Drag selection restarts with mode 1 only when the erase type check passes; the clear
            // icon and applyTextData run in either case.
            if (editorFragment.editorViewModel?.eraseType.isObjectOrNull()) {
                startDragEraseSelection(1)
            }
            editorFragment.setClearIconVisible(true)
            // The triple carries the new id, then the original object id, then the original id;
            // the last two may be null.
            editorFragment.applyTextData(Triple(id, oriObjectId, oriId))
        } else if (currentTab == LayoutRes.layout_second_tool_modify_text) {
            editorFragment.setTextShadowParam(Triple(id, oriObjectId, oriId))

            editorFragment.setClearIconVisible(true)

            // Modify-text success restarts drag selection with mode 3, where erase uses mode 1.
            startDragEraseSelection(3)
            // 滑块可见时，切换到画笔模式
            if (editorFragment.isSliderVisible) {
                switchTextEditMode("brush")
            }
        } else {
            // Every other tool, matting included, downloads the result into the cover directory;
            // with no cover file, view model or returned LiveData nothing further happens, so no
            // image is inserted and no child is notified.
            val coverFile = editorFragment.coverFile
            if (coverFile != null) {
                val viewModel = editorFragment.editorViewModel
                if (viewModel != null) {
                    // A single-entry list requests only this result id, written under the cover
                    // directory path.
                    val downloadImages = viewModel.downloadImages(
                        listOf(false to id),
                        coverFile.absolutePath
                    )
                    if (downloadImages != null) {
                        // Observing with the view lifecycle owner stops delivery once that view is
                        // destroyed; each emission repeats all the steps below, including another
                        // delayed insert.
                        downloadImages.observe(editorFragment.viewLifecycleOwner) {
                            // 抠图工具下回传结果对象
                            if (currentTab == LayoutRes.layout_second_tool_matting) {
                                editorFragment.applyFontStyle(
                                    Triple(
                                        id,
                                        oriObjectId,
                                        oriId
                                    )
                                )
                            }

                            // 查找下载的图片文件
                            val resultFile = FileHelper.findFile(
                                id,
                                coverFile.absolutePath, true, null, false
                            )

                            // 如果成功找到图片，延迟插入到编辑器中
                            if (!resultFile.isNullOrEmpty()) {
                                // The file is looked up again inside each emission instead of
                                // taken from the emitted value; when findFile returns null or
                                // empty nothing is inserted, but the icon and the child events
                                // still run.
                                ThreadUtils.runOnUiThreadDelayed({ insertAIImage(id, resultFile) }, 200L)
                            }

                            // 设置清除图标可见
                            editorFragment.setClearIconVisible(true)

                            // Children get onEvent(true) here, mirroring the onEvent(false) they
                            // get on failure.
                            editorFragment.forEachPrimaryFragment { fragmentPair -> fragmentPair.second?.onEvent(true) }

                        }
                    }
                }
            }
        }
    }

    fun onRotateResult(resultJson: String?) {
        fragment ?: return
        // A missing angle reads as 0.0 and is narrowed to Float, so the rotate child still gets
        // called, with 0f.
        val angle = resultJson.getDoubleOrZero("angle").toFloat()
        // 处理角度结果，如更新UI
        fragment?.forEachPrimaryFragment { setFragmentFloat(angle, it) }
    }

    private fun setFragmentFloat(angle: Float, it: Pair<Int, BaseFragment?>) {
        // Only CropRotateFragment children receive the angle; other types and null slots are
        // skipped.
        if (it.second is CropRotateFragment) {
            (it.second as CropRotateFragment).onEvent(angle)
        }
    }

    fun onEditorError(resultJson: String?) {
        val editorFragment = fragment
        if (editorFragment != null) {
            // Only errors of type addImage show a toast; any other type, or a missing one, is
            // ignored.
            val type = resultJson.getStringOrNull("type") ?: ""
            if (type == "addImage") {
                editorFragment.showErrorToast(ResUtils.getString(StringIds.str_add_image_error))
            }
        }
    }

    fun onImageUpdated(resultJson: String?) {
        fragment ?: return
        // A non-empty objectId wins over id for the file search, e.g. id "a" with objectId ""
        // searches for "a"; the update calls below still pass id itself.
        val id = resultJson.getStringOrNull("id").orEmpty()
        val objectId = resultJson.getStringOrNull("objectId")
        val realObjectId = if (objectId.isNullOrEmpty()) id else objectId
        val type = resultJson.getStringOrNull("type") ?: ""
        val module = resultJson.getStringOrNull("module") ?: ""
        val filesDir = fragment!!.logoFile
        val coverFileDir = fragment!!.coverFile
        // Searches logoFile first and falls back to coverFile only when nothing is found; a null
        // directory passes a null path to findFile.
        var resultFile = FileHelper.findFile(
            realObjectId,
            filesDir?.absolutePath, true, null, false
        )

        if (resultFile.isNullOrEmpty()) {
            resultFile = FileHelper.findFile(
                realObjectId,
                coverFileDir?.absolutePath, true, null, false
            )
        }

        // An id that is still empty after the objectId fallback skips every update.
        if (realObjectId.isNotEmpty()) {
            // imageEdit results update secondEditor only for type image, ipFusion results are
            // ignored, and any other module updates the main canvas image or, for watermark types,
            // the watermark image.
            if (module == "imageEdit") {
                if (!resultFile.isNullOrEmpty() && type == "image") {
                    updateSecondEditorImageSrc(id, resultFile)
                }
            } else if (module != "ipFusion") {
                if (!resultFile.isNullOrEmpty()) {
                    if (type == "image") {
                        updateImageSrc(id, resultFile)
                    } else if (ImageTypeChecker.isWatermark(type)) {
                        updateWatermarkImageSrc(resultFile)
                    }
                }
            }
        }
    }

    fun onEditorDataChanged(resultJson: String?, after: Consumer<EditorData>) {
        fragment ?: return
        // A missing data field parses as an empty object; the module then decides whether the
        // fragment consumes the data or the after consumer receives it.
        val data = resultJson.getStringOrNull("data") ?: "{}"
        val model = resultJson.getStringOrNull("module") ?: ""
        val editorData = JsonUtils.fromJson2<EditorData>(data, EditorData::class.java)
        if (model == "imageEdit" && editorData != null) {
            // The tool-specific panel changes run only when undo or redo is possible, while
            // updateUndoRedoState runs for every parsed imageEdit result.
            if (editorData.isUndoEnable() || editorData.isRedoEnable()) {
                val currentTabId = fragment!!.currentToolId
                if (currentTabId == LayoutRes.layout_second_tool_matting) {
                } else if (currentTabId == LayoutRes.layout_second_tool_erase) {
                    fragment!!.setLayoutPanelVisible(true)
                } else if (currentTabId == LayoutRes.layout_second_tool_modify_text) {
                    // Modify-text clears the page's text selections before the panel is shown.
                    clearTextEditSelections()
                    fragment?.setLayoutPanelVisible(true)
                }
            }
            fragment!!.updateUndoRedoState(editorData.isUndoEnable(), editorData.isRedoEnable())
        } else if (model == "ipFusion") {

        } else {
            // Modules other than imageEdit and ipFusion land here, and so does imageEdit data that
            // fromJson2 could not parse, because that case fails the first condition.
            after.accept(editorData)
        }
    }

    fun imageEditRedo() {
        dispatchScript("handler.imageEditRedo()")
    }

    fun imageEditUndo() {
        dispatchScript("handler.imageEditUndo()")
    }

    fun insertChart(json: String) {
        // json is inserted raw as a JavaScript literal with no quoting or escaping, so it has to
        // be a valid expression already.
        dispatchScript(String.format("handler.insertChart(%s)", json))
    }

    fun insertImageByWidthRatio(id: String, imagePath: String, imageRatio: Float) {
        // id appears twice, as first argument and as objectId in the options, next to fixed top
        // and left offsets of 16; the path is converted to a file URI.
        val expression = String.format(
            "handler.insertImageByWidthRatio('%s','%s',%s,{'top':16,'left':16,'objectId':'%s'})",
            id, FileHelper.toFileUri(imagePath), imageRatio, id
        )
        dispatchScript(expression)
    }

    fun insertIpImageByWidthRatio(id: String, imagePath: String, imageRatio: Float) {
        // Same argument layout as insertImageByWidthRatio, sent to the page's IP variant.
        val expression = String.format(
            "handler.insertIpImageByWidthRatio('%s','%s',%s,{'top':16,'left':16,'objectId':'%s'})",
            id, FileHelper.toFileUri(imagePath), imageRatio, id
        )
        dispatchScript(expression)
    }

    fun insertImage(id: String, objectId: String, imagePath: String) {
        val map = mutableMapOf<String, String>()
        // An empty objectId leaves the map empty, so the page receives an empty options object
        // instead of one carrying objectId.
        if (objectId.isNotEmpty()) {
            map["objectId"] = objectId
        }
        val expression = String.format(
            "handler.insertImage('%s','%s',%s)",
            id, FileHelper.toFileUri(imagePath), JsonUtils.toJsonNoNulls(map)
        )
        dispatchScript(expression)
    }

    fun logDebug(vararg args: Any?) {
        // Arrays.toString brackets the varargs, so logDebug("x") logs [x] under the
        // EditorCallJsHelper tag.
        Logger2.log("EditorCallJsHelper", Arrays.toString(args))
    }

    fun openColorPicker() {
        dispatchScript("handler.openColorPicker()")
    }

    fun openImageCompare() {
        dispatchScript("handler.openImageCompare()")
    }

    fun reEnterCrop() {
        dispatchScript("handler.reEnterCrop()")
    }

    fun redo() {
        dispatchScript("handler.redo()")
    }

    fun replaceImagePlaceholder(objectId: String, imagePath: String) {
        val map: MutableMap<String, String> = mutableMapOf()
        // Same rule as insertImage: objectId enters the options only when it is non-empty.
        if (objectId.isNotEmpty()) {
            map["objectId"] = objectId
        }
        val expression = String.format(
            "handler.replaceImagePlaceholder('%s',%s)",
            FileHelper.toFileUri(imagePath), JsonUtils.toJsonNoNulls(map)
        )
        dispatchScript(expression)
    }

    fun replaceTextPlaceholder(text: String, option: String) {
        // The text goes through escapeJs before being placed in single quotes; option is inserted
        // raw as a JavaScript literal.
        val content = EditTextUtils.escapeJs(text)
        val expression = String.format(
            "handler.replaceTextPlaceholder('%s',%s)",
            content, option
        )
        dispatchScript(expression)
    }

    fun requestRenderAll() {
        dispatchScript("handler.requestRenderAll()")
    }

    fun resetCompareOverlay() {
        dispatchScript("handler.resetCompareOverlay()")
    }

    fun insertIpImage(imagePath: String) {
        val expression = String.format(
            "handler.insertIpImage('%s')",
            FileHelper.toFileUri(imagePath)
        )
        dispatchScript(expression)
    }

    fun openIpFusion(imagePath: String) {
        val expression = String.format(
            "handler.openIpFusion('%s')",
            FileHelper.toFileUri(imagePath)
        )
        dispatchScript(expression)
    }

    fun updateBaseImage(imagePath: String) {
        // The objectId option comes from getImageRelativePath of the same path whose file URI is
        // the first argument.
        val expression = String.format(
            "handler.updateBaseImage('%s',%s)",
            FileHelper.toFileUri(imagePath),
            JsonUtils.toJsonNoNulls(mapOf("objectId" to FileHelper.getImageRelativePath(imagePath)))
        )
        dispatchScript(expression)
    }

    fun imageCompare(start: Boolean) {
        // true starts the comparison view and false is sent the same way, unquoted.
        dispatchScript(String.format("handler.imageCompare(%s)", start))
    }

    fun selectTopMostText() {
        dispatchScript("handler.selectTopMostText()")
    }

    fun onDragSelectionChanged(resultJson: String?) {
        // A missing totalCount or index reads as 0 and a missing action as null.
        val editorFragment = fragment ?: return
        val count = resultJson.getIntOrZero("totalCount")
        val action = resultJson.getStringOrNull("action")
        val index = resultJson.getIntOrZero("index")
        // Only the modify-text tool shows loading state, but the count still goes to every
        // SecondEraseFragment child whatever the tool.
        if (editorFragment.currentToolId == LayoutRes.layout_second_tool_modify_text) {
            editorFragment.setLoadingState(Triple(count, action, index))
        }

        // 处理所有主要Fragment
        editorFragment.forEachPrimaryFragment {
            setFragmentInt(count, it)
        }

    }

    private fun setFragmentInt(count: Int, it: Pair<Int, BaseFragment?>) {
        // Only SecondEraseFragment children receive the count; other types and null slots are
        // skipped.
        if (it.second is SecondEraseFragment) {
            (it.second as SecondEraseFragment).onEvent(count)
        }
    }

    fun setCompareNewImageUrl(url: String, objectId: String) {
        // url is quoted as given, without the file URI conversion used for local paths elsewhere.
        dispatchScript(
            String.format(
                "handler.setCompareNewImageUrl('%s','%s')",
                url, objectId
            )
        )
    }

    /**
     * Serialized with toJson2 and sent to the page's editor object; with color omitted, (800, 600)
     * sends width 800, height 600 and fill #f0f0f0.
     */
    fun setWorkspaceConfig(width: Int, height: Int, color: String = "#f0f0f0") {
        val config = mapOf<String, Any>(
            "width" to width,
            "height" to height,
            "fill" to color,
        )
        dispatchScript("editor.setWorkspaceConfig(${JsonUtils.toJson2(config)})")
    }

    fun setEraserOptions(width: Int) {
        // The width is wrapped in an object, so 20 is sent as an object whose width field is 20.
        val expression = String.format(
            "handler.setEraserOptions(%s)",
            JsonUtils.toJsonNoNulls(mapOf("width" to width))
        )
        dispatchScript(expression)
    }

    fun setLayerShow(show: Boolean) {
        dispatchScript(String.format("handler.setLayerShow(%s)", show))
    }

    fun setTextEditBrushWidth(width: Int) {
        dispatchScript(String.format("handler.setTextEditBrushWidth(%s)", width))
    }

    fun setTextStyles(map: String, startIndex: Int, endIndex: Int, txtId: String) {
        // map is a JSON string inserted raw as first argument; only txtId is quoted.
        val expression = String.format(
            "handler.setTextStyles(%s,%s,%s,'%s')",
            map, startIndex, endIndex, txtId
        )
        dispatchScript(expression)
    }

    fun editTextContent(txt: String, startIndex: Int, endIndex: Int, txtId: String) {
        // The argument order differs from setTextStyles: escaped text first, then the two unquoted
        // indexes, then the quoted id.
        val expression = String.format(
            "handler.editTextContent('%s',%s,%s,'%s')",
            EditTextUtils.escapeJs(txt), startIndex, endIndex, txtId
        )
        dispatchScript(expression)
    }

    fun startDragEraseSelection(mode: Int) {
        // mode is sent unquoted; onImageProcessResult passes 1 for the erase tool and 3 for the
        // modify-text tool.
        dispatchScript(String.format("handler.startDragEraseSelection(%s)", mode))
    }

    fun startEraser() {
        // The eraser starts with a fixed width of 20 in its options; setEraserOptions sends a
        // different width afterwards.
        dispatchScript("handler.startEraser({width:20})")
    }

    fun stopDragEraseSelection() {
        dispatchScript("handler.stopDragEraseSelection()")
    }

    fun switchTextEditMode(mode: String) {
        // mode is quoted as a string; onImageProcessResult passes "brush".
        dispatchScript(String.format("handler.switchTextEditMode('%s')", mode))
    }

    fun undo() {
        dispatchScript("handler.undo()")
    }

    fun insertAIImage(id: String, imagePath: String) {
        // The image dimensions are read from the file before the call and sent as the options
        // object; onImageProcessResult reaches this method through its delayed insert.
        val (width, height) = ImageLoader.getImageSize(imagePath)
        val map: MutableMap<String, Int> = mutableMapOf()
        map["width"] = width
        map["height"] = height
        val expression = String.format(
            "handler.insertAIImage('%s','%s',%s)",
            id, FileHelper.toFileUri(imagePath), JsonUtils.toJsonNoNulls(map)
        )
        dispatchScript(expression)
    }

    fun updateChart(id: String, json: String) {
        dispatchScript(String.format("handler.updateChart('%s',%s)", id, json))
    }

    fun applyWatermarkSettings() {
        dispatchScript("handler.applyWatermarkSettings()")
    }

    fun updateImageSrc(obId: String?, imagePath: String) {
        // The id is quoted as given and the path converted to a file URI; onImageUpdated calls
        // this for non-imageEdit image results.
        val expression = String.format(
            "handler.updateImageSrc('%s','%s')",
            obId, FileHelper.toFileUri(imagePath)
        )
        dispatchScript(expression)
    }

    fun updateSecondEditorImageSrc(obId: String?, imagePath: String) {
        // Same call shape as updateImageSrc, addressed to secondEditor for imageEdit results.
        val expression = String.format(
            "secondEditor.updateImageSrc('%s','%s')",
            obId, FileHelper.toFileUri(imagePath)
        )
        dispatchScript(expression)
    }

    fun updateWatermarkSettings(markItem: WaterMarkItem) {
        // Working on a copy keeps the caller's WaterMarkItem mode unchanged while the page always
        // receives mode single.
        val newItem = markItem.copy()
        newItem.mode = "single"
        val expression = String.format(
            "handler.updateWatermarkSettings(%s)",
            JsonUtils.toJsonNoNulls(newItem)
        )
        dispatchScript(expression)
    }

    fun updateWatermarkImageSrc(imagePath: String) {
        // Called by onImageUpdated for watermark types found on disk.
        val expression = String.format(
            "handler.updateWatermarkImageSrc('%s')",
            FileHelper.toFileUri(imagePath)
        )
        dispatchScript(expression)
    }

    fun showWorkNotOpenDialog(before: Runnable, after: Consumer<VersionStatusDialog>) {
        // before always runs, even when the fragment or its activity is gone; in those cases no
        // dialog is shown and after is never called.
        before.run()
        val fragment = fragment ?: return
        val activity = fragment.activity ?: return
        val title = ResUtils.getString(StringIds.str_work_not_open_title)
        val message = ResUtils.getString(StringIds.str_work_not_open_content)
        var appStore: AppStore? = null
        // Store details come from a cached JSON string in default preferences; a missing or empty
        // value leaves appStore null, and it is passed on as is.
        val s = SpUtils.getDefault().getString("sp_key_version_app_store")
        if (!s.isNullOrEmpty()) {
            appStore = parseObject(s, AppStore::class.java)
        }

        // The exit and left buttons both finish the activity, and the right button opens the store
        // page for the fixed package id.
        val dialog = VersionStatusDialog(activity)
            .setTitle(title)
            .setContent(message)
            .setExitListener { finishActivity(activity) }
            .setRightListener { openAppStore(activity, appStore) }
            .setLeftListener { dismissActivity(activity) }
        // Forced-update mode is set before showing, and after receives the dialog only once it is
        // on screen.
        dialog.setForceUpdate(true)
        dialog.show()
        after.accept(dialog)
    }

    private fun finishActivity(it: FragmentActivity) {
        it.finish()
    }

    private fun openAppStore(
        it: FragmentActivity,
        appStore: AppStore?
    ) {
        UrlOpener.openAppStore(it, appStore, "com.iflytek.ultraplot")
    }

    private fun dismissActivity(it: FragmentActivity) {
        it.finish()
    }

    fun addFixedBaseImage(id: String, url: String, originalWidth: Int, originalHeight: Int) {
        // url is sent as given rather than through toFileUri, and both sizes go unquoted.
        val expression = String.format(
            "handler.addFixedBaseImage('%s','%s',%s,%s)",
            id, url, originalWidth, originalHeight
        )
        dispatchScript(expression)
    }

    fun addFixedBaseText(txt: String, options: String, wordCount: Int, id: Int) {
        // The text is escaped and the options inserted raw; the numeric id is sent unquoted,
        // unlike the quoted string ids elsewhere.
        val expression = String.format(
            "handler.addFixedBaseText('%s',%s,%s,%s)",
            EditTextUtils.escapeJs(txt), options, wordCount, id
        )
        dispatchScript(expression)
    }

    fun addImage(id: String, imagePath: String, center: Boolean) {
        // The path becomes a file URI and center is sent as an unquoted true or false.
        val expression = String.format(
            "handler.addImage('%s','%s', %s)",
            id, FileHelper.toFileUri(imagePath), center
        )
        dispatchScript(expression)
    }

    fun aiAutoErase(clickType: Int) {
        // clickType is sent unquoted as a number.
        dispatchScript(String.format("handler.aiAutoErase(%s)", clickType))
    }

    fun applyCompareResult() {
        dispatchScript("handler.applyCompareResult()")
    }

    /**
     * 应用裁剪对象变换
     */
    fun applyCropObjTransform(direction: String? = null, angle: Float? = null) {
        // Only non-null arguments enter the map, so a call with no arguments sends an empty object
        // and a call with only angle sends just that field.
        val params = HashMap<String, Any?>()
        if (direction != null) {
            params["direction"] = direction
        }
        if (angle != null) {
            params["angle"] = angle
        }

        val expression = String.format(
            "handler.applyCropObjTransform(%s)",
            JsonUtils.toJsonTree2(params)
        )
        dispatchScript(expression)
    }

    fun applyIpFusionImage() {
        // Setting the flag here makes a following exitIgnoreMode(true) stay on the native side.
        ignoreMode = true
        dispatchScript("handler.applyIpFusionImage()")
    }

    fun hasAutoSelectedImgObj(callback: ValueCallback<String>?) {
        dispatchScriptWithCallback("handler.hasAutoSelectedImgObj()", callback)
    }

    fun dispatchJs(jsAccess: JsAccessEntrace?, js: String?) {
        // Passing a null callback makes dispatchJsWithCallback use the callJs overload without a
        // result.
        dispatchJsWithCallback(jsAccess, js, null)
    }

    fun dispatchJsWithCallback(jsAccess: JsAccessEntrace?, js: String?, onResult: ValueCallback<String>?) {
        // A null bridge, as after release(), or a null expression returns silently, before
        // anything is logged.
        if (jsAccess == null || js == null) {
            return
        }
        // Every expression that reaches the bridge is logged through logDebug first.
        logDebug("###=======  callJs: $js")
        if (onResult == null) {
            jsAccess.callJs(js)
        } else {
            jsAccess.callJs(js, onResult)
        }
    }

    fun dispatchScript(exp: String?) {
        // The jsAccess field is read on every call, so calls made after release() are dropped.
        dispatchJs(jsAccess, exp)
    }

    fun dispatchScriptWithCallback(exp: String?, callback: ValueCallback<String>?) {
        dispatchJsWithCallback(jsAccess, exp, callback)
    }

    fun clearTextEditSelections() {
        // Also called from onEditorDataChanged for the modify-text tool.
        dispatchScript("handler.clearTextEditSelections()")
    }

    fun closeColorPicker() {
        dispatchScript("handler.closeColorPicker()")
    }

    fun closeWatermarkSettings() {
        dispatchScript("handler.closeWatermarkSettings()")
    }

    fun cropConfirm() {
        dispatchScript("handler.cropConfirm()")
    }

    fun createTextElement() {
        dispatchScript("handler.createTextElement()")
    }

    // Calls the editor fragment makes under these names (page handler functions of the same name).

    /** Clears what was drawn on the canvas for the current tool (an erase selection that was cancelled). */
    fun clearCanvas() {
        dispatchScript("handler.clearCanvas()")
    }

    /** Switches the page's interaction mode (1 = object selection). */
    fun setMode(mode: Int) {
        dispatchScript(String.format("handler.setMode(%s)", mode))
    }

    /** Points the AI image object at its uploaded url. */
    fun updateAiImage(url: String) {
        dispatchScript(String.format("handler.updateAIImage('%s')", url))
    }

    /** Commits the pending edits of the active object. */
    fun applyChanges() {
        dispatchScript("handler.applyChanges()")
    }

    /** Leaves the second-level tool; apply says whether its changes are kept. */
    fun exitSecondTool(apply: Boolean) {
        dispatchScript(String.format("handler.exitSecondTool(%s)", apply))
    }

    fun bringToFront() {
        // No object id is sent; the page decides which object moves.
        dispatchScript("handler.bringToFront()")
    }

    fun sendToBack() {
        dispatchScript("handler.sendToBack()")
    }

    /** Removes each listed object from the canvas. */
    fun removeObjects(objectIds: List<String>) {
        // Each id becomes a separate page call, and deleteObj skips empty ids.
        for (objectId in objectIds) {
            deleteObj(objectId)
        }
    }

    /** Ends editing of the selected object; apply says whether its edit is kept. */
    fun exitEditing(apply: Boolean) {
        dispatchScript(String.format("handler.exitEditing(%s)", apply))
    }

    /** Deselects every object on the canvas. */
    fun clearSelection() {
        dispatchScript("handler.clearSelection()")
    }

    /** Opens the page's tool for an object type (e.g. "text"). */
    fun selectTool(type: String?) {
        // A null type formats as the text null, so the page receives handler.selectTool('null').
        dispatchScript(String.format("handler.selectTool('%s')", type))
    }

    // The page events as the editor's bridge handler names them; each is handled above.

    /** iflyplot-image-id-loaded */
    fun handleImageUpdate(resultJson: String?) = onImageUpdated(resultJson)

    /** iflyplot-selection-count-callback */
    fun onTextCountChanged(resultJson: String?) = onDragSelectionChanged(resultJson)

    /** iflyplot-crop-start: the object's angle for the rotate tool. */
    fun rotateObject(resultJson: String?) = onRotateResult(resultJson)

    /** iflyplot-font-name-loaded */
    fun onFontChecked(resultJson: String?) = onFontLoadResult(resultJson)

    /** iflyplot-ai-generate-end */
    fun onEraseResult(resultJson: String?) = onImageProcessResult(resultJson)

    /** iflyplot-handle-error */
    fun onAddImageError(resultJson: String?) = onEditorError(resultJson)

    /** iflyplot-sync-editor-data */
    fun handleUndoRedoState(resultJson: String?, after: Consumer<EditorData>) = onEditorDataChanged(resultJson, after)

    /**
     * Asks the page to export the canvas under the given name (for example "ModifyTextOriginal");
     * the image comes back as iflyplot-base64-chunk events carrying that name.
     */
    fun runCommand(name: String) {
        // Only the name varies; the jpeg format and the 0.6 argument are fixed and match
        // exportOriginal.
        dispatchScript(String.format("handler.exportOriginalCallback('%s','%s',%s)", name, "jpeg", 0.6))
    }

    /** Asks the page to report its editor data again (answered by iflyplot-sync-editor-data). */
    fun syncState() {
        dispatchScript("handler.syncEditorData()")
    }

    /** Calls the page handler of that name with a JSON argument, e.g. handler.name({}). */
    fun callEvent(name: String, json: String) {
        // name and json are both inserted raw, so ("reset", "{}") makes the page run
        // handler.reset({}), and json has to be a valid JavaScript expression.
        dispatchScript("handler.$name($json)")
    }

    /** Puts the page's canvas state (tool, selection) back to its start. */
    fun resetState() {
        dispatchScript("handler.resetState()")
    }

}
