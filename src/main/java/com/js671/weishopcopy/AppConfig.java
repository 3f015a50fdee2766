/*
 * Central constants: a preferences file name, a database file name, and storage paths built from
 * the external storage root when the class loads. APP_FOLDER ends with a separator, so each
 * derived path joins directly onto it. UPDATEINFO is a mutable static flag.
 */
package com.js671.weishopcopy;

import android.os.Environment;

import java.io.File;

public class AppConfig {
	public static final String SP_NAME = "sp_xiziquan";
	public static final String DB_NAME = "weishopcopy.db";
	
	public static final String SP_CONF_APP_UNIQUEID = "sp_app_uniqueid";
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String DATA_PATH = Environment.getDataDirectory()
			.getAbsolutePath();
	public static final String APP_FOLDER = SDCARD_PATH + File.separator
			+ "weishopcopy" + File.separator;
	public static final String CACHE_FOLDER = APP_FOLDER + "cache";
	public static final String SAVE_PATH = APP_FOLDER + "images";
	public static final String CAMERA_FOLDER = APP_FOLDER + "camera" + File.separator;
	public static final String TEMP = APP_FOLDER + "temp" + File.separator;
	
	public static boolean UPDATEINFO = false;
}
