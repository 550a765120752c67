/*
 * Builds two plain-text diagnostic reports, one from android.os.Build fields and one from Java
 * system properties. Each method joins fixed labels with the current values into lines of the form
 * "LABEL: value". The two methods are independent, share no state and read fresh values on every
 * call.
 */
package com.brilator.common_lib.util;

import android.os.Build;

public class PhoneInfo {

	// 获取系统Build信息
	public static String getDeviceInfo(){
		String device = "";
		// Each entry ends with "\n", so the returned report also ends with a newline.
		String board =  "BOARD: "+ Build.BOARD + "\n";
		String bootloader = "BOOTLOADER: "+Build.BOOTLOADER + "\n";
		String brand = "BRAND: "+Build.BRAND + "\n";
		String cpu_abi = "CPU_ABI: "+Build.CPU_ABI +"\n";
		String cpu_abi2= "CPU_ABI2: "+Build.CPU_ABI2 + "\n";
		String devices = "DEVICE: "+Build.DEVICE + "\n";
		String display = "DISPLAY: "+Build.DISPLAY + "\n";
		String fingerprint="FINGERPRINT: "+Build.FINGERPRINT +"\n";
		String hardware = "HARDWARE: "+Build.HARDWARE + "\n";
		String host = "HOST: "+Build.HOST + "\n";
		String id = "ID: "+Build.ID + "\n";
		String manufacturer = "MANUFACTURER: "+Build.MANUFACTURER + "\n";
		String model = "MODEL: "+Build.MODEL + "\n";
		String product = "PRODUCT: "+Build.PRODUCT + "\n";
		String radio = "RADIO: "+Build.RADIO + "\n";
		// The label is printed exactly as written; the value shown is Build.TAGS.
		String taossge = "RADITAGSO: "+Build.TAGS + "\n";
		// Build.TIME is a long, so it is printed as a raw number with no date formatting.
		String time = "TIME: "+Build.TIME + "\n";
		String type = "TYPE: "+Build.TYPE + "\n";
		String user = "USER: "+Build.USER + "\n";
		String version ="VERSION.RELEASE: "+Build.VERSION.RELEASE + "\n";
		String codeName="VERSION.CODENAME: "+Build.VERSION.CODENAME + "\n";
		String incremental="VERSION.INCREMENTAL: "+ Build.VERSION.INCREMENTAL + "\n";
		String sdk="VERSION.SDK: "+Build.VERSION.SDK + "\n";
		String sdk_int="VERSION.SDK_INT: "+Build.VERSION.SDK_INT + "\n";
				
		// Entries appear in this concatenation order, which matches the order they are declared
		// above.
		device = board + bootloader + brand + cpu_abi + cpu_abi2
				+ devices + display + fingerprint + hardware + host + id
				+ manufacturer + model + product + radio + taossge + time
				+ type + user + version + codeName + incremental + sdk
				+ sdk_int;
		
		return device;
	}
	
	// 获取系统属性信息
	public static String getSystemProps(){
		String props = "";
		String osVersion = "os.version: "+System.getProperty("os.version") + "\n";
		String osName = "os.name: "+System.getProperty("os.name") + "\n";
		String osArch= "os.arch: "+System.getProperty("os.arch") + "\n";
		// Property keys and labels are used exactly as written, so the lookup only finds a value
		// if a property under this exact key has been set.
		String userHome = "framework_library_user.framework_library_home: "+System.getProperty("framework_library_user.framework_library_home") + "\n";
		String userName = "framework_library_user.name: "+System.getProperty("framework_library_user.name") + "\n";
		String userDir = "framework_library_user.dic: "+System.getProperty("framework_library_user.dir") + "\n";
		String userTimezone = "framework_library_user.timezone: "+System.getProperty("framework_library_user.timezone") + "\n";
		String pathSeparator = "path.separator: "+System.getProperty("path.separator") + "\n";
		String lineSeparator = "line.separator: "+System.getProperty("line.separator") + "\n";
		String fileSeparator = "file.separator: "+System.getProperty("file.separator") + "\n";
		String javaUrl = "java.vendor.url: "+System.getProperty("java.vendor.url") + "\n";
		String classPath = "java.class.path: "+System.getProperty("java.class.path") + "\n";
		String classVersion = "java.class.version: "+System.getProperty("java.class.version") + "\n";
		String javaVendor = "java.vendor: "+System.getProperty("java.vendor") + "\n";
		String javaVersion = "java.version: "+System.getProperty("java.version") + "\n";
		String javaHome = "java.framework_library_home: "+System.getProperty("java.framework_library_home") + "\n";
		
		// Each piece is appended once, in declaration order, so the report has one line per
		// property read above.
		props = osVersion + osName + osArch + userHome + userName
				+ userDir + userTimezone + pathSeparator + lineSeparator + fileSeparator
				+ javaUrl + classPath + classVersion + javaVendor + javaVersion
				+ javaHome;
		
		return props;
	}
}
