// Stand-in for Mars xlog (com.tencent.mars.xlog.Xlog): writes log lines as plain text to <logDir>/<prefix>_<yyyyMMdd>.xlog.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_INFO = 2;
    public static final int AppednerModeAsync = 0;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private int level = LEVEL_INFO;
    private int mode = AppednerModeAsync;
    private File logDir;
    private String prefix = "";
    private long maxAliveSeconds;

    /** logInstancePtr: 0 for the default instance, the only one here. */
    public void setMaxAliveTime(long logInstancePtr, long aliveSeconds) {
        maxAliveSeconds = aliveSeconds;
    }

    @Override
    public void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        // This stub ignores cacheDir and cacheDays, while real xlog uses them for its mmap cache
        // before files move to logDir.
        this.level = level;
        this.mode = mode;
        this.logDir = new File(logDir);
        this.prefix = namePrefix;
        this.logDir.mkdirs();
        if (maxAliveSeconds > 0) {
            File[] files = this.logDir.listFiles();
            long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000L;
            if (files != null) {
                for (File f : files) {
                    if (f.lastModified() < oldest) {
                        f.delete();
                    }
                }
            }
        }
    }

    @Override
    public void logI(String tag, String msg) {
        if (logDir == null || level > LEVEL_INFO) {
            return;
        }
        final Date now = new Date();
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " I/" + tag + ": " + msg + "\n";
        Runnable write = () -> {
            File file = new File(logDir, prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".xlog");
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(line);
            } catch (IOException ignored) {
                // a lost log line does not stop the app
            }
        };
        if (mode == AppednerModeAsync) {
            writer.execute(write);
        } else {
            write.run();
        }
    }

    /** Waits until the lines queued so far are written. */
    @Override
    public void appenderFlush() {
        try {
            writer.submit(() -> { }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
            // nothing was queued that could fail
        }
    }
}
