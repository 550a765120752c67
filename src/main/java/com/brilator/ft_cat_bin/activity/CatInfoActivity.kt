/*
 * Shows one cat's profile header and two charts built from the same records: a weight line chart
 * and a toilet-count bar chart. onCreate reads the Cat from the "CatInfoDto" extra, styles both
 * charts, fills the header through setCatInfo, then fetches records through CatVm. The fetch
 * callback pads missing days, sorts by date, caches the list in weightData and draws both charts
 * on the UI thread. catModel is shared state: a "CatInfoUpdate" bus event refetches and replaces
 * it, the edit and diagnose screens receive it, and the delete action uses its id. toggle restyles
 * the charts and redraws them from the cached list.
 */
package com.brilator.ft_cat_bin.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.brilator.ft_common.data.http.JHSuccessCode
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.brilator.ft_cat_bin.activity.custom.CustomXAxisRenderer
import com.brilator.ft_cat_bin.activity.custom.MyAxisDateValueFormatter
import com.brilator.ft_cat_bin.activity.custom.MyAxisValueFormatter
import com.brilator.ft_cat_bin.activity.custom.RoundCornerBarChartRender
import com.brilator.ft_cat_bin.activity.file_cache_system.AvatarLoader
import com.brilator.ft_cat_bin.activity.marker_view.ToiletMarker
import com.brilator.ft_cat_bin.activity.marker_view.WeightMarker
import com.brilator.ft_cat_bin.databinding.CatInfoActivityLayoutBinding
import com.brilator.ft_cat_bin.vm.CatVm
import com.brilator.ft_cat_bin.vm.ToiletV1Record
import com.brilator.ft_common.activity.BaseActivity
import com.brilator.ft_common.data.global.Cat
import com.brilator.ft_common.data.global.GlobalData
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.data.http.JHError
import com.brilator.ft_common.ui.customize.CatLoadingDialog
import com.brilator.ft_common.ui.customize.ComDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import com.brilator.magic.protocol.Toggleable
import com.brilator.magic.resource_manager.ResourceWrapper

import java.io.Serializable
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.floor

/**
 * Implements Toggleable so toggle() can restyle and redraw the charts from weightData without
 * fetching the records again.
 */
class CatInfoActivity : BaseActivity(), Toggleable {
    private lateinit var binding: CatInfoActivityLayoutBinding
    private var tfRegular: Typeface? = null
    private var tfLight: Typeface? = null
    private var catModel : Cat? = null
    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros, and the US symbols
     * force a dot separator on any device locale. For example 4.0 gives "4", 4.5 gives "4.5" and
     * 4.567 gives "4.57".
     */
    private val decimalFormat = DecimalFormat("###.##", DecimalFormatSymbols(Locale.US))

    private lateinit var vm: CatVm
    /**
     * Holds the padded, date-sorted list from the last successful fetch. It stays null until then,
     * so toggle redraws nothing before the first load.
     */
    private var weightData: List<ToiletV1Record>? = null
    private lateinit var workingDialog: CatLoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CatInfoActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vm  = ViewModelProvider(this)[CatVm::class.java]
        workingDialog = CatLoadingDialog(this)

