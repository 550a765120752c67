/*
 * Loads the bitmap for the "path" argument, rotates it by the degree PhotoUtil reads, and shows it
 * in mImage. It also puts a CropCoverDrawable sized by the "width"/"height" arguments behind
 * mCover. A CropHelper is attached to the image and given that cover as its crop path, and crop()
 * hands saving to it. newFragment builds the argument bundle this class reads.
 */
package com.brilator.neakasa.util.file_selector.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.brilator.common_lib.util.UriUtil
import com.brilator.neakasa.R
import com.brilator.neakasa.util.PhotoUtil
import java.io.IOException

class CropFragment : Fragment() {

    private var rootView: View? = null
    private var helper: CropHelper? = null

    private var mImage: ImageView? = null
    private var mCover: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so initData runs only once per fragment instance even if
        // the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.image_picker_fragment_crop, container, false)
            mImage = rootView!!.findViewById(R.id.mImage)
            mCover = rootView!!.findViewById(R.id.mCover)
            initData()
        }
        return rootView
    }

    private fun initData() {
        // Each early return leaves helper null, so a later crop() writes nothing.
        val bundle = arguments ?: return
        val path = bundle.getString("path")!!
        val uri = Uri.parse(path) ?: return
        context ?: return
        var bitmap: Bitmap? = null
        try {
            bitmap = UriUtil.getBitmapByUri(requireContext(), uri)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (bitmap == null) return
        val degree = PhotoUtil.readPictureDegree(context, uri)
        val matrix = Matrix()
        // Only a positive degree triggers a rotated copy. Zero or negative keeps the bitmap as
        // decoded.
        if (degree > 0) {
            matrix.postRotate(degree.toFloat())
            bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        mImage!!.setImageBitmap(bitmap)

        val dm: DisplayMetrics = resources.displayMetrics
        val screenWidth = dm.widthPixels
        // Defaults to shape 2, and newFragment always stores 2.
        val coverShape = bundle.getInt("shape", 2)
        // For example, a 1080 px screen gives 864 px when no size is passed.
        val defaultWidth = (screenWidth * 0.8).toInt()
        val width = bundle.getInt("width", defaultWidth)
        val height = bundle.getInt("height", defaultWidth)
        val cover = CropCoverDrawable(width, height).setShape(coverShape) as ACropCoverDrawable
        mCover!!.background = cover
        // The helper gets its crop path only after the cover exists, so both share the same
        // drawable.
        helper = CropHelper().attractTo(mImage)
        helper?.setCropPath(cover)
    }

    /**
     * Does nothing when initData returned early and no helper was created.
     */
    @Throws(IOException::class)
    fun crop(path: String) {
        helper?.cropAndSave(path)
    }


    companion object {
        fun newFragment(path: Uri, width: Int, height: Int): CropFragment {
            val fragment = CropFragment()
            val bundle = Bundle()
            bundle.putString("path", path.toString())
            bundle.putInt("shape", 2)
            bundle.putInt("width", width)
            bundle.putInt("height", height)
            fragment.arguments = bundle
            return fragment
        }
    }
}
