/*
 * Shows the final device-sharing step of a cat bin setup guide, fetching a share QR code for the
 * device and drawing it as a bitmap. onCreate reads the device id from the intent and calls
 * genShareQR, which posts the id to a share-code endpoint and passes the returned key to
 * createQRCode for rendering. The QR image's selected state is the shared flag that decides
 * whether tapping it requests a fresh code. The next button leaves the guide for the main page.
 */
package com.brilator.ft_cat_bin.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.brilator.ft_cat_bin.databinding.CatGuideShareDeviceLayoutBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.GlobalFunc
import com.brilator.ft_common.data.http.AliError
import com.brilator.ft_common.data.http.AliHttps
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.DensityUtil
import com.brilator.ft_common.util.GsonUtils
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatGuideStepShareDevice : BaseActivity() {
	private lateinit var binding : CatGuideShareDeviceLayoutBinding
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		binding = CatGuideShareDeviceLayoutBinding.inflate(layoutInflater)
		setContentView(binding.root)

		vm = ViewModelProvider(this).get(CatVm::class.java)
		workingDialog = WorkingDialog(this)


		useCatNewbieStatusBar()
		useCatNewbieNavBar()
		setSupportActionBar(binding.toolbar)
		// Double taps are ignored, and the finish transition starts only if the activity is not
		// already finishing.
		binding.toolbar.setNavigationOnClickListener {
			if (isDoubleClick(it)) {
				return@setNavigationOnClickListener
			}
			if ( !isFinishing ){
				finishAfterTransition()
			}
		}

		binding.stepBar.setStepCount(4)
		binding.stepBar.setStep(3)
		// isSelected is true only after a failed request, an unparseable reply or the expiry
		// timer, so a tap fetches a new code only in those cases.
		binding.qrCode.setOnClickListener {
			if (binding.qrCode.isSelected) {
				genShareQR()
			}
		}
		binding.topTitle.setText(GlobalFunc.highlightALabel(Res.string(R.string.share_device_to_your_familiar)))

		// Missing extras become empty strings, so a request is still sent, carrying an empty id.
		deviceSN = intent.getStringExtra("NewCatDeviceName") ?: ""
		deviceIotId = intent.getStringExtra("NewCatBinIotId") ?: ""
		// Must run after the extras are read, because the request body is built from deviceIotId.
		genShareQR()

		setClickLogic()
	}

	private fun setClickLogic() {
		binding.nextStep.setOnClickListener {
			if (isDoubleClick(it)) {
				return@setOnClickListener
			}
			goToMainPage()
		}

	}

	private lateinit var vm : CatVm

	private var deviceSN : String = ""
	private var deviceIotId : String = ""

	private lateinit var workingDialog : WorkingDialog

	private fun genShareQR() {
		lifecycleScope.launch {
			// With deviceIotId "abc" the body is iotIdList ["abc"] and an empty sceneIdList.
			val post = mapOf("iotIdList" to listOf(deviceIotId), "sceneIdList" to listOf<String>())
			// The request runs on the IO dispatcher, and the rest of the coroutine resumes on the
			// lifecycle scope's thread to touch views.
			val bean = withContext(Dispatchers.IO) {
				AliHttps.post(post, "/uc/generateShareQrCode", "1.0.6")
			}
			if (bean.code == 200) {
				val json = GsonUtils.objFromJson(bean.msg, QrCode::class.java)
				if (json != null) {
					// The share code expires after 30 minutes; mark it selectable for refresh
					lifecycleScope.launch {
						delay(30 * 60 * 1000L)
						binding.qrCode.isSelected = true
					}
					binding.qrCode.isSelected = false
					val createQRCode = createQRCode(json.qrKey)
					binding.qrCode.setImageBitmap(createQRCode)
				} else {
					binding.qrCode.isSelected = true
				}
			} else {
				// When interceptAliError returns true, the method stops without re-enabling tap or
				// showing a message.
				if (AliError.interceptAliError(bean.code)) {
					return@launch
				}
				binding.qrCode.isSelected = true
				showSnack(Res.string(R.string.get_share_qr_code_failed))
			}
		}
	}

	data class QrCode(val qrKey : String)


	/**
	 * Encodes content as an 800 by 800 QR code with high error correction, copies each module into
	 * an ARGB pixel array, and returns the bitmap, or null if encoding throws WriterException.
	 */
	private fun createQRCode(content : String) : Bitmap? {
		//将枚举作为key
		val QR_COLOR_BLACK = -0x1000000   //二维码黑色
		val QR_COLOR_WHITE = -0x1 //二维码白色
		val QR_HEIGHT = 800
		val QR_WIDTH = 800
		val hints : MutableMap<EncodeHintType, Any> = EnumMap(EncodeHintType :: class.java)
		hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
		hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
		try {
			val bitMatrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints)
			// The size is read back from the matrix instead of being assumed from the requested
			// 800.
			val qrWidth = bitMatrix.width
			val qrHeight = bitMatrix.height
			val rawData = IntArray(qrWidth * qrHeight)
			for (y in 0 until qrHeight) {
				for (x in 0 until qrWidth) {
					if (bitMatrix[x, y]) {
						// Row-major index: at x 3, y 2 and width 800 the pixel goes to 1603.
						rawData[y * qrWidth + x] = QR_COLOR_BLACK
					} else {
						rawData[y * qrWidth + x] = QR_COLOR_WHITE
					}
				}
			}
			val bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)
			// The stride equals qrWidth, so each row of rawData fills one bitmap row.
			bitmap!!.setPixels(
				rawData,
				0,
				qrWidth,
				0,
				0,
				qrWidth,
				qrHeight
			)
			return bitmap
		} catch (e : WriterException) {
			e.printStackTrace()
		}
		return null
	}

	override fun onPrepareOptionsMenu(menu : Menu?) : Boolean {
		// Clearing first keeps repeated prepare calls from adding the skip item again.
		menu?.clear()
		var item = menu?.add(
			Menu.NONE,
			R.id.skip,
			0,
			transMenuText("  ", ThemeHelper.getTextPrimaryColor())
		)
		item?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
		return true
	}

	private fun transMenuText(text : String, color : Int) : SpannableString {
		val spannableString = SpannableString(text)
		// 16 dp is converted to pixels, and both spans cover the whole text.
		val dip = DensityUtil.dip2px(this, 16F).toInt()
		spannableString.setSpan(
			ForegroundColorSpan(color),
			0,
			spannableString.length,
			Spanned.SPAN_INCLUSIVE_INCLUSIVE
		)
		spannableString.setSpan(
			AbsoluteSizeSpan(dip),
			0,
			spannableString.length,
			Spanned.SPAN_INCLUSIVE_INCLUSIVE
		)
		return spannableString
	}

	override fun onOptionsItemSelected(item : MenuItem) : Boolean {
		when (item.itemId) {
			R.id.skip -> {
			}
		}
		// Every item, skip included, ends by deferring to the base class.
		return super.onOptionsItemSelected(item)
	}
}
