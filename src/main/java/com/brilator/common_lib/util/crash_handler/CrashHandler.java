/*
 * Installs itself as the process-wide default handler for uncaught exceptions, writes the crash
 * time, device details and stack trace into the same "crash_info.txt" that CrashFileUtils reads,
 * then calls the optional callback. On a later run, reportCrash takes the stored text, deletes the
 * file and sends the text Base64-encoded in the given map from a new thread. init must run once
 * before any crash so that the path and callback are set.
 */
package com.brilator.common_lib.util.crash_handler;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 捕获Crash异常日志
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String CRASH_FILE_NAME = "crash_info.txt";

	/**
	 * Captured in init before this handler replaces it as the default.
	 */
	private Thread.UncaughtExceptionHandler defaultCrashHandler;
	private Application sys;
	private static String PATH;
	private CrashCallback callback;

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return CrashHandler.CrashHandlerHolder.crashHandler;
	}

	public void init(Application sys, CrashCallback callback) {
		this.sys = sys;
		this.callback = callback;
		CrashFileUtils.getInstance().init(sys);
		// This is the same directory CrashFileUtils.init uses, so both classes point at one file.
		PATH = sys.getExternalFilesDir("crash") + File.separator;
		defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private static class CrashHandlerHolder {
		private static final CrashHandler crashHandler = new CrashHandler();
	}

	public interface CrashCallback {
		void onAppCrash();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();
		// The report is written before the callback, so it is already on disk when onAppCrash
		// runs.
		dumpExceptionToSDCard(e);
		if (callback != null) {
			callback.onAppCrash();
		}
	}

	/**
	 * 概述: 自定义错误日志写入到本地文件
	 * 参数:
	 * 返回: void
	 **/
	private void dumpExceptionToSDCard(Throwable e) {
		long current = System.currentTimeMillis();
		Date crashTime = new Date(current);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(crashTime);

		File file = new File(PATH + CRASH_FILE_NAME);
		try {
			// FileWriter without append truncates the file, so only the latest crash is kept.
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println(time);
			//获取手机信息，并写入文件中
			dumpPhoneInfo(pw);
			e.printStackTrace(pw);
			pw.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.e(TAG, "记录Crash信息失败");
		}
	}

	/**
	 * 概述: 导出手机的一些信息
	 * 参数:
	 * 返回: void
	 **/
	private void dumpPhoneInfo(PrintWriter pw) {
		pw.print("OS Version:");
		pw.print(android.os.Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(android.os.Build.VERSION.SDK_INT);

		pw.print("Vendor:");
		pw.println(android.os.Build.MANUFACTURER);

		pw.print("Brand:");
		pw.println(android.os.Build.BRAND);

		pw.print("Model:");
		pw.println(android.os.Build.MODEL);

		pw.print("Device:");
		pw.println(android.os.Build.DEVICE);
	}

	public static void reportCrash(final Map<String, String> data) {
		String errorMessage = CrashFileUtils.getInstance().getCrashInfo();
		CrashFileUtils.getInstance().delCrashFile();
		if (errorMessage == null) {
			errorMessage = "";
		}
		// A null read becomes "", which encodes to an empty value. Base64.DEFAULT inserts line
		// breaks into the encoded text. The file was deleted just before, so each report is sent
		// at most once, whatever the send outcome.
		data.put("error_msg", new String(Base64.encode(errorMessage.getBytes(), Base64.DEFAULT)));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CrashPostUtils.sendParsePostMessage(data);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
