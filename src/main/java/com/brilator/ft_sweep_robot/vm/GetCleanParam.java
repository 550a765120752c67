/*
 * Builds the JSON string for a clean command from one of three inputs, checked in order: a list of
 * IDs, a single drawn area, or a segment number. Both methods put MapId and StartMode in a map,
 * fill RegionId and ExtraAreas according to the branch taken, and serialize the map with
 * GsonUtils. The methods are static and share no state.
 */
package com.brilator.ft_sweep_robot.vm;

import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.brilator.ft_common.data.model.iot_property.SweepArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCleanParam {
    public static String setActivateArea(long mapId, int startMode, List<Integer> ids, SweepArea sweepArea, int segmentId) {
        Map param = new HashMap();
        param.put("MapId", mapId);
        param.put("StartMode", startMode);
        // ids wins over sweepArea, and sweepArea wins over segmentId. A non-null but empty ids
        // list still takes this branch and gives RegionId [-3].
        if (ids != null) {
            // The list is copied before -3 is appended, so the caller's list is not changed. For
            // ids [2, 5], RegionId becomes [2, 5, -3] and segmentId is ignored.
            List<Integer> IdsTemp = new ArrayList<Integer>(ids);
            IdsTemp.add(-3);
            param.put("RegionId", IdsTemp);
            Map[] extraAreas = {};
            param.put("ExtraAreas", extraAreas);
        } else if (sweepArea != null) {
            int[] cleanIds = {-3};
            param.put("RegionId", cleanIds);
            List<String> extraAreas = new ArrayList<>();
            Map map = new HashMap();
            map.put("name", "tmp");
            map.put("id", 100);
            map.put("tag", "");
            map.put("vertexs", sweepArea.getVertexs());
            map.put("active", "normal");
            map.put("mode", "point");
            // The area map is turned into a JSON string before it is added. ExtraAreas therefore
            // holds a list of strings here, while setActivateAreaForAuto puts the map itself.
            extraAreas.add(GsonUtils.toJson(map));
            param.put("ExtraAreas", extraAreas);
        } else {
            if (segmentId == 0){
                int[] sweepAreaIdList = {-3};
                param.put("RegionId", sweepAreaIdList);
                Map[] extraAreas = {};
                param.put("ExtraAreas", extraAreas);
            }else {
                // For segmentId 7, RegionId is [7, -3].
                int[] sweepAreaIdList = {segmentId,-3};
                param.put("RegionId", sweepAreaIdList);
                Map[] extraAreas = {};
                param.put("ExtraAreas", extraAreas);
            }

        }
        return GsonUtils.toJson(param);
    }

    public static String setActivateAreaForAuto(int mapId, int startMode, List<Integer> ids, SweepArea sweepArea, int segmentId) {
        Map param = new HashMap();
        param.put("MapId", mapId);
        param.put("StartMode", startMode);
        if (ids != null) {
            // Unlike setActivateArea, ids go under SegmentId unchanged and RegionId is built from
            // segmentId. So ids with segmentId 0 give RegionId [0, -3].
            param.put("SegmentId", ids);
            int[] cleanIds = {segmentId,-3};
            param.put("RegionId", cleanIds);
            Map[] extraAreas = {};
            param.put("ExtraAreas", extraAreas);
        } else if (sweepArea != null) {
            int[] cleanIds = {-3};
            param.put("RegionId", cleanIds);
            Map map = new HashMap();
            map.put("name", "tmp");
            map.put("id", 100);
            map.put("tag", "");
            map.put("vertexs", sweepArea.getVertexs());
            map.put("active", "normal");
            map.put("mode", sweepArea.getMode());
            Map[] extraAreas = {map};
            param.put("ExtraAreas", extraAreas);
        } else {
            if (segmentId == 0){
                // With no ids, no area and segment 0, RegionId is an empty string rather than an
                // array, whereas setActivateArea sends [-3] in this case.
                param.put("RegionId", "");
                Map[] extraAreas = {};
                param.put("ExtraAreas", extraAreas);
            }else {
                int[] sweepAreaIdList = {segmentId,-3};
                param.put("RegionId", sweepAreaIdList);
                Map[] extraAreas = {};
                param.put("ExtraAreas", extraAreas);
            }

        }
        return GsonUtils.toJson(param);
    }
}
