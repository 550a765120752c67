/*
 * Sends four asynchronous, session-bound calls to the platform: paged lists of programs and of
 * cases, and the detail of one program or one case by id. Each method follows the same steps. It
 * builds ApiParams from an API name and version "1.0" and marks the request as needing a session.
 * It then adds its post fields and hands everything to the inherited asyncRequest, along with the
 * bean class for the response and the caller's listener.
 */
package com.calverex.smart.ipc.camera.autotesting.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.ipc.camera.autotesting.bean.ApiCaseDetailBean;
import com.calverex.smart.ipc.camera.autotesting.bean.ApiCaseListBean;
import com.calverex.smart.ipc.camera.autotesting.bean.ApiProgramDetailBean;
import com.calverex.smart.ipc.camera.autotesting.bean.ApiProgramListBean;

public class PlatformBusiness extends Business {

    /**
     * These are the API names of the four endpoints. Each one is requested at version "1.0".
     */
    private static final String PROGRAM_LIST = "thing.m.testbookng.ipcsdk.program.list";
    private static final String PROGRAM_DETAIL = "thing.m.testbookng.ipcsdk.program.get";
    private static final String CASE_DETAIL = "thing.m.testbookng.ipcsdk.case.get";
    private static final String CASE_LIST = "thing.m.testbookng.ipcsdk.case.list";

    /**
     * 获取方案列表
     */
    public void getProgramList(int pageIndex, int pageSize, ResultListener<ApiProgramListBean> listener) {
        ApiParams apiParams = new ApiParams(PROGRAM_LIST, "1.0");
        apiParams.setSessionRequire(true);
        // The paging values are passed through as given; nothing here checks their range.
        apiParams.putPostData("pageIndex", pageIndex);
        apiParams.putPostData("pageSize", pageSize);
        asyncRequest(apiParams, ApiProgramListBean.class, listener);

    }

    public void getCaseList(int pageIndex, int pageSize, ResultListener<ApiCaseListBean> listener) {
        ApiParams apiParams = new ApiParams(CASE_LIST, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("pageIndex", pageIndex);
        apiParams.putPostData("pageSize", pageSize);
        asyncRequest(apiParams, ApiCaseListBean.class, listener);
    }

    public void getCaseDetail(String caseId, ResultListener<ApiCaseDetailBean> listener) {
        ApiParams apiParams = new ApiParams(CASE_DETAIL, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("caseId", caseId);
        asyncRequest(apiParams, ApiCaseDetailBean.class, listener);
    }


    public void getProgramDetail(String programId, ResultListener<ApiProgramDetailBean> listener) {
        ApiParams apiParams = new ApiParams(PROGRAM_DETAIL, "1.0");
        apiParams.setSessionRequire(true);
        // The program id travels under the post key "projId", while getCaseDetail sends its id as
        // "caseId".
        apiParams.putPostData("projId", programId);
        asyncRequest(apiParams, ApiProgramDetailBean.class, listener);
    }
}
