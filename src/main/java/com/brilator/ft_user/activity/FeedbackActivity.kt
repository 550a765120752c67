package com.brilator.ft_user.activity

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.model.oss.OSSManager
import com.brilator.ft_common.ui.video_player.FileInfo
import com.brilator.ft_common.util.FileUtil
import com.brilator.ft_common.util.UriUtil
import com.brilator.ft_common.util.kt_util.ZipTools
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.util.Locale

class FeedbackActivity : BaseActivity() {

    /**
     * Resolves each picked file to a local path, uploads them all, and submits the feedback only
     * when every upload succeeded.
     */
    private suspend fun commitCheck(files: MutableList<FileInfo>,filesPathList:MutableList<String>,
                                    title: String, content: String, nickName: String){
        for (file in files) {
            val fileUri = file.fileUri
            val uri = Uri.parse(fileUri)
            val mimeType = UriUtil.getFileType(this@FeedbackActivity, uri)
            if (mimeType != null && mimeType.startsWith("image")) {
                // An image whose path cannot be resolved is skipped and left out of the upload
                // list.
                val srcPath = UriUtil.getPath(this@FeedbackActivity, uri) ?: continue
                filesPathList.add(srcPath)
            } else if (mimeType != null && mimeType.startsWith("video")) {
                filesPathList.add(compressVideoTask(uri))
            }
        }

        // Clears the temporary compression directory before giving up.
        if (filesPathList.isEmpty() || filesPathList.size > files.size) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.file_compressing_failed))
                workingDialog.dismiss()
            }
            ZipTools.clearTmpCompressDir(this@FeedbackActivity)
            return
        }
        //上传文件
        val filesPath = ArrayList<String>()
        var index = 0//当前上传文件的index
        val loading = MutableLiveData<Float>()
        handler?.runOnUi {
            loading.observe(this@FeedbackActivity, {
                // Scales the current file's percent by its position, e.g. 50 on file 2 of 4 shows
                // 25.
                val percent = it * (1.0f * index / filesPathList.size)
                workingDialog.setAlertMsgStr(String.format(Locale.getDefault(), Res.string(R.string.file_uploading), percent))
            })
        }
        // Files go under the user's id folder, or "0/" when no user is set.
        val dirPath =
            OSSManager.DIR_USER + (GlobalData.get().user?.userId ?: 0) + "/"

        for (path in filesPathList) {
            index++
            val name = FileUtil.getFilName(path)
            val uploadFinish = uploadFeedbackFile(dirPath, name, path, loading)
            // Only successful uploads are recorded, so a shorter list means one failed.
            if (uploadFinish) filesPath.add(dirPath + name)
        }
        if (filesPath.size < filesPathList.size) {
            handler?.runOnUi {
                showSnack(Res.string(R.string.file_uploading_failed))
                workingDialog.dismiss()
            }
            return
        }
        handler?.runOnUi { workingDialog.dismiss() }
        //提交
        commitFeedback(title, content, nickName, filesPath)
    }

}
