package com.calverex.smart.ipc.camera.autotesting.data

import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram

/**
 * 数据层接口
 */
interface IRepo {

    /**
     * 初始化
     */
    fun init(iThingResultCallback: IThingResultCallback<Boolean>);

    /**
     * 获取项目列表
     */
    fun getProgramList(page: Int, size: Int, iThingResultCallback: IThingResultCallback<List<PlatformProgramBean>>)

    /**
     * 获取用例列表
     */
    fun getCaseList(page: Int, size: Int, iThingResultCallback: IThingResultCallback<List<PlatformCaseBean>>)

    /**
     * 获取项目详情
     */
    fun getProgramDetail(id: String, iThingResultCallback: IThingResultCallback<TestProgram?>)


    /**
     * 获取用例详情
     */
    fun getCaseDetail(programId: String?, caseId: String, iThingResultCallback: IThingResultCallback<TestCase?>)

    /**
     * 回收资源
     */
    fun destroy()


}
