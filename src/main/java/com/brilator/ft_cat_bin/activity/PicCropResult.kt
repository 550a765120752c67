/*
 * Applies a crop result to the add-cat screen: a non-null Uri becomes the pending avatar, marks
 * the content as altered and is shown with Glide, while null is treated as a cancelled pick.
 */
package com.brilator.ft_cat_bin.activity

import android.net.Uri

import com.bumptech.glide.Glide
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

internal class PicCropResult(private val returnData: Uri?, ref: AddCatActivity) : () -> Unit {
    private val activity: AddCatActivity = ref

    override fun invoke() {
        if (returnData != null) {
            activity.croppedUri = returnData
            activity.isContentAlter = true
            Glide.with(activity).load(returnData).into(activity.binding.avatar)
        } else {
            activity.showSnack(Res.string(R.string.cancel_choose_photo))
        }
    }
}
