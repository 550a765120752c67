/*
 * Keeps the saved test cases as one JSON array in the cache manager under the key "testCases",
 * mirrored in an in-memory list. Every public method is synchronized. Each one reloads the list
 * from the cache before acting, and add and remove then rewrite the whole array.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.ipc.camera.autotesting.bean.TestCase;

import java.util.ArrayList;
import java.util.List;

public class AutoTestCaseManagement {
    private static final String CACHEKEY = "testCases";
    private List<TestCase> mTestCases = new ArrayList<>();
    private ManbaCacheManager mCacheManager;

    public AutoTestCaseManagement(Context context){
        mCacheManager = ManbaCacheManager.getInstance(context, ManbaCacheManager.Strategy.MEMORY_FIRST);
    }

    public synchronized List<TestCase> getTestCases() {
        // When parsing yields null, the in-memory list keeps its current contents instead of being
        // cleared.
        List<TestCase> cacheFromMemory = JSONArray.parseArray(mCacheManager.readCache(CACHEKEY),TestCase.class);
        if (cacheFromMemory!=null&&mTestCases!=null){
            // The list is cleared and refilled rather than replaced, so a reference returned
            // earlier sees the reloaded data.
            mTestCases.clear();
            mTestCases.addAll(cacheFromMemory);
        }
        return mTestCases;
    }

    public synchronized void addTestCase(TestCase testCase) {
        getTestCases();
        mTestCases.add(testCase);
        writeCache();
    }

    private void writeCache(){
        String testCasesJson = JSONArray.toJSONString(mTestCases);
        mCacheManager.writeCache(CACHEKEY,testCasesJson);
    }

    public synchronized void removeTestCase(TestCase testCase) {
        getTestCases();
        // The removal matches through TestCase.equals. When nothing matches, the list is unchanged
        // but is still written back.
        mTestCases.remove(testCase);
        writeCache();
    }
}
