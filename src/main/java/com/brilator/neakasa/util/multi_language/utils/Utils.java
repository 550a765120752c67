/*
 * Copies a bundled asset into the app's private files directory under the same name. A helper
 * closes the streams and ignores any error from closing.
 */
package com.brilator.neakasa.util.multi_language.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
        /**
         * Overwrites any existing file of that name. IOExceptions are printed and not rethrown.
         */
        public static void extractAssets(Context context, String assetName) {
            AssetManager am = context.getAssets();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = am.open(assetName);
                // getFileStreamPath resolves the name inside the files directory. Android rejects
                // a name containing a path separator with IllegalArgumentException, which this
                // catch does not handle.
                File file = context.getFileStreamPath(assetName);
                fos = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, so the loop copies 1024-byte chunks until
                // then.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally even when opening or copying fails, and
                // either may still be null at that point.
                closeSilently(is);
                closeSilently(fos);
            }
        }

        private static void closeSilently(Closeable c) {
            if (c == null) return;
            try {
                c.close();
            } catch (Throwable t) {
                // do nothing
            }
        }
}
