/*
 * Holds one clean record as plain mutable fields; nothing is parsed or checked here, so whatever
 * fills the object decides the values. Serializable lets the whole record be written out, provided
 * mapInfo is null or itself serializable.
 */
package com.brilator.ft_common.data.model.oss;

import com.brilator.ft_common.data.model.iot_property.MultiFloorMapData;

import java.io.Serializable;

/**
 * One clean record file of the storage, as its name describes it: start time (seconds), length
 * (minutes), swept and mopped area, flag, and whether a map file goes with it.
 */
public class SweepRecord implements Serializable {
    private String fileName;
    private String url;
    private int isMap;
    /**
     * Minutes, while startTime is a string of seconds, so convert before comparing the two.
     */
    private int timeLong;
    private String startTime;
    private int sweepArea;
    private int mopArea;
    private int flag;
    private boolean restore;
    private boolean interrupt;
    /**
     * Numbers start at 0 and booleans at false until set, so an unset mapId reads as 0.
     */
    private int mapId;
    private String backupMd5;
    /**
     * select, restore and interrupt are plain flags behind is-getters; none is derived from the
     * other fields here.
     */
    private boolean select;
    /**
     * Java serialization of the record also writes mapInfo, so a non-null mapInfo whose class is
     * not Serializable makes writing the record fail.
     */
    private MultiFloorMapData mapInfo;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getIsMap() { return isMap; }
    public void setIsMap(int isMap) { this.isMap = isMap; }
    public int getTimeLong() { return timeLong; }
    public void setTimeLong(int timeLong) { this.timeLong = timeLong; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public int getSweepArea() { return sweepArea; }
    public void setSweepArea(int sweepArea) { this.sweepArea = sweepArea; }
    public int getMopArea() { return mopArea; }
    public void setMopArea(int mopArea) { this.mopArea = mopArea; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public boolean isRestore() { return restore; }
    public void setRestore(boolean restore) { this.restore = restore; }
    public boolean isInterrupt() { return interrupt; }
    public void setInterrupt(boolean interrupt) { this.interrupt = interrupt; }
    public int getMapId() { return mapId; }
    public void setMapId(int mapId) { this.mapId = mapId; }
    public String getBackupMd5() { return backupMd5; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public MultiFloorMapData getMapInfo() { return mapInfo; }
    public void setMapInfo(MultiFloorMapData mapInfo) { this.mapInfo = mapInfo; }
}
