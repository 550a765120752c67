/*
 * Holds one cleaning record as five mutable values: a device id string, area-id and split-area-id
 * strings, a point string and an int map id. Each value has a getter and a setter and there are no
 * checks. The fields are package-private, unset strings stay null and mapId stays 0.
 */
package com.brilator.ft_common.data.room_db.entity;

public class CleanRecord {
    String iotId;

    String areaIds;

    String splitAreaIds;

    String point;

   int mapId;

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getSplitAreaIds() {
        return splitAreaIds;
    }

    public void setSplitAreaIds(String splitAreaIds) {
        this.splitAreaIds = splitAreaIds;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
