/*
 * Connects a program-list view to AutoTestingProgramListModel. Load requests go to the model.
 * handleMessage forwards the model's list on code 10001 and the error text on code 10002, without
 * touching any loading indicator.
 */
package com.calverex.smart.ipc.camera.autotesting.presenter;

import android.content.Context;
import android.os.Message;

import com.calverex.smart.ipc.camera.autotesting.base.BasePresenter;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean;
import com.calverex.smart.ipc.camera.autotesting.model.AutoTestingProgramListModel;
import com.calverex.smart.ipc.camera.autotesting.view.IAutoTestingListView;

public class AutoTestingProgramListPresenter extends BasePresenter {
    private IAutoTestingListView<PlatformProgramBean> mView;
    private AutoTestingProgramListModel mModel;


    public AutoTestingProgramListPresenter(Context context, IAutoTestingListView<PlatformProgramBean> autoTestingProgramsListFg) {
        this.mView = autoTestingProgramsListFg;
        // The inherited handler is given to the model, which posts its results on it.
        mModel = new AutoTestingProgramListModel(context, mHandler);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                mView.updateTestsData(mModel.getNewProgramData());
                break;
            case 10002:
                mView.errMsg(msg.obj.toString());
            default:
                break;

        }
        return super.handleMessage(msg);
    }



    public void loadData( boolean isNetwork) {
        mModel.loadData(  isNetwork);
    }

    public void loadMoreData(  boolean isNetwork) {
        mModel.loadMoreData(  isNetwork);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the repository the model used last.
        mModel.destroy();
    }
}
