/*
 * Shows a cat's daily toilet counts as a bar chart that scrolls sideways, one bar per day, and
 * lists the records of the selected day below it. getToiletRecord loads the data through the
 * shared CatRecordsVm. It pads the data to cover the last 30 days, sorts it by time, caches it on
 * the parent activity as toiletRecords, and then setData plots it. The selection listener reads
 * that same cached list by bar index, so the list order and the bar x positions must stay
 * identical. The visibility callbacks reuse the cached list when one exists and fetch only when it
 * is null.
 */
package com.brilator.ft_cat_bin.fragment

import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.brilator.ft_cat_bin.activity.CatBinHistoryRecordsActivity
import com.brilator.ft_cat_bin.activity.custom.CustomXAxisRenderer
import com.brilator.ft_cat_bin.activity.custom.MyAxisDateValueFormatter
import com.brilator.ft_cat_bin.activity.custom.MyAxisValueFormatter
import com.brilator.ft_cat_bin.activity.custom.RoundCornerBarChartRender
import com.brilator.ft_cat_bin.activity.marker_view.ToiletMarker
import com.brilator.ft_cat_bin.adapter.ToiletRecordItemAdapter
import com.brilator.ft_cat_bin.databinding.CatToiletRecordsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatRecordsVm
import com.brilator.ft_cat_bin.vm.ToiletRecord
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_common.util.multi_language.Res
import com.brilator.ft_resources.R
import kotlin.math.floor

