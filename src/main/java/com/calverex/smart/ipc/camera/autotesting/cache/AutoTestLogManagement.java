/*
 * Stores task results as one JSON array in the cache manager under the key "testResults", with an
 * in-memory copy. Each synchronized method reloads from the cache first. After that, adding or
 * removing one result rewrites the entire array, so the stored log grows by a full rewrite per
 * result.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskResult;

import java.util.ArrayList;
import java.util.List;

public class AutoTestLogManagement {
    private static final String CACHEKEY = "testResults";
    private List<TaskResult> mTaskResults = new ArrayList<>();
    private ManbaCacheManager mCacheManager;

    public AutoTestLogManagement(Context context){
        mCacheManager = ManbaCacheManager.getInstance(context, ManbaCacheManager.Strategy.MEMORY_FIRST);
    }

    public synchronized List<TaskResult> getTaskResults() {
        List<TaskResult> taskResultFromMemory = JSONArray.parseArray(mCacheManager.readCache(CACHEKEY),TaskResult.class);
        // A null parse leaves the current list untouched. Otherwise the list is refilled in place,
        // which keeps earlier references valid.
        if (taskResultFromMemory!=null&&mTaskResults!=null){
            mTaskResults.clear();
            mTaskResults.addAll(taskResultFromMemory);
        }
        return mTaskResults;
    }

    public synchronized void addTaskResult(TaskResult taskResult) {
        getTaskResults();
        mTaskResults.add(taskResult);
        writeCache();
    }

    private void writeCache(){
        String taskResultStr = JSONArray.toJSONString(mTaskResults);
        mCacheManager.writeCache(CACHEKEY,taskResultStr);
    }

    public synchronized void removeTaskResult(TaskResult taskResult) {
        getTaskResults();
        // The removal relies on TaskResult.equals. With no match the list is unchanged, yet it is
        // still written.
        mTaskResults.remove(taskResult);
        writeCache();
    }
}
