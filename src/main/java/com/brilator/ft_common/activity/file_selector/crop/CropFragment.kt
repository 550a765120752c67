/*
 * Loads the image named by the "path" argument, rotates it by the angle
 * PhotoUtil.readPictureDegree reports and shows it in mImage. It then lays a CropCoverDrawable,
 * sized by the width and height arguments, over mCover as its background. A CropHelper is attached
 * to the image view and given that drawable as its crop path. crop() forwards to the helper to
 * write the cropped result. Arguments are expected from newFragment.
 */
package com.brilator.ft_common.activity.file_selector.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.brilator.ft_common.R
import com.brilator.ft_common.util.PhotoUtil
import com.brilator.ft_common.util.UriUtil
import java.io.IOException

class CropFragment : Fragment() {

    private var rootView: View? = null
    private var mImage: ImageView? = null
    private var mCover: View? = null
    private var helper: CropHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused, so recreating the view does not decode the bitmap
        // again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.image_picker_fragment_crop, container, false)
            this.mImage = this.rootView!!.findViewById(R.id.mImage)
            this.mCover = this.rootView!!.findViewById(R.id.mCover)
            initData()
        }
        return this.rootView
    }

    private fun initData() {
        // Whenever loading stops early, helper stays null and crop() writes nothing.
        val arguments = arguments ?: return
        // The "path" argument must be present, or the !! throws.
        val uri = Uri.parse(arguments.getString("path")!!)
        if (uri == null || context == null) {
            return
        }
        var bitmap: Bitmap?
        try {
            bitmap = UriUtil.getBitmapByUri(requireContext(), uri)
        } catch (e: IOException) {
            e.printStackTrace()
            bitmap = null
        }

        if (bitmap == null) {
            return
        }
        val degree = PhotoUtil.readPictureDegree(context, uri)
        val matrix = Matrix()
        // Only positive angles rotate: for 90, the bitmap is redrawn turned a quarter turn with
        // filtering, and its width and height swap.
        if (degree > 0) {
            matrix.postRotate(degree.toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        mImage!!.setImageBitmap(bitmap)
        // These fallbacks match the 80%-of-width default used by CropActivity.
        val width = arguments.getInt("width", (resources.displayMetrics.widthPixels * 0.8).toInt())
        val height = arguments.getInt("height", (resources.displayMetrics.widthPixels * 0.8).toInt())
        val shape = arguments.getInt("shape", 2)
        val coverDrawable =
            CropCoverDrawable(width, height).setShape(shape)
        mCover!!.background = coverDrawable
        // The cover drawable is built before the helper, since the helper takes it as its crop
        // path.
        helper = CropHelper().attractTo(mImage)
        helper?.setCropPath(coverDrawable)
    }

    @Throws(IOException::class)
    fun crop(path: String) {
        if (helper != null) {
            helper!!.cropAndSave(path)
        }
    }

    companion object {

        /**
         * 获取新的裁剪fragment
         *
         * @param path    图片路径
         * @param width   输出宽度
         * @param height  输出高度
         */
        fun newFragment(path: Uri, width: Int, height: Int): CropFragment {
            val fragment = CropFragment()
            val arguments = Bundle()
            arguments.putString("path", path.toString())
            // The shape is always 2, so callers cannot choose it.
            arguments.putInt("shape", 2)
            arguments.putInt(
                "width",
                width
            )
            arguments.putInt("height", height)
            fragment.arguments = arguments
            return fragment
        }
    }
}
