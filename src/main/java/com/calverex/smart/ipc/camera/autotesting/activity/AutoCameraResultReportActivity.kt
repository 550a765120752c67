/*
 * Shows the outcome of a test run as one scrolling list. gotoResultReport starts the screen with
 * the run's duration and device id. onCreate registers a delegate for each row class with a
 * MultiTypeAdapter and hands it the rows that buildReport makes from DataBox's shared log. The
 * list has four sections: test information, per-case result, failure descriptions and stability.
 * The last three each start with a title row and a header row.
 */
package com.calverex.smart.ipc.camera.autotesting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ipc.camera.autotest.R
import com.calverex.smart.ipc.camera.autotesting.base.BaseActivity
import com.calverex.smart.ipc.camera.autotesting.bean.CaseResultBean
import com.calverex.smart.ipc.camera.autotesting.bean.ResultDesBean
import com.calverex.smart.ipc.camera.autotesting.bean.ResultReportTitleBean
import com.calverex.smart.ipc.camera.autotesting.bean.StabilityBean
import com.calverex.smart.ipc.camera.autotesting.bean.TestInfoBean
import com.calverex.smart.ipc.camera.autotesting.delegate.CaseResultDelegate
import com.calverex.smart.ipc.camera.autotesting.delegate.ResultDesDelegate
import com.calverex.smart.ipc.camera.autotesting.delegate.StabilityDelegate
import com.calverex.smart.ipc.camera.autotesting.delegate.TestInfoDelegate
import com.calverex.smart.ipc.camera.autotesting.delegate.TitleDelegate
import com.calverex.smart.ipc.camera.autotesting.excute.impl.DataBox
import com.calverex.smart.ipc.camera.autotesting.muitltype.MultiTypeAdapter

/**
 * The report of the last run (DataBox's log): test information, each case's outcome, the failed
 * tasks and, per case, failed against run tasks.
 */
class AutoCameraResultReportActivity : BaseActivity() {

    companion object {
        /**
         * buildReport divides duration by 1000 and shows it with an s unit, so callers pass
         * milliseconds. For example, 65400 shows as "65 s".
         */
        fun gotoResultReport(context: Context, duration: Long, devId: String) {
            context.startActivity(Intent(context, AutoCameraResultReportActivity::class.java).apply {
                putExtra("duration", duration)
                putExtra("devId", devId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_camera_result_report)
        initToolbar()
        setToolBarTitle(pageName)
        setDisplayHomeAsUpEnabled(R.drawable.autotest_icon_back, null)
        // Each of the five row classes that buildReport adds has its delegate registered here.
        val adapter = MultiTypeAdapter()
        adapter.register(ResultReportTitleBean::class.java, TitleDelegate())
        adapter.register(TestInfoBean::class.java, TestInfoDelegate())
        adapter.register(CaseResultBean::class.java, CaseResultDelegate())
        adapter.register(ResultDesBean::class.java, ResultDesDelegate())
        adapter.register(StabilityBean::class.java, StabilityDelegate())
        adapter.setItems(buildReport())
        findViewById<RecyclerView>(R.id.auto_test_report_rv).run {
            layoutManager = LinearLayoutManager(this@AutoCameraResultReportActivity)
            this.adapter = adapter
        }
    }

    private fun buildReport(): List<Any> {
        // A null log becomes an empty list, so the report still shows its titles and header rows,
        // just with no case rows.
        val results = DataBox.getInstance().log.orEmpty()
        // groupBy keeps the order in which caseIndex values first appear. Both per-case sections
        // therefore list cases in log order.
        val byCase = results.groupBy { it.caseIndex }
        // The program name is looked up from the first entry's programId only. An empty log leaves
        // the name blank.
        val program = results.firstOrNull()?.let { DataBox.getInstance().getProgram(it.programId) }
        val items = mutableListOf<Any>()
        items.add(ResultReportTitleBean(getString(R.string.camera_auto_test_info)))
        items.add(TestInfoBean(getString(R.string.camera_auto_proj_name), program?.name ?: ""))
        items.add(TestInfoBean(getString(R.string.camera_auto_device_id), intent.getStringExtra("devId")))
        items.add(TestInfoBean(getString(R.string.camera_auto_duration),
            "${intent.getLongExtra("duration", 0) / 1000} s"))
        items.add(ResultReportTitleBean(getString(R.string.camera_auto_case_result)))
        // The row flagged true carries no case data and heads the case rows that follow.
        items.add(CaseResultBean(true, null, false))
        // A case passes only if every one of its entries succeeded. Its name comes from its first
        // entry.
        byCase.values.forEach { case ->
            items.add(CaseResultBean(false, case.first().caseName, case.all { it.isSuccess }))
        }
        items.add(ResultReportTitleBean(getString(R.string.camera_auto_fail_desc)))
        items.add(ResultDesBean(true, null, null, null))
        // Each failed entry gets its own row, so a case that failed three times lists three rows.
        // The task type is null when the entry has no task.
        results.filter { !it.isSuccess }.forEach {
            items.add(ResultDesBean(false, it.caseName, it.errorCode, it.task?.type))
        }
        items.add(ResultReportTitleBean(getString(R.string.camera_auto_stability)))
        items.add(StabilityBean(true, null, 0, 0))
        // Counts failures against all entries for the case. For example, a case logged 10 times
        // with 2 failures gets 2 and 10.
        byCase.values.forEach { case ->
            items.add(StabilityBean(false, case.first().caseName, case.count { !it.isSuccess }, case.size))
        }
        return items
    }

    /**
     * onCreate also uses this as the toolbar title.
     */
    override fun getPageName(): String = getString(R.string.camera_auto_test_report)
}
