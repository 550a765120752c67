// Stand-in for the IoT home SDK's IThingGroupPlugin: the group cache (groups by id).
package com.calverex.smart.interior.api;

import com.calverex.smart.interior.device.bean.GroupRespBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface IThingGroupPlugin {
    GroupCache getGroupCacheInstance();

    class GroupCache {
        private final Map<String, GroupRespBean> groups = new LinkedHashMap<>();

        public synchronized void addGroupList(List<GroupRespBean> list) {
            for (GroupRespBean g : list) groups.put(g.id, g);
        }
    }
}
