/*
 * Runs a recharge screen where a logged-in member chooses between two scan-to-pay channels, shown
 * as a WeChat row and an Alipay row, and submits an amount. onCreate reads the channel list and
 * the chosen id from the launching Intent. It attaches each channel's PayTypeBean as the tag of
 * its row, picks mCurrentPay, shows that channel's amount range and fetches the balance. Tapping a
 * row swaps mCurrentPay and paytype. The next button checks the amount locally, getPayTypeList
 * re-fetches the open channels, dealPayList confirms paytype is still open and checks again, and
 * getPay submits and opens WeixinCodeActivity with the reply.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.ActivityStack;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.BaseDataObject;
import com.bririvan.yalebao.model.PayTypeBean;
import com.bririvan.yalebao.model.PayTypeListBean;
import com.bririvan.yalebao.model.ReChargeBaseData;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.LogUtils;
import com.bririvan.yalebao.weight.MyDialog1;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class weixinpayActivity extends BaseActivity {

	private TextView name_tv;
	private TextView yue_tv;
	private EditText money_edit;

	private LinearLayout ll_weixin;

	private LinearLayout ll_zhifubao;

	private CheckBox ck_weixin;
	private TextView tv_wexin;
	private TextView tv_zhifubao;

	private Button btn_next;
	private ImageView img_shuaxin;
	private ImageView view_weixin;
	private ImageView view_zhifubao;

	/**
	 * Channel whose min and max bound the entered amount and which is handed to the next screen.
	 * Set in onCreate from the list entry whose id equals id, and replaced when a row is tapped.
	 */
	private PayTypeBean mCurrentPay;
	private TextView tv_title;
	private String TAG = "weixinpayActivity";
	private TextView tv_msg;

	/**
	 * Session token from the app's user bean, sent as "guid" with the balance and recharge
	 * requests; stays "" when no user bean exists.
	 */
	private String guid = "";
	private MyDialog1 myDialog1;

	/**
	 * Channel id as text. It is overwritten from the Intent in onCreate and from the tapped row's
	 * bean. dealPayList parses it and must find it among the open ids, and getPay sends it as
	 * payment_id.
	 */
	private String paytype = "6";
	private Context context;

	/**
	 * Set from Intent extras, together with isWeixin. A row tap is refused with a dialog unless
	 * its flag is true and its tag holds a bean.
	 */
	private boolean isZhifubao = false;
	private boolean isWeixin = false;
	private TextView tv_miaoshu;
	/**
	 * Channel id chosen on the previous screen. It selects which id pair the switch in onCreate
	 * binds, and 7 picks the 10000 upper limit in the fixed range text.
	 */
	private int id = 0;
	/**
	 * True when the WeChat row is the highlighted one; passed to setBtnColor.
	 */
	private boolean iswx = false;
	private int memberid;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay);
		context = this;
		// Without a user bean, memberid stays 0 and guid stays "".
		if (CustomApplication.app.userBaseBean != null) {
			memberid = CustomApplication.app.userBaseBean.getMemberid();
			guid = CustomApplication.app.userBaseBean.getGuid();
		}
		// init fills the view fields, so it must run before the title, colour and text setters
		// below.
		init();

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		isZhifubao = intent.getBooleanExtra("isZhifubao", false);
		isWeixin = intent.getBooleanExtra("isWeixin", false);
		id = intent.getIntExtra("id", 0);


		@SuppressWarnings("unchecked")
		ArrayList<PayTypeBean> listObj = (ArrayList<PayTypeBean>) intent
				.getSerializableExtra("listobj");


		paytype = intent.getStringExtra("paytype");

		// Any other type, including a missing extra, takes the Alipay branch. The range texts set
		// in both branches are replaced by the bean's range further down.
		if ("weixin".equals(type)) {
			setTitle(View.GONE, View.VISIBLE, R.drawable.img_fj_fanhui, "微信充值", 0, View.GONE,
					View.GONE, 0, true);
			this.iswx = true;
			setBtnColor(iswx);

			tv_title.setText("微信支付(扫一扫直接支付)");

			tv_miaoshu.setText(R.string.wexin_tip);
			tv_msg.setText("金额范围：10-3000元，推荐使用，支付后立即到账");
			paytype = paytype + "";
		} else {
			setTitle(View.GONE, View.VISIBLE, R.drawable.img_fj_fanhui, "支付宝充值", 0, View.GONE,
					View.GONE, 0, true);

			this.iswx = false;
			setBtnColor(iswx);

			tv_title.setText("支付宝支付(扫一扫直接支付)");

			tv_miaoshu.setText(R.string.wexin_tip);
			if (id == 7) {
				tv_msg.setText("金额范围：10-10000元，推荐使用，支付后立即到账");
			} else {
				tv_msg.setText("金额范围：10-3000元，推荐使用，支付后立即到账");
			}

			paytype = paytype + "";
		}
		// Each case binds a pair of ids to the two rows. For 6/7, 6 goes to the WeChat row and 7
		// to Alipay. In every other pair the higher id goes to WeChat and the lower to Alipay.
		// Example: id 10 with list ids 9, 10 and 3 tags the WeChat row with bean 10 and the Alipay
		// row with bean 9, and sets mCurrentPay to bean 10. Bean 3 is skipped. An id outside these
		// cases leaves the tags and mCurrentPay unset.
		switch (id) {
		case 6:
		case 7:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 6) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 7) {

					ll_zhifubao.setTag(payTypeBean);
				}
				// If several entries carry the same id, the last one wins.
				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}
			}
			break;

		case 9:
		case 10:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 10) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 9) {

					ll_zhifubao.setTag(payTypeBean);
				}
				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}
			}
			break;
		case 12:
		case 13:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 13) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 12) {

					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 14:
		case 15:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 15) {
					ll_weixin.setTag(payTypeBean);
				} else if (t == 14) {

					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 16:
		case 17:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 17) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 16) {

					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 18:
		case 19:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 19) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 18) {
					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 20:
		case 21:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 21) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 20) {
					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 22:
		case 23:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 23) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 22) {
					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		case 24:
		case 25:
			for (int i = 0; i < listObj.size(); i++) {
				PayTypeBean payTypeBean = listObj.get(i);
				String payType = payTypeBean.getIsSdkEffective();
				int t = Integer.valueOf(payType);
				if (t == 25) {

					ll_weixin.setTag(payTypeBean);

				} else if (t == 24) {
					ll_zhifubao.setTag(payTypeBean);

				}

				if (t == this.id) {
					mCurrentPay = payTypeBean;
				}

			}
			break;
		}

		// Limits arrive as decimal strings and are truncated to whole yuan. For example, "10.99"
		// becomes 10 and "3000.00" becomes 3000.
		int minNum = (int) Double.parseDouble(mCurrentPay.getMin_paymoney());
		int maxNum = (int) Double.parseDouble(mCurrentPay.getMax_paymoney());
		tv_msg.setText("金额范围：" + minNum + "-" + maxNum + "元，推荐使用，支付后立即到账");

		getUserAmount(yue_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the views and points the refresh icon, both rows and the next button at the shared
	 * onClickListener; the title back icon is wired in setTitle.
	 */
	private void init() {
		name_tv = (TextView) findViewById(R.id.name_tv);

		if (CustomApplication.app.userBaseBean != null) {
			String user_name = CustomApplication.app.userBaseBean.getUser_name();
			name_tv.setText(user_name + "");
		}

		yue_tv = (TextView) findViewById(R.id.yue_tv);

		tv_wexin = (TextView) findViewById(R.id.tv_wexin);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		img_shuaxin = (ImageView) findViewById(R.id.img_shuaxin);
		view_weixin = (ImageView) findViewById(R.id.view_weixin);
		view_zhifubao = (ImageView) findViewById(R.id.view_zhifubao);

		money_edit = (EditText) findViewById(R.id.money_edit);

		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);

		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		ck_weixin = (CheckBox) findViewById(R.id.ck_weixin);

		btn_next = (Button) findViewById(R.id.btn_next);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);

		img_shuaxin.setOnClickListener(onClickListener);
		ll_weixin.setOnClickListener(onClickListener);
		ll_zhifubao.setOnClickListener(onClickListener);
		btn_next.setOnClickListener(onClickListener);
	}

	/**
	 * Disabled while a submit is in progress so repeated taps cannot send a second request before
	 * the first resolves.
	 */
	private void setnextBtnIsEnable(boolean enable) {
		btn_next.setEnabled(enable);
	}

	/**
	 * Kept as a field because setTitle assigns it on each call.
	 */
	private ImageView iv_title_right;

	/**
	 * The int arguments are View visibility constants for the left text, left image, right text
	 * and right image, plus drawable ids. isShow hides or shows the whole bar. Each call looks the
	 * views up again and points all listeners at onClickListener.
	 */
	@SuppressLint("NewApi")
	public void setTitle(int textLeft, int imgLeft, int imgLeftDrawable,
			String title, int imgTitleDrawable, int textRight,
			int imgRight, int imgRightDrawable, boolean isShow) {
		View view_title = findViewById(R.id.view_title);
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

	/**
	 * Dispatches on view id. The title's right text and image have no case, so taps on them fall
	 * to default and do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_left:
				CustomApplication.app.finishActivity(weixinpayActivity.this);
				break;
			case R.id.img_shuaxin:
				getUserAmount(yue_tv);
				break;
			case R.id.ll_weixin: {

				// A null tag means onCreate's switch bound no bean to this row. The tag check and
				// the isWeixin flag must both pass.
				PayTypeBean tag = (PayTypeBean) ll_weixin.getTag();
				if (tag == null) {
					ShowDialog1("微信支付暂不可用");
					return;
				}
				if (!isWeixin) {
					ShowDialog1("微信支付暂不可用");
					return;
				}

				iswx = true;
				setBtnColor(iswx);

				tv_title.setText("微信支付(扫一扫直接支付)");
				tv_miaoshu.setText(R.string.wexin_tip);
				mCurrentPay = (PayTypeBean) ll_weixin.getTag();
				// From here on the open-channel check and payment_id follow the tapped bean.
				paytype = mCurrentPay.getIsSdkEffective() + "";
				int minNum = (int) Double.parseDouble(mCurrentPay.getMin_paymoney());
				int maxNum = (int) Double.parseDouble(mCurrentPay.getMax_paymoney());
				tv_msg.setText("金额范围：" + minNum + "-" + maxNum + "元，推荐使用，支付后立即到账");
				setTitle(View.GONE, View.VISIBLE, R.drawable.img_fj_fanhui, "微信充值", 0, View.GONE,
						View.GONE, 0, true);
			}
				break;
			case R.id.ll_zhifubao:{
				PayTypeBean tag = (PayTypeBean) ll_zhifubao.getTag();

				if (tag == null) {
					ShowDialog1("支付宝支付暂不可用");
					return;
				}
				if (!isZhifubao) {
					ShowDialog1("支付宝支付暂不可用");
					return;
				}

				iswx = false;
				setBtnColor(iswx);

				tv_title.setText("支付宝支付(扫一扫直接支付)");
				// The fixed range texts set here are replaced by the bean's own range a few lines
				// down, so the displayed range is the bean's.
				tv_msg.setText("金额范围：10-3000元，推荐使用，支付后立即到账");
				if (id == 7) {
					tv_msg.setText("金额范围：10-10000元，推荐使用，支付后立即到账");
				} else {
					tv_msg.setText("金额范围：10-3000元，推荐使用，支付后立即到账");
				}
				tv_miaoshu.setText(R.string.wexin_tip);
				mCurrentPay = (PayTypeBean) ll_zhifubao.getTag();
				paytype = mCurrentPay.getIsSdkEffective() + "";

				int minNum = (int) Double.parseDouble(mCurrentPay.getMin_paymoney());
				int maxNum = (int) Double.parseDouble(mCurrentPay.getMax_paymoney());
				tv_msg.setText("金额范围：" + minNum + "-" + maxNum + "元，推荐使用，支付后立即到账");
				setTitle(View.GONE, View.VISIBLE, R.drawable.img_fj_fanhui, "支付宝充值", 0, View.GONE,
						View.GONE, 0, true);
			}
				break;
			case R.id.btn_next: {
				// The loading dialog and disabled button stay up across the network calls. Each
				// return path in this block restores both.
				showLoadingDialog();
				setnextBtnIsEnable(false);
				String chongzhiMoney = money_edit.getText().toString().trim();

				try {

					if ("".equals(chongzhiMoney)) {
						setnextBtnIsEnable(true);
						dismissLoadingDialog();

						UiUtil.showToast(context, "请填写您的充值金额");
						return;
					}
					// A blank field returns above. Non-numeric, decimal or out-of-int input such
					// as "12.5" throws here, and the catch restores the button with a message.
					int parseInt = Integer.parseInt(chongzhiMoney);
					// Truncation can widen the range. For example, a minimum of "10.5" becomes 10,
					// so an input of 10 passes.
					int minNum = (int) Double.parseDouble(mCurrentPay.getMin_paymoney());
					int maxNum =(int) Double.parseDouble(mCurrentPay.getMax_paymoney());

					// Both bounds are inclusive. With a range of 10-3000, "5" gets the 10 yuan
					// minimum toast, "3001" gets the 3000 maximum toast, and "3000" goes on to
					// getPayTypeList.
					if (parseInt < minNum) {
						setnextBtnIsEnable(true);
						dismissLoadingDialog();
						UiUtil.showToast(context, "充值金额最低"
								+ minNum + "元");
						return;
					}
					if ( parseInt > maxNum) {
						setnextBtnIsEnable(true);
						dismissLoadingDialog();
						UiUtil.showToast(context, "充值金额最高"
								+ maxNum + "元");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					setnextBtnIsEnable(true);
					dismissLoadingDialog();
					UiUtil.showToast(context, "请填写正确的充值金额");
					return;
				}

				// 先确认当前充值方式仍然开放，再发起充值
				getPayTypeList();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so a file set by any instance is shared. onPause asks the media scanner to index it.
	 */
	private static File myCaptureFile;

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasting the scan intent makes the file show up to gallery-type apps once it exists.
		if (myCaptureFile != null) {
			Uri localUri = Uri.fromFile(myCaptureFile);
			Intent localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
			sendBroadcast(localIntent);
		}
	}

	/**
	 * True colours the WeChat label and indicator with popwindow_jine and greys Alipay; false does
	 * the reverse. It reads resources through context, which onCreate assigns before the first
	 * call.
	 */
	private void setBtnColor(boolean isMy) {
		if (isMy) {

			tv_wexin.setTextColor(context.getResources().getColor(
					R.color.popwindow_jine));
			tv_zhifubao.setTextColor(context.getResources().getColor(
					R.color.Dongtai_moren));

			view_weixin.setBackgroundColor(context.getResources().getColor(
					R.color.popwindow_jine));
			view_zhifubao.setBackgroundColor(context.getResources().getColor(
					R.color.min_grey));

		} else {
			tv_zhifubao.setTextColor(context.getResources().getColor(
					R.color.popwindow_jine));
			tv_wexin.setTextColor(context.getResources().getColor(
					R.color.Dongtai_moren));

			view_weixin.setBackgroundColor(context.getResources().getColor(
					R.color.min_grey));
			view_zhifubao.setBackgroundColor(context.getResources().getColor(
					R.color.popwindow_jine));

		}
	}

	// 获取用户可用余额
	private void getUserAmount(TextView txt_money_left) {
		// The placeholder stays when the request fails or the flag is anything but 1, because only
		// the success branch writes the balance.
		yue_tv.setText("获取中...");
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("guid", guid + "");
		LogUtils.d(TAG, "guid:" + guid);
		LogUtils.d(TAG, "URL:" + AppConstants.URL_GET_USER_AMOUNT);

		RequestNet.get(context, AppConstants.URL_GET_USER_AMOUNT, map,
				new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						LogUtils.e(TAG, "获取失败,getUserAmount-result:" + e);
					}

					@Override
					public void onResponse(String result) {

						LogUtils.d(TAG, "result:" + result);

						Gson gson = new Gson();
						BaseDataObject baseDataObject = null;

						// Malformed JSON leaves baseDataObject null, and the reply is then
						// ignored.
						try {
							baseDataObject = gson.fromJson(result,
									BaseDataObject.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (baseDataObject != null) {

							// Flag codes: -4 returns to MainActivity through activityStack, 0
							// toasts the server message, -2 and -3 open their dialogs, and 1
							// carries the balance string.
							if (baseDataObject.getFlag() == -4) {
								activityStack.backToMain(MainActivity.class,
										context);

							} else {
								int flag = baseDataObject.getFlag();
								if (flag == 0) {
									UiUtil.showToast(context,
											baseDataObject.getMsg() + "");
								} else if (baseDataObject.getFlag() == -2) {
									showDownWireDialog();

								} else if (baseDataObject.getFlag() == -3) {
									// 封禁用户
									ShowFengjinDialog();
								}

								else if (baseDataObject.getFlag() == 1) {
									String result1 = baseDataObject.getResult();

									// The parsed amount is stored app-wide. An unparsable string
									// keeps the previous userAmount, while the raw text is still
									// shown.
									if (result1 != null) {
										try {
											CustomApplication.app.userAmount = Double
													.parseDouble(result1);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
									LogUtils.d("获取成功", "getUserAmount()-result:"
											+ result1);
									yue_tv.setText(result1);
								}
							}
						}
					}
				});

	}

	// 提交充值请求

	private void getPay(String type,final String chongzhiMoney) {

		// Sends the amount, the session guid, the app's stored client IP and the channel id as
		// payment_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("amount", "" + chongzhiMoney);
		map.put("guid", guid);
		map.put("client_Ip", "" + CustomApplication.app.NetIP);
		map.put("payment_id", "" + type);

		LogUtils.e(TAG, "guid" + guid);
		LogUtils.e(TAG, "client_Ip" + CustomApplication.app.NetIP);
		LogUtils.e(TAG, "payment_id" + type);

		RequestNet.get(context, AppConstants.URL_RECHARGE, map, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

				// Both callbacks clear the loading dialog and re-enable the button first, so the
				// screen is usable again whatever the reply.
				dismissLoadingDialog();
				setnextBtnIsEnable(true);
				LogUtils.e("获取失败", "getPay()-result:" + e);
			}

			@Override
			public void onResponse(String result) {
				LogUtils.e("获取成功", "getPay()-result:" + result);
				dismissLoadingDialog();
				setnextBtnIsEnable(true);
				Gson gson = new Gson();
				ReChargeBaseData baseDataObject = null;

				try {
					baseDataObject = gson.fromJson(result,
							ReChargeBaseData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Same flag codes as the balance call, except that 0 shows the message in a
				// dialog. An unparsable reply only restores the UI.
				if (baseDataObject != null) {

					if (baseDataObject.getFlag() == -4) {
						activityStack.backToMain(MainActivity.class, context);

					} else if (baseDataObject.getFlag() == -2) {
						showDownWireDialog();

					} else if (baseDataObject.getFlag() == -3) {
						// 封禁用户
						ShowFengjinDialog();
					} else if (baseDataObject.getFlag() == 0) {
						ShowDialog1(baseDataObject.getMsg());
					} else if (baseDataObject.getFlag() == 1) {
						String result1 = baseDataObject.getResult();
						LogUtils.d("获取成功", "getPay()-result:" + result1);
						// On success the code screen gets the amount, the whole parsed reply, the
						// current bean and paytype. This activity stays underneath it.
						Intent intent = new Intent();

						intent.setClass(context, WeixinCodeActivity.class);
						intent.putExtra("money", "" + chongzhiMoney);
						intent.putExtra("result", baseDataObject);

						intent.putExtra("payTypeBean", mCurrentPay);

						intent.putExtra("paytype", paytype);
						startActivity(intent);
					}

				}

			}
		});

	}

	/**
	 * Second step of a submit: fetches the channels currently open for the member. Without a user
	 * bean the submit ends here with the UI restored.
	 */
	public void getPayTypeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (CustomApplication.app.userBaseBean == null) {
			dismissLoadingDialog();
			setnextBtnIsEnable(true);
			return;
		}
		// Reads memberid fresh from the user bean rather than the field set in onCreate.
		int memberid = CustomApplication.app.userBaseBean.getMemberid();

		map.put("memberid", memberid + "");
		StringCallback callback = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				dismissLoadingDialog();
				setnextBtnIsEnable(true);
				LogUtils.e(TAG, "获取失败getoauthuserstate()-result:" + e);
			}

			@Override
			public void onResponse(String result) {

				System.out.println(result);
				Gson gson = new Gson();
				PayTypeListBean payTypeListBean = null;

				try {

					payTypeListBean = gson.fromJson(result,
							PayTypeListBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unparsable JSON ends the submit with the UI restored.
				if (payTypeListBean == null) {
					dismissLoadingDialog();
					setnextBtnIsEnable(true);
					return;
				}

				// Unlike the other two requests, the -2 and -3 dialogs here are shown through
				// MainActivity's static instance.
				if (payTypeListBean.getFlag() == -4) {
					dismissLoadingDialog();
					setnextBtnIsEnable(true);
					ActivityStack.getInstance().backToMain(MainActivity.class,
							weixinpayActivity.this);

				} else if (payTypeListBean.getFlag() == 0) {
					dismissLoadingDialog();
					setnextBtnIsEnable(true);
					ShowDialog1(payTypeListBean.getMsg());
				} else if (payTypeListBean.getFlag() == -2) {
					dismissLoadingDialog();
					setnextBtnIsEnable(true);
					MainActivity.mainActivity.showOffLineDialog();
				} else if (payTypeListBean.getFlag() == -3) {
					// 封禁用户
					dismissLoadingDialog();
					setnextBtnIsEnable(true);
					MainActivity.mainActivity.showFengjinDialog();
				} else if (payTypeListBean.getFlag() == 1) {
					// Flag 1 leaves the loading state on; dealPayList or getPay clears it.
					List<PayTypeBean> list = payTypeListBean.getResult();
					// No list means that no channel is open.
					dealPayList(list == null ? new ArrayList<PayTypeBean>() : list);
				}

			}

		};
		RequestNet.get(this, AppConstants.URL_GETPAYSTATE, map, callback);

	}

	/**
	 * Ids of the channels reported open, rebuilt on each dealPayList call.
	 */
	private List<Integer> payIds = new ArrayList<Integer>();
	/**
	 * Builds payIds and checks paytype against it. Entries whose id is not numeric are dropped
	 * silently. Example: ids "6", "x" and "7" give payIds 6 and 7, so paytype "7" goes ahead and
	 * "9" gets the closed-channel dialog.
	 */
	private void dealPayList(List<PayTypeBean> list) {
		payIds = new ArrayList<Integer>();
		if (list != null) {
			for (PayTypeBean payTypeBean:list) {
				try {
					int id = Integer.valueOf(payTypeBean.getIsSdkEffective());
					payIds.add(id);
				} catch (Exception e) {

				}
			}
			System.out.println(payIds+"         "+paytype);

			int payTypeId = Integer.valueOf(paytype);
			if (!payIds.contains(payTypeId)) {
				setnextBtnIsEnable(true);
				dismissLoadingDialog();
				// The dialog only closes itself. The user stays on this screen to pick the other
				// row or go back.
				myDialog1 = new MyDialog1(this);
				myDialog1.setMessage("此充值方式已关闭,请返回选择其他充值方式");
				myDialog1.btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 myDialog1.dismiss();
					}
				});
				myDialog1.show();
				return;
			}
			// The field is read again after the round trip and checked with the same rules as the
			// click handler before anything is submitted.
			String chongzhiMoney = money_edit.getText().toString().trim();

			try {

				if ("".equals(chongzhiMoney)) {
					setnextBtnIsEnable(true);
					dismissLoadingDialog();

					UiUtil.showToast(context, "请填写您的充值金额");
					return;
				}
				int parseInt = Integer.parseInt(chongzhiMoney);
				int minNum = (int) Double.parseDouble(mCurrentPay.getMin_paymoney());
				int maxNum =(int) Double.parseDouble(mCurrentPay.getMax_paymoney());

				if (parseInt < minNum) {
					setnextBtnIsEnable(true);
					dismissLoadingDialog();
					UiUtil.showToast(context, "充值金额最低"
							+ minNum + "元");
					return;
				}
				if ( parseInt > maxNum) {
					setnextBtnIsEnable(true);
					dismissLoadingDialog();
					UiUtil.showToast(context, "充值金额最高"
							+ maxNum + "元");
					return;
				}
				// On this path the loading dialog and disabled button stay until getPay's
				// callback.
				getPay(paytype, chongzhiMoney);
			} catch (Exception e) {
				// Unlike the click handler, this catch restores the UI without a toast.
				e.printStackTrace();
				setnextBtnIsEnable(true);
				dismissLoadingDialog();
			}
		}

	}

}
