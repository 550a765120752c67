package com.brilator.ft_common.data.room_db.entity;

/**
 * A device fault kept until it is reported: device, fault type, when it happened, and whether it
 * was reported (null or 0: not yet).
 */
public class ErrorLog {
    private int id;
    private int iotId;
    private int errorType;
    private long happenTime;
    private Integer reported;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getIotId() { return iotId; }
    public void setIotId(int iotId) { this.iotId = iotId; }
    public int getErrorType() { return errorType; }
    public void setErrorType(int errorType) { this.errorType = errorType; }
    public long getHappenTime() { return happenTime; }
    public void setHappenTime(long happenTime) { this.happenTime = happenTime; }
    public Integer getReported() { return reported; }
    public void setReported(Integer reported) { this.reported = reported; }
}
