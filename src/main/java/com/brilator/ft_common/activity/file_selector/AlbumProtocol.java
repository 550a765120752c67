package com.brilator.ft_common.activity.file_selector;

import android.content.Context;

/**
 * Each lookup reports its result through the given SelectCallback rather than a return value. In
 * AlbumTool that callback runs on a pool thread.
 */
public interface AlbumProtocol {

    /**
     * 异步查询相册集合
     *
     * @param context
     * @param selectCallback
     */
    void findAlbumsAsync(Context context, SelectCallback selectCallback);

    /**
     * 异步查询文件夹里面的所有图片
     *
     * @param context
     * @param imageFolder
     * @param selectCallback
     */
    void findFolderAsync(Context context, ImageFolder imageFolder, SelectCallback selectCallback);

    /**
     * 异步查询所有视频文件
     *
     * @param context
     * @param selectCallback
     */
    void findAllVideoAsync(Context context, SelectCallback selectCallback);

    /**
     * 异步获取所有音频文件
     *
     * @param context
     * @param selectCallback
     */
    void findAllAudioAsync(Context context, SelectCallback selectCallback);

}
