/*
 * Room entity for the CleanRecord table: each row is keyed by mapId and holds an iotId plus three
 * text fields, exposed through plain getters and setters.
 */
package com.brilator.neakasa.data.room_db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CleanRecord {

    /**
     * As a primitive int primary key, mapId is stored NOT NULL, and a second record with the same
     * mapId collides with the first.
     */
    @PrimaryKey
    int mapId;

    String iotId;

    String areaIds;

    String splitAreaIds;

    String point;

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
