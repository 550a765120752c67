/*
 * Implements IRepo by forwarding list and detail requests to a PlatformBusiness and turning its
 * ResultListener callbacks into IThingResultCallback results. List responses are mapped inline to
 * PlatformProgramBean or PlatformCaseBean, while detail responses go through BeanMapper.map. One
 * business instance is shared by every request and can be swapped by init when it reports
 * isCanceled. Every failure path reports the code -10001 as a string together with the message
 * from the business layer.
 */
package com.calverex.smart.ipc.camera.autotesting.data

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.ipc.camera.autotesting.bean.ApiCaseDetailBean
import com.calverex.smart.ipc.camera.autotesting.bean.ApiCaseListBean
import com.calverex.smart.ipc.camera.autotesting.bean.ApiProgramDetailBean
import com.calverex.smart.ipc.camera.autotesting.bean.ApiProgramListBean
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram
import com.calverex.smart.ipc.camera.autotesting.bean.mapper.BeanMapper
import com.calverex.smart.ipc.camera.autotesting.business.PlatformBusiness

class RemoteRepo : IRepo{

    /**
     * Shared by all four request methods; declared var only so init can replace it after
     * cancellation.
     */
    private var business: PlatformBusiness = PlatformBusiness()

    /**
     * Completes synchronously with true and makes no network call, so it only prepares the
     * business object.
     */
    override fun init(iThingResultCallback: IThingResultCallback<Boolean>) {
        // A destroyed business cannot be reused, so create a fresh one
        if (business.isCanceled) {
            business = PlatformBusiness()
        }
        iThingResultCallback.onSuccess(true)
    }

    /**
     * Keeps the same business reference; a later init sees isCanceled and builds a new one.
     */
    override fun destroy() {
        business.onDestroy()
    }

    override fun getProgramList(page: Int, size: Int, iThingResultCallback: IThingResultCallback<List<PlatformProgramBean>>) {
        // page and size are passed through unchanged, with no validation or defaults here.
        business.getProgramList(page, size, object : Business.ResultListener<ApiProgramListBean> {
            override fun onFailure(businessResponse: BusinessResponse?, apiProgramListBean: ApiProgramListBean?, msg: String?) {
                // Every failure reports the same code, so callers can tell failures apart only by
                // the server message msg.
                iThingResultCallback.onError((-10001).toString(), msg)
            }

            override fun onSuccess(businessResponse: BusinessResponse, apiProgramListBean: ApiProgramListBean, msg: String?) {
                // Three outcomes: null datas and empty datas both give an empty list, and
                // non-empty datas maps each item in order, so three API items become three
                // PlatformProgramBean.
                apiProgramListBean.datas?.let {
                    if (it.isNotEmpty()) {
                        // The identifier is delivered in its toString form, so callers receive the
                        // id as a String.
                        iThingResultCallback.onSuccess(it.map { bean ->
                            PlatformProgramBean(bean.name,
                                    bean.repeatCount,
                                    bean.caseCount,
                                    bean.repeatLinkCount,
                                    bean.identifier.toString())
                        })
                    } else {
                        iThingResultCallback.onSuccess(emptyList())
                    }
                } ?: let {
                    iThingResultCallback.onSuccess(emptyList())
                }
            }
        })
    }

    /**
     * Same flow as getProgramList, but each case keeps only name, string identifier and
     * description.
     */
    override fun getCaseList(page: Int, size: Int, iThingResultCallback: IThingResultCallback<List<PlatformCaseBean>>) {
        business.getCaseList(page, size, object : Business.ResultListener<ApiCaseListBean> {
            override fun onFailure(businessResponse: BusinessResponse?, apiCaseListBean: ApiCaseListBean?, msg: String?) {
                iThingResultCallback.onError((-10001).toString(), msg)
            }

            override fun onSuccess(businessResponse: BusinessResponse, apiCaseListBean: ApiCaseListBean, msg: String?) {
                // A null or empty datas yields an empty list rather than an error, so an empty
                // page is still a success.
                apiCaseListBean.datas?.let {
                    if (it.isNotEmpty()) {
                        iThingResultCallback.onSuccess(it.map { bean ->
                            PlatformCaseBean(bean.name,
                                    bean.identifier.toString(),
                                    bean.description)
                        })
                    } else {
                        iThingResultCallback.onSuccess(emptyList())
                    }
                } ?: let {
                    iThingResultCallback.onSuccess(emptyList())
                }

            }
        })
    }

    override fun getProgramDetail(id: String, iThingResultCallback: IThingResultCallback<TestProgram?>) {
        business.getProgramDetail(id, object : Business.ResultListener<ApiProgramDetailBean> {
            // Here the response and bean are nullable; the bean is handed to BeanMapper.map as
            // received, and its TestProgram? result is delivered as a success, even when null.
            override fun onSuccess(businessResponse: BusinessResponse?, apiProgramDetailBean: ApiProgramDetailBean?, msg: String?) {
                iThingResultCallback.onSuccess(BeanMapper.map(apiProgramDetailBean))
            }

            override fun onFailure(businessResponse: BusinessResponse?, apiProgramDetailBean: ApiProgramDetailBean?, msg: String?) {
                iThingResultCallback.onError((-10001).toString(), msg)
            }
        })
    }

    override fun getCaseDetail(programId: String?, caseId: String, iThingResultCallback: IThingResultCallback<TestCase?>) {
        business.getCaseDetail(caseId, object : Business.ResultListener<ApiCaseDetailBean> {
            // As with the program detail, the mapped TestCase? result, possibly null, is reported
            // through onSuccess.
            override fun onSuccess(businessResponse: BusinessResponse?, apiCaseDetailBean: ApiCaseDetailBean?, msg: String?) {
                iThingResultCallback.onSuccess(BeanMapper.map(apiCaseDetailBean))
            }

            override fun onFailure(businessResponse: BusinessResponse?, apiCaseDetailBean: ApiCaseDetailBean?, msg: String?) {
                iThingResultCallback.onError((-10001).toString(), msg)
            }
        })
    }

}
