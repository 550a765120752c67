/*
 * Loads the list of test programs from a remote or local repository and reports through a handler.
 * Each load picks the repository, initialises it, and requests the program list only after a
 * successful init. Both failure paths send message 10002 with text in obj, and success sends
 * 10001. The chosen repository is kept so that destroy can release it.
 */
package com.calverex.smart.ipc.camera.autotesting.model;

import android.content.Context;
import android.os.Message;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.ipc.camera.autotest.R;
import com.calverex.smart.ipc.camera.autotesting.bean.PlatformProgramBean;
import com.calverex.smart.ipc.camera.autotesting.data.IRepo;
import com.calverex.smart.ipc.camera.autotesting.data.Repo;

import java.util.ArrayList;
import java.util.List;

public class AutoTestingProgramListModel {
    private List<PlatformProgramBean>programs= new ArrayList<>();
    /**
     * Holds the repository chosen by the most recent load; destroy releases only this one.
     */
    private IRepo repo ;
    private SafeHandler mHandler;
    private boolean noMore;
    private int pageIndex;
    private static final int SIZE = 20;
    /**
     * Used to resolve the localized message for a failed init.
     */
    private Context context;
    public AutoTestingProgramListModel(Context context, SafeHandler handler) {
        this.mHandler = handler;
        this.context = context;
    }

    private void load( boolean isNetwork) {
        if (noMore) {
            return;
        }
       if (isNetwork){
           repo = Repo.INSTANCE.getRemoteRepo();
       }else
       {
           repo = Repo.INSTANCE.getLocalRepo();
       }
        repo.init(new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean initResult) {
                repo.getProgramList(0, 99, new IThingResultCallback<List<PlatformProgramBean>>() {

                    @Override
                    public void onSuccess(List<PlatformProgramBean> result) {
                        // An empty result keeps the previous list, yet 10001 is still sent, so the
                        // view is notified either way.
                        if (!result.isEmpty()){
                            programs.clear();
                            programs.addAll(result);
                        }
                        mHandler.sendEmptyMessage(10001);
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

            @Override
            public void onError(String errorCode, String errorMessage) {
                Message msg = Message.obtain();
                msg.what = 10002;
              // Error codes arrive as strings, so -10004 is compared in its string form. In that
              // case the view receives the camera_auto_check_config string resource instead of the
              // repository's message.
              if (errorCode.equals(String.valueOf(-10004))){
                    msg.obj =  context.getString(R.string.camera_auto_check_config);
                } else{
                      msg.obj = errorMessage;
                  }

                mHandler.sendMessage(msg);
            }
        });

    }

    public void loadData( boolean isNetwork) {
        load(   isNetwork);
    }

    public void loadMoreData( boolean isNetwork) {
        // Same as loadData: the full list is fetched again.
        load(   isNetwork);
    }

    public List<PlatformProgramBean> getNewProgramData() {
        return programs;
    }

    public void destroy() {
        if (repo!=null){
            repo.destroy();
        }

    }
}
