/*
 * Runs one HTTP GET off the main thread: it checks for a 200 reply, then copies the body to the
 * target file in 8 KB chunks and returns true.
 */
package com.brilator.ft_common.data.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (URL, then target file path) to a file; the result tells whether it worked.
 * A failed download leaves no partial file.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... args) {
        // Fewer than two arguments fails at once, before any connection or file is touched.
        if (args.length < 2) return false;
        File target = new File(args[1]);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(args[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any other status returns before the file is opened, so the target is neither created
            // nor changed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        } finally {
            // Runs on every path, the early returns included.
            if (connection != null) connection.disconnect();
        }
    }
}
