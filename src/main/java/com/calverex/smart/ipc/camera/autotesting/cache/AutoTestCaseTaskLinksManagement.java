/*
 * Keeps the saved task links as one JSON array in the cache manager under the key "taskLinks",
 * mirrored in an in-memory list. Both getTaskLinks and addTaskLink reload the list from the cache
 * first, and additions and removals then rewrite the whole array.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calverex.smart.ipc.camera.autotesting.bean.TaskLink;

import java.util.ArrayList;
import java.util.List;

public class AutoTestCaseTaskLinksManagement {

    private static final String CACHEKEY = "taskLinks";
    private List<TaskLink> mTaskLinks = new ArrayList<>();
    private ManbaCacheManager mCacheManager;

    public AutoTestCaseTaskLinksManagement(Context context){
        mCacheManager = ManbaCacheManager.getInstance(context, ManbaCacheManager.Strategy.MEMORY_FIRST);
    }

    public synchronized List<TaskLink> getTaskLinks() {
        List<TaskLink> cacheFromMemory = JSONArray.parseArray(mCacheManager.readCache(CACHEKEY),TaskLink.class);
        if (cacheFromMemory!=null&&mTaskLinks!=null){
            // The list is cleared and filled in place, so references handed out earlier see the
            // reloaded data.
            mTaskLinks.clear();
            mTaskLinks.addAll(cacheFromMemory);
        }
        return mTaskLinks;
    }

    public synchronized void addTaskLink(TaskLink taskLink) {
        getTaskLinks();
        mTaskLinks.add(taskLink);
        writeCache();
    }

    private void writeCache(){
        String taskLinksJson = JSONArray.toJSONString(mTaskLinks);
        mCacheManager.writeCache(CACHEKEY,taskLinksJson);
    }

    public synchronized void removeTaskLink(int position) {
        // There is no reload first. The position indexes the list as it was last loaded, and a
        // position out of range throws IndexOutOfBoundsException before anything is written.
        TaskLink taskLink = mTaskLinks.get(position);
        mTaskLinks.remove(taskLink);
        writeCache();
    }
}
