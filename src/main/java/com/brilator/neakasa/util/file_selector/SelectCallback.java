/*
 * Callback base class with empty default methods, so each caller overrides only the result it asks
 * AlbumToolsQ for.
 */
package com.brilator.neakasa.util.file_selector;

import java.util.List;

public abstract class SelectCallback {

    public void onAlbumFinish(List<ImageFolder> albums) { }
    public void onMediaFinish(List<FileInfo> fileInfos) { }
    public void onFolderFinish(ImageFolder imageFolder) { }
    public void onVideoFinish(List<FileInfo> fileInfos) { }
    public void onAudioFinish(List<FileInfo> fileInfos) { }


}
