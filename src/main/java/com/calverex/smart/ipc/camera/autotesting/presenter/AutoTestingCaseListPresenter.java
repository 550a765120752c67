/*
 * Connects a case-list view to AutoTestingCaseListModel. Load requests go to the model, and
 * handleMessage turns the model's message codes into view calls. Code 10001 forwards the model's
 * current list and 10002 forwards the error text; both first hide the full-page loading view.
 * Repeat count, project name and loop number pass straight through to the model.
 */
package com.calverex.smart.ipc.camera.autotesting.presenter;

import android.content.Context;
import android.os.Message;

import com.calverex.smart.ipc.camera.autotesting.base.BasePresenter;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean;
import com.calverex.smart.ipc.camera.autotesting.model.AutoTestingCaseListModel;
import com.calverex.smart.ipc.camera.autotesting.utils.ProgressUtils;
import com.calverex.smart.ipc.camera.autotesting.view.IAutoTestingListView;

public class AutoTestingCaseListPresenter extends BasePresenter {
    private IAutoTestingListView<PlatformCaseBean> mView;
    private AutoTestingCaseListModel mModel;


    public AutoTestingCaseListPresenter(Context context, IAutoTestingListView<PlatformCaseBean> autoTestingCaseListFg) {
        this.mView = autoTestingCaseListFg;
        // The inherited handler is given to the model, which posts its results on it.
        mModel = new AutoTestingCaseListModel(context, mHandler);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                ProgressUtils.hideLoadingViewFullPage();
                mView.updateTestsData(mModel.getNewProgramData());
                break;
            case 10002:
                ProgressUtils.hideLoadingViewFullPage();
                mView.errMsg(msg.obj.toString());
                break;
            default:
                break;

        }
        // The result of the base handling is returned for every code, whether handled here or not.
        return super.handleMessage(msg);
    }


    public void loadData(boolean isNetwork, String caseId) {
        mModel.loadData(isNetwork, caseId);
    }

    public int getLinkRepeatCount() {
        return    mModel.getLinkRepeatCount();
    }

    public String getProjectName() {
        return    mModel.getProjectName();
    }

    public void setProgramLoopNum(int loopNum){
        mModel.setProgramLoopNum(loopNum);
    }

    public void loadMoreData() {
        // Always loads from the remote repository, through the case-list path.
        mModel.loadMoreData(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.destroy();
    }
}
