/*
 * ORMLite open helper for the chat database, together with static setup that picks a cache root
 * and creates its folders. The static block runs once, when the class is first loaded, and needs
 * CustomApplication.app already set, because DATABASE_PATH and the fallback root both call
 * getFilesDir. It sets the first-run flags based on whether the database file under the cache root
 * already existed, creating that file if not. The helper itself opens "yalebao.db" by bare name,
 * and onCreate creates the default ChatMsgEntity table.
 */
package com.bririvan.yalebao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.model.ChatMsgEntity;
import com.bririvan.yalebao.weight.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static String appName = "yalebao";
	/**
	 * Resolves at class load, for example to <filesDir>/yalebao.db.
	 */
	public static final String DATABASE_PATH = CustomApplication.app
			.getFilesDir() + "/" + appName + ".db";
	private static DatabaseHelper instance;
	public static final int DATABASE_VERSION = 1;

	private static String TAG = "==DatabaseHelper==";

	public static final String TABLE_NAME = "ChatMsgEntity";

	static Boolean isFirstRun = false;
	public static Boolean isFirstRunForApplication = false;

	/** 目录名 */
	public static String CACHE_DIR = "";
	/** 目录名/db */
	public static final String CACHE_DIR_DB;
	/**
	 * 下载目录
	 * 
	 */
	public static final String CACHE_DIR_DOWNLOAD;
	/** 目录名/image */
	public static final String CACHE_DIR_IMAGE;
	public static final String DATABASE_NAME;
	public static final String REPORT_FORM;
	/** 目录名/log */
	public static final String CACHE_DIR_LOG;
	/** 存放录音用 */
	public static final String CACHE_DIR_SOUND;

	/** 缓存项目中加载过的地图包地址 */
	public final static String CACHE_DIR_MAPPKGS;

	static {

		// "mounted" equals Environment.MEDIA_MOUNTED; the root becomes <external storage>/yalebao,
		// or <filesDir>/yalebao when no external storage is mounted.
		if ("mounted".equals(Environment.getExternalStorageState())) {

			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + appName;
		} else {
			CACHE_DIR = CustomApplication.app.getFilesDir().getAbsolutePath() + "/"
					+ appName;
		}
		CACHE_DIR_DB = CACHE_DIR + "/db";
		CACHE_DIR_DOWNLOAD = CACHE_DIR + "/download";
		CACHE_DIR_IMAGE = CACHE_DIR + "/image";
		// For example <root>/db/yalebao.db; the db folder is created just below, before this file.
		DATABASE_NAME = CACHE_DIR_DB + "/" + appName + ".db";
		REPORT_FORM = CACHE_DIR + "/ReportForm";
		CACHE_DIR_LOG = CACHE_DIR + "/log";
		CACHE_DIR_SOUND = CACHE_DIR + "/rec";
		CACHE_DIR_MAPPKGS = CACHE_DIR + "/mapPkgs";

		// the db folder and its parent, before the database file is made in it
		File cacheDir = new File(CACHE_DIR_DB);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File database_file = new File(DATABASE_NAME);
		// Whether this file exists decides first run; a failed createNewFile is only printed, and
		// isFirstRun stays true.
		if (!database_file.exists()) {
			isFirstRun = true;
			try {
				database_file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
		File file_log = new File(CACHE_DIR_LOG);
		if (!file_log.exists()) {
			file_log.mkdirs();
		}
		File cacheDir_db = new File(CACHE_DIR_DB);
		if (!cacheDir_db.exists()) {
			cacheDir_db.mkdirs();
		}

		File file_sound = new File(CACHE_DIR_SOUND);
		if (!file_sound.exists()) {
			file_sound.mkdirs();
		}

		File download_file = new File(CACHE_DIR_DOWNLOAD);
		if (!download_file.exists()) {
			download_file.mkdirs();
		}

		File image_file = new File(CACHE_DIR_IMAGE);
		if (!image_file.exists()) {
			image_file.mkdirs();
		}

		File report_file = new File(REPORT_FORM);
		if (!report_file.exists()) {
			report_file.mkdirs();
		}

		File cache_mappkgs_file = new File(CACHE_DIR_MAPPKGS);
		if (!cache_mappkgs_file.exists()) {
			cache_mappkgs_file.mkdirs();
		}
		// first run: the database file did not exist before this start
		if (isFirstRun) {
			// isFirstRunForApplication always ends up equal to isFirstRun.
			isFirstRun = true;
			isFirstRunForApplication = true;

		} else {
			isFirstRun = false;
			isFirstRunForApplication = false;

		}
	}

	public DatabaseHelper(Context context) {
		// A bare name makes SQLiteOpenHelper open the file in the app's default database folder;
		// while the version stays 1, onUpgrade is not called.
		super(context, appName + ".db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		if (isFirstRun) {
			LogUtils.v(TAG + "--onCreate()", "程序是第一次运行");
		} else {
			LogUtils.v(TAG + "SQLConnection--onCreate()", "程序不是第一次运行");
		}

		try {
			TableUtils.createTable(connectionSource, ChatMsgEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		LogUtils.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ".");

		// Every version falls into default and returns, so no schema change is made.
		switch (newVersion) {
		default:
			return;
		}
	}

	/**
	 * The method is already synchronized, so the inner check also runs under the class lock; the
	 * first context passed is the one kept.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null)
					instance = new DatabaseHelper(context);

			}
		}
		return instance;
	}

}
