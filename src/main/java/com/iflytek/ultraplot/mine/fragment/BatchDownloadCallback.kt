/*
 * Turns a batch download's success count into MineFragment feedback: the dialog closes, then an
 * error or a formatted success message appears.
 */
package com.iflytek.ultraplot.mine.fragment

import com.iflytek.ultraplot.R
import app.util2.ResUtils

class BatchDownloadCallback(private val fragment: MineFragment): Function1<Int, Unit> {
    private fun onDownloaded(success: Int) {
        // Once the batch is cancelled, a late result changes nothing on screen.
        if (fragment.isBatchCancelled) return
        fragment.dismissBatchDialogStatic()
        if (success <= 0) {
            fragment.showErrorRes(R.string.str_pic_save_fail)
        } else {
            fragment.showSuccessMessage(ResUtils.getString2(R.string.str_mine_batch_download_success, success))
            fragment.setManageModeStatic(false)
        }
    }
    
    override fun invoke(p1: Int) {
        onDownloaded(p1)
    }
}
