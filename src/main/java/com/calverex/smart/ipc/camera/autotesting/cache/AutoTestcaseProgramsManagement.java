/*
 * Keeps test programs as a JSON array under the key "programs" in the cache manager, with an
 * in-memory list. Adding a program reloads from the cache, drops any program with the same name,
 * appends the new one and saves. Removal by position and bulk replacement work on the list as last
 * loaded. destroy releases the cache entry and the manager and leaves the instance without a list.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.ipc.camera.autotesting.bean.TestProgram;

import java.util.ArrayList;
import java.util.List;

public class AutoTestcaseProgramsManagement {
    private static final String CacheKey = "programs";
    private List<TestProgram> testPrograms = new ArrayList<>();


    private ManbaCacheManager mCacheManager;

    public AutoTestcaseProgramsManagement(Context context) {
        mCacheManager = ManbaCacheManager.getInstance(context, ManbaCacheManager.Strategy.MEMORY_FIRST);

    }

    public synchronized List<TestProgram> getTestPrograms() {
        List<TestProgram> programList = JSONArray.parseArray(mCacheManager.readCache(CacheKey), TestProgram.class);
        // If parsing gives null, the current list is kept as is.
        if (programList != null && testPrograms != null) {
            testPrograms.clear();
            testPrograms.addAll(programList);
        }
        return testPrograms;
    }

    public synchronized void addTestProgram(TestProgram testProgram) {
        getTestPrograms();
        // a program with the same name replaces the existing one
        for (TestProgram item : testPrograms) {
            if (item.getName().equals(testProgram.getName())) {
                // The break right after removing stops the for-each before its iterator advances
                // again, so no ConcurrentModificationException occurs. Only the first program with
                // that name is replaced.
                testPrograms.remove(item);
                break;
            }
        }
        testPrograms.add(testProgram);
        writeCache();
    }

    public synchronized void removeTestProgram(int position) {
        // There is no reload first. The position refers to the list as last loaded, and an
        // out-of-range value throws before the cache is written.
        testPrograms.remove(position);
        writeCache();
    }

    public void addAllTestPrograms(List<TestProgram> programList) {
        // This replaces everything with the given programs and saves them. The stored contents are
        // discarded.
        testPrograms.clear();
        testPrograms.addAll(programList);
        writeCache();
    }


    private void writeCache() {
        String testProgramsJson = JSONArray.toJSONString(testPrograms);
        mCacheManager.writeCache(CacheKey, testProgramsJson);
    }

    public void destroy() {
        // This drops the in-memory cache entry and shuts down the manager. After this,
        // testPrograms is null, so getTestPrograms returns null.
        mCacheManager.removeMemoryCache(CacheKey);
        mCacheManager.destroy();
        testPrograms.clear();
        testPrograms = null;
    }
}
