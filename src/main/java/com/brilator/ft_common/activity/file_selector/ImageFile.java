/*
 * Holds one media-store picture: its URI text, file name, and the bucket id and name of its
 * folder. Every field is set through a setter and stays null until then.
 */
package com.brilator.ft_common.activity.file_selector;

/**
 * One picture of the media store with the folder (bucket) it is in.
 */
public class ImageFile {
    private String fileUri;
    private String name;
    private String folderBucketId;
    private String folderName;

    public String getFileUri() { return fileUri; }
    public void setFileUri(String fileUri) { this.fileUri = fileUri; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFolderBucketId() { return folderBucketId; }
    public void setFolderBucketId(String folderBucketId) { this.folderBucketId = folderBucketId; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
}
