/*
 * Plots per-day weight values from cat bin clean records as a scrollable line chart inside the
 * history records activity. On first visibility the chart is styled, then it either plots records
 * already cached on the parent activity or fetches them through the view model. Fetched records
 * are padded with zero-weight placeholders for days of the last 30 that have no record, sorted by
 * time, cached on the parent and plotted on the UI thread. setData builds the dataset and rounds
 * the Y maximum up to a multiple of 5, then refresh scales the touch matrix so about seven points
 * fit and scrolls to the newest one.
 */
package com.brilator.ft_cat_bin.fragment

import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.brilator.ft_cat_bin.activity.CatBinHistoryRecordsActivity
import com.brilator.ft_cat_bin.activity.custom.CustomXAxisRenderer
import com.brilator.ft_cat_bin.activity.custom.MyAxisDateValueFormatter
import com.brilator.ft_cat_bin.activity.custom.MyAxisValueFormatter
import com.brilator.ft_cat_bin.databinding.CatWeightRecordsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanDto
import com.brilator.ft_cat_bin.vm.CatRecordsVm
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlin.math.floor

class SandRecordsFragment: VisibilityFragment() {

    private lateinit var vm: CatRecordsVm

    private var _binding: CatWeightRecordsLayoutBinding?=null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding: CatWeightRecordsLayoutBinding
        get() = _binding!!
    /**
     * Set in onViewCreated; stays null if the host is another activity, which leaves the cached
     * records and the UI handler unreachable.
     */
    var parent: CatBinHistoryRecordsActivity?=null
    private var workingDialog: WorkingDialog?=null
    /**
     * Touch matrix captured at the end of setData and rescaled in refresh.
     */
    private var mMatrix: Matrix? = null
    /**
     * Overwritten in refresh with entryCount / 7.
     */
    private var scaleX: Float = 4f
    /**
     * Used both to label the X axis and to match records to days in getCleanRecords, so the two
     * stay comparable only while they share this pattern.
     */
    private var localDateFormatter="yyyy-MM-dd"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding= CatWeightRecordsLayoutBinding.inflate(inflater,container,false)
        // Keyed by this class name in the activity's store, so the view model outlives this
        // fragment's view.
        vm= ViewModelProvider(requireActivity() as ViewModelStoreOwner)[this::class.java.name,CatRecordsVm::class.java]
        return binding.root
    }

    override fun onFinishClick(cb: ((Boolean) -> Unit)?) {
        parent?.finishAfterTransition()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent=requireActivity() as? CatBinHistoryRecordsActivity
        workingDialog= WorkingDialog(requireContext()).apply {
            setAlertMsg(R.string.area_data_saving)
        }
        // The shared layout's title and daily list are hidden, leaving only the chart.
        binding.title.visibility=View.GONE
        binding.dailyRecordList.visibility=View.GONE
    }

    /**
     * Must run before setData. It dereferences parent?.tfLight with !!, so it throws when parent
     * or its typeface is null.
     */
    private fun setChartProperty(mChart: LineChart) {
        mChart.description.isEnabled = false
        mChart.setDrawGridBackground(false)

        // enable touch gestures
        mChart.setPinchZoom(false)
        mChart.setTouchEnabled(true)
        mChart.isDragEnabled = true
        mChart.isScaleYEnabled = false
        mChart.isDragYEnabled = false


        // 设置图形的右下角的一些注释文字
        val mLegend = mChart.legend
        mLegend.isEnabled = false

        // 设置X轴
        val xAxis = mChart.xAxis //X轴
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.typeface = parent?.tfLight!!
        xAxis.setDrawGridLinesBehindData(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLimitLinesBehindData(true)
        xAxis.textColor = ThemeHelper.getTextPrimaryColor()
        xAxis.setDrawAxisLine(false)
        // 不绘制X轴上的竖线
        xAxis.setDrawGridLines(false)
        xAxis.isGranularityEnabled = true
        xAxis.granularity = 1f
        // Leaves room below the chart for date labels rotated by 45 degrees.
        mChart.extraBottomOffset = 22F;
        xAxis.textSize = 10f
        val customRenderer = CustomXAxisRenderer(mChart.viewPortHandler, xAxis, mChart.getTransformer(
            YAxis.AxisDependency.LEFT))
        xAxis.setLabelRotationAngle(45f)
        mChart.setXAxisRenderer(customRenderer)
        val yAxisValueFormat = MyAxisValueFormatter()

        // 获取左边的轴线
        val leftAxis = mChart.axisLeft

        leftAxis.typeface = parent?.tfLight!!
        // Forces exactly six evenly spaced labels between the axis minimum and maximum.
        leftAxis.setLabelCount(6, true)
        leftAxis.valueFormatter = yAxisValueFormat
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART

        leftAxis.setDrawTopYLabelEntry(true)
        leftAxis.setDrawGridLines(true) //绘制网格线
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawLimitLinesBehindData(true)
        // 不画Y轴线
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.textColor = ThemeHelper.getTextPrimaryColor()

        leftAxis.gridLineWidth = 1f
        leftAxis.gridColor = ThemeHelper.getColorById(R.color.dot_line_bg)
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f

        val rightAxis = mChart.axisRight
        rightAxis.isEnabled = false
        rightAxis.setDrawLabels(false)
    }

    /**
     * Each record's list index becomes its x value. Zero weights, including the padding days, get
     * a NaN y value instead of 0. max starts at -1, so an empty list leaves the axis maximum at 0.
     */
    fun setData(records: List<CatBinCleanDto>) {
        val values = ArrayList<Entry>()
        var max=-1f
        val dates =  ArrayList<String>()
        for (i in records.indices) {
            val count=records[i].weight
            // Returns time unchanged.
            val time=records[i].time.run {
                this
            }
            val date=DateFactory.formatTimestampToStr(time,localDateFormatter)
            dates.add(date)
            if (count == 0f) {
                values.add(Entry(i.toFloat(), Float.NaN))
            } else {
                // The date string is attached as the entry's data.
                values.add(Entry(i.toFloat(), count,date))
            }
            if (count>max) {
                max=count
            }
        }
        val chart = binding.lineChart
        // One label per entry; the formatter gets the date strings in the same order as the x
        // indices.
        chart.xAxis.setLabelCount(values.size)
        chart.xAxis.valueFormatter= MyAxisDateValueFormatter(dates)
        // create a dataset and give it a type
        val set = LineDataSet(values, "")
        set.setDrawValues(false)
        set.setDrawHighlightIndicators(false)
        set.setDrawFilled(true)
        set.color =ThemeHelper.getPrimaryColor()
        set.lineWidth = 2f
        set.fillAlpha = 65 // alpha value of fill color
        set.fillDrawable = ResourceWrapper.get().getDrawable(R.drawable.linear_chart_fill_bg)
        set.highLightColor = Color.rgb(244, 117, 117)
        set.setDrawCircles(true)
        set.circleRadius = 5f
        // 设置圆形中间孔的大小
        set.circleHoleRadius = 3f
        set.setDrawCircleHole(true)
        set.circleColor = ThemeHelper.getBgColor()
        set.circleHoleColor = ThemeHelper.getPrimaryColor()

        set.setAxisDependency(YAxis.AxisDependency.LEFT)
        // Reassigns the same list the set was built with.
        set.entries = values
        set.isVisible = true
        set.mode = LineDataSet.Mode.LINEAR

        // create a data object with the datasets
        val lineData = LineData(set)
        lineData.setValueTextColor(Color.WHITE)
        lineData.setValueTextSize(9f)


        chart.data = lineData
        chart.notifyDataSetChanged()

        // 向上取整到5的倍数作为Y轴最大值
        var yMax=floor(max / 5.0)
        if (max%5 !=0f){
            yMax++
        }
        // Pins the visible window to seven x units.
        chart.setVisibleXRange(7f,7f)
        chart.axisLeft.mAxisMaximum=5*(yMax.toInt()).toFloat()
        chart.setVisibleYRange(0f, chart.axisLeft.mAxisMaximum, YAxis.AxisDependency.LEFT)
        chart.invalidate()
        // Taken after the data is attached, because refresh relies on it.
        mMatrix = binding.lineChart.getViewPortHandler().getMatrixTouch();
        refresh()
    }

    /**
     * Needs chart data already set, or the cast fails. Example: 31 entries give a scale of 31 / 7
     * ≈ 4.43. The view then moves to the last index, and X scaling is switched back off so the
     * user can only drag.
     */
    private fun refresh(){
        val chart=binding.lineChart
        // Scaling is enabled only for the programmatic adjustment below.
        chart.isScaleXEnabled=true
        // 先要初始化好数据信息才能得到。
        val lineData = binding.lineChart.getData() as LineData;
        val set1 = lineData.getDataSetByIndex(0);
        // 视野内显示7个点
        val xVisibleRange=7
        val visiableRange=set1.entryCount/xVisibleRange.toFloat()
        scaleX = visiableRange;
        if (mMatrix!=null){
            mMatrix?.setScale(scaleX, 1f);
        }
        if (mMatrix!=null){
            //最大值
            val max = set1.entryCount - 1;
            chart.moveViewToX(max.toFloat())//移动视野
            chart.isScaleXEnabled=false


        }
    }

    override fun onPrepareMenu(menu: Menu) {
        // Rebuilds the menu on every prepare so the help item is never duplicated.
        menu.clear()
        val help=ResourceWrapper.get().getDrawable(R.drawable.ic_question)
        menu.add(0, R.id.help,0,"").setIcon(help).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onMenuClick(menuId: Int) {
        when (menuId) {
            // The help item currently has no action.
            R.id.help ->{
            }
            else -> {}
        }
    }


    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
    }

    /**
     * Uses the device name, or an empty string when there is no current device, and passes whether
     * owned equals 1. A day counts as covered when any record formats to the same date string, so
     * several records on one day stay separate points.
     */
    private fun getCleanRecords() {
        val newRecordRequirer= curDevice()?.deviceName ?: ""
        vm.getCleanRecords(newRecordRequirer, curDevice()?.owned == 1) { _, data ->
            if (!data.isNullOrEmpty()) {
                val records= ArrayList<CatBinCleanDto>()
                records.addAll(data)
                val dateCount=DateFactory.getLast30Days()
                // 补齐近30天内没有记录的日期
                dateCount.forEach { day ->
                    val sameDateDtos=data.filter {
                        val time=it.time.run {
                            this
                        }
                        day.first == DateFactory.formatTimestampToStr(time, localDateFormatter) }
                    if (sameDateDtos.isEmpty()){
                        // A placeholder built from the day's second component fills a date that
                        // has no record.
                        records.add(CatBinCleanDto(day.second.toInt(),0,0f,null))
                    }
                }
                // Ascending time order makes x indices chronological, with the newest entry last.
                val sortedRecords = records.sortedWith(Comparator{o1, o2 -> o1.time.compareTo(o2.time)})
                parent?.handler?.runOnUi{
                        parent?.cleanRecords = sortedRecords
                        // The callback can arrive after the view is destroyed, so plotting is
                        // skipped when the binding is gone.
                        if (_binding != null) setData(sortedRecords)


                }
            } else{
                // Empty or null data leaves the cache null, so the next visibility triggers
                // another fetch.
                parent?.handler?.runOnUi{
                }
            }
        }
    }

    /**
     * The chart is styled only here, once, before any data is plotted.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        val chart=binding.lineChart
        setChartProperty(chart)
        if (parent?.cleanRecords != null) {
            parent?.handler?.runOnUi{
                setData(parent!!.cleanRecords!!)
            }

        } else{
            getCleanRecords()
        }
    }

    /**
     * Refetches only while no records have been cached on the parent.
     */
    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        if (parent?.cleanRecords == null) {
            getCleanRecords()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view is not held, which also makes the fetch
        // callback skip plotting.
        _binding=null
    }

    override fun onThemeChange() {
        super.onThemeChange()

    }




}
