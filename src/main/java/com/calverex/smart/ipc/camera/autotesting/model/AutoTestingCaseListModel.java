/*
 * Loads either the full list of test cases or the cases of one test program, from a remote or
 * local repository, and reports the outcome to a handler. load picks the repository on each call.
 * An empty case id fetches the case list; otherwise the program detail is fetched, stored in
 * DataBox and flattened into case beans. Results replace the shared programs list before message
 * 10001 is sent, and failures send 10002 with the error text in obj. The repeat count and name are
 * meaningful only after a program detail has loaded.
 */
package com.calverex.smart.ipc.camera.autotesting.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformCaseBean;
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase;
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram;
import com.calverex.smart.ipc.camera.autotesting.data.IRepo;
import com.calverex.smart.ipc.camera.autotesting.data.Repo;
import com.calverex.smart.ipc.camera.autotesting.excute.impl.DataBox;

import java.util.ArrayList;
import java.util.List;

public class AutoTestingCaseListModel {
    private static final int SIZE = 20;
    private List<PlatformCaseBean> programs = new ArrayList<>();
    private SafeHandler mHandler;
    private boolean noMore;
    private int pageIndex;
    private TestProgram program;
    /**
     * Stays 1 until a program detail supplies its repeat count.
     */
    private int linkRepeatCount = 1;
    private String projectName = null;

    public AutoTestingCaseListModel(Context context, SafeHandler handler) {
        this.mHandler = handler;
    }

    private void load(boolean isNetwork, String caseId) {
        // While noMore is true, every load returns without querying a repository or sending any
        // message.
        if (noMore) {
            return;
        }
        IRepo iRepo;
        if (isNetwork) {
            iRepo = Repo.INSTANCE.getRemoteRepo();
        } else {
            iRepo = Repo.INSTANCE.getLocalRepo();
        }
        // An empty or null case id takes the case-list path, which loadMoreData always uses.
        if (TextUtils.isEmpty(caseId)) {
            iRepo.getCaseList(0, 99, new IThingResultCallback<List<PlatformCaseBean>>() {
                @Override
                public void onSuccess(List<PlatformCaseBean> result) {
                    // A null or empty list sends no message, so the earlier contents and the view
                    // stay unchanged.
                    if (result != null && !result.isEmpty()) {
                        programs.clear();
                        programs.addAll(result);
                        // The receiver reads the list through getNewProgramData, so the list must
                        // be filled before this message goes out.
                        mHandler.sendEmptyMessage(10001);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Message msg = Message.obtain();
                    msg.what = 10002;
                    msg.obj = errorMessage;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            iRepo.getProgramDetail(   caseId,new IThingResultCallback<TestProgram>() {
                @Override
                public void onSuccess(TestProgram result) {
                    if (result != null) {
                        List<TestCase> testCases = result.getTestCases();
                        // The program is put into DataBox so that it can be reached outside this
                        // model.
                        DataBox.getInstance().put(result);
                        program = result;
                        linkRepeatCount = result.getRepeatCount();
                        projectName = result.getName();
                        programs.clear();
                        for (TestCase testCase : testCases) {
                            // Each test case becomes a bean holding its name, its case id and an
                            // empty third value.
                            programs.add(new PlatformCaseBean(testCase.getName(), testCase.getCaseId(), ""));
                        }
                        mHandler.sendEmptyMessage(10001);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Message msg = Message.obtain();
                    msg.what = 10002;
                    msg.obj = errorMessage;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProgramLoopNum(int num) {
        // The loop count is stored in DataBox, not in this model.
        DataBox.getInstance().saveLoopNum(num);
    }

    public int getLinkRepeatCount() {
        return linkRepeatCount;
    }

    public void loadData(boolean isNetwork, String caseId) {
        load(isNetwork, caseId);
    }

    public void loadMoreData(boolean isNetwork) {
        load(isNetwork, "");
    }

    public List<PlatformCaseBean> getNewProgramData() {
        // Returns the live list, which the next successful load clears and refills.
        return programs;
    }


    public void destroy() {


    }
}
