/*
 * Shows the scan-to-pay QR code for a recharge order, lets the user save it and open the payment
 * app, and lets them ask whether the payment went through. onCreate reads the order, amount,
 * paytype and pay-type bean from the extras. A background thread then fetches the order's pay URL
 * and picks a message code from paytype, and for 18 to 25 from the bean's resolve type. The
 * handler turns that code into an image by scraping img tags, by encoding the text locally, or by
 * loading the text as an image address. The save and paid buttons stay disabled until one of these
 * paths shows a code; saving writes the view's drawing cache to external storage before launching
 * the app, and the paid button polls the recharge status and routes by its flag.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.HtmlService;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.PayResultBean;
import com.bririvan.yalebao.model.PayTypeBean;
import com.bririvan.yalebao.model.ReChargeBaseData;
import com.bririvan.yalebao.tools.QRCodeUtil;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.LogUtils;
import com.bririvan.yalebao.weight.MyDialog1;
import com.bririvan.yalebao.weight.MyDialogCancelAndOk;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * 微信二维码页面
 */
public class WeixinCodeActivity extends BaseActivity {

	/**
	 * Copied with guid from the app's current user in onCreate; with no user it stays 0, and
	 * getStatus then sends memberid 0.
	 */
	private int memberid;
	private ImageView mCodeImageView;// 二维码
	private TextView mOrderNumTv;// 订单号
	private TextView mMoneyTv;// 钱数

	private String money;// 钱数
	private ImageView mPreView;// 上一步
	private String TAG = "WeixinCodeActivity";
	private Context context;
	private static File myCaptureFile;
	// 上一页的信息
	private ReChargeBaseData mReChargeBaseData;
	private String guid = "";

	private ImageView mNowChongzhiView, mHasChongzhiView;
	private TextView tv_title;
	private TextView tv_miaoshu;
	private ImageView iv_title_right;
	// 自定义弹出框
	private MyDialog1 myDialog1;
	private MyDialogCancelAndOk myDialogCancelAndOk;
	/**
	 * Stays 6 only when the intent carries no extras; otherwise the bundle's paytype string
	 * replaces it, and every later branch in the fetch, title, dialog and save code compares
	 * against it.
	 */
	private String paytype = "6";
	/**
	 * Read only for paytypes 18 to 25, where its resolve type chooses how the fetched text is
	 * displayed.
	 */
	private PayTypeBean mPayTypeBean;

