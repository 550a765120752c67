/*
 * Runs a chain of tasks in insertion order, each one depending on the success of those before it.
 * Each task is marked required or optional when added; the chain stops at the first required
 * failure. cancel() flags every task so that later execute() calls skip them.
 */
package com.aliyun.iot.ble.dependence;

import java.util.ArrayList;
import java.util.List;

public class DependenceManager {

    List<TaskInfo> mTasks;

    public DependenceManager() {
        resetAllTask();
    }

    public DependenceManager add(AbsTask task) {

        add(task, false);

        return this;
    }

    public DependenceManager add(AbsTask task, boolean optional) {

        mTasks.add(new TaskInfo(task, optional));

        return this;
    }

    /**
     * An empty list returns true. A cancelled task is skipped and counts as success, and a failed
     * optional task is ignored. Any task after a failed required task is not run.
     */
    public boolean execute() {
        for (int i = 0; i < mTasks.size(); i++) {
            TaskInfo taskInfo = mTasks.get(i);

            if(taskInfo.task.cancelled()){
                continue;
            }

            boolean b = taskInfo.task.execute();

            if (!b && !taskInfo.optional) {
                // fail
                return false;
            }
        }

        return true;
    }

    private void resetAllTask() {
        mTasks = new ArrayList<>();
    }

    public int size () {
        return mTasks.size();
    }

    /**
     * Only sets each task's flag; a task already running in execute() is not stopped by this call.
     */
    public void cancel() {
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            mTasks.get(i).cancel();
        }
    }

    static class TaskInfo {
        TaskInfo(AbsTask task, boolean optional) {
            this.task = task;
            this.optional = optional;
        }

        AbsTask task;
        boolean optional;

        public void cancel() {
            task.cancel();
        }
    }
}
