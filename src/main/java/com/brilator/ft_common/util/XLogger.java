/*
 * Process-wide logger built on mars xlog. initLog chooses a log folder (external files dir plus
 * "xlog", else internal files dir plus "xlog"), opens an async INFO appender there with prefix
 * "Neakasa" and starts a cleanup pass. write hands each entry to the shared TP pool, which calls
 * Log.i. The Log implementation is set in initLog, so entries reach files only after that call.
 * removeExpiredFiles deletes files older than 30 days. The two query methods pick files whose name
 * carries a date number after the first underscore.
 */
package com.brilator.ft_common.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brilator.ft_common.app.MainApplication;
import com.brilator.ft_common.app.TP;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XLogger {

    static {
        // Loads the native libraries when the class is first touched, before any Xlog call.
        // c++_shared goes first, then marsxlog.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            // a host without the native xlog (the JVM under Robolectric): the Java Xlog stand-in writes the logs
        }
    }

    /**
     * Holder idiom: the instance is built lazily, on the first get(), and class loading makes that
     * creation thread-safe.
     */
    private static class XLoggerHolder {
        private final static XLogger instance = new XLogger();
    }

    public static XLogger get() {
        return XLoggerHolder.instance;
    }

    private XLogger() {

    }

    public void initLog(Application application) {
        // The same folder choice is repeated in removeExpiredFiles and both query methods. All
        // four must stay identical, or cleanup and queries would look somewhere other than where
        // the appender writes.
        File file = application.getExternalFilesDir(null);
        String path;
        if (file == null) {
            file = application.getFilesDir();
            file = new File(file, "xlog");
            path = file.getAbsolutePath();
        } else {
            path = file.getPath() + "/xlog";
        }

        Xlog xlog = new Xlog();
        // 30 * 24 * 60 * 60 = 2,592,000 seconds, which is 30 days. This matches the 30-day cutoff
        // in removeExpiredFiles.
        xlog.setMaxAliveTime(0, 30 * 24 * 60 * 60);

        Log.setLogImp(xlog);
        Log.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, "", path, "Neakasa", 0);
        removeExpiredFiles(application);
    }

    public void write(final String tag, final String log) {
        // Log.i runs on a pool thread, so callers never block on logging. Entries sent from
        // different threads keep no fixed order between them.
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(tag, log);
            }
        });
    }


    public void removeExpiredFiles(final Application application) {
        File file = application.getExternalFilesDir(null);
        String path;
        if (file == null) {
            file = application.getFilesDir();
            file = new File(file, "xlog");
            path = file.getAbsolutePath();
        } else {
            path = file.getPath() + "/xlog";
        }
        final File folder = new File(path);
        TP.get().pool().execute(new Runnable() {
            @Override
            public void run() {
                if (folder.exists()) {
                    // Files ending in ".mmap3" are excluded, so cleanup never deletes them
                    // whatever their age.
                    File[] files = folder.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return !pathname.getName().endsWith(".mmap3");
                        }
                    });
                    if (files != null && files.length > 0) {
                        long curTime = System.currentTimeMillis();
                        for (File file : files) {
                            long fileLastModifyTime = file.lastModified();
                            // 30 * 24 * 60 * 60 * 1000L = 2,592,000,000 ms. The long literal keeps
                            // the last multiply from overflowing int.
                            if (curTime - fileLastModifyTime >= 30 * 24 * 60 * 60 * 1000L)
                                file.delete();
                        }
                    }
                }
            }
        });
    }


    public void flush() {
        // Asks the appender to write out what it still buffers from async mode, so files read
        // straight after reflect recent write calls.
        Log.appenderFlush();
    }


    /**
     * start and end are yyyyMMdd numbers, both inclusive. A name of the form "prefix_YYYYMMDD.ext"
     * is cut at its first dot and split on "_", and the second part is compared as an int. Names
     * whose second part is not all digits are skipped.
     */
    public List<File> queryTimeRangeFiles(Context context, int start, int end) {
        File fileDir = context.getExternalFilesDir(null);
        String path;
        if (fileDir == null) {
            fileDir = context.getFilesDir();
            fileDir = new File(fileDir, "xlog");
            path = fileDir.getAbsolutePath();
        } else {
            path = fileDir.getPath() + "/xlog";
        }
        File file = new File(path);
        List<File> result = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().endsWith(".mmap3");
                }
            });
            if (files != null && files.length > 0) {
                for (File tFile : files) {
                    String face = tFile.getName();
                    if (TextUtils.isEmpty(face))
                        continue;
                    face = face.substring(0, face.indexOf("."));
                    String[] splits = face.split("_");
                    // Only splits[1] is read, so any further underscores in the name are ignored.
                    if (splits.length >= 2) {
                        String date = splits[1];
                        if (TextUtils.isDigitsOnly(date)) {
                            int val = Integer.parseInt(date);
                            if (val >= start && val <= end)
                                result.add(tFile);
                        }
                    }
                }
            }
        }
        return result;
    }

  //取从五天前到当天的日志文件
    public List<File> queryCurDayFile() {
        // Same selection as queryTimeRangeFiles, with the range computed here. It uses the
        // application context, so it needs no argument.
        final long dayMs = 24 * 60 * 60 * 1000L;

        Context context = MainApplication.getInstance().getApplicationContext();
        File fileDir = context.getExternalFilesDir(null);
        String path;
        if (fileDir == null) {
            fileDir = context.getFilesDir();
            fileDir = new File(fileDir, "xlog");
            path = fileDir.getAbsolutePath();
        } else {
            path = fileDir.getPath() + "/xlog";
        }

        long time = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // MONTH is zero-based, hence the +1. Zero-padding keeps the number ordered like the date,
        // so plain int comparison works.
        int end = Integer.parseInt(String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));

        // Subtracting 5 days of milliseconds sets the start date 5 calendar days back. The
        // inclusive window therefore covers six days including today.
        calendar.setTimeInMillis(time - dayMs*5);
        int start = Integer.parseInt(String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));

        File file = new File(path);
        List<File> result = new ArrayList<>();
        if (file.exists()) {
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().endsWith(".mmap3");
                }
            });
            // Unlike queryTimeRangeFiles, only null is tested here. An empty array just skips the
            // loop.
            if (files != null) {
                for (File tFile : files) {
                    String face = tFile.getName();
                    if (TextUtils.isEmpty(face))
                        continue;
                    face = face.substring(0, face.indexOf("."));
                    String[] splits = face.split("_");
                    if (splits.length >= 2) {
                        String date = splits[1];
                        if (TextUtils.isDigitsOnly(date)) {
                            int val = Integer.parseInt(date);
                            if (val <= end && val >= start)
                                result.add(tFile);
                        }
                    }
                }
            }
        }



        return result;
    }


}
