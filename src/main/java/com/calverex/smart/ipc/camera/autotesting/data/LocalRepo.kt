/*
 * Loads test programs and test cases from JSON asset files chosen by device language, and answers
 * list and detail queries from that in-memory copy. init reads and maps both files on a new
 * thread, then, under the repo's own lock, fills programList and caseList and sets status. Every
 * query method holds the same lock and answers -10002 while status is 0. destroy empties both
 * lists and resets status, so init must run again before queries succeed. The page and size
 * arguments are accepted, but each list query returns all entries.
 */
package com.calverex.smart.ipc.camera.autotesting.data

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ipc.camera.autotesting.bean.AssetsCaseBean
import com.calverex.smart.ipc.camera.autotesting.bean.AssetsProjectBean
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram
import com.calverex.smart.ipc.camera.autotesting.bean.mapper.BeanMapper
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader

class LocalRepo: IRepo {

    private val ZH = "zh"
    private val EN = "en"
    /**
     * Keyed by the codes getLocale returns; it returns only ZH or EN, so the non-null lookups in
     * init always find a file name.
     */
    private val projNameMap = hashMapOf<String, String>(
        Pair(ZH, "project_list_zh.json"),
        Pair(EN, "project_list_en.json")
    )

    private val caseNameMap = hashMapOf<String, String>(
        Pair(ZH, "case_list_zh.json"),
        Pair(EN, "case_list_en.json")
    )

    // 就绪状态：0-未就绪，1-就绪
    var status = 0;
    // 项目列表
    val programList = mutableListOf<TestProgram>()
    // 用例列表
    val caseList = mutableListOf<TestCase>()

    /**
     * Returns at once, and the callback runs on the worker thread: onSuccess(true) once both files
     * are loaded and stored, otherwise onError with the code chosen in the catch block.
     */
    override fun init(iThingResultCallback: IThingResultCallback<Boolean>) {
        Thread {
            try {
                val lang = getLocale()

                val context: Application = ThingSmartSdk.getApplication()
                val projFileName = projNameMap[lang]!!
                val pInputS = context.assets.open(projFileName)
                val pJsonStr = readText(pInputS)
                val pJsonObj = JSON.parseObject(pJsonStr, AssetsProjectBean::class.java)
                val programs = pJsonObj.projList.map { BeanMapper.map(it) }

                val caseFileName = caseNameMap[lang]!!
                val cInputS = context.assets.open(caseFileName)
                val cJsonStr = readText(cInputS)
                val cJsonObj = JSON.parseObject(cJsonStr, AssetsCaseBean::class.java)
                val cases = cJsonObj.caseList.map { BeanMapper.map(it) }

                // Set once the lists are filled, or when a read above fails, so the list queries
                // stop answering -10002 from then on.
                synchronized(this@LocalRepo) {
                    // addAll appends to whatever is already held, so calling init twice without
                    // destroy in between leaves each entry in the list twice.
                    programList.addAll(programs)
                    caseList.addAll(cases)
                    status = 1
                }

                iThingResultCallback.onSuccess(true)
            } catch (e: Exception) {
                synchronized(this@LocalRepo) { status = 1 }
                // A missing asset file reports -10004, and any other failure, such as JSON that
                // fastjson cannot parse, reports -10003; the exception text becomes the message.
                if (e is FileNotFoundException) {
                    iThingResultCallback.onError((-10004).toString(), e.toString())
                } else {
                    iThingResultCallback.onError((-10003).toString(), e.toString())
                }

            }
        }.start()
    }

    /**
     * From Android N it uses the first locale in the configuration's list, and on older versions
     * the single deprecated locale. A language such as "zh" gives ZH, while "fr", or any
     * exception, gives EN.
     */
    private fun getLocale(): String {
        return try {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ThingSmartSdk.getApplication().resources.configuration.locales[0]
            } else {
                @Suppress("DEPRECATION")
                ThingSmartSdk.getApplication().resources.configuration.locale
            }
            val current = locale.language
            if (current.contains(ZH)) return ZH else EN
        } catch (e: Exception) {
            EN
        }
    }

    /**
     * Uses the same lock as the block in init, so a query never sees half-cleared lists.
     */
    @Synchronized
    override fun destroy() {
        programList.clear()
        caseList.clear()
        status = 0
    }

    /**
     * The anonymous reader appends each line to sb as it is read, and use closes the reader and
     * the stream. Line breaks are dropped, so the lines "{" and "\"a\":1}" become "{\"a\":1}".
     */
    private fun readText(input: InputStream): String {
        val sb = StringBuffer("")
        object : BufferedReader(InputStreamReader(input)) {
            override fun readLine(): String? {
                return super.readLine()?.also {
                    sb.append(it)
                }
            }
        }.use { while (it.readLine() != null){} }
        return sb.toString()
    }

    @Synchronized
    override fun getProgramList(
        page: Int,
        size: Int,
        iThingResultCallback: IThingResultCallback<List<PlatformProgramBean>>
    ) {
        if (status == 0) {
            iThingResultCallback.onError((-10002).toString(), "need init")
        } else {
            // Builds a new summary bean for each program, so the callback gets a fresh list rather
            // than programList itself.
            val list = programList.map {
                PlatformProgramBean(it.name, it.repeatCount, it.caseCount, it.repeatLinkCount, it.programId)
            }
            iThingResultCallback.onSuccess(list)
        }
    }

    @Synchronized
    override fun getCaseList(
        page: Int,
        size: Int,
        iThingResultCallback: IThingResultCallback<List<PlatformCaseBean>>
    ) {
        if (status == 0) {
            iThingResultCallback.onError((-10002).toString(), "need init")
        } else {
            val list = caseList.map {
                // A null name or description becomes an empty string.
                PlatformCaseBean(it.name?: "", it.caseId, it.description?: "")
            }
            iThingResultCallback.onSuccess(list)
        }
    }

    @Synchronized
    override fun getProgramDetail(
        id: String,
        iThingResultCallback: IThingResultCallback<TestProgram?>
    ) {
        if (status == 0) {
            iThingResultCallback.onError((-10002).toString(), "need init")
        } else {
            // The first program with a matching id wins; if none matches, this reports
            // onSuccess(null) rather than an error.
            val program = programList.firstOrNull {
                it.programId == id
            }
            iThingResultCallback.onSuccess(program)
        }
    }

    @Synchronized
    override fun getCaseDetail(
        programId: String?,
        caseId: String,
        iThingResultCallback: IThingResultCallback<TestCase?>
    ) {
        if (status == 0) {
            iThingResultCallback.onError((-10002).toString(), "need init")
        } else {
            // TextUtils.isEmpty treats null and "" alike, so both search the standalone caseList.
            // Otherwise the case is looked up only inside that program's testCases, and an unknown
            // programId or caseId yields onSuccess(null).
            if (TextUtils.isEmpty(programId) ) {
                val case = caseList.firstOrNull {
                    it.caseId == caseId
                }
                iThingResultCallback.onSuccess(case)
            } else {
                val program = programList.firstOrNull {
                    it.programId == programId
                }

                val case = program?.testCases?.firstOrNull {
                    it.caseId == caseId
                }

                iThingResultCallback.onSuccess(case)
            }

        }
    }
}
