package com.calverex.smart.ipc.camera.autotesting.utils;

import com.calverex.smart.ipc.camera.autotesting.bean.TaskResult;

/**
 * Hears a run of AutoTestExcuteManagement; pair is the index of the test case in the program.
 * onTestResult and updateLog come from the run's thread, the others on the main thread.
 */
public interface IAutoTestNotifyEvent {
    void onTestResult(String devId, int pair, TaskResult result);

    void onStart(String devId, int pair);

    void onFailure(String devId, int pair);

    void onfinish(String devId, int pair);

    void onAllfinish();

    void updateLog(String log);
}
