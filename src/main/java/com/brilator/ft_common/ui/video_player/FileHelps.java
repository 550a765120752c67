package com.brilator.ft_common.ui.video_player;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content Uris for files, through the app's file provider (which also covers removable storage).
 */
public class FileHelps {
    public static Uri getFileUriIncludeThirdSDCard(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
