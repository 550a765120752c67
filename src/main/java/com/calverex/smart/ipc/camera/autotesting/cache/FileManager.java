/*
 * Writes a JSON string once to a named file in the app's autoTesting/logs cache folder, and lists
 * the entry names of a directory.
 */
package com.calverex.smart.ipc.camera.autotesting.cache;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileManager {
    private FileManager() {
    }


    public static void writeToFile(Context context, String fileName, String json) throws IOException {
        File dir = StorageUtils.getIndividualCacheLogDirectory(context, "logs");
        // mkdir makes only the final "logs" level. Its parent, autoTesting, was already created by
        // getIndividualCacheLogDirectory.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // an existing file is left untouched
        File dest = new File(dir, fileName);
        if (!dest.isFile()) {
            dest.createNewFile();
            try (DataOutputStream data = new DataOutputStream(new FileOutputStream(dest))) {
                // Encoded as UTF-8 so every char is kept.
                data.write(json.getBytes("UTF-8"));
            }
        }

    }


    public static String[] getFiles(File file) {
       // File.list returns null when the path is not a directory or cannot be read.
       return file.list();
    }
}
