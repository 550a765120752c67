/*
 * Receives the results of the AlbumToolsQ loaders. Each method has an empty default body, so a
 * subclass overrides only the results it needs.
 */
package com.brilator.ft_common.activity.file_selector;

import com.brilator.ft_common.ui.video_player.FileInfo;

import java.util.List;

public abstract class SelectCallback {
    public void onAlbumFinish(List<ImageFolder> albums) {

    }
    public  void onMediaFinish(List<FileInfo> medias){

    }

    public void onFolderFinish(ImageFolder imageFolder) {

    }

    public void onVideoFinish(List<FileInfo> videos) {

    }

    public void onAudioFinish(List<FileInfo> audios) {

    }
}
