/*
 * Copies a database bundled in assets into the app's database directory on the first call and
 * reports whether a copy was made.
 */
package com.bririvan.yalebao.tools;

import com.bririvan.yalebao.base.CustomApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTools {
	/**
	 * 首次运行时把assets中的数据库复制到应用的数据库目录
	 * 
	 * @return 复制了返回true；已存在或assets中没有时返回false
	 */
	public static boolean copyDb(String name) {
		File db = CustomApplication.app.getDatabasePath(name);
		// An existing file is left as it is, so only the first call copies.
		if (db.exists()) {
			return false;
		}
		try {
			InputStream in = CustomApplication.app.getAssets().open(name);
			try {
				// The databases folder may not exist yet, so it is created before the output file
				// is opened.
				db.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(db);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
