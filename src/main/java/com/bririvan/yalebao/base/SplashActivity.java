/*
 * Shows a splash screen while startup work runs, then asks a server whether to continue to the
 * main screen, an update screen or a web page. onCreate starts a background public-IP lookup,
 * loads server settings, requests an anonymous token and sizes the logo. A one-shot Timer then
 * calls initDataAndStartMain, which prepares the local database and posts a delayed message to
 * mHandler. The handler runs GetCheckState, whose reply picks the next activity. Any failure opens
 * a retry dialog that repeats the server lookup, the token request and the check.
 */
package com.bririvan.yalebao.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bririvan.packagenine.R;
import com.bririvan.yalebao.db.DatabaseHelper;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.IsBoundPhoneBean;
import com.bririvan.yalebao.model.TokenModel;
import com.bririvan.yalebao.newui.UpNewactivity;
import com.bririvan.yalebao.secret.DES;
import com.bririvan.yalebao.tools.FileTools;
import com.bririvan.yalebao.tools.SystemHelper;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.LogUtils;
import com.bririvan.yalebao.weight.MyDialog1;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	/**
	 * Delay between database setup and the server check, in milliseconds; both handler messages
	 * use it.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1500;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private ImageView iv_bg, iv_logo;
	/**
	 * Read from the "first_pref" preferences in initDataAndStartMain and defaults to true when the
	 * key is absent; the handler treats GO_HOME and GO_GUIDE alike.
	 */
	boolean isFirstIn = false;

	private Context context;
	/**
	 * myDialog1 is built in onCreate with the application context; serverFailedDialog is built on
	 * first use in serverDialog and reused after that.
	 */
	private MyDialog1 myDialog1,serverFailedDialog;

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// getNetIp starts its own thread and returns at once, so onCreate does not wait for the IP
		// result.
		getNetIp();
		context = this;
		// The token request is sent here, ahead of the delayed server check, and its reply arrives
		// asynchronously.
		getServer();
		CustomApplication.app.addActivity(this);

		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);

		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) iv_logo
				.getLayoutParams();
		// Makes the logo a square 70% of the screen width, using integer division: at 1080 px,
		// 1080 / 10 = 108, and 108 * 7 = 756 px for both sides.
		layoutParams.width = CustomApplication.app.displayMetrics.widthPixels / 10 * 7;
		layoutParams.height = layoutParams.width;
		iv_logo.setLayoutParams(layoutParams);

		myDialog1 = new MyDialog1(getApplicationContext());
		// 6:延时
		final Timer timer = new Timer();
		// The task runs on the Timer's background thread after 1 ms, so the file and database work
		// in initDataAndStartMain stays off the UI thread; mHandler brings control back to the
		// main thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// one task only, so the timer's thread ends with it
				timer.cancel();
				initDataAndStartMain();
			}
		}, 1);
	}

	/**
	 * The positive button opens the wireless settings with request code 0, which onActivityResult
	 * handles; the negative button carries on without a network.
	 */
	public AlertDialog createSetNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("请打开网络连接")
				.setMessage("网络连接不可用，立即设置？");
		builder.setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The splash stays, so that onActivityResult retries on return.
						startActivityForResult(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS), 0);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						initDataAndStartMain();
					}
				});
		return builder.create();
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper; goHome and GetCheckState therefore run where startActivity and dialogs are
	 * allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goHome();
				break;
			}
			super.handleMessage(message);
		}
	};

	private void goHome() {
		GetCheckState();
	}
	private String TAG = "SplashActivity";

	/**
	 * Reached from the Timer thread, from the dialog's negative button and from onActivityResult;
	 * each call posts one more delayed check.
	 */
	private void initDataAndStartMain() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		FileTools.copyDb("yalebao.db");
		// The instance is discarded; constructing it loads DatabaseHelper, whose static block
		// creates the cache folders and sets the first-run flags.
		new DatabaseHelper(this);

		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg1) {
		// 0 equals Activity.RESULT_CANCELED; the startup is retried only when SystemHelper reports
		// a network type other than -1, otherwise it is just logged and the splash stays.
		if (resultCode == 0) {
			if (-1 != SystemHelper.getNetworkType(SplashActivity.this)) {
				initDataAndStartMain();
			} else {
				LogUtils.d(TAG, "网络连接仍不可用");
			}
		}
	}

	/**
	 * MODE_PRIVATE replaces any existing file of that name; errors are printed, not thrown.
	 */
	void writeData(String Filename, byte[] aData) {
		FileOutputStream fos;
		try {
			fos = openFileOutput(Filename, Context.MODE_PRIVATE);
			fos.write(aData);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取token
	 */
	private void getToken() {
		// Requests a client_credentials token; on success access_token is stored in
		// AppConstants.NO_LOGIN_TOKEN, while an error or an unparseable body is only logged and
		// leaves the stored token as it was.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("grant_type", "client_credentials");

		RequestNet.postToken(context, AppConstants.URL_GETTOKEN, map,
				new StringCallback() {

					@Override
					public void onError(Call arg0, Exception result) {

						LogUtils.e(TAG, "获取失败,getParent2RoomListInfo-result:"
								+ result);
					}

					@Override
					public void onResponse(String result) {
						dismissLoadingDialog();
						Gson gson = new Gson();
						TokenModel listInfo = null;
						try {
							listInfo = gson.fromJson(result, TokenModel.class);
						} catch (Exception e) {
							e.printStackTrace();

						}
						// Gson returns null for an empty body, and the catch leaves null on
						// malformed JSON; both cases end here.
						if (listInfo == null) {
							LogUtils.e(TAG, "获取失败");
							
						} else if (listInfo != null) {
							AppConstants.NO_LOGIN_TOKEN = listInfo
									.getAccess_token();
							

						}

					}
				});
	}

	private void getServer() {
		SystemHelper.getServer(this);
		getToken();
	}

	/**
	 * Returns versionName, not the numeric version code, or "" if the package lookup fails.
	 */
	public static String getAppVersionCode(Context context) {
		String versioncode = "";
		try {
			// 获取软件版本名，对应AndroidManifest.xml下android:versionName
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versioncode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versioncode;

	}

	/**
	 * 获取升级状态
	 */
	private void GetCheckState() {
		// Sends the package name, plus the version name as both version and wapversion. With flag
		// 1, state 1 opens UpNewactivity, 0 opens MainActivity and 2 opens HtmlActivity with the
		// returned url and type -1; each of these closes the splash. An empty body, a parse
		// failure, any other flag or any other state shows serverDialog.
		HashMap<String, String> map = new HashMap<String, String>();

		String pkName = this.getPackageName();
		
		map.put("type", pkName);
		
		map.put("version", "" + getAppVersionCode(context));
		map.put("wapversion", "" + getAppVersionCode(context));
		 LogUtils.d(TAG, "URL:" + AppConstants.URL_GETCHECKSTATE);
		 RequestNet.get(context, AppConstants.URL_GETCHECKSTATE, map, new StringCallback() {
		 
		 @Override
		 public void onError(Call arg0, Exception result) {
		 LogUtils.e(TAG, "获取失败,GetCheckState-result:" + result);
		 serverDialog();
		 }
		 
		 @Override
		 public void onResponse(String result) {
		 	LogUtils.d(TAG, "===result:" + result);
			
			 if(UiUtil. IsValueEmpty(result)){
				 LogUtils.d(TAG, "为空时result:" + result);
				 serverDialog();
			 }else{
			 Gson gson = new Gson();
			 IsBoundPhoneBean isBoundPhoneBean = null;
			 try {
			 isBoundPhoneBean = gson.fromJson(result,
			 IsBoundPhoneBean.class);
			 } catch (Exception e) {
			 e.printStackTrace();
			
			 }
			 if (isBoundPhoneBean == null) {
			 LogUtils.e(TAG, "isBoundPhoneBean，获取失败");
			 serverDialog();
				} else if (isBoundPhoneBean.getFlag() == 1) {
					int State = isBoundPhoneBean.getState();
					if(State == 1){
						startActivity(new Intent(SplashActivity.this, UpNewactivity.class));
						CustomApplication.app.finishActivity(SplashActivity.this);
					}else if(State == 0){
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
					 	CustomApplication.app.finishActivity(SplashActivity.this);
					}else if (State == 2) {
						Intent intent = new Intent(SplashActivity.this,HtmlActivity.class);
						String url = isBoundPhoneBean.getUrl();
						intent.putExtra("url",url);
						intent.putExtra("type", -1);
						startActivity(intent);
						CustomApplication.app.finishActivity(SplashActivity.this);
					} else {
						serverDialog();
					}
				} else {
					serverDialog();
				}
			 
			 }
			 }
		 });
	}
	
	private void serverDialog(){
		
		// Built once and not cancelable, so the user can leave it only through the confirm button;
		// later failures show the same instance again.
		if (serverFailedDialog == null) {
			serverFailedDialog = new MyDialog1(this);
			serverFailedDialog.setCancelable(false);
			serverFailedDialog.setMessage("服务器连接失败，请重新连接");
			serverFailedDialog.btn_confirm
					.setBackgroundResource(R.drawable.conglian_bg_selector);
			serverFailedDialog.btn_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					
					// Retries the whole chain in the startup order: server settings, then token,
					// then the check.
					SystemHelper.getServer(SplashActivity.this);
					getToken();
					GetCheckState();
					
					serverFailedDialog.dismiss();
				}
			});
		}
		serverFailedDialog.show();
	
		
	}
	/**
	 * Reads the public IP from a lookup service that answers with JSON holding an "ip" key. The
	 * value is encrypted with DES.encryptDES, URL-encoded and stored in
	 * CustomApplication.app.NetIP. A non-200 reply or a JSON or encryption failure leaves NetIP
	 * unchanged.
	 */
	public static void getNetIp() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL infoUrl = new URL("http://ip.chinaz.com/getip.aspx");
					// 利用URL生成HttpURLConnection
					URLConnection connection = infoUrl.openConnection();
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					int responseCode = httpConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inStream = httpConnection.getInputStream();

						// 将流转化为字符串
						BufferedReader br = new BufferedReader(
								new InputStreamReader(inStream, "utf-8"));
						StringBuilder strber = new StringBuilder();
						String line = null;
						try {
							while ((line = br.readLine()) != null) {

								strber.append(line + "\n");
							}
						} finally {
							// Closes the reader and disconnects even if readLine throws.
							br.close();
							httpConnection.disconnect();
						}
						JSONObject jsonObject = null;

						try {
							jsonObject = new JSONObject(strber + "");
							if (jsonObject != null) {
								// 获取ip内容
								String str_ResultHtmlCode = (String) jsonObject
										.get("ip");
								try {
									// DES加密
									str_ResultHtmlCode = URLEncoder.encode(
											DES.encryptDES(str_ResultHtmlCode,
													"CHANGEME"), "utf-8");
									CustomApplication.app.NetIP = str_ResultHtmlCode;

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

}
