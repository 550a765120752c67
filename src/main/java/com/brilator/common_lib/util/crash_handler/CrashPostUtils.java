/*
 * Sends one crash report as a URL-encoded form POST to reportUrl. toForm builds the body, and
 * sendParsePostMessage writes it and logs the response code. Network errors are printed and
 * swallowed.
 */
package com.brilator.common_lib.util.crash_handler;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a crash report (CrashHandler.reportCrash) as a form to the crash report server.
 */
public class CrashPostUtils {
    private static final String TAG = "CrashPostUtils";

    /**
     * Address of the crash report server, set by the app. Without one, sending throws
     * MalformedURLException.
     */
    public static String reportUrl;

    /**
     * The URL is built outside the try, so its MalformedURLException reaches the caller while
     * every IOException below is caught.
     */
    public static void sendParsePostMessage(Map<String, String> data) throws MalformedURLException {
        URL url = new URL(reportUrl);
        HttpURLConnection connection = null;
        try {
            byte[] body = toForm(data).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // getResponseCode waits for the server's reply, so the log line follows the finished
            // upload.
            Log.d(TAG, "crash report sent: " + connection.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins key=value pairs with '&' in map order, UTF-8 encoded, e.g. {"a b": "1&2"} gives
     * "a+b=1%262"; an empty map gives an empty body.
     */
    private static String toForm(Map<String, String> data) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
