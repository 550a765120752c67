/*
 * Draws a bar chart of toilet-record weights, with one bar per record in time order. Records come
 * from the parent activity's cached list, or else from the view model. Fetched records are padded
 * with zero-weight entries for each of the last 30 days that has no record, sorted, cached on the
 * activity and handed to setData on the UI handler. The chart must first be configured by
 * setChartProperty in onViewCreated. setData then loads the bars and fixes the y range, and
 * refresh zooms and scrolls so the newest bar is shown.
 */
package com.brilator.ft_cat_bin.fragment

import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.brilator.ft_cat_bin.activity.CatBinHistoryRecordsActivity
import com.brilator.ft_cat_bin.activity.custom.CustomXAxisRenderer
import com.brilator.ft_cat_bin.activity.custom.MyAxisDateValueFormatter
import com.brilator.ft_cat_bin.activity.custom.MyAxisValueFormatter
import com.brilator.ft_cat_bin.activity.custom.RoundCornerBarChartRender
import com.brilator.ft_cat_bin.activity.marker_view.WeightMarker
import com.brilator.ft_cat_bin.databinding.CatToiletRecordsLayoutBinding
import com.brilator.ft_cat_bin.vm.CatRecordsVm
import com.brilator.ft_cat_bin.vm.ToiletRecord
import com.brilator.ft_common.data.global.curDevice
import com.brilator.ft_common.fragment.base.VisibilityFragment
import com.brilator.ft_common.ui.customize.WorkingDialog
import com.brilator.ft_common.util.date_version.DateFactory
import com.brilator.ft_common.util.kt_util.ThemeHelper
import com.brilator.ft_resources.R
import kotlin.math.floor

class WeightRecordsFragment : VisibilityFragment() {

    private var _binding: CatToiletRecordsLayoutBinding? = null
    /**
     * Throws once onDestroyView has set _binding to null, which is why the fetch callback checks
     * _binding before calling setData.
     */
    private val binding get() = _binding!!
    /**
     * Set in onViewCreated. setChartProperty reads its typeface with !!, so the host activity must
     * be a CatBinHistoryRecordsActivity by then.
     */
    var parent: CatBinHistoryRecordsActivity? = null
    private lateinit var vm: CatRecordsVm

