/*
 * Reads the server address and the current network type. getServer takes the address saved under
 * SERVER_URL in the SERVER_PREF preferences and falls back to R.string.server_url. It passes the
 * address to AppConstants before returning it.
 */
package com.bririvan.yalebao.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.http.AppConstants;

public class SystemHelper {
	/** Preferences file and key of the server address; the default is R.string.server_url. */
	public static final String SERVER_PREF = "server";
	public static final String SERVER_URL = "url";

	/**
	 * 选择服务器：设置中的地址，没有时用默认地址
	 */
	public static String getServer(Context context) {
		String server = context.getSharedPreferences(SERVER_PREF, Context.MODE_PRIVATE)
				.getString(SERVER_URL, context.getString(R.string.server_url));
		AppConstants.setServer(server);
		return server;
	}

	/**
	 * @return 网络类型（ConnectivityManager.TYPE_*），没有网络时返回-1
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as none and returns -1.
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}
