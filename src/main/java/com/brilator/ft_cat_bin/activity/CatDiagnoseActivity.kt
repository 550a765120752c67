/*
 * Gates entry to a cat chat screen behind a consent checkbox and a check that the chosen cat's
 * profile is complete. When no cat arrives in the launching intent, the start button opens a cat
 * picker instead, and the picked cat goes through the same check. catModel is the shared state: it
 * is set from the intent, from the picker result, and refreshed through vm.getCatInfo on each
 * "CatInfoUpdate" bus event. A complete profile starts CatChatActivity; otherwise a dialog offers
 * AddCatActivity or closes this screen.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.brilator.ft_cat_bin.databinding.CatDiagnoseActivityBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.http.JHSuccessCode
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R

class CatDiagnoseActivity : BaseActivity() {
  private lateinit var binding: CatDiagnoseActivityBinding
  private lateinit var vm: CatVm
  private var catModel: Cat? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = CatDiagnoseActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    vm = ViewModelProvider(this)[CatVm::class.java]
    useWhiteStatusBar()
    setSupportActionBar(binding.toolbar)
    binding.toolbar.setNavigationOnClickListener { view ->
      if (isDoubleClick(view)) {
        return@setNavigationOnClickListener
      }
      if (!isFinishing) {
        finishAfterTransition()
      }
    }
    // A missing extra or one that is not a Cat yields null, which puts the start button into
    // picker mode.
    catModel = intent.getSerializableExtra("CatInfoDto") as? Cat
    // The button stays disabled until the consent box is ticked.
    binding.experienceBtn.isEnabled = false
    binding.experienceBtn.setOnClickListener { view ->
      if (isDoubleClick(view)) {
        return@setOnClickListener
      }
      if (catModel != null) {
        if (checkCatInfoIntegrity()) {
          val intent = Intent(this, CatChatActivity::class.java)
          intent.putExtra("CatInfoDto", catModel)
          startActivity(intent)
        }
      } else {
        val intent = Intent(this, CatManageActivity::class.java)
        intent.putExtra("IsSelectCat", true)
        resultLauncher.launch(intent)
      }
    }
    binding.agreeBtn.isChecked = false
    // The tag holds the consent state as 0 or 1, because each click first clears isChecked before
    // deciding. From tag 0, a click checks the box, sets tag 1 and enables the button. A second
    // click leaves it unchecked, resets tag 0 and disables the button.
    binding.agreeBtn.tag = 0
    binding.agreeBtn.setOnClickListener { view ->
      binding.agreeBtn.isChecked = false
      // A missing or non-Int tag counts as 0, so that click checks the box.
      when (view.tag as? Int ?: 0) {
        0 -> {
          binding.agreeBtn.isChecked = true
          view.tag = 1
        }
        1 -> {
          view.tag = 0
        }
      }
      binding.experienceBtn.isEnabled = binding.agreeBtn.isChecked
    }
    binding.tips2.setOnClickListener { view ->
      binding.agreeBtn.isChecked = false
      // Tapping the tip text toggles the same box, tracking its state in the box's tag.
      when (binding.agreeBtn.tag as? Int ?: 0) {
        0 -> {
          binding.agreeBtn.isChecked = true
          binding.agreeBtn.tag = 1
        }
        1 -> {
          binding.agreeBtn.tag = 0
        }
      }
      binding.experienceBtn.isEnabled = binding.agreeBtn.isChecked
    }
    // 提示文字，前半段使用主题色
    val topTxt = Res.string(R.string.i_have_noticed)
    val bottomTxt = Res.string(R.string.diagnose_warm_tips)
    // The colour span covers indices 0 to topTxt.length, so only the leading part of the combined
    // text is coloured.
    val spannableString = SpannableString(topTxt + bottomTxt)
    spannableString.setSpan(
      ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
      0,
      topTxt.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    spannableString.setSpan(
      ForegroundColorSpan(ThemeHelper.getPrimaryColor()),
      0,
      topTxt.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    binding.tips2.text = spannableString
    // 猫咪变化
    ElegantBus.getDefault("CatInfoUpdate").observe(this, object : ObserverWrapper<Any?>() {
      override fun onChanged(status: Any?) {
        // Events with a null payload are ignored, and a refresh needs a cat that is already known
        // so its id can be used.
        if (status != null && catModel != null) {
          getCatInfo(catModel!!.id)
        }
      }
    })
  }

  // 请求猫咪详情
  private fun getCatInfo(catId: Int) {
    vm.getCatInfo(catId) { code, cat ->
      if (code == JHSuccessCode && handler != null) {
        if (!TextUtils.isEmpty(cat?.avatar) && cat?.avatar?.startsWith("http://")!!) {
          cat.avatar = cat.avatar?.replace("http://", "https://")
        }
        catModel = cat
      }
    }
  }

  // 检测猫咪信息完整性
  private fun checkCatInfoIntegrity(): Boolean {
    // A missing cat or missing fields become 0 or null and fail the check. For example, gender 1
    // with variety 0 still shows the dialog.
    val gender = catModel?.gender ?: 0
    val kind = catModel?.variety ?: 0
    val birthday = catModel?.birthday
    if (gender != 0 && kind > 0 && !TextUtils.isEmpty(birthday)) {
      return true
    }
    ComDialog.Builder(this)
      .setMessage(R.string.cat_info_not_enough)
      .setPositiveButton(R.string.complete_info) { _ ->
        val intent = Intent(this, AddCatActivity::class.java)
        // The current cat is handed over so that its profile can be completed. The result is not
        // awaited here.
        intent.putExtra("CatInfoDto", catModel)
        startActivity(intent)
      }
      .setNegativeButton(R.string.cancel) { _ ->
        if (!isFinishing) {
          // Cancelling the dialog closes this whole screen, not just the dialog.
          finishAfterTransition()
        }
      }
      .setAutoDismiss(true)
      .setTouchOutsideDismiss()
      .create()
      .show()
    return false
  }

  // 选择猫咪回调
  private val resultLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == RESULT_OK) {
      val data = result.data
      if (data != null) {
        // The picked cat replaces catModel even when the extra is absent. In that case the
        // integrity check fails on null and shows the dialog before the null check below is
        // reached.
        catModel = data.getSerializableExtra("CatInfoDto") as? Cat
        if (checkCatInfoIntegrity()) {
          if (catModel != null) {
            val intent = Intent(this, CatChatActivity::class.java)
            intent.putExtra("CatInfoDto", catModel)
            startActivity(intent)
          }
        }
      }
    }
  }
}
