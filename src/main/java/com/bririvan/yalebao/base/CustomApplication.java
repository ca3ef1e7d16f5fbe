/*
 * Holds app-wide state on a static instance set in onCreate: the login flag, the user, the
 * preferences, the screen metrics, the public IP and the balance. logout clears the login state
 * along with RequestNet's token and the saved password. Screens are closed through finishActivity,
 * which also drops them from the list that addActivity fills.
 */
package com.bririvan.yalebao.base;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.UserBaseBean;
import com.bririvan.yalebao.tools.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomApplication extends Application {
	public static CustomApplication app;

	public boolean isLogin = false;
	public UserBaseBean userBaseBean;
	public PreferencesUtil preferencesUtil;
	public DisplayMetrics displayMetrics;
	/** The public IP, DES-encrypted and URL-encoded, sent with each recharge. */
	public String NetIP;
	public double userAmount;

	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, since other classes reach the app through this
		// static field.
		app = this;
		displayMetrics = getResources().getDisplayMetrics();
		preferencesUtil = new PreferencesUtil(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	/** Forgets the logged-in user and the tokens. */
	public void logout() {
		isLogin = false;
		userBaseBean = null;
		RequestNet.accessToken = "";
		// The saved user name is kept, so the login popup can still prefill it.
		preferencesUtil.setValue(AppConstants.LOGIN_PWD, "");
	}
}
