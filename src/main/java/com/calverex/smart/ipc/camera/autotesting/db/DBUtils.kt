/*
 * Singleton object declaring storage operations for TestProgram: insert one, list all, and fetch
 * one by program id, with the two queries taking an IThingResultCallback instead of returning a
 * value.
 */
package com.calverex.smart.ipc.camera.autotesting.db

import android.content.Context
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram

/**
 * Description :数据库工具类
 *
 */
object DBUtils {
    // 增
    fun insert(context: Context?, testProgram: TestProgram) {

    }

    fun getAllProgram(context: Context?, callback: IThingResultCallback<List<TestProgram>>) {

    }

    fun getProgramDetail(
        context: Context?, programId: String, callback: IThingResultCallback<TestProgram>
    ) {

    }
}
