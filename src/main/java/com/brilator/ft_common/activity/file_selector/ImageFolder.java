/*
 * Holds one picture folder, filled through setters; fields stay null, or 0 for count, until they
 * are set.
 */
package com.brilator.ft_common.activity.file_selector;

import com.brilator.ft_common.ui.video_player.FileInfo;

import java.util.List;

/**
 * A picture folder of the media store: its bucket, name, cover picture, size and, once loaded,
 * its pictures.
 */
public class ImageFolder {
    private String bucketId;
    private String name;
    private String firstImagePath;
    /**
     * count is stored as given and does not follow the size of childFiles.
     */
    private int count;
    /**
     * Holds FileInfo items rather than ImageFile ones, and stays null until setChildFiles is
     * called.
     */
    private List<FileInfo> childFiles;

    public String getBucketId() { return bucketId; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFirstImagePath() { return firstImagePath; }
    public void setFirstImagePath(String firstImagePath) { this.firstImagePath = firstImagePath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public List<FileInfo> getChildFiles() { return childFiles; }
    public void setChildFiles(List<FileInfo> childFiles) { this.childFiles = childFiles; }
}