	/**
	 * 在 Handler 创建的线程运行。 这可以用来做普通的处理(handle)消息任务。
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread with the fetch thread's result: what selects the display path
		// and obj carries the fetched text. 0 scrapes HTML, 1 and 4 show the failure dialog, 2
		// encodes locally and 3 loads an address.
		@Override
		@SuppressWarnings({ "unused", "rawtypes", "deprecation" })
		public void handleMessage(android.os.Message msg) {
			// The fetch may end after the page has been left, and a closed page shows nothing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				String htmlStr = (String) msg.obj;
				dismissLoadingDialog();
				org.jsoup.nodes.Document doc_root = Jsoup.parse(htmlStr);// 解析支付页面HTML
				// Every img tag is checked, but only a src with a query part that contains one of
				// three fixed QR-code addresses starts a download. Several matches each start
				// their own download, so the last one to return is the image shown.
				Elements links = doc_root.select("img");
				// Reset for each parse and set before the download finishes, so a match whose
				// download later fails only logs and hides the loading dialog, and the buttons
				// stay disabled with no failure dialog.
				isUseful = false;
				for (int i = 0; i < links.size(); i++) {
					String iconUrl = links.get(i).attr("src");
					if (iconUrl.contains("?")) {
						String[] strings = iconUrl.split("\\?");
						String s = strings[0];
						System.out
								.println("#################################"
										+ iconUrl);
						
						if (iconUrl.contains("http://wytj.9vpay.com/MakeQRCode.aspx")) {
							isUseful = true;
							RequestNet.bindImageToView(iconUrl,
									context,
									new BitmapCallback() {
										@Override
										public void onError(Call call, Exception e) {
											dismissLoadingDialog();
											LogUtils.e(TAG, "loadImage-访问失败");
										}

										@Override
										public void onResponse(Bitmap response) {
											LogUtils.d(TAG, "下载图像成功");
											// 利用ImageView显示这个图片
											if (response != null) {
												dismissLoadingDialog();
												mNowChongzhiView.setEnabled(true);
												mHasChongzhiView.setEnabled(true);
												mCodeImageView.setImageBitmap(response);
											} else {
												LogUtils.e(TAG, "图像bitmap==null");
											}
										}
									});
						}
						if (iconUrl
								.contains("http://pan.baidu.com/share/qrcode")||iconUrl.contains("http://wx.aishundianzi.com/qr.aspx")) {
							isUseful = true;
							RequestNet.bindImageToView(iconUrl,
									context,
									new BitmapCallback() {

										@Override
										public void onError(Call call, Exception e) {
											dismissLoadingDialog();
											LogUtils.e(TAG, "loadImage-访问失败");
										}

										@Override
										public void onResponse(Bitmap response) {
											LogUtils.d(TAG, "下载图像成功");
											// 利用ImageView显示这个图片
											if (response != null) {
												dismissLoadingDialog();
												mNowChongzhiView.setEnabled(true);
												mHasChongzhiView.setEnabled(true);
												mCodeImageView.setImageBitmap(response);
											} else {
												LogUtils.e(TAG, "图像bitmap==null");
											}
										}
									});
						}
					}
				}
				// No matching img tag means there is no code to show, so the dialog's confirm
				// button closes the page.
				if (!isUseful) {
					myDialog1.setMessage("网络繁忙，请稍后再试");
					myDialog1.btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomApplication.app.finishActivity(WeixinCodeActivity.this);
						}
					});
					myDialog1.show();
				}
				break;
			case 4:// resolve type 3 has no display here, so it ends like a failed fetch
			case 1:// 联网异常
				dismissLoadingDialog();
				myDialog1.setMessage("网络繁忙，请稍后再试");
				myDialog1.btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomApplication.app.finishActivity(WeixinCodeActivity.this);
					}
				});
				myDialog1.show();
				break;

			case 2:
				dismissLoadingDialog();
				// For example, paytype 12 with a body of {"r_data":"abc"} arrives here with obj
				// abc, and abc is encoded as a 300 by 300 QR image; a body that isn't a JSON
				// object is encoded as fetched.
				String codeUrl = "" + msg.obj;
				Bitmap qrBitmap = QRCodeUtil.createImage(codeUrl, 300, 300, null);
				if (qrBitmap != null) {
					mCodeImageView.setImageBitmap(qrBitmap);
					mNowChongzhiView.setEnabled(true);
					mHasChongzhiView.setEnabled(true);
				} else {
					myDialog1.setMessage("网络繁忙，请稍后再试");
					myDialog1.btn_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomApplication.app.finishActivity(WeixinCodeActivity.this);
						}
					});
					myDialog1.show();
				}
				break;

			// 直接加载返回的图片地址
			case 3:
				dismissLoadingDialog();
				String mWeinXinCodeUrl = "" + msg.obj;

				// Glide shows the default QR placeholder until the address loads; the buttons are
				// enabled at once, not when the image arrives.
				Glide.with(context).load(mWeinXinCodeUrl).placeholder(R.drawable.img_erweima_default).crossFade()
						.into(mCodeImageView);
				mNowChongzhiView.setEnabled(true);
				mHasChongzhiView.setEnabled(true);
				break;

			}
		};
	};

	@TargetApi(19)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_code);
		context = this;

		// init reads mReChargeBaseData straight away for the order number, so the result extra has
		// to be present before init runs.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mReChargeBaseData = (ReChargeBaseData) bundle.getSerializable("result");
			money = bundle.getString("money");
			paytype = bundle.getString("paytype");
			mPayTypeBean = (PayTypeBean) bundle.getSerializable("payTypeBean");
		}

		if (CustomApplication.app.userBaseBean != null) {
			memberid = CustomApplication.app.userBaseBean.getMemberid();
			guid = CustomApplication.app.userBaseBean.getGuid();
		}
		init();// 初始化
		// These paytypes get the WeChat title and description; every other value, including the
		// Alipay list, falls to the else branch.
		if ("6".equals(paytype) || "10".equals(paytype) || "13".equals(paytype) ||

				"15".equals(paytype) || "17".equals(paytype)||"19".equals(paytype)||"21".equals(paytype)||"23".equals(paytype)||"25".equals(paytype)) {
			setTitle(8, 0, R.drawable.img_fj_fanhui, "微信充值", 0, 8, 8, 0, true);
			tv_title.setText("微信支付扫码信息:");
			tv_miaoshu.setText(R.string.weixinchongzhi);
		} else {
			setTitle(8, 0, R.drawable.img_fj_fanhui, "支付宝充值", 0, 8, 8, 0, true);
			tv_title.setText("支付宝支付扫码信息:");
			tv_miaoshu.setText(R.string.zhifubaochongzhi);
		}

		showLoadingDialog();
		// The pay URL is fetched off the main thread, and the outcome returns to the handler as a
		// single message.
		new Thread() {
			@Override
			public void run() {
				super.run();

				String urlStr = "";
				// obtainMessage returns a message with what 0, so a paytype that the chain below
				// doesn't match also ends in HTML scraping.
				Message msg = handler.obtainMessage();
				try {
					urlStr = HtmlService.getHtml(mReChargeBaseData.getPayurl());
					System.out.println(mReChargeBaseData.getPayurl() + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" + urlStr
							+ "----------------");
					// An empty or null page counts as a failed fetch and is shown as the
					// network-busy dialog.
					if (urlStr == null || urlStr.equals("")) {
						msg.what = 1;
					} else {
						if (paytype.equals("6") || paytype.equals("7")) {
							msg.what = 0;
						} else if (paytype.equals("9") || paytype.equals("10")) {
							msg.what = 0;
						} else if (paytype.equals("12") || paytype.equals("13")) {
							msg.what = 2;
							// Only a body that looks like a JSON object is unpacked. A missing
							// r_data key throws, and the catch turns that into what 1, while an
							// empty value sets 1 directly.
							if (urlStr.startsWith("{") && urlStr.endsWith("}")) {
								JSONObject jsonObject = new JSONObject(urlStr);
								urlStr = jsonObject.getString("r_data");
								if (urlStr != null && urlStr.length() > 0) {
									msg.what = 2;
								} else {
									msg.what = 1;
								}
							}
						} else if (paytype.equals("14") || paytype.equals("15")) {
							msg.what = 2;
						} else if (paytype.equals("16")) {
							// 二维码
							msg.what = 2;
						}else if (paytype.equals("17")) {
							// Paytype 17 treats the fetched body itself as an image address.
							msg.what = 3;
						}

						// Runs after the chain above, so for 18 to 25 the resolve type replaces
						// whatever it set: 1 encodes locally, 2 loads the returned image address,
						// 3 sets 4, which the handler shows as a failure. Any other resolve type leaves what at 0 and goes to HTML
						// scraping. These paytypes need payTypeBean in the extras.
						if ("18".equals(paytype) || "19".equals(paytype)
								|| "20".equals(paytype) || "21".equals(paytype) || "22".equals(paytype)
								 || "23".equals(paytype) || "24".equals(paytype) || "25".equals(paytype)) {
								
								// 按解析类型选择显示方式
								int jieXiType = mPayTypeBean.getResolveType();
								switch (jieXiType) {
								case 1:
									msg.what = 2;
									break;
								case 2:
									msg.what = 3;
									break;
								case 3:
									msg.what = 4;
									break;
								}
						}
					}
					LogUtils.e(TAG, "解析后的字符串:" + urlStr);
				} catch (Exception e) {
					// Any exception in fetching or parsing is reported the same way as an empty
					// page.
					msg.what = 1;
					e.printStackTrace();
				}
				// obj is set on every path, so the handler always receives the last text read,
				// even for failures that ignore it.
				msg.obj = urlStr;
				handler.sendMessage(msg);
			};
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Built before the fetch starts because every failure path in the handler reuses this one
		// dialog.
		myDialog1 = new MyDialog1(context);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		mCodeImageView = (ImageView) findViewById(R.id.code_image);
		mOrderNumTv = (TextView) findViewById(R.id.ordernum_tv);
		mMoneyTv = (TextView) findViewById(R.id.money_tv);
		mPreView = (ImageView) findViewById(R.id.pre_view);
		mNowChongzhiView = (ImageView) findViewById(R.id.now_chongzhi);
		mHasChongzhiView = (ImageView) findViewById(R.id.has_chongzhi);

		mPreView.setOnClickListener(onClickListener);
		mNowChongzhiView.setOnClickListener(onClickListener);
		mHasChongzhiView.setOnClickListener(onClickListener);

		// The order number shown here is the same value getStatus later sends as orderid.
		mOrderNumTv.setText(mReChargeBaseData.getResult());
		mMoneyTv.setText(money);

		// 设置充值按钮
		mNowChongzhiView.setEnabled(false);// 保存至相册开关
		mHasChongzhiView.setEnabled(false);// 已支付开关

	}

	/**
	 * Shared by the page buttons and by the title-bar views registered in setTitle; the right
	 * title views have no case and fall to default.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				 CustomApplication.app.finishActivity(WeixinCodeActivity.this);
				break;
			// 上一步（点消失）点击事件
			case R.id.pre_view:
				CustomApplication.app.finishActivity(WeixinCodeActivity.this);
				break;
			// 立即充值
			case R.id.now_chongzhi:

				// Built once and kept, so its message and confirm action are fixed on the first
				// tap. A paytype in neither list leaves the message unset.
				if (myDialogCancelAndOk == null) {
					myDialogCancelAndOk = new MyDialogCancelAndOk(
							WeixinCodeActivity.this);
					// 微信支付
					if ("6".equals(paytype) || "10".equals(paytype)
							|| "13".equals(paytype) || "15".equals(paytype)||"17".equals(paytype)||"19".equals(paytype)||"21".equals(paytype)||"23".equals(paytype)||"25".equals(paytype)) {
						myDialogCancelAndOk
								.setMessage("将为您保存二维码并打开微信，是否立即充值?");
					}
					// 支付宝支付
					else if ("7".equals(paytype) || "9".equals(paytype)
							|| "12".equals(paytype) || "14".equals(paytype)
							|| "16".equals(paytype)||"18".equals(paytype)||"20".equals(paytype)||"22".equals(paytype)||"24".equals(paytype)) {
						myDialogCancelAndOk
								.setMessage("将为您保存二维码并打开支付宝，是否立即充值?");
					}

					myDialogCancelAndOk.btn_confirm
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									saveCroppedImage();
								}
							});
				}
				myDialogCancelAndOk.show();
				break;
			// 已支付
			case R.id.has_chongzhi:
				// getStatus disables this button until its status request returns.
				getStatus();
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Each int visibility argument goes straight to setVisibility, so 0 shows a view and 8 hides
	 * it. The arguments passed from onCreate hide the left text and both right views, and show the
	 * back image and the title.
	 */
	@SuppressLint("NewApi")
	public void setTitle(int textLeft, int imgLeft, int imgLeftDrawable, String title,
						 int imgTitleDrawable, int textRight, int imgRight, int imgRightDrawable, boolean isShow) {
		View view_title = this.findViewById(R.id.view_title);
		if (isShow) {
			view_title.setVisibility(View.VISIBLE);
		} else {
			view_title.setVisibility(View.GONE);
		}
		TextView btn_title = (TextView) view_title.findViewById(R.id.btn_title);
		btn_title.setText(title);
		TextView tv_title_left = (TextView) view_title
				.findViewById(R.id.tv_title_left);
		tv_title_left.setVisibility(textLeft);
		ImageView iv_title_left = (ImageView) view_title
				.findViewById(R.id.iv_title_left);
		iv_title_left.setVisibility(imgLeft);
		iv_title_left.setOnClickListener(onClickListener);
		iv_title_left.setImageResource(imgLeftDrawable);
		TextView tv_title_right = (TextView) view_title
				.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(textRight);
		tv_title_right.setOnClickListener(onClickListener);
		iv_title_right = (ImageView) view_title
				.findViewById(R.id.iv_title_right);
		iv_title_right.setVisibility(imgRight);
		iv_title_right.setOnClickListener(onClickListener);
		iv_title_right.setImageResource(imgRightDrawable);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 将ImageView中的二维码保存到本地，并打开对应的支付应用
	 */
	private void saveCroppedImage() {
		// Enabling the drawing cache lets getDrawingCache return what the code view currently
		// shows; the finally block turns it off again.
		mCodeImageView.setDrawingCacheEnabled(true);
		Bitmap bmp = mCodeImageView.getDrawingCache();
		try {
			File saveFile = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/pic/");
			// Files go to a pic folder at the root of external storage, named wx_ followed by the
			// current epoch milliseconds.
			String filepath = saveFile + "/wx_" + (new Date()).getTime() + ".png";

			File file = new File(filepath);
			if (!saveFile.exists()) {
				saveFile.mkdirs(); // 如果不存在pic文件夹则创建
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			File fileToWrite = new File(filepath);
			FileOutputStream fos;
			fos = new FileOutputStream(fileToWrite);
			try {
				// Written as JPEG at quality 50; the stream is closed even when compress or flush
				// throws.
				bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
			} finally {
				fos.close();
			}

			Uri localUri = Uri.fromFile(file);
			// The media scanner broadcast makes the new file visible to gallery apps, so the saved
			// code can be picked from inside the payment app.
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			// Without a saved code there is nothing to pick in the payment app.
			UiUtil.showToast(context, "二维码保存失败");
			myDialogCancelAndOk.dismiss();
			return;
		} finally {
			mCodeImageView.setDrawingCacheEnabled(false);
		}
		// 微信
		if (paytype.equals("6") || paytype.equals("10")
				|| paytype.equals("13") || paytype.equals("15")||paytype.equals("17")
				||paytype.equals("19")||paytype.equals("21")||paytype.equals("23")||paytype.equals("25")) {

			try {
				Intent intent = new Intent();
				// WeChat is started through its launcher activity by explicit component; any
				// exception from the launch, such as a missing app, shows a toast.
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				startActivityForResult(intent, 0);

			} catch (Exception e) {
				UiUtil.showToast(context, "无法跳转到微信，请检查您是否安装了微信！");
			}
		}
		// 支付宝
		else if (paytype.equals("7") || paytype.equals("9")
				|| paytype.equals("12") || paytype.equals("14")
				|| paytype.equals("16")||"18".equals(paytype) || paytype.equals("20")||paytype.equals("22")||paytype.equals("24")) {
			try {
				// Alipay is started through the package's launch intent; any failure to start it
				// lands in the catch and shows a toast.
				Intent intent = getPackageManager().getLaunchIntentForPackage(
						"com.eg.android.AlipayGphone");
				startActivity(intent);
			} catch (Exception e) {
				UiUtil.showToast(context, "无法跳转到支付宝，请检查您是否安装了支付宝！");
			}

		}
		// Dismissed after the payment app is opened or refused. A failed save returned above with
		// a message.
		myDialogCancelAndOk.dismiss();

	}

	/**
	 * Written only by the handler's scrape path, to record whether any img tag matched.
	 */
	private boolean isUseful = false;

	/**
	 * Keeps the paid button's image and enabled state in step: grey and disabled while a status
	 * request runs.
	 */
	private void setBtnIsEnable(boolean isEnab) {
		if (isEnab) {
			mHasChongzhiView.setImageResource(R.drawable.has_chongzhi_bg);
		} else {
			mHasChongzhiView.setImageResource(R.drawable.img_yizhifu_hui);
		}
		mHasChongzhiView.setEnabled(isEnab);
	}

	/**
	 * 已支付，获取充值状态
	 */
	private void getStatus() {
		// The query holds memberid and orderid; guid is only logged, masked as *** when present.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberid", "" + memberid);
		map.put("orderid", "" + mReChargeBaseData.getResult());
		LogUtils.e(TAG, "guid" + (guid == null || guid.length() == 0 ? "" : "***"));
		LogUtils.e(TAG, "client_Ip" + CustomApplication.app.NetIP);
		// Disabled before the request so repeat taps can't start another one; both callbacks
		// re-enable it.
		setBtnIsEnable(false);
		showLoadingDialog();
		RequestNet.get(context, AppConstants.URL_GET_RECHARGE_STATUS, map,
				new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						setBtnIsEnable(true);
						dismissLoadingDialog();
						LogUtils.e("获取失败", "getPay()-result:" + e);
					}

					@Override
					public void onResponse(String result) {
						setBtnIsEnable(true);
						dismissLoadingDialog();
						LogUtils.d(TAG, "result:" + result);
						// An empty or unparseable reply only logs, and the page stays as it is.
						if (UiUtil.IsValueEmpty(result)) {
							LogUtils.d(TAG, "result为空");
							return;
						}
						// 解析json
						Gson gson = new Gson();
						PayResultBean payResultBean = null;
						try {
							payResultBean = gson.fromJson(result,
									PayResultBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (payResultBean == null) {
							LogUtils.e(TAG, "获取失败");
							return;
						}
						// Flag routing: -4 returns to the main screen, 0 shows a pending dialog or
						// opens the failure page depending on the msg text, -2 and -3 each open
						// their own dialog, and 1 opens the result page with the amount and clears
						// the stack back to MainActivity. Any other flag does nothing.
						if (payResultBean.getFlag() == -4) {
							activityStack.backToMain(MainActivity.class,
									context);
						} else if (payResultBean.getFlag() == 0) {
							String msg = payResultBean.getMsg();
							// A flag-0 message that contains neither phrase shows nothing.
							if (msg.contains("充值中")) {
								ShowDialog1(msg);
							} else if (msg.contains("充值失败")) {
								startActivity(new Intent(context,
										WeixinFailActivity.class));
							}
						} else if (payResultBean.getFlag() == -2) {
							showDownWireDialog();
						} else if (payResultBean.getFlag() == -3) {// 充值功能封禁
							ShowFengjinDialog();
						} else if (payResultBean.getFlag() == 1) {
							Intent intent = new Intent(
									WeixinCodeActivity.this,
									WeixinResultActivity.class);
							intent.putExtra("money", money);
							startActivity(intent);
							activityStack.backTo(MainActivity.class);// kill栈内的Activity
						}

					}
				});
	}
}
