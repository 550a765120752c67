// Stand-in for the IoT home SDK's ThingHomeRelationCacheManager: the cached homes and which ids belong to which
// home, room, mesh, group or to the user's shares.
package com.calverex.sdk.home.cache;

import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThingHomeRelationCacheManager {
    private static final ThingHomeRelationCacheManager INSTANCE = new ThingHomeRelationCacheManager();
    private final Map<Long, HomeBean> homes = new HashMap<>();
    // "<owner kind>/<owner id>/<member kind>" -> member ids
    private final Map<String, Set<String>> relations = new HashMap<>();

    public static ThingHomeRelationCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putHomeBean(HomeBean homeBean) {
        homes.put(homeBean.homeId, homeBean);
    }

    public synchronized HomeBean getHomeBean(long homeId) {
        return homes.get(homeId);
    }

    private synchronized void add(String owner, String member, List<String> ids) {
        Set<String> set = relations.get(owner + "/" + member);
        if (set == null) {
            set = new LinkedHashSet<>();
            relations.put(owner + "/" + member, set);
        }
        set.addAll(ids);
    }

    public void addRoomListToHome(long homeId, List<String> roomIds) {
        add("home/" + homeId, "room", roomIds);
    }

    public void addDevListToRoom(String roomId, List<String> devIds) {
        add("room/" + roomId, "dev", devIds);
    }

    public void addGroupListToRoom(String roomId, List<String> groupIds) {
        add("room/" + roomId, "group", groupIds);
    }

    public void addMeshListToHome(long homeId, List<String> meshIds) {
        add("home/" + homeId, "mesh", meshIds);
    }

    public void addDevListToMesh(String meshId, List<String> devIds) {
        add("mesh/" + meshId, "dev", devIds);
    }

    public void addGroupListToMesh(String meshId, List<String> groupIds) {
        add("mesh/" + meshId, "group", groupIds);
    }

    public void addGroupListToHome(long homeId, List<String> groupIds) {
        add("home/" + homeId, "group", groupIds);
    }

    public void addDevListToGroup(long groupId, List<String> devIds) {
        add("group/" + groupId, "dev", devIds);
    }

    public void addDevListToHome(long homeId, List<String> devIds) {
        add("home/" + homeId, "dev", devIds);
    }

    public void addShareDevListToPersonal(List<String> devIds) {
        add("personal", "dev", devIds);
    }

    public void addShareGroupListToPersonal(List<String> groupIds) {
        add("personal", "group", groupIds);
    }
}