        // The typefaces must be loaded before the two chart setup calls below, because those calls
        // read tfLight when they style the axes.
        tfRegular = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        tfLight = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")
        useWhiteStatusBar()
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener {
            // Ignores rapid repeat taps so the screen is not finished twice.
            if (isDoubleClick(it)) {
                return@setNavigationOnClickListener
            }
            if (!this.isFinishing){
                finishAfterTransition()
            }
        }
        // On API 33 and later the typed overload is used. Older versions use a safe cast, which
        // gives null when the extra is missing or has another type. A null cat shows the
        // placeholder portrait, and the record fetch then uses cat id 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            catModel = intent.getSerializableExtra("CatInfoDto", Cat::class.java)
        } else {
            @Suppress("DEPRECATION")
            catModel = intent.getSerializableExtra("CatInfoDto") as? Cat
        }
        val weightChart = binding.weightChart
        setWeightChartProperty(weightChart)
        val toiletChart = binding.toiletChart
        setToiletChartProperty(toiletChart)
        val user = GlobalData.get().user
        val userInfo = user?.userInfo
        // The elvis operator binds tighter than !=, so a missing user or area code counts as 0,
        // and the box is hidden in that case too.
        if (userInfo?.areaCode ?: 0 != 86) {
            // 只有中国用户才能编辑猫
            binding.catInfoBox.visibility = View.GONE
        }
        binding.catInfoBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            // The edit screen gets the current catModel, which a bus-driven refetch may already
            // have replaced.
            val intent = Intent(this, AddCatActivity::class.java)
            intent.putExtra("CatInfoDto", catModel as Serializable?)
            startActivity(intent)
        }

        binding.catDiagnoseBox.setOnClickListener {
            if (isDoubleClick(it)) {
                return@setOnClickListener
            }
            val intent = Intent(this, CatDiagnoseActivity::class.java)
            intent.putExtra("CatInfoDto", catModel as Serializable?)
            startActivity(intent)
        }

        // The observer is tied to this activity's lifecycle. Any non-null payload, including the
        // empty string this screen posts after a delete, refetches the cat by its current id.
        ElegantBus.getDefault("CatInfoUpdate").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                if (t != null) {
                    catModel?.let { getCatInfo(it.id) }
                }
            }
        })
        // The header is filled from the intent data straight away, before any network result. The
        // menu is then invalidated so onPrepareOptionsMenu adds the delete icon.
        setCatInfo(catModel)
        getToiletRecord()
        invalidateOptionsMenu()
    }

    private fun getCatInfo(catId: Int) {
        // On failure, or when handler is null, catModel and the header are left unchanged.
        vm.getCatInfo(catId) { code, info ->
            if (code == JHSuccessCode && handler != null) {
                if (!info?.avatar.isNullOrEmpty() && info!!.avatar!!.startsWith("http://")) {
                    info.avatar = info.avatar?.replace("http://", "https://")
                }
                catModel = info
                handler?.runOnUi {
                    setCatInfo(info)
                }
            }
        }
    }

    /**
     * A null cat shows the default portrait, an empty name and a hidden brand. It also formats
     * weight 0 as "0kg" and hides the gender icon.
     */
    private fun setCatInfo(cat: Cat?) {
        if (cat != null) {
            AvatarLoader.get().setAvatarImg(
                WeakReference(this),
                WeakReference(binding.catPortrait),
                cat.path,
                cat.avatar,
                cat.id,
                cat.name
            )
        } else {
            binding.catPortrait.setImageResource(R.drawable.pic_mao)
        }

        binding.catName.text = cat?.name ?: ""

        // 品种
        val variety = cat?.variety ?: 0
        // variety is 1-based, and 0 or a missing value hides the label. For example variety 3
        // shows element 2 of getBrandArr(). A variety past the end of that array keeps the label
        // visible with empty text.
        val index = variety - 1
        if (index >= 0) {
            binding.catBrand.isVisible = true
            val kids = getBrandArr()
            if (index < kids.size) {
                binding.catBrand.text = kids[index]
            } else {
                binding.catBrand.setText("")
            }
        } else {
            binding.catBrand.isVisible = false
        }

        // 出生日期和体重
        val birthday = cat?.birthday ?: ""
        // weightStr always has at least the formatted number in it. The text is therefore
        // "<birthday> | 4.5kg" when a birthday exists and the weight alone otherwise.
        val weight = cat?.weight ?: 0
        val weightStr = decimalFormat.format(weight) + (cat?.unit ?: "kg")
        if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(weightStr)) {
            binding.catBirthdayAndWeight.text = String.format("%s | %s",birthday, weightStr)
        } else if (!TextUtils.isEmpty(birthday)) {
            binding.catBirthdayAndWeight.text = birthday
        } else if (!TextUtils.isEmpty(weightStr)) {
            binding.catBirthdayAndWeight.text = weightStr
        } else {
            binding.catBirthdayAndWeight.text = ""
        }

        // 性别
        val genderId = cat?.gender ?: 0
        // 0 hides the icon, 1 and 2 pick a colored drawable, and any other value leaves the view
        // visible with its image cleared.
        if (genderId == 0) {
            binding.catGender.isVisible = false
        } else {
            binding.catGender.isVisible = true
            when (genderId) {
                1 -> {
                    binding.catGender.setImageResource(R.drawable.pic_hdj_blue)
                }

                2 -> {
                    binding.catGender.setImageResource(R.drawable.pic_hdj_pink)
                }

                else -> {
                    binding.catGender.clearImageResource()
                    binding.catGender.setImageDrawable(null)
                }
            }
        }
    }

    private fun getToiletRecord() {
        // Falls back to an empty device name, owned = false and cat id 0 when there is no current
        // device or cat.
        vm.getToiletRecords(
            curDevice()?.deviceName ?: "",
            curDevice()?.owned == 1,
            catModel?.id ?: 0 // 需要catId
        ) { code, result ->
            val records = result?.data
            val allRecords = mutableListOf<ToiletV1Record>()
            if (records != null) {
                allRecords.addAll(records)

                // 前端自己拼凑date缺失数据
                DateFactory.getLast30Days().forEach {
                    val exist = records.filter { record ->
                        it.first == record.date
                    }
                    if (exist.isEmpty()) {
                        allRecords.add(ToiletV1Record(it.first, 0, 0.0f, "kg"))
                    }
                }

                // 按date日期排序 升序
                val finalRes = allRecords.sortedWith { o1, o2 ->
                    val date1 = Integer.parseInt(o1.date.replace("-", ""))
                    val date2 = Integer.parseInt(o2.date.replace("-", ""))
                    date1.compareTo(date2)
                }

                // The list is cached before the UI post so toggle can redraw it later.
                weightData = finalRes
                handler?.runOnUi {
                    setWeightData(finalRes)
                    setToiletData(finalRes)
                }
            } else {
                // A null data field is routed to JHError with the response code, or -1 when there
                // is no response at all.
                handler?.runOnUi {
                    JHError.interceptJHError(result?.code ?: -1)
                }
            }
        }
    }

    /**
     * Draws one bar per record, with the x value equal to the record's position in the sorted
     * list. maxNum starts at -1 so that any count, even 0, replaces it.
     */
    private fun setToiletData(data: List<ToiletV1Record>) {
        val values = arrayListOf<BarEntry>()
        val dates = arrayListOf<String>()
        var maxNum = -1f
        data.forEachIndexed { index, it ->
            val num = it.num
            if (num == 0) {
                values.add(BarEntry(index.toFloat(), 0f))
            } else {
                values.add(BarEntry(index.toFloat(), num.toFloat()))
            }
            if (num > maxNum) {
                maxNum = num.toFloat()
            }
            dates.add(it.date)
        }
        binding.apply {
            // Maps each x index back to its date string for the axis labels.
            toiletChart.xAxis.valueFormatter = MyAxisDateValueFormatter(dates)
            val set1 = BarDataSet(values, "")
            set1.setDrawValues(false)
            set1.setDrawIcons(false)
            var startColor1 =
                ContextCompat.getColor(this@CatInfoActivity, R.color.accent_light)
            set1.entries = values
            set1.color = startColor1
            set1.highLightColor =
                ContextCompat.getColor(this@CatInfoActivity, R.color.accent)
            set1.highLightAlpha = 255 // 高亮显示的比例 0~255
            set1.isHighlightEnabled = true // 采用高亮
            val dataSetList = arrayListOf<IBarDataSet>()
            dataSetList.add(set1)
            val data = BarData(dataSetList)
            data.setValueTextSize(10f)
            data.barWidth = 0.5f
            toiletChart.data = data
            toiletChart.notifyDataSetChanged()

            // calculate range
            val floorValue = floor(maxNum / 5.0)
            val divide = maxNum % 5
            val maxCount = (if (divide != 0f) (floorValue + 1) else floorValue).toInt()
            // Shows only 7 bars at a time. refreshToilet then scrolls to the newest ones.
            toiletChart.setVisibleXRange(7f, 7f) // 设置显示的条形图数量
            var maxYRange = maxCount * 5f
            if (maxNum == maxYRange) {
                maxYRange = (maxCount + 1) * 5f
            }
            toiletChart.axisLeft.apply {
                mAxisMaximum = maxYRange
            }
            // With the minimum at 0 and setLabelCount(6, true), a top of 15 gives labels at 0, 3,
            // 6, 9, 12 and 15.
            toiletChart.setVisibleYRange(0f, maxYRange, YAxis.AxisDependency.LEFT)

            toiletChart.invalidate() // refresh
            // Highlights the last entry, the newest date, so its marker is shown on load. This
            // needs a non-empty values list.
            toiletChart.highlightValue(values.last().x, 0)
            refreshToilet()
        }
    }

    /**
     * A weight of 0, which includes every padded day, becomes NaN so no point is plotted for it.
     * Each entry carries the record's unit as its data object. maxWeight starts at -1 and takes
     * the largest real weight.
     */
    private fun setWeightData(weightRes: List<ToiletV1Record>) {
        val values = arrayListOf<Entry>()
        val dates = arrayListOf<String>()
        var maxWeight = -1f
        weightRes.forEachIndexed { index, it ->
            dates.add(it.date)
            val weight = it.weight ?: 0.0f
            if (weight == 0f) {
                values.add(BarEntry(index.toFloat(), Float.NaN, it.unit))
            } else {
                values.add(BarEntry(index.toFloat(), weight, it.unit))
            }
            if (weight > maxWeight) {
                maxWeight = weight
            }
        }
        binding.apply {
            weightChart.xAxis.valueFormatter = MyAxisDateValueFormatter(dates)
            val set1 : LineDataSet
            set1 = LineDataSet(values, "")
            set1.setDrawValues(false)
            set1.setDrawFilled(true) // 值下面填充
            set1.setDrawHighlightIndicators(false) // 不显示高亮的虚线
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.color = ThemeHelper.getPrimaryColor()
            set1.lineWidth = 2f
            set1.fillAlpha = 65 // alpha
            set1.fillDrawable = ResourceWrapper.get().getDrawable(R.drawable.linear_chart_fill_bg)
            set1.highLightColor = Color.rgb(244, 117, 117)
            set1.setDrawCircles(true) // 圆圈
            set1.circleRadius = 5f
            set1.circleHoleRadius = 3f
            set1.setDrawCircleHole(true)
            set1.setCircleColor(ThemeHelper.getColorById(R.color.grid_line_bg)) // 外圈
            set1.setCircleHoleColor(ThemeHelper.getPrimaryColor()) // 内圈
            set1.entries = values
            set1.isVisible = true
            set1.mode = LineDataSet.Mode.LINEAR // 直线

            val data = LineData(set1)
            data.setValueTextColor(Color.WHITE)
            data.setValueTextSize(9f)

            weightChart.data = data
            weightChart.notifyDataSetChanged()

            // calculate range
            val maxWeightCount = floor(maxWeight / 5.0).let {
                if (maxWeight % 5 != 0f) (it + 1) else it
            }.toInt()
            var maxWeightRange = maxWeightCount * 5f
            if (maxWeight == maxWeightRange) {
                maxWeightRange = (maxWeightCount + 1) * 5f
            }
            weightChart.setVisibleXRange(7f, 7f) // 设置显示的折线图数量
            weightChart.setVisibleYRange(0f, maxWeightRange, YAxis.AxisDependency.LEFT)
            weightChart.axisLeft.apply {
                mAxisMaximum = maxWeightRange
            }
            weightChart.invalidate() // refresh
            // Opens the marker on the newest point, as the toilet chart does.
            weightChart.highlightValue(values.last().x, 0)
            refreshWeight()
        }
    }

    /**
     * Scrolls toward the newest entry at x = entryCount - 1, then turns off horizontal
     * pinch-scaling.
     */
    private fun refreshToilet() {
        binding.apply {
            val index = toiletChart.data.getDataSetByIndex(0).entryCount
            toiletChart.moveViewToX(index.toFloat() - 1)
            toiletChart.isScaleXEnabled = false
        }
    }

    /**
     * Does the same as refreshToilet for the weight chart and also ends with horizontal scaling
     * turned off.
     */
    private fun refreshWeight() {
        binding.apply {
            weightChart.isScaleXEnabled = true
            val index = weightChart.data.getDataSetByIndex(0).entryCount
            weightChart.moveViewToX(index.toFloat() - 1)
            weightChart.isScaleXEnabled = false
        }
    }

    /**
     * Called from onCreate and again from toggle, so it re-reads the theme colors each time. The
     * axis top is set later by setToiletData.
     */
    private fun setToiletChartProperty(chart: BarChart) {
        chart.apply {
            description.isEnabled = false
            setDrawBarShadow(false)
            setDrawGridBackground(false)

            setPinchZoom(false)
            setFitBars(false)

            isScaleXEnabled = true
            isScaleYEnabled = false
            isDragYEnabled = false

            legend.isEnabled = false  // hide legend
            // Replaces the default bar renderer, and paints its highlight in the current accent
            // color.
            renderer = RoundCornerBarChartRender(chart, chart.animator, chart.viewPortHandler).apply {
                paintHighlight.color = ThemeHelper.getAccentColor()
            }
            setHighlightFullBarEnabled(true)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                typeface = tfLight
                setDrawGridLines(false)
                setDrawGridLinesBehindData(true)
                setDrawLimitLinesBehindData(true)
                textColor = ThemeHelper.getTextPrimaryColor()
                setDrawAxisLine(false)
                granularity = 1f
                setDrawLabels(true)
                textSize = 10.0f
                extraBottomOffset = 20.0f
                labelRotationAngle = 45.0f
                // The custom x renderer uses the left-axis transformer, matching the bar data's
                // axis.
                setXAxisRenderer(
                    CustomXAxisRenderer(
                        viewPortHandler,
                        this,
                        getTransformer(YAxis.AxisDependency.LEFT)
                    )
                )
            }
            val custom = MyAxisValueFormatter()
            axisLeft.apply {
                typeface = tfLight
                // The true flag forces exactly six evenly spaced labels from the minimum to the
                // maximum.
                setLabelCount(6, true)
                valueFormatter = custom
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                setDrawTopYLabelEntry(true)

                setDrawGridLines(true)
                setDrawGridLinesBehindData(true)
                gridLineWidth = 1.0f
                gridColor = ThemeHelper.getColorById(R.color.grid_line_bg)
                setDrawGridLinesBehindData(true)

                setDrawAxisLine(false)
                setDrawZeroLine(false)

                textColor = ThemeHelper.getTextPrimaryColor()

                spaceTop = 15f
                axisMinimum = 0f  // start at zero 从0开始
            }
            axisRight.apply {
                isEnabled = false
                setDrawLabels(false)
            }
            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            val mv = ToiletMarker(this@CatInfoActivity)
            // Lets the marker see the chart's bounds when it places itself.
            mv.chartView = chart // For bounds control
            marker = mv
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                }

                override fun onNothingSelected() {
                }
            })
        }
    }

    /**
     * Styles the weight chart on each call, like setToiletChartProperty. Vertical zoom and drag
     * are off, so only horizontal movement remains.
     */
    private fun setWeightChartProperty(chart: LineChart) {
        chart.apply {
            description.isEnabled = false
            setDrawGridBackground(false)
            setPinchZoom(false)
            isTouchEnabled = true
            isDragEnabled = true
            isScaleYEnabled = false // 关闭双指缩放的Y轴缩放,只保留X轴
            isDragYEnabled = false // 关闭拖动Y轴
            legend.isEnabled = false  // hide legend

            // 更改X轴和Y轴字体和颜色
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                typeface = tfLight
                setDrawGridLinesBehindData(true)
                setDrawAxisLine(true)
                setDrawLimitLinesBehindData(true)
                textColor = ThemeHelper.getTextPrimaryColor()
                setDrawAxisLine(false)
                setDrawGridLines(false)
                isGranularityEnabled = true // 最小粒度1
                granularity = 1.0f
                extraBottomOffset = 22.0f

                textSize = 10.0f
                val xAxisRenderer = CustomXAxisRenderer(
                    viewPortHandler,
                    this,
                    getTransformer(YAxis.AxisDependency.LEFT)
                )
                labelRotationAngle = 45.0f
                setXAxisRenderer(xAxisRenderer)
            }

            axisLeft.apply {
                typeface = tfLight
                setLabelCount(6, true)
                // Returns "0" for zero and one decimal place otherwise. For example 2.5 shows as
                // "2.5" and 3 shows as "3.0".
                valueFormatter = IAxisValueFormatter { value, _ ->
                    val decimal = if (value == 0f) {
                        "0"
                    } else {
                        String.format(Locale.US, "%.1f", value)
                    }
                    decimal
                }
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                setDrawTopYLabelEntry(true)

                setDrawGridLines(true)
                setDrawGridLinesBehindData(true) // 灰色格子在VALUE的下面
                setDrawLimitLinesBehindData(true)
                setDrawAxisLine(false)
                setDrawZeroLine(false)
                textColor = ThemeHelper.getTextPrimaryColor()

                gridLineWidth = 1.0f
                gridColor = ThemeHelper.getColorById(R.color.grid_line_bg)

                spaceTop = 15f
                axisMinimum = 0f  // start at zero 从0开始
            }

            axisRight.apply {
                isEnabled = false
                setDrawLabels(false)
            }
            // create a custom MarkerView (extend MarkerView) and specify the layout
            // to use for it
            val mv = WeightMarker(this@CatInfoActivity)
            mv.chartView = chart // For bounds control
            marker = mv
        }
    }

    /**
     * Clears the menu and adds the single delete item again on each call. This avoids duplicates
     * and picks up the current drawable after a theme change.
     */
    override fun onPrepareOptionsMenu(menu: Menu?):Boolean {
        menu?.clear()
        val drawableData =
            ResourceWrapper.get().getDrawable(R.drawable.ic_delete)
        menu?.add(0, R.id.delete, 0, "")?.apply {
            setIcon(drawableData)
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
         when (item.itemId) {
            R.id.delete -> {
                // With no cat loaded, the tap is consumed and no dialog opens.
                catModel ?: return true
                // Auto-dismiss is off, so each button dismisses the dialog itself. On a successful
                // delete, the screen posts "CatInfoUpdate" so observers refresh, then finishes.
                ComDialog.Builder(this)
                    .setMessage(R.string.cat_delete_confirm)
                    .setPositiveButton(R.string.confirm) { dialog ->
                        dialog.dismiss()
                        vm.deleteCat(catModel!!.id) { code, _ ->
                            if (code == JHSuccessCode) {
                                showSnack(Res.string(R.string.delete_success))
                                ElegantBus.getDefault("CatInfoUpdate").post("")
                                finish()
                            } else {
                                showSnack(Res.string(R.string.delete_failed))
                            }
                        }
                    }
                    .setNegativeButton(R.string.cancel) { dialog ->
                        dialog.dismiss()
                    }
                    .setAutoDismiss(false)
                    .setNoHighlightAccent(true)
                    .create()
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the menu so the delete icon is resolved again for the new theme.
     */
    override fun onThemeChange() {
        super.onThemeChange()
        invalidateOptionsMenu()
    }

    /**
     * Restyles both charts with the current theme colors. It then redraws them from the cached
     * records, and only if a fetch has already succeeded.
     */
    override fun toggle() {
        invalidateOptionsMenu()
        val weightChart = binding.weightChart
        setWeightChartProperty(weightChart)
        val toiletChart = binding.toiletChart
        setToiletChartProperty(toiletChart)
        weightData?.let {
            setWeightData(it)
            setToiletData(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
