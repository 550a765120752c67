/*
 * Locates, reads and deletes the single crash report file "crash_info.txt" in the app's external
 * "crash" files directory. init must run first, because it sets the shared static directory path
 * that every other method joins with the file name.
 */
package com.brilator.common_lib.util.crash_handler;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class CrashFileUtils {

    /**
     * This is static, so the path set through the holder's one instance is what every later call
     * sees; it already ends with a separator.
     */
    private static String CrashPATH;

    private static final String CrashFileName = "crash_info.txt";

    private CrashFileUtils() {
    }

    public static CrashFileUtils getInstance() {
        return CrashFileUtils.CrashFileUtilHolder.instance;
    }

    private static class CrashFileUtilHolder {
        private static CrashFileUtils instance = new CrashFileUtils();
    }

    public void init(Application application) {
        CrashPATH = application.getExternalFilesDir("crash").getPath() + File.separator;
    }

    /**
     * 判断是否有crash文件的存在.
     *
     * @return the boolean
     */
    public boolean isCrashFileExist() {
        File dirs = new File(CrashPATH + CrashFileName);
        return dirs.exists();
    }

    /**
     * Gets crash info.
     *
     * @return the crash info
     */
    public String getCrashInfo() {
        // Each line is rejoined with "\n", so a non-null result always ends in a newline; a
        // missing file raises FileNotFoundException, which is an IOException, so the method
        // returns null.
        try {
            File file = new File(CrashPATH + CrashFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            StringBuilder sBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sBuilder.append(String.format(Locale.CHINA, "%s\n", line));
            }
            reader.close();
            return sBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Del crash file.
     */
    public void delCrashFile() {
        File file = new File(CrashPATH + CrashFileName);
        if (file.exists()) {
            // The delete result is ignored, so callers cannot tell whether the file is still
            // there.
            file.delete();
        }
    }


}
