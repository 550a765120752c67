/*
 * Applies a cropped picture result: when a Uri comes back, it marks the form as changed and loads
 * the image into the avatar view with Glide.
 */
package com.brilator.ft_cat_bin.activity

import android.net.Uri

import com.bumptech.glide.Glide

internal class PicCropIntentCallback(
    private val returnData: Uri?,
    private val activity: CatGuideAddCatActivity,
) : Function0<Unit> {
    override fun invoke() {
        if (returnData != null) {
            activity.isContentAlter = true
            Glide.with(activity).load(returnData).into(activity.binding.avatar)
        }
    }
}
