/*
 * Static helpers for reading and writing streams, closing resources without throwing, and deleting
 * files or directory trees. Input that is not already a BufferedInputStream is wrapped in one and
 * drained in 1024-element chunks until read returns -1. The text methods use UTF-8 when the
 * charset name is null or empty. None of the stream methods close the streams passed in; callers
 * own them and can pass them to closeQuietly afterwards.
 */
package com.brilator.common_lib.util;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class IOUtil {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private IOUtil() {};

    /**
     * A null argument does nothing; any Throwable from close, including an Error, is swallowed and
     * its message logged at debug level, with String.valueOf turning a null message into the text
     * "null".
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                Log.d("Log", String.valueOf(t.getMessage()));
            }
        }
    }

    /**
     * Same contract for a Cursor, except the exception message is passed to the log unchanged.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable t) {
                Log.d("Log", t.getMessage());
            }
        }
    }

    /**
     * Returns all bytes left in the stream as a new array, which is empty if the stream is already
     * at its end; only the in-memory output buffer is closed.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = null;
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }

        try {
            out = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Skips up to skip bytes and then reads exactly len bytes, one at a time. For example, skip=10
     * with skip calls returning 4 and then 6 leaves size at 0.
     */
    public static byte[] readBytes(InputStream in, long skip, int len) throws IOException {
        if (skip > 0) {
            long size = skip;
            while (size > 0) {
                long s = in.skip(size);
                // A non-positive skip result ends the loop so it cannot spin forever; reading then
                // starts wherever the stream stopped.
                if (s <= 0) {
                    break ;
                }
                size -= s;
            }
        }

        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = in.read();
            if (b == -1) {
                // Fewer than len bytes left makes the whole call fail rather than return a short
                // array.
                throw new EOFException();
            }
            buf[i] = (byte) b;
        }
        return buf;
    }

    public static String readStr(InputStream in) throws IOException {
        return readStr(in, "UTF-8");
    }

    /**
     * A charset name the platform does not know makes the InputStreamReader constructor throw
     * UnsupportedEncodingException.
     */
    public static String readStr(InputStream in, String charsetName) throws IOException {
        String charset = TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName;
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }
        Reader reader = new InputStreamReader(in, charset);
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int l;
        while ((l = reader.read(buf)) >= 0) {
            sb.append(buf, 0, l);
        }
        return sb.toString();
    }

    public static void writeStr(OutputStream out, String str) throws IOException {
        writeStr(out, str, "UTF-8");
    }

    public static void writeStr(OutputStream out, String str, String charsetName) throws IOException {
        String charset = TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName;
        Writer writer = new OutputStreamWriter(out, charset);
        writer.write(str);
        // Flushing pushes characters held inside OutputStreamWriter out to the stream; the writer
        // is not closed, so out stays usable.
        writer.flush();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        if (!(in instanceof BufferedInputStream)) {
            in = new BufferedInputStream(in);
        }
        if (!(out instanceof BufferedOutputStream)) {
            // Once out is wrapped, the flush below is what moves the last buffered bytes into the
            // caller's stream.
            out = new BufferedOutputStream(out);
        }

        int len;
        byte[] buffer = new byte[1024];
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    /**
     * A null argument or a path that does not exist counts as success.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Results from the children are ignored; if any child remains, the directory's own
                // delete below returns false.
                deleteFileOrDir(f);
            }
        }
        return file.delete();
    }
}
