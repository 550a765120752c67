/*
 * Glide listener for the pop-up ad image. A successful load records today's value under
 * "PopAdShowed" in MMKV and queues the ad dialog on the UI thread, while a failed load does
 * neither.
 */
package com.brilator.ft_main.fragment

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brilator.ft_common.data.model.oss.version_control.HomeGuideBean
import com.tencent.mmkv.MMKV

class PopAdImageRequestListener(private val today: String,
                                private val fragment: HomeFragment,
                                private val launchItem: HomeGuideBean
) : RequestListener<Drawable> {
    override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
    ): Boolean {
        // Written only on success, so a failed load leaves the stored value unchanged.
        MMKV.defaultMMKV().encode("PopAdShowed", today)
        fragment.mainActivity?.handler?.runOnUi(PopAdDialogShowerAfterLoad(fragment, launchItem))
        // Returning true for the first resource tells Glide the listener handled it, so Glide does
        // not set it on the target.
        return isFirstResource
    }

    override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
    ): Boolean {
        return isFirstResource
    }

}
