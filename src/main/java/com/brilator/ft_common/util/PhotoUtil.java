/*
 * Reads the EXIF rotation of an image behind a content Uri, and copies such an image into a file
 * in the app cache directory. readPictureDegree opens a read-only descriptor and turns the
 * orientation tag into 0, 90, 180 or 270. getPathFromInputStreamUri opens a stream and hands it to
 * createTemporalFileFrom, which does the copy. Both public methods report failure through their
 * return value, 0 or null, instead of throwing.
 */
package com.brilator.ft_common.util;

import com.brilator.ft_common.util.kt_util.CrashWriter;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtil {

    /**
     * Only the three plain rotation tags are mapped. A missing tag, a flipped or transposed
     * orientation, a failed open or a device below Android N all return 0.
     */
    public static int readPictureDegree(Context context, Uri path) {
        int degree  = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptor fd = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(path, "r");
            if (parcelFileDescriptor != null) {
                fd = parcelFileDescriptor.getFileDescriptor();
            }
            // The ExifInterface constructor that takes a FileDescriptor exists only from Android
            // N, so older devices skip the read and keep degree at 0.
            if (fd != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifInterface = new ExifInterface(fd);
                int orientation = exifInterface.getAttributeInt(ExifInterface
                        .TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
                }
            }
        } catch (IOException e) {
            CrashWriter.Companion.get().writeExceptionFile(e);
            e.printStackTrace();
        }finally {
            // The descriptor is closed whether or not the EXIF read succeeded; a close failure is
            // only printed, so the computed degree is still returned.
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return degree;
    }

    /**
     * @param uri
     * @return path  转换后的照片地址
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri, String fileName) {
        InputStream inputStream = null;
        String filePath = null;

        // A Uri without an authority is never opened and gives null; any exception while opening
        // or copying also leaves filePath null.
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(context, inputStream, fileName);
                filePath = photoFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This method owns the stream and closes it here; createTemporalFileFrom only
                // reads from it.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * @param inputStream
     * @return file
     * @throws IOException
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName)
            throws IOException {
        // Returns null for a null stream; otherwise the target is cacheDir/fileName, so two calls
        // with the same name overwrite each other's copy.
        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = new File(context.getCacheDir(), fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
            // Copies in 8 * 1024 = 8192-byte chunks until read returns -1; a 20,000-byte image
            // takes reads of 8192, 8192 and 3616 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();
            } finally {
            // The output stream is closed even when a read or write throws; that IOException still
            // reaches the caller, while a failure to close is only logged.
            try {
                outputStream.close();
            } catch (IOException e) {
                CrashWriter.Companion.get().writeExceptionFile(e);
                e.printStackTrace();
            }
            }
        }

        return targetFile;
    }
}
