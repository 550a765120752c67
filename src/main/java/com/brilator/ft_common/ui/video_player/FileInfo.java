package com.brilator.ft_common.ui.video_player;

import java.io.Serializable;

/**
 * A media file picked or recorded for a feedback: where it is (Uri, path, relative path), what it
 * is (name, suffix, MIME type, size, times) and, for pictures and videos, its frame size,
 * orientation and length. didSelected marks it chosen in a picker.
 */
public class FileInfo implements Serializable {
    private int fileId;
    private String fileName;
    private String filePath;
    private String fileUri;
    private String relativePath;
    private String suffix;
    private String mimeType;
    private long size;
    private long addTime;
    private long lastModifiedTime;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private int orientation;
    private boolean dir;
    private boolean didSelected;

    public int getFileId() { return fileId; }
    public void setFileId(int fileId) { this.fileId = fileId; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileUri() { return fileUri; }
    public void setFileUri(String fileUri) { this.fileUri = fileUri; }
    public String getRelativePath() { return relativePath; }
    public void setRelativePath(String relativePath) { this.relativePath = relativePath; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public long getLastModifiedTime() { return lastModifiedTime; }
    public void setLastModifiedTime(long lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public boolean isDir() { return dir; }
    public void setDir(boolean dir) { this.dir = dir; }
    public boolean isDidSelected() { return didSelected; }
    public void setDidSelected(boolean didSelected) { this.didSelected = didSelected; }
}