class ToiletRecordsFragment : VisibilityFragment() {
    private var _binding: CatToiletRecordsLayoutBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so asynchronous callbacks must check
     * _binding before using it, as getToiletRecord does.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated by a safe cast of the host activity; if the host is another
     * activity it stays null, and the tfLight!! reads in setChartProperty then throw.
     */
    var parent: CatBinHistoryRecordsActivity? = null
    private lateinit var vm: CatRecordsVm
    private var adapter: ToiletRecordItemAdapter? = null
    /**
     * Horizontal zoom factor, overwritten in refresh with entryCount / 13.
     */
    private var scaleX = 4f
    private var workingDialog: WorkingDialog? = null
    /**
     * This one pattern formats the x-axis labels and also matches server records to padded days,
     * so changing it changes both.
     */
    private var localDateFormatter: String = "yyyy-MM-dd"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CatToiletRecordsLayoutBinding.inflate(inflater, container, false)
        // Keyed by this class name and scoped to the activity, so the same view model instance
        // outlives view recreation.
        vm =
            ViewModelProvider(requireActivity())[javaClass.name, CatRecordsVm::class.java]
        return binding.root
    }

    override fun onFinishClick(cb: (Boolean) -> Unit) {
        parent?.finishAfterTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setChartProperty, which reads the typeface from parent.
        parent = requireActivity() as? CatBinHistoryRecordsActivity
        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(R.string.area_data_saving)
        }
        with(binding.barChat) {
            setChartProperty(this)
        }
        with(binding.dailyRecordList) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ToiletRecordItemAdapter().also { this@ToiletRecordsFragment.adapter = it }
        }
        // The title and the day list stay hidden until a bar is selected.
        binding.title.visibility = View.GONE
        binding.dailyRecordList.visibility = View.GONE
    }

    private fun setChartProperty(chart: BarChart) {
        chart.description.isEnabled = false
        chart.setDrawBarShadow(false)
        chart.setDrawGridBackground(false)
        chart.setPinchZoom(false)
        chart.setFitBars(false)
        chart.setScaleXEnabled(true)
        chart.setScaleYEnabled(false)
        chart.setDragYEnabled(false)
        chart.legend.isEnabled = false
        // A custom renderer draws the bars; highlights use the accent color and cover the whole
        // bar.
        chart.renderer = RoundCornerBarChartRender(
            chart,
            chart.animator,
            chart.viewPortHandler
        ).apply {
            paintHighlight.color = ThemeHelper.getAccentColor()
            chart.isHighlightFullBarEnabled = true
        }

        val xAxis = chart.xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.typeface = parent?.tfLight!!
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(true)
        xAxis.setDrawLimitLinesBehindData(true)
        xAxis.textColor = ThemeHelper.getTextPrimaryColor()
        xAxis.setDrawAxisLine(false)
        xAxis.granularity = 1f
        xAxis.setDrawLabels(true)
        xAxis.textSize = 10f
        // Leaves room below the chart for the date labels rotated by 45 degrees.
        chart.extraBottomOffset = 20f
        xAxis.labelRotationAngle = 45f
        chart.setXAxisRenderer(
            CustomXAxisRenderer(
                chart.viewPortHandler,
                xAxis,
                chart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )
        val customAxisFormatter = MyAxisValueFormatter()
        val custom: IAxisValueFormatter = customAxisFormatter
//         创建左轴
        val leftAxis = chart.axisLeft
        leftAxis.typeface = parent?.tfLight!!
        // Forces exactly 6 evenly spaced labels from 0 up to the maximum set in setData, for
        // example 0, 3, 6, 9, 12, 15 for a maximum of 15.
        leftAxis.setLabelCount(6, true)
        leftAxis.valueFormatter = custom
        leftAxis.position = YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.setDrawTopYLabelEntry(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.gridLineWidth = 1f
        leftAxis.gridColor = ThemeHelper.getColorById(R.color.dot_line_bg)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.textColor = ThemeHelper.getTextPrimaryColor()
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f
        chart.axisRight.isEnabled = false
        chart.axisRight.setDrawLabels(false)
        val marker = ToiletMarker(requireContext())
        marker.chartView = chart

        // set the marker to the chart
        chart.marker = marker

        // Bar x values are positions in the list, so entry.x.toInt() indexes parent.toiletRecords
        // directly; the size check ignores an index past the end of the list.
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e?.let { entry ->
                    parent?.toiletRecords?.run {
                        if (this.size > entry.x.toInt()) {
                            parent?.toiletRecords?.get(entry.x.toInt())?.let {
                                binding.title.visibility = View.VISIBLE
                                // Today's bar gets the today label; any other day shows its
                                // formatted date. Both are followed by the count and the times
                                // text, as in "<date> 3<times>".
                                if (DateFactory.isCurrentDay(it.time)) {
                                    binding.title.text =
                                        java.lang.String.format(
                                            "%s %d%s",
                                            Res.string(R.string.today_record),
                                            it.num,
                                            Res.string(R.string.times)
                                        )
                                } else {
                                    val date =
                                        DateFactory.formatTimestampToStr(it.time, localDateFormatter)
                                    binding.title.text = java.lang.String.format(
                                        "%s %d%s", date, it.num, Res.string(R.string.times)
                                    )
                                }
                                // Padded days carry a null list, so selecting one leaves the list
                                // visibility and the adapter contents as they were.
                                it.list?.let {
                                    binding.dailyRecordList.visibility = View.VISIBLE
                                    adapter?.addRecords(it)
                                }
                            }
                        }
                    }
                }
            }

            // Deselecting a bar hides both the title and the list again.
            override fun onNothingSelected() {
                binding.title.visibility = View.GONE
                binding.dailyRecordList.visibility = View.GONE
            }

        })
    }

    /**
     * Builds one bar per record and one date label per record at the same index, fixes the y range
     * to a multiple of 5, and then zooms and scrolls through refresh.
     */
    fun setData(records: List<ToiletRecord>) {
        // Tracks the largest count; it starts at -1 so that any count, even 0, replaces it.
        var line = -1f
        val values = ArrayList<BarEntry>()
        val xVals = ArrayList<String>()
        var index = 0
        // Each record becomes a bar at x = its position in records, which keeps the bars aligned
        // with xVals and with the list that the selection listener reads.
        records.forEach { item ->
            val count = item.num.toFloat()
            if (count == 0f) {
                BarEntry(index.toFloat(), 0f).also {
                    values.add(it)
                }
            } else {
                BarEntry(index.toFloat(), count).also {
                    values.add(it)
                }
            }

            if (count > line) {
                line = count
            }
            xVals.add(
                DateFactory.formatTimestampToStr(item.time, localDateFormatter)
            )
            index++
        }

        with(binding.barChat) {
            // Maps each x index to its date string in xVals.
            this.xAxis.valueFormatter = MyAxisDateValueFormatter(xVals)
            val set: BarDataSet = BarDataSet(values, "")
            set.setDrawValues(false)
            set.setDrawIcons(false)
            val color = ContextCompat.getColor(requireContext(), R.color.primary)
            with(set) {
                setEntries(values)
                this.color = color
                highLightColor = (ContextCompat.getColor(requireContext(), R.color.accent))
                highLightAlpha = 255
                isHighlightEnabled = true
            }
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // Each bar takes half of its slot, which is one unit wide.
            data.barWidth = 0.5f
            this.data = data
            notifyDataSetChanged()
            // Rounds the top count up to a multiple of 5. For 12: floor(12/5) is 2, the remainder
            // is 2, so the result is 3 and the maximum is 15. For 10 the result is exactly 2 and
            // the maximum is 10.
            val max = floor(line / 5f)
            val value = if (line % 5 != 0f) {
                max + 1
            } else {
                max
            }
            // Shows exactly 7 days at a time; the other days are reached by dragging.
            setVisibleXRange(7f, 7f)
            axisLeft.mAxisMaximum = value.toInt() * 5f
            setVisibleYRange(0f, axisLeft.mAxisMaximum, YAxis.AxisDependency.LEFT)
            invalidate()
            // Keeps the touch matrix of the viewport so that refresh can scale it directly.
            mMatrix = binding.barChat.viewPortHandler.matrixTouch
            refresh()
        }
    }

    private var mMatrix: Matrix? = null

    /**
     * Scales that touch matrix by entryCount / 13 and scrolls to the last entry. With 30 padded
     * days the factor is 30 / 13 ≈ 2.31, and moveViewToX(29) brings the newest day into view. User
     * scaling on the x axis is switched off afterwards.
     */
    private fun refresh() {
        with(binding.barChat) {
            val dataSet = data
            // Relies on setData having installed a data set at index 0.
            val dataSetByIndex = dataSet.getDataSetByIndex(0)
            val entryCount = dataSetByIndex.entryCount
            this@ToiletRecordsFragment.scaleX = entryCount / 13f
            mMatrix?.run {
                preScale(this@ToiletRecordsFragment.scaleX, 1f)
            }
            mMatrix?.run {
                moveViewToX(entryCount.toFloat() - 1f)
                setScaleXEnabled(false)
            }
        }
    }

    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
    }

    private fun getToiletRecord() {
        // A missing device is sent as an empty name; owned is true only when the device's owned
        // value is 1.
        vm.getToiletRecords(curDevice()?.deviceName ?: "", curDevice()?.owned == 1) { _, json ->
            json?.data?.run {
                val dataMutable = mutableListOf<ToiletRecord>()
                dataMutable.addAll(this)
                // 补全30天的数据，有的话不做处理，没有改为0
                DateFactory.getLast30Days().forEach { data ->
                    val filter = this.filter {
                        DateFactory.formatTimestampToStr(
                            it.time,
                            localDateFormatter
                        ) == data.first
                    }
                    when {
                        filter.isEmpty() -> dataMutable.add(ToiletRecord(data.second.toInt(), 0, 0f, null))
                    }
                }
                // Sorted by ascending time, so index 0 is the oldest day and the last bar is the
                // newest, which is the bar refresh scrolls to.
                val sortedWith = dataMutable.sortedWith { a, b ->
                    return@sortedWith a.time.compareTo(b.time)
                }
                // Posted through the parent's handler. The list is always cached, but plotting is
                // skipped if the view was destroyed while the request was running.
                parent?.handler?.runOnUi {
                    parent?.toiletRecords = sortedWith
                    if (_binding != null) setData(sortedWith)
                }
            }?: run {
                parent?.handler?.runOnUi {

                }
            }
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        when {
            // A list cached by an earlier load is plotted without fetching again.
            parent?.toiletRecords != null -> {
                parent?.handler?.runOnUi {
                    setData(parent!!.toiletRecords!!)
                }
            }

            else -> {
                getToiletRecord()
            }
        }
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Later visits fetch only while no list has been cached, for example when the earlier
        // response carried no data.
        when (parent?.toiletRecords == null) {
            true -> {
                getToiletRecord()
            }

            else -> {

            }
        }
    }

    override fun onThemeChange() {
        super.onThemeChange()

    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding together with the view; any binding access after this throws.
        _binding = null
    }
}
