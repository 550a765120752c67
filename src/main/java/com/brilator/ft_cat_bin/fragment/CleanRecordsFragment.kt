/*
 * Shows a cat bin's daily cleaning counts as a horizontally scrolling line chart, with a list
 * below for the day the user taps. On first visibility the chart is styled once. Its data then
 * comes from records cached on the host activity, or else from the view model. Fetched records are
 * padded with zero-count days, sorted by time, cached in parent.cleanRecords and passed to
 * setData, which builds the points and zooms so seven days fit the screen. A tap maps a point's x
 * value back to the same index in parent.cleanRecords, so the chart and that cached list must stay
 * in the same order.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.brilator.ft_cat_bin.activity.CatBinHistoryRecordsActivity
import com.brilator.ft_cat_bin.activity.custom.CustomXAxisRenderer
import com.brilator.ft_cat_bin.activity.custom.MyAxisDateValueFormatter
import com.brilator.ft_cat_bin.activity.custom.MyAxisValueFormatter
import com.brilator.ft_cat_bin.activity.marker_view.CleanMarker
import com.brilator.ft_cat_bin.adapter.CatBinCleanRecordItemAdapter
import com.brilator.ft_cat_bin.databinding.CatWeightRecordsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatBinCleanDto
import com.brilator.ft_cat_bin.vm.CatRecordsVm
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.magic.resource_manager.ResourceWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.floor

class CleanRecordsFragment : VisibilityFragment() {
    private var _binding: CatWeightRecordsLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the async path checks _binding
     * before touching the view.
     */
    private val binding get() = _binding!!
    private var adapter: CatBinCleanRecordItemAdapter? = null
    private lateinit var vm: CatRecordsVm
    /**
     * Set in setData to the chart's live touch matrix, so scaling it in refresh changes the chart
     * directly.
     */
    private var mMatrix: Matrix? = null
    /**
     * Overwritten in refresh with the entry count divided by seven.
     */
    private var scaleX = 4f
    var parent: CatBinHistoryRecordsActivity? = null
    private var workingDialog: WorkingDialog? = null
    /**
     * Used both for axis labels and for matching fetched records to calendar days in
     * getCleanRecords, so both sides must format with this same pattern.
     */
    var localDateFormatter = "yyyy-MM-dd"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CatWeightRecordsLayoutBinding.inflate(inflater, container, false)
        // Scoped to the host activity and keyed by this class name, so a recreated view gets back
        // the same view model instance.
        vm = ViewModelProvider(requireActivity())[this::class.java.name, CatRecordsVm::class.java]
        return binding.root
    }

    override fun onFinishClick(cb: (fromFinishClick: Boolean) -> Unit) {
        parent?.finishAfterTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null if the host is another activity type; setChartProperty then throws on
        // parent?.tfLight!!.
        parent = requireActivity() as? CatBinHistoryRecordsActivity
        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(com.brilator.ft_resources.R.string.area_data_saving)
        }
        binding.dailyRecordList.layoutManager = LinearLayoutManager(requireContext())
        adapter = CatBinCleanRecordItemAdapter()
        binding.dailyRecordList.adapter = adapter
    }

    private fun setChartProperty(chart: LineChart) {
        chart.apply {
            description.isEnabled = false
            setDrawGridBackground(false)
            setPinchZoom(false)
            setTouchEnabled(true)
            isDragEnabled = true
            isScaleYEnabled = false
            isDragYEnabled = false
        }
        val legend = chart.legend
        legend.isEnabled = false

        val xAxis = chart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Throws if parent or its light typeface is null.
        xAxis.typeface = parent?.tfLight!!
        xAxis.setDrawGridLinesBehindData(true)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawLimitLinesBehindData(true)
        xAxis.textColor = ThemeHelper.getTextPrimaryColor()
        // This overrides the axis line enabled a few lines above, so no x axis line is drawn.
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.isGranularityEnabled = true
        xAxis.granularity = 1f
        chart.setExtraBottomOffset(22f)
        xAxis.textSize = 10f

        val xAxisRender = CustomXAxisRenderer(
            chart.viewPortHandler, xAxis, chart.getTransformer(
                YAxis.AxisDependency.LEFT
            )
        )
        // Labels are tilted, and extra bottom offset was reserved above so they are not clipped.
        xAxis.labelRotationAngle = 45f
        chart.setXAxisRenderer(xAxisRender)

        val formatter = MyAxisValueFormatter()

        val yAxisLeft = chart.axisLeft
        yAxisLeft.typeface = parent?.tfLight!!
        // Forces exactly six evenly spaced labels between zero and the maximum set in setData.
        yAxisLeft.setLabelCount(6, true)
        yAxisLeft.valueFormatter = formatter
        yAxisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        yAxisLeft.setDrawTopYLabelEntry(true)
        yAxisLeft.setDrawGridLines(true)
        yAxisLeft.setDrawGridLinesBehindData(true)
        yAxisLeft.setDrawLimitLinesBehindData(true)
        yAxisLeft.setDrawAxisLine(false)
        yAxisLeft.setDrawZeroLine(false)
        yAxisLeft.textColor = ThemeHelper.getTextPrimaryColor()
        yAxisLeft.gridLineWidth = 1f
        yAxisLeft.gridColor = ThemeHelper.getColorById(com.brilator.ft_resources.R.color.dot_line_bg)
        yAxisLeft.spaceTop = 15f
        yAxisLeft.axisMinimum = 0f

        val rightAxis: YAxis = chart.axisRight
        rightAxis.isEnabled = false
        rightAxis.setDrawLabels(false)

        val marker = CleanMarker(requireContext())
        marker.chartView = chart
        chart.marker = marker

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e ?: return

                // Entry x is the position in the list given to setData, so it is used directly as
                // an index into parent.cleanRecords.
                val index = e.x.toInt()
                // Guards against a tap whose index is past the end of the cached list.
                if ((parent?.cleanRecords?.size ?: 0) > index) {
                    val dto = parent?.cleanRecords?.get(index) ?: return
                    val time = dto.time

                    // Today's point gets the localized "today" label; any other day shows its
                    // formatted date followed by the count.
                    if (DateFactory.isCurrentDay(time)) {
                        val todayRecord =
                            Res.string(com.brilator.ft_resources.R.string.today_record)
                        binding.title.text = "%s %d%s".format(
                            todayRecord, dto.num,
                            Res.string(com.brilator.ft_resources.R.string.times)
                        )
                    } else {
                        val parse = DateFactory.formatTimestampToStr(time, localDateFormatter)
                        binding.title.text = "%s %d%s".format(
                            parse,
                            dto.num,
                            Res.string(com.brilator.ft_resources.R.string.times)
                        )
                    }
                    // A placeholder day carries a null list, so tapping it leaves the adapter's
                    // contents as they were.
                    dto.list?.let {
                        adapter?.addRecords(it)
                    }
                }
            }

            override fun onNothingSelected() {
            }
        })
    }

    /**
     * Draws one point per record at x = index, builds matching date labels, and derives the y axis
     * maximum from the largest count.
     */
    internal fun setData(records: List<CatBinCleanDto>) {
        val list = ArrayList<Entry>()
        val chart = binding.lineChart
        // Starts below any real count, so an empty list leaves max at -1.
        var max = -1f
        val labels = ArrayList<String>()
        for (i in records.indices) {
            val current = records[i].num
            val timestamp = records[i].time
            labels.add(DateFactory.formatTimestampToStr(timestamp, localDateFormatter))
            val floatValue = current.toFloat()
            // Zero-count days become NaN entries rather than points at zero.
            if (floatValue == 0f) {
                list.add(Entry(i.toFloat(), Float.NaN))
            } else {
                list.add(Entry(i.toFloat(), floatValue))
            }
            if (current > max) {
                max = current.toFloat()
            }
        }
        // One label per entry; with granularity 1 each day gets its own tick.
        chart.xAxis.labelCount = list.size
        val xFormat = MyAxisDateValueFormatter(labels)
        chart.xAxis.valueFormatter = xFormat

        val set1 = LineDataSet(list, "")

        set1.setDrawValues(false)
        set1.setDrawFilled(true)
        set1.setDrawHighlightIndicators(false)
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.color = ThemeHelper.getPrimaryColor()
        set1.lineWidth = 2f
        set1.fillAlpha = 65
        set1.fillDrawable = ResourceWrapper.get().getDrawable(com.brilator.ft_resources.R.drawable.linear_chart_fill_bg)
        set1.highLightColor = Color.rgb(244, 117, 117)
        set1.setDrawCircles(true)
        set1.circleRadius = 5f
        set1.circleHoleRadius = 3f
        set1.setDrawCircleHole(true)
        set1.circleColor = ThemeHelper.getBgColor()
        set1.circleHoleColor = ThemeHelper.getPrimaryColor()
        set1.setEntries(list)
        set1.isVisible = true
        set1.mode = LineDataSet.Mode.LINEAR
        val data = LineData(set1)
        data.setValueTextColor(Color.WHITE)
        data.setValueTextSize(9f)
        chart.data = data
        chart.notifyDataSetChanged()

        // Round the maximum up to the next multiple of 5
        var m = floor(max.toDouble() / 5)
        // Example: a max of 12 gives floor(2.4) = 2, and since 12 % 5 is 2, m becomes 3, so the
        // axis top is 15. A max of 10 stays at 10. An empty list gives floor(-0.2) = -1 plus 1, so
        // the top is 0.
        if (max % 5 != 0f) {
            m += 1
        }
        val mVisibleCount = 7F
        // Fixes the visible window at seven x units, whatever the data size.
        chart.setVisibleXRange(mVisibleCount, mVisibleCount)
        // Writes the axis field directly, after the data was assigned.
        chart.axisLeft.mAxisMaximum = m.toInt() * 5f
        chart.setVisibleYRange(0f, chart.axisLeft.mAxisMaximum, YAxis.AxisDependency.LEFT)

        chart.invalidate()

        // Holds a reference, not a copy, so refresh can change the chart's zoom through it.
        mMatrix = binding.lineChart.viewPortHandler.matrixTouch
        refresh()
    }

    /**
     * Scales the x axis so seven entries fill the view, then scrolls to the newest entry. For 30
     * entries the scale is 30 / 7, about 4.29. Matrix.setScale discards any earlier translation,
     * which is why moveViewToX runs afterwards. X scaling is switched back off at the end so the
     * user cannot pinch-zoom.
     */
    private fun refresh() {
        val lineChart = binding.lineChart
        lineChart.setScaleXEnabled(true)
        val lineData = lineChart.data as LineData
        // Reads the single data set built in setData, which is always at index 0.
        val mVisibleCount = lineData.getDataSetByIndex(0).entryCount
        val count = 7f
        scaleX = mVisibleCount / count
        mMatrix?.setScale(scaleX, 1f)
        if (mMatrix != null) {
            lineChart.moveViewToX((mVisibleCount - 1).toFloat())
            lineChart.setScaleXEnabled(false)
        }
    }

    override fun onPrepareMenu(menu: Menu) {
        // Clearing first stops a repeated prepare from adding the help item more than once.
        menu.clear()
        var icon = ResourceWrapper.get()
            .getDrawable(com.brilator.ft_resources.R.drawable.ic_question)
        menu.add(0, com.brilator.ft_resources.R.id.help, 0, "")
            .setIcon(icon)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onMenuClick(menuId: Int) {
        when (menuId) {
            com.brilator.ft_resources.R.id.help -> {
            }
        }
    }

    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
    }

    private fun getCleanRecords() {
        // Uses an empty device name when no device is current, and reports ownership only when
        // owned equals 1.
        vm.getCleanRecords(curDevice()?.deviceName ?: "",
            (curDevice()?.owned ?: 0) == 1) { _, records ->
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // A null or empty result changes nothing, so the chart keeps whatever it showed
                // before.
                if (!records.isNullOrEmpty()) {
                    val arrayList = arrayListOf<CatBinCleanDto>()
                    arrayList.addAll(records)
                    // Add empty entries for days of the last 30 without records
                    DateFactory.last30Days.forEach {
                        val filter = records.filter { dto ->
                            val parse =
                                DateFactory.formatTimestampToStr(dto.time, localDateFormatter)
                            (it.first == parse)
                        }
                        if (filter.isEmpty()) {
                            arrayList.add(CatBinCleanDto(it.second.toInt(), 0, 0F, null))
                        }
                    }
                    // Sorting ascending by time makes list index order match chart x order, which
                    // the tap handler relies on.
                    val sortedArrayList = arrayList.sortedWith { litterTimeDto, litterTimeDto2 ->
                        litterTimeDto.time.compareTo(litterTimeDto2.time)
                    }
                    parent?.handler?.runOnUi {
                        parent?.cleanRecords = sortedArrayList
                        // The view may have been destroyed while the request ran, so the chart is
                        // updated only when the binding is still present.
                        if (_binding != null) setData(sortedArrayList)
                    }
                } else {
                    parent?.handler?.runOnUi {
                    }
                }
            }
        }
    }

    /**
     * Chart styling and the tap listener are set up only here, before any data is drawn. Cached
     * records are reused instead of fetched again.
     */
    override fun onVisibleFirst() {
        super.onVisibleFirst()
        val lineChart = binding.lineChart
        setChartProperty(lineChart)
        if (parent?.cleanRecords != null)
            setData(parent!!.cleanRecords!!)
        else
            getCleanRecords()
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Later visits fetch only while nothing is cached; otherwise the chart keeps what it
        // already shows.
        if (parent?.cleanRecords == null)
            getCleanRecords()
    }

    override fun onThemeChange() {
        binding.lineChart.invalidate()
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment holds no view references after its view is gone.
        _binding = null
    }
}