    private var workingDialog: WorkingDialog? = null
    /**
     * Reference to the chart's touch matrix, captured in setData so refresh can scale it in place.
     */
    private var mMatrix: Matrix? = null
    /**
     * Overwritten by refresh with entry count divided by 13.
     */
    private var scaleX = 4f
    private val localDateFormatter = "yyyy-MM-dd"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CatToiletRecordsLayoutBinding.inflate(inflater, container, false)
        // Scoped to the activity and keyed by this class name, so every instance of this fragment
        // in the same activity shares one view model.
        vm = ViewModelProvider(requireActivity()).get(
            this::class.java.name,
            CatRecordsVm::class.java
        )
        return binding.root
    }

    override fun onFinishClick(cb: ((Boolean) -> Unit)?) {
        parent?.finishAfterTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parent = requireActivity() as? CatBinHistoryRecordsActivity
        workingDialog = WorkingDialog(requireContext()).apply {
            setAlertMsg(R.string.area_data_saving)
        }

        // Only the chart of this shared layout is used here.
        binding.title.visibility = View.GONE
        binding.dailyRecordList.visibility = View.GONE

        binding.barChat.apply { setChartProperty(this) }
    }

    private fun setChartProperty(chatView: BarChart) {
        chatView.apply {
            description.isEnabled = false
            setDrawBarShadow(false)
            setDrawGridBackground(false)
            setPinchZoom(false)
            setFitBars(false)
            isScaleXEnabled = true
            isScaleYEnabled = false
            isDragYEnabled = false
            legend.isEnabled = false

            // Replaces the default bar renderer, and its highlight paint takes the theme accent
            // color.
            val render = RoundCornerBarChartRender(this, animator, viewPortHandler)
            render.paintHighlight.color = ThemeHelper.getAccentColor()

            isHighlightFullBarEnabled = true
            renderer = render

            val xAxis = this.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.typeface = parent?.getTfLight()!!
            xAxis.setDrawGridLines(false)
            xAxis.setDrawGridLinesBehindData(true)
            xAxis.setDrawLimitLinesBehindData(true)
            xAxis.setDrawAxisLine(false)
            xAxis.textColor = ThemeHelper.getTextPrimaryColor()
            xAxis.granularity = 1f
            xAxis.setDrawLabels(true)
            xAxis.textSize = 10F
            setExtraBottomOffset(20f)
            xAxis.labelRotationAngle = 45f
            // The custom x-axis renderer maps positions with the left axis transformer, the only
            // enabled y axis.
            setXAxisRenderer(
                CustomXAxisRenderer(
                    viewPortHandler, xAxis,
                    getTransformer(YAxis.AxisDependency.LEFT)
                )
            )
            val custom = MyAxisValueFormatter()
            val leftAxis = axisLeft
            leftAxis.typeface = parent?.getTfLight()!!
            // Forces six evenly spaced labels between the minimum of 0 and the maximum that
            // setData rounds to a multiple of 5.
            leftAxis.setLabelCount(6, true)
            leftAxis.valueFormatter = custom
            leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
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
            axisRight.isEnabled = false
            axisRight.setDrawLabels(false)
            val mv = WeightMarker(requireContext())
            mv.chartView = this
            marker = mv
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                }

                override fun onNothingSelected() {
                }
            })
        }
    }

    /**
     * 设置数据
     */
    fun setData(toiletRecords: List<ToiletRecord>) {
        val values = ArrayList<BarEntry>()
        val labels = ArrayList<String>()
        // Starting at -1, an empty list gives floor(-0.2) = -1; -1 % 5 is not 0, so one is added,
        // giving a y maximum of 0.
        var maxValue = -1F
        // The record at index i becomes a bar at x = i whose height is weight / 1000 and whose
        // data is the date label; for example, weight 4500 becomes 4.5.
        toiletRecords.forEachIndexed { index, it ->
            val dateStr = DateFactory.formatTimestampToStr(it.time.toLong(), localDateFormatter)
            labels.add(dateStr)
            val value = it.weight / 1000f
            if (value == 0f) values.add(BarEntry(index.toFloat(), 0f, dateStr))
            else values.add(BarEntry(index.toFloat(), value, dateStr))
            if (value > maxValue) maxValue = value
        }
        // The formatter looks up labels by x position, so labels must stay in the same order as
        // the entries.
        binding.barChat.xAxis.valueFormatter =
            MyAxisDateValueFormatter(labels)

        val set1: BarDataSet
        set1 = BarDataSet(values, "")
        set1.setDrawValues(false)
        set1.setDrawIcons(false)
        val startColor1 = ContextCompat.getColor(requireContext(), R.color.primary)
        set1.setEntries(values)
        set1.color = startColor1
        set1.highLightColor = ContextCompat.getColor(requireContext(), R.color.accent)
        set1.setHighLightAlpha(255)
        set1.setHighlightEnabled(true)
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)
        data.setValueTextSize(10f)
        // Bars take half of the one-unit spacing between x positions.
        data.barWidth = 0.5f
        binding.barChat.data = data
        binding.barChat.notifyDataSetChanged()

        // Round the y-axis maximum up to the next multiple of 5
        var maxYRange = floor(maxValue.toDouble() / 5f)
        // For example, a max of 12.3 gives floor(2.46) = 2, bumped to 3, so yMax = 15; a max of
        // exactly 10 stays 2, so yMax = 10.
        if (maxValue % 5 != 0f) {
            maxYRange += 1
        }
        // Fixes the visible x window at 7 units wide.
        binding.barChat.setVisibleXRange(7f, 7f)
        val yMax = maxYRange.toInt() * 5f
        binding.barChat.setVisibleYRange(0f, yMax, YAxis.AxisDependency.LEFT)
        // The axis maximum is written directly so the top label lands on the rounded value.
        binding.barChat.axisLeft.mAxisMaximum = yMax

        binding.barChat.invalidate()
        // This is the matrix itself, not a copy, so refresh's preScale changes the chart's zoom.
        mMatrix = binding.barChat.viewPortHandler.matrixTouch
        refresh()
    }

    private fun refresh() {
        val viewCount =
            (binding.barChat.data as BarData).getDataSetByIndex(0).entryCount
        // For example, 30 real days plus padding gives about 31 entries and a scale of about 2.38,
        // applied on top of the current matrix scale.
        val scaleX = viewCount / 13F
        this.scaleX = scaleX
        mMatrix?.preScale(scaleX, 1f)
        mMatrix?.let {
            // Scrolls to the last index so the newest date is visible. X scaling is then turned
            // off, which leaves only horizontal dragging.
            binding.barChat.moveViewToX(viewCount.toFloat() - 1F)
            binding.barChat.isScaleXEnabled = false
        }
    }

    override fun onDataEvent(eventType: Int, data: Any?) {
        super.onDataEvent(eventType, data)
    }

    private fun getToiletRecord() {
        vm.apply {
            getToiletRecords(
                curDevice()?.getDeviceName() ?: "",
                curDevice()?.getOwned() ?: 0 == 1
            ) { _, it ->
                if (!it?.data.isNullOrEmpty()) {
                    val newToiletRecords = mutableListOf<ToiletRecord>()
                    newToiletRecords.addAll(it!!.data)
                    // Each pair's first value is compared with the record date formatted as
                    // yyyy-MM-dd, and its second becomes the time of a zero-weight placeholder.
                    val dateTimePair = DateFactory.getLast30Days()
                    // Fill days without any record with an empty entry
                    dateTimePair.forEach { pair ->
                        val recordWithDate =
                            it?.data?.filter { tr ->
                                DateFactory.formatTimestampToStr(tr.time.toLong(), localDateFormatter) == pair.first
                            }
                        if (recordWithDate.isNullOrEmpty()) {
                            newToiletRecords.add(
                                ToiletRecord(
                                    pair.second.toInt(),
                                    0,
                                    0F,
                                    null
                                )
                            )
                        }
                    }
                    // Sorting by time places the placeholders among the real records, which gives
                    // bars in date order.
                    val records = newToiletRecords.sortedWith { tr1, tr2 ->
                        tr1.time.compareTo(tr2.time)
                    }
                    // The callback may arrive after the view is gone. The list is still cached on
                    // the activity, but the chart is drawn only while the binding exists and the
                    // fragment is added.
                    parent?.handler?.runOnUi {
                        parent?.toiletRecords = records
                        if (_binding != null && isAdded) setData(records)
                    }
                }
            }
        }
    }

    override fun onVisibleFirst() {
        super.onVisibleFirst()
        // The cached list is reused without fetching again.
        if (parent?.toiletRecords != null) {
            parent?.handler?.runOnUi {
                setData(parent?.toiletRecords!!)
            }
        } else {
            getToiletRecord()
        }
    }

    override fun onVisibleExceptFirst() {
        super.onVisibleExceptFirst()
        // Fetches again only while the cache is still empty, for example after a fetch that
        // returned nothing.
        if (parent?.toiletRecords == null) {
            getToiletRecord()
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
        // Releases the binding so the destroyed view is not kept alive.
        _binding = null
    }
}
