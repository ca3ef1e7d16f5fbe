/*
 * Runs the top-up screen. On creation it reads the login type and guid, wires the views, then
 * sends two requests: one for the account's binding state and one for the list of payment methods.
 * dealPayList splits the payment methods into an online list and an offline list, sorts each by
 * numeric getKfPartnerID, and lets the first online entry set zhifuType. Pressing btn_zf branches
 * on zhifuType: some codes open an amount popup whose confirm button calls getPay, and the others
 * start weixinpayActivity with fixed extras. When mLoginType is "2" and state is 1, a bind-account
 * popup appears instead; its submit calls ChangeUserInfo. Every reply is parsed with Gson and
 * branches on the same flag codes: 1 applies the result, 0 shows the server message in myDialog1,
 * and -2, -3 and -4 take other routes.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bririvan.packagenine.R;
import com.bririvan.yalebao.adapter.ChongZJinEGridViewAdapter;
import com.bririvan.yalebao.adapter.ChongZhiListAdapter;
import com.bririvan.yalebao.base.ActivityStack;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.base.MainWebActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.merchant.activity.PayUtils;
import com.bririvan.yalebao.model.GetOauthUserStateBase;
import com.bririvan.yalebao.model.NoticeBaseModel;
import com.bririvan.yalebao.model.PayTypeBean;
import com.bririvan.yalebao.model.PayTypeListBean;
import com.bririvan.yalebao.model.ReChargeBaseData;
import com.bririvan.yalebao.tabIndex.CustomServiceActivity;
import com.bririvan.yalebao.tabMine.BackRuleActivity;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.LogUtils;
import com.bririvan.yalebao.weight.MyDialog1;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener for btn_zf, iv_kefu and iv_chongzhi_jilu, and as item-click
 * listener for both payment ListViews. onItemClick tells the two lists apart by view id.
 */
public class ChongzhiActivity2 extends BaseActivity implements OnClickListener, OnItemClickListener {

	public static ChongZhiFragment2 fragment;

	private String TAG = "ChongzhiActivity";
	private Context context;
	/**
	 * Replaced in onCreate from preferences, with "1" as the fallback. The value "2" together with
	 * state 1 sends btn_zf taps and offline-row taps to the bind popup instead of a payment
	 * screen.
	 */
	private String mLoginType = "1";

	private View contentView;// 自动本Activity 的布局文件
	private View view_title;
	private ImageView iv_title_right;// 标题栏右侧按钮
	private ImageView btn_zf;// 充值
	private ImageView img_register_new;// 新用户注册按钮

	private EditText edit_jin_e;// 充值金额
	private EditText edit_jin_e1;// 充值金额

	private Button btn_zf_confirm;// 确定充值
	private Button btn_zf_confirm1;// 确定充值

	private ImageView iv_chongzhi_jilu;// 充值记录
	private ImageView iv_kefu;// 在线客服

	private PopupWindow window;
	private PopupWindow window1;
	private MyDialog1 myDialog1 = null;

	/**
	 * Set in onCreate and refreshed in init when a user bean exists. It is sent as the guid
	 * parameter of the recharge, binding-state and bind requests.
	 */
	private String guid = "";

	/**
	 * Attached only to the title bar's left image in setTitle. Closes this activity through the
	 * application's finishActivity; every other id is ignored.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.iv_title_left:
				CustomApplication.app.finishActivity(ChongzhiActivity2.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Payment code that selects the branch in onClick and in getPay, and is sent to the server as
	 * payment_id. It starts at 1, which falls to onClick's default branch, until dealPayList sets
	 * it from the first online entry or onItemClick sets it from the tapped online row.
	 */
	int zhifuType = 1; // 支付类型
	/**
	 * Label shown at the top of whichever amount popup opens. onClick overwrites it just before
	 * showyinlianPopwindow for codes 4, 5, 8 and 11, so the popup title follows the chosen code.
	 */
	String zhifuTypeStr = "支付宝";
	boolean isInstalled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		contentView = LayoutInflater.from(context).inflate(R.layout.activity_chongzhi2, null);
		setContentView(contentView);
		CustomApplication.app.addActivity(this);
		mLoginType = CustomApplication.app.preferencesUtil.getValue(AppConstants.LOGIN_TYPE, "1");
		guid = CustomApplication.app.userBaseBean.getGuid();
		init();
		// Order matters here. init must run first, because the callbacks of both requests use
		// myDialog1, the list views and the layouts it creates. The two requests run
		// independently, so state stays 0 until the binding reply arrives, and a btn_zf tap before
		// then goes straight to payment.
		getoauthuserstate();

		getPayTypeList();
	}

	/**
	 * The int visibility arguments are passed straight to setVisibility, so callers must give
	 * View.VISIBLE, View.INVISIBLE or View.GONE. Only the left image gets a listener, and it
	 * closes the screen. iv_title_right0 is hidden whatever the arguments say, and the right
	 * image's drawable comes from imgRightDrawable.
	 */
	@SuppressLint("NewApi")
	public void setTitle(int textLeft, int imgLeft, int imgLeftDrawable, String title, int imgTitleDrawable, int textRight, int imgRight, int imgRightDrawable,
			boolean isShow) {
		View view_title = contentView.findViewById(R.id.view_title);
		if (isShow) {
			view_title.setVisibility(View.VISIBLE);
		} else {
			view_title.setVisibility(View.GONE);
		}

		TextView btn_title = (TextView) view_title.findViewById(R.id.btn_title);
		btn_title.setText(title);

		TextView tv_title_left = (TextView) view_title.findViewById(R.id.tv_title_left);
		tv_title_left.setVisibility(textLeft);
		ImageView iv_title_left = (ImageView) view_title.findViewById(R.id.iv_title_left);
		iv_title_left.setVisibility(imgLeft);
		iv_title_left.setOnClickListener(onClickListener);
		iv_title_left.setImageResource(imgLeftDrawable);

		TextView tv_title_right = (TextView) view_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(textRight);
		ImageView iv_title_right0 = (ImageView) view_title.findViewById(R.id.iv_title_right0);
		iv_title_right0.setVisibility(View.GONE);
		iv_title_right = (ImageView) view_title.findViewById(R.id.iv_title_right);
		iv_title_right.setVisibility(imgRight);
		iv_title_right.setImageResource(imgRightDrawable);

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		// Three ids are handled: iv_kefu opens customer service, btn_zf starts a payment, and
		// iv_chongzhi_jilu opens the record list. Any other view id does nothing.
		switch (v.getId()) {

		case R.id.iv_kefu: // 客服
			startActivity(new Intent(this, CustomServiceActivity.class));
			break;
		case R.id.btn_zf: // 充值
			// The bind check comes before any payment branch. An account with login type "2" and
			// binding state 1 therefore sees only the bind popup from this button until
			// ChangeUserInfo succeeds and resets state to 0.
			if (mLoginType.equals("2") && state == 1) {
				// 显示绑定的界面
				showNewuserRegisterPopwindow();
			} else {
				// Codes 4, 5, 8 and 11 open the free-amount popup and pay through getPay. Every
				// other listed code hands off to weixinpayActivity, passing the code both as int
				// id and as String paytype, with type "weixin" or "zhifubao" and the whole online
				// list. Any code not listed, including the starting value 1, shows the
				// update-required dialog.
				switch (zhifuType) {
				case 4:
					zhifuTypeStr = "银联支付";
					showyinlianPopwindow();
					break;
				case 5:
					zhifuTypeStr = "银联支付";
					showyinlianPopwindow();
					break;
				case 6:// 微信支付
					// Codes 6 and 7 pass the isZhifuBao and isWeixin pair. Codes 9 through 25 pass
					// isZhifuBao3 and isWeixin3 instead.
					Intent weixin2 = new Intent(this, weixinpayActivity.class);
					weixin2.putExtra("type", "weixin");
					weixin2.putExtra("id", 6);
					weixin2.putExtra("paytype", "6");
					weixin2.putExtra("isZhifubao", isZhifuBao);
					weixin2.putExtra("isWeixin", isWeixin);
					// The cast works because mXianShangList is created as an ArrayList, which
					// implements Serializable. Assigning a List type that is not Serializable to
					// that field would make this cast throw ClassCastException at the tap.
					weixin2.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin2);
					break;
				case 7:// 支付宝
					Intent zhifubao2 = new Intent(this, weixinpayActivity.class);
					zhifubao2.putExtra("type", "zhifubao");
					zhifubao2.putExtra("isZhifubao", isZhifuBao);
					zhifubao2.putExtra("id", 7);
					zhifubao2.putExtra("paytype", "7");
					zhifubao2.putExtra("isWeixin", isWeixin);
					zhifubao2.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao2);
					break;
				case 8:
					zhifuTypeStr = "支付宝支付";
					showyinlianPopwindow();
					break;
				case 9:// 支付宝
					Intent zhifubao3 = new Intent(this, weixinpayActivity.class);
					zhifubao3.putExtra("type", "zhifubao");
					zhifubao3.putExtra("isZhifubao", isZhifuBao3);
					zhifubao3.putExtra("paytype", "9");
					zhifubao3.putExtra("id", 9);
					zhifubao3.putExtra("isWeixin", isWeixin3);
					zhifubao3.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao3);
					break;
				case 10:// 微信支付
					Intent weixin3 = new Intent(this, weixinpayActivity.class);
					weixin3.putExtra("type", "weixin");
					weixin3.putExtra("paytype", "10");
					weixin3.putExtra("id", 10);
					weixin3.putExtra("isZhifubao", isZhifuBao3);
					weixin3.putExtra("isWeixin", isWeixin3);
					weixin3.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin3);
					break;
				case 11:
					zhifuTypeStr = "支付宝支付";
					showyinlianPopwindow();
					break;
				case 12:// 支付宝支付
					Intent zhifubao4 = new Intent(this, weixinpayActivity.class);
					zhifubao4.putExtra("type", "zhifubao");
					zhifubao4.putExtra("isZhifubao", isZhifuBao3);
					zhifubao4.putExtra("paytype", "12");
					zhifubao4.putExtra("id", 12);
					zhifubao4.putExtra("isWeixin", isWeixin3);
					zhifubao4.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao4);
					break;
				case 13:// 微信支付
					Intent weixin4 = new Intent(this, weixinpayActivity.class);
					weixin4.putExtra("type", "weixin");
					weixin4.putExtra("paytype", "13");
					weixin4.putExtra("id", 13);
					weixin4.putExtra("isZhifubao", isZhifuBao3);
					weixin4.putExtra("isWeixin", isWeixin3);
					weixin4.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin4);
					break;
				case 14:// 支付宝
					Intent zhifubao5 = new Intent(this, weixinpayActivity.class);
					zhifubao5.putExtra("type", "zhifubao");
					zhifubao5.putExtra("paytype", "14");
					zhifubao5.putExtra("id", 14);
					zhifubao5.putExtra("isZhifubao", isZhifuBao3);
					zhifubao5.putExtra("isWeixin", isWeixin3);
					zhifubao5.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao5);
					break;
				case 15:// 微信支付
					Intent weixin6 = new Intent(this, weixinpayActivity.class);
					weixin6.putExtra("type", "weixin");
					weixin6.putExtra("paytype", "15");
					weixin6.putExtra("id", 15);
					weixin6.putExtra("isZhifubao", isZhifuBao3);
					weixin6.putExtra("isWeixin", isWeixin3);
					weixin6.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin6);
					break;
				case 16:// 支付宝
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "16");
					mIntent.putExtra("id", 16);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 17:// 微信支付
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "weixin");
					mIntent.putExtra("paytype", "17");
					mIntent.putExtra("id", 17);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 18:// 支付宝
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "18");
					mIntent.putExtra("id", 18);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 19:// 微信支付
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "weixin");
					mIntent.putExtra("paytype", "19");
					mIntent.putExtra("id", 19);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 20:// 支付宝
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "20");
					mIntent.putExtra("id", 20);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 21:// 微信支付
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "weixin");
					mIntent.putExtra("paytype", "21");
					mIntent.putExtra("id", 21);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 22:// 支付宝
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "22");
					mIntent.putExtra("id", 22);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 23:// 微信支付
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "weixin");
					mIntent.putExtra("paytype", "23");
					mIntent.putExtra("id", 23);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 24:// 支付宝
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "24");
					mIntent.putExtra("id", 24);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 25:// 微信支付
					mIntent = new Intent(this, weixinpayActivity.class);
					mIntent.putExtra("type", "weixin");
					mIntent.putExtra("paytype", "25");
					mIntent.putExtra("id", 25);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				default:
					// Reached for zhifuType 1, which is the value before the payment list arrives
					// or when it never arrives, and for any code the switch does not list. For
					// example, a first online entry whose code is 3 always lands here.
					ShowDialog1("使用此支付方式必须更新至最新版本！");
					break;
				}

			}
			break;
		case R.id.iv_chongzhi_jilu:// 充值记录

			// Opens the record screen without extras. It is not guarded by the bind check, so it
			// works in any binding state.
			Intent jilu = new Intent(this, XianxiaTijiaoJiluActivity.class);
			startActivity(jilu);

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		mXianShangListView = (ListView) contentView.findViewById(R.id.xianshang_list);
		mXianXiaListView = (ListView) contentView.findViewById(R.id.xianxia_list);
		mXianShangListView.setOnItemClickListener(this);
		mXianXiaListView.setOnItemClickListener(this);
		mXianShangLayout = (LinearLayout) contentView.findViewById(R.id.xianshang_lay);
		mXianXiaLayout = (LinearLayout) contentView.findViewById(R.id.xianxia_lay);
		mLoadTv = (TextView) contentView.findViewById(R.id.loading_tv);
		// Both list sections start hidden and the loading text starts visible. dealPayList reveals
		// only the sections that have entries, and hides the loading text only when at least one
		// section is non-empty. If both lists come back empty, the loading text stays on screen.
		mXianShangLayout.setVisibility(View.GONE);
		mXianXiaLayout.setVisibility(View.GONE);
		mLoadTv.setVisibility(View.VISIBLE);
		// Shows the title bar with only the back image visible, titled with the recharge label.
		// The right text and image are hidden, and the drawable arguments for them are 0.
		setTitle(View.GONE, View.VISIBLE, R.drawable.img_fj_fanhui, "充值", 0, View.GONE, View.GONE, 0, true);

		// This single dialog must exist before any response callback runs. Every callback reuses
		// it, calling setMessage and rebinding btn_confirm's listener, so the most recent caller
		// decides what confirm does.
		myDialog1 = new MyDialog1(context);

		// 在线客服
		iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
		iv_kefu.setOnClickListener(this);

		// 支付按钮
		btn_zf = (ImageView) contentView.findViewById(R.id.btn_zf);
		btn_zf.setOnClickListener(this);

		// 登陆后才显示用户信息
		if (CustomApplication.app.userBaseBean != null) {
			payID = CustomApplication.app.userBaseBean.getPayId();
			guid = CustomApplication.app.userBaseBean.getGuid();
		}
		LogUtils.i(TAG, "payID:" + payID);

		// 支付记录
		iv_chongzhi_jilu = (ImageView) contentView.findViewById(R.id.iv_chongzhi_jilu);
		iv_chongzhi_jilu.setOnClickListener(this);

		// The bind popup's view is inflated once here and reused by every
		// showNewuserRegisterPopwindow call. Field contents therefore survive between showings,
		// except what the dismiss listener clears. img_register_new is looked up now so its click
		// listener can be attached later.
		viewRegisterNew = LayoutInflater.from(this).inflate(R.layout.layout_pop_new_user_register, null);
		img_register_new = (ImageView) viewRegisterNew.findViewById(R.id.img_register);
	}

	/**
	 * 支付金额
	 */
	private void showZhifuPopwindow() {
		// Builds a full-screen focusable popup with a grid of preset amounts. Tapping a cell
		// stores its label in money. Confirm sends money to getPay with type "zhifubao", so getPay
		// closes window on success. With no tap, the last stored money, "100" at first, is sent.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_zhifu, null);
		int width = CustomApplication.app.displayMetrics.widthPixels / 10 * 8;
		int height = width / 10 * 9;
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// 充值方式TextView
		TextView tv_zhihfu_style = (TextView) view.findViewById(R.id.tv_zhihfu_style);
		tv_zhihfu_style.setText(zhifuTypeStr);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lin_aa);

		// 充值金额EditView
		edit_jin_e = (EditText) view.findViewById(R.id.edit_jin_e);
		// The free-entry field is hidden in this popup, so a grid cell is the only way to choose
		// an amount here.
		edit_jin_e.setVisibility(View.GONE);

		GridView gv_chongzhi = (GridView) view.findViewById(R.id.gv_chongzhi);
		// Clearing and refilling the shared list keeps it at exactly eight entries, 10 through
		// 5000, however often either popup opens. Both popups fill this same list with the same
		// values.
		noticeListChongZhi.clear();
		NoticeBaseModel noticeBaseModel0 = new NoticeBaseModel();
		noticeBaseModel0.setName("10");
		noticeListChongZhi.add(noticeBaseModel0);

		NoticeBaseModel noticeBaseModel = new NoticeBaseModel();
		noticeBaseModel.setName("50");
		noticeListChongZhi.add(noticeBaseModel);

		NoticeBaseModel noticeBaseModel1 = new NoticeBaseModel();
		noticeBaseModel1.setName("100");
		noticeListChongZhi.add(noticeBaseModel1);

		NoticeBaseModel noticeBaseModel2 = new NoticeBaseModel();
		noticeBaseModel2.setName("200");
		noticeListChongZhi.add(noticeBaseModel2);

		NoticeBaseModel noticeBaseModel3 = new NoticeBaseModel();
		noticeBaseModel3.setName("500");
		noticeListChongZhi.add(noticeBaseModel3);

		NoticeBaseModel noticeBaseModel4 = new NoticeBaseModel();
		noticeBaseModel4.setName("1000");
		noticeListChongZhi.add(noticeBaseModel4);

		NoticeBaseModel noticeBaseModel5 = new NoticeBaseModel();
		noticeBaseModel5.setName("2000");
		noticeListChongZhi.add(noticeBaseModel5);

		NoticeBaseModel noticeBaseModel6 = new NoticeBaseModel();
		noticeBaseModel6.setName("5000");
		noticeListChongZhi.add(noticeBaseModel6);

		// The adapter is created only on the first popup of either kind, over noticeListChongZhi.
		// Later popups reattach the same adapter instance to their new GridView.
		if (chongZJinEGridViewAdapter == null) {
			chongZJinEGridViewAdapter = new ChongZJinEGridViewAdapter(context, noticeListChongZhi);
			chongZJinEGridViewAdapter.notifyDataSetChanged();
		}
		gv_chongzhi.setAdapter(chongZJinEGridViewAdapter);
		gv_chongzhi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					chongZJinEGridViewAdapter.setSelection(arg2);
					chongZJinEGridViewAdapter.notifyDataSetChanged();
					// Stores the preset label as a string. For example, tapping the fourth cell
					// (position 3) sets money to "200", which getPay then sends unchanged as
					// amount. An exception here is printed and money keeps its previous value.
					NoticeBaseModel n = noticeListChongZhi.get(arg2);
					money = n.getName();
					LogUtils.d("onItemClickListener", "" + money);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 确定按钮
		btn_zf_confirm = (Button) view.findViewById(R.id.btn_zf_confirm);
		// Reads money only at the moment of the tap, so the cell chosen last before confirm
		// decides the amount.
		btn_zf_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPay("zhifubao", money);
			}
		});
		// 关闭按钮
		ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});
		window.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		// Centered over contentView with a 60-pixel vertical offset. The semi-transparent
		// background drawable is what lets the popup dismiss on outside touches and the back key.
		window.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Amount used by the preset-only popup. It starts at "100" and keeps the last tapped preset
	 * across showings, because nothing resets it.
	 */
	private String money = "100";

	// 充值金额上限为5000000
	private TextWatcher textWatcher = new TextWatcher() {

		// Caps the typed amount at 5000000 by rewriting the field. The setText call fires this
		// watcher again, which then parses exactly 5000000 and leaves it alone; for example,
		// typing "6000000" becomes "5000000". Empty or non-numeric text, or a number past int
		// range, makes parseInt throw. That exception is swallowed, so such input stays for the
		// confirm check to reject.
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			try {
				String jine = edit_jin_e1.getText().toString().trim();
				if (Integer.parseInt(jine) > 5000000) {
					edit_jin_e1.setText("5000000");
				}

			} catch (Exception e) {

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};

	private void showyinlianPopwindow() {
		// Same full-screen shape as the preset popup, but the free amount field is visible and the
		// grid gets no item-click listener. The typed text is therefore the only amount used.
		// Confirm validates that text and calls getPay with type "yinlian", which tells getPay to
		// close window1 on success.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_zhifu_yinlian, null);
		int width = CustomApplication.app.displayMetrics.widthPixels / 10 * 8;
		int height = width / 10 * 9;
		window1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window1.setFocusable(true);
		TextView tv_zhihfu_style = (TextView) view.findViewById(R.id.tv_zhihfu_style);
		tv_zhihfu_style.setText(zhifuTypeStr);
		LinearLayout lin_aa = (LinearLayout) view.findViewById(R.id.lin_aa);
		lin_aa.setBackgroundResource(R.drawable.backscrollview);
		// 充值金额EditView
		edit_jin_e1 = (EditText) view.findViewById(R.id.edit_jin_e);
		// A fresh EditText is inflated on every call, so each field receives the watcher exactly
		// once. edit_jin_e1 always points at the field of the newest popup.
		edit_jin_e1.addTextChangedListener(textWatcher);
		GridView gv_chongzhi = (GridView) view.findViewById(R.id.gv_chongzhi);
		noticeListChongZhi.clear();
		NoticeBaseModel noticeBaseModel0 = new NoticeBaseModel();
		noticeBaseModel0.setName("10");
		noticeListChongZhi.add(noticeBaseModel0);

		NoticeBaseModel noticeBaseModel = new NoticeBaseModel();
		noticeBaseModel.setName("50");
		noticeListChongZhi.add(noticeBaseModel);

		NoticeBaseModel noticeBaseModel1 = new NoticeBaseModel();
		noticeBaseModel1.setName("100");
		noticeListChongZhi.add(noticeBaseModel1);

		NoticeBaseModel noticeBaseModel2 = new NoticeBaseModel();
		noticeBaseModel2.setName("200");
		noticeListChongZhi.add(noticeBaseModel2);

		NoticeBaseModel noticeBaseModel3 = new NoticeBaseModel();
		noticeBaseModel3.setName("500");
		noticeListChongZhi.add(noticeBaseModel3);

		NoticeBaseModel noticeBaseModel4 = new NoticeBaseModel();
		noticeBaseModel4.setName("1000");
		noticeListChongZhi.add(noticeBaseModel4);

		NoticeBaseModel noticeBaseModel5 = new NoticeBaseModel();
		noticeBaseModel5.setName("2000");
		noticeListChongZhi.add(noticeBaseModel5);

		NoticeBaseModel noticeBaseModel6 = new NoticeBaseModel();
		noticeBaseModel6.setName("5000");
		noticeListChongZhi.add(noticeBaseModel6);

		if (chongZJinEGridViewAdapter == null) {
			chongZJinEGridViewAdapter = new ChongZJinEGridViewAdapter(context, noticeListChongZhi);
			chongZJinEGridViewAdapter.notifyDataSetChanged();
		}
		gv_chongzhi.setAdapter(chongZJinEGridViewAdapter);
		window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 确定按钮
		btn_zf_confirm1 = (Button) view.findViewById(R.id.btn_zf_confirm);
		btn_zf_confirm1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The trimmed text is checked in order. Empty text asks for an amount. A parsed
				// value below 10 asks for at least 10; for example, "9" is refused and "10"
				// passes. Anything parseInt rejects, such as "12.5", lands in the catch with the
				// invalid-amount toast. A passing value is sent as typed, so "0010" goes out as
				// "0010".
				String chongzhiMoney = edit_jin_e1.getText().toString().trim();
				try {
					if ("".equals(chongzhiMoney)) {
						UiUtil.showToast(context, "请填写您的充值金额");
					} else {
						if (Integer.parseInt(chongzhiMoney) < 10) {
							UiUtil.showToast(context, "充值金额最低10元");
						} else {
							getPay("yinlian", chongzhiMoney);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtil.showToast(context, "请填写正确的充值金额");
				}

			}
		});
		// 关闭按钮
		ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (window1.isShowing()) {
					window1.dismiss();
				}
			}
		});
		window1.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		window1.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		window1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 设置按钮是否可用
	 * 
	 * @param enable
	 */
	private void setSureBtnIsEnable(boolean enable) {
		// Both null checks are needed because each confirm button exists only after its popup has
		// been shown at least once. getPay disables both before sending and both of its callbacks
		// re-enable them, so a second tap cannot start another request while one is pending.
		if (enable) {
			if (btn_zf_confirm != null)
				btn_zf_confirm.setBackgroundResource(R.drawable.queding_button_selector);
			if (btn_zf_confirm1 != null)
				btn_zf_confirm1.setBackgroundResource(R.drawable.queding_button_selector);
		} else {
			if (btn_zf_confirm1 != null)
				btn_zf_confirm1.setBackgroundResource(R.drawable.img_xgzl_queding_hui);
			if (btn_zf_confirm != null)
				btn_zf_confirm.setBackgroundResource(R.drawable.img_xgzl_queding_hui);
		}

		if (btn_zf_confirm != null)
			btn_zf_confirm.setEnabled(enable);
		if (btn_zf_confirm1 != null)
			btn_zf_confirm1.setEnabled(enable);
	}

	/**
	 * 提交充值请求
	 * 
	 * @param
	 */
	private void getPay(final String type, final String chongzhiMoney) {

		// amount is the chosen or typed string, client_Ip comes from the application, payment_id
		// is the current zhifuType, and pay_sn is always sent empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("amount", chongzhiMoney + "");
		map.put("guid", guid);
		map.put("client_Ip", CustomApplication.app.NetIP + "");
		map.put("payment_id", zhifuType + "");
		map.put("pay_sn", "");

		// Disabled before the request is queued, so a fast second tap on confirm is already
		// blocked.
		setSureBtnIsEnable(false);

		RequestNet.get( context,AppConstants.URL_RECHARGE, map, new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				setSureBtnIsEnable(true);
				LogUtils.e(TAG, "获取失败getPay()-result:" + e);
			}

			@Override
			public void onResponse(String result) {
				// Re-enabled before parsing, so every reply restores the buttons, including a
				// malformed one.
				setSureBtnIsEnable(true);

				Gson gson = new Gson();
				ReChargeBaseData dataObject = null;
				try {
					// A parse failure leaves dataObject null, and the reply is then dropped with
					// only the stack trace printed.
					dataObject = gson.fromJson(result, ReChargeBaseData.class);
				} catch (Exception e) {
					e.printStackTrace();

				}
				if (dataObject != null) {
					// -4 returns to MainActivity through the inherited activityStack. 0 shows the
					// server message and closes this screen when its confirm is pressed. -2 and -3
					// call showDownWireDialog and ShowFengjinDialog from the base class. Any other
					// flag does nothing.
					if (dataObject.getFlag() == -4) {
						activityStack.backToMain(MainActivity.class, context);
					} else if (dataObject.getFlag() == 0) {
						myDialog1.setMessage(dataObject.getMsg());
						myDialog1.show();
						myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								myDialog1.dismiss();
								CustomApplication.app.finishActivity(ChongzhiActivity2.this);

							}
						});
					} else if (dataObject.getFlag() == -2) {
						showDownWireDialog();
					} else if (dataObject.getFlag() == -3) {
						ShowFengjinDialog();
					} else if (dataObject.getFlag() == 1) {

						// On flag 1, getResult holds the number passed on as payNo, and getPayurl
						// holds the page that codes 4, 8 and 11 open.
						String payNo = dataObject.getResult();
						LogUtils.d("获取成功", "getPay()-result:" + payNo);

						// 隐藏popwindow
						if ("yinlian".equals(type)) {
							if (window1.isShowing()) {
								window1.dismiss();
							}
						} else {
							if (window.isShowing()) {
								window.dismiss();
							}
						}
						Intent intent;

						// 判断是否登陆
						if (CustomApplication.app.isLogin) {
							intent = new Intent();
							intent.setClass(context, MainWebActivity.class);
						} else {
							LogUtils.d(" getPay()", "getPay()-没有登陆");
							return;
						}
						String url = "";
						// Codes 4, 8 and 11 open the returned payurl in MainWebActivity with a
						// title and payNo. Code 5 hands the result, payurl and amount to
						// PayUtils.pay, and shows a network toast if that throws. Any other code
						// opens nothing.
						switch (zhifuType) {
						case 4:

							url = dataObject.getPayurl();
							intent.putExtra("title", "银联支付");
							intent.putExtra("url", url);
							intent.putExtra("payNo", "" + payNo);
							startActivity(intent);

							break;
						case 5:
							try {
								PayUtils.pay(ChongzhiActivity2.this, dataObject.getResult(), dataObject.getPayurl(), chongzhiMoney);
							} catch (Exception e) {
								e.printStackTrace();
								UiUtil.showToast(ChongzhiActivity2.this, "网络异常，请稍后重试");
							}

							break;
						case 8:
							url = dataObject.getPayurl();
							intent.putExtra("title", "支付宝充值");
							intent.putExtra("url", url);
							intent.putExtra("payNo", "" + payNo);
							startActivity(intent);

							break;
						case 11:
							url = dataObject.getPayurl();
							intent.putExtra("title", "支付宝充值");
							intent.putExtra("url", url);
							intent.putExtra("payNo", "" + payNo);
							startActivity(intent);

							break;
						default:
							break;
						}
						// Reached for every code once logged in, so this screen closes even when
						// the switch started nothing.
						CustomApplication.app.finishActivity(ChongzhiActivity2.this);
					}

				}
			}
		});
	}

	private ScrollView scroll_register_new;// 滚动条
	// 用户名输入框
	private EditText edit_register_username_new;
	// 密码输入框
	private EditText edit_register_psw_new;
	// 再次输入密码
	private EditText edit_register_rppsw_new;
	// 推荐人输入框
	private EditText edit_register_introduce_new;
	// 昵称输入框
	private EditText edit_register_nickname_new;
	// 用户名提示
	private TextView tv_user_name_tishi_new;
	// 密码提示
	private TextView tv_user_psw_tishi_new;
	// 再次输入密码提示
	private TextView tv_user_con_psw_tishi_new;
	// 昵称提示
	private TextView tv_user_nick_name_tishi_new;
	// 忘记密码按钮
	private TextView tv_forget_pwd_new;
	// 去注册按钮
	private TextView tv_go_register_new;
	// 注册协议TextView
	private TextView tv_xieyi_new;
	private CheckBox ck_xieyi_new;
	// 联系客服TextView
	private TextView tv_lianxi_kefu_new;

	/**
	 * Snapshots of the bind form. The focus listeners refresh them as fields lose focus, and
	 * ChangeUserInfo rereads all of them at submit.
	 */
	private String registerUserNameNew = "";
	private String registerUserPswNew = "";
	private String registerUserPswRpNew = "";
	private String registerNickNameNew = "";
	private String registerIntroduceIdNew = "";
	/**
	 * Read once from the referrer field when the bind popup opens. It holds only the text present
	 * at that moment, not later edits.
	 */
	private String registerpid;
	// 状态
	private int state = 0;
	/**
	 * Inflated once in init. window_register_new is likewise created on the first showing only,
	 * and wraps this same view every time after.
	 */
	View viewRegisterNew;
	PopupWindow window_register_new;

	/**
	 * 显示新用户绑定弹窗
	 */
	private void showNewuserRegisterPopwindow() {
		// Every call reattaches all listeners to the same inflated view and resets the agreement
		// checkbox. The username, password and repeat fields are checked as each loses focus, and
		// ChangeUserInfo repeats most of these checks at submit. Showing the popup does not change
		// state; only a successful bind does.
		viewRegisterNew.bringToFront();

		// 滚动视图
		scroll_register_new = (ScrollView) viewRegisterNew.findViewById(R.id.scroll_register);
		int width = CustomApplication.app.displayMetrics.widthPixels;
		int height = width * 4 / 3;

		if (window_register_new == null) {
			window_register_new = new PopupWindow(viewRegisterNew, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Focusable so the EditTexts can take input. Together with the background drawable set
		// below, it also lets an outside touch dismiss the popup, which runs the clearing
		// listener.
		window_register_new.setFocusable(true);
		// popwindow点击外部可以关闭
		window_register_new.setOutsideTouchable(true);
		// 关闭按钮
		ImageView img_close = (ImageView) viewRegisterNew.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window_register_new.dismiss();
			}
		});
		// 用户名提示
		tv_user_name_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_name_tishi);
		// 密码提示
		tv_user_psw_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_psw_tishi);
		// 再次输入密码提示
		tv_user_con_psw_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_con_psw_tishi);
		// 昵称提示
		tv_user_nick_name_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_nick_name_tishi);
		// 注册协议按钮
		tv_xieyi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_xieyi);
		ck_xieyi_new = (CheckBox) viewRegisterNew.findViewById(R.id.ck_xieyi);
		// Unchecked on every showing, so the agreement has to be ticked again each time the popup
		// opens.
		ck_xieyi_new.setChecked(false);
		tv_xieyi_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewRegisterNew.bringToFront();

				Intent intent = new Intent();
				intent.setClass(ChongzhiActivity2.this, MainWebActivity.class);
				String url = AppConstants.BASE_URL_IMG + "/wap/xy.html";
				intent.putExtra("url", url);
				intent.putExtra("title", "注册协议");
				startActivity(intent);

			}
		});
		// 联系客服按钮
		tv_lianxi_kefu_new = (TextView) viewRegisterNew.findViewById(R.id.tv_lianxi_kefu);
		tv_lianxi_kefu_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewRegisterNew.bringToFront();
				startActivity(new Intent(ChongzhiActivity2.this, CustomServiceActivity.class));

			}
		});
		edit_register_username_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_username);
		edit_register_username_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				registerUserNameNew = edit_register_username_new.getText().toString();

				// Runs on both gaining and losing focus. It checks only on loss: blank gives the
				// enter-account hint, a value failing UiUtil.isValidUserName gives the 6~12 hint,
				// and otherwise the hint clears.
				if (edit_register_username_new.hasFocus()) { // 有焦点

				} else { // 失去焦点

					if ("".equals(registerUserNameNew)) {
						tv_user_name_tishi_new.setText("请输入您的账号");
					} else if (!UiUtil.isValidUserName(registerUserNameNew)) {
						tv_user_name_tishi_new.setText("账号需要6~12位字符或数字");
					} else {
						tv_user_name_tishi_new.setText("");
					}
				}
			}
		});
		edit_register_psw_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_psw);
		edit_register_psw_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				registerUserPswNew = edit_register_psw_new.getText().toString();
				if (edit_register_psw_new.hasFocus()) { // 得到焦点
				} else {

					// Applies the same isValidUserName rule to the password. It then rejects a
					// password equal to registerUserNameNew, which is the username as of that
					// field's last focus change rather than its current text.
					if ("".equals(registerUserPswNew)) {
						tv_user_psw_tishi_new.setText("请输入您的密码");
					} else if (!UiUtil.isValidUserName(registerUserPswNew)) {// 判断密码是否符合要求
						tv_user_psw_tishi_new.setText("密码需要6~12位字符或数字");
					} else if (registerUserNameNew.equals(registerUserPswNew)) {// 判断账号密码是否相同
						tv_user_psw_tishi_new.setText("账号和密码不能一致");
					} else {
						tv_user_psw_tishi_new.setText("");
					}
				}
			}
		});
		edit_register_rppsw_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_rppsw);
		edit_register_rppsw_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				registerUserPswRpNew = edit_register_rppsw_new.getText().toString();
				if (edit_register_rppsw_new.hasFocus()) { // 得到焦点
				} else {
					// Compares against registerUserPswNew from the password field's last focus
					// loss. If the password is edited after the repeat field, the mismatch hint
					// stays as it was until the repeat field loses focus again.
					if (!registerUserPswNew.equals(registerUserPswRpNew)) {
						tv_user_con_psw_tishi_new.setText("两次密码不一致");
					} else {
						tv_user_con_psw_tishi_new.setText("");
					}
				}
			}
		});

		edit_register_introduce_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_introduce);
		// Only the referrer EditText is stored here for ChangeUserInfo to read. Its text at this
		// moment goes into registerpid.
		registerpid = edit_register_introduce_new.getText().toString().trim();
		edit_register_nickname_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_nickname);
		// The nickname field is hidden, and ChangeUserInfo does not check the nickname. Its
		// listener only updates the nickname hint if the field ever gains and then loses focus.
		edit_register_nickname_new.setVisibility(View.GONE);
		edit_register_nickname_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				registerNickNameNew = edit_register_nickname_new.getText().toString();
				LogUtils.e(TAG, "registerNickName：" + registerNickNameNew);

				if (edit_register_nickname_new.hasFocus()) { // 得到焦点
				} else {
					if ("".equals(registerNickNameNew)) {
						tv_user_nick_name_tishi_new.setText("请输入您的昵称");
					} else if (!UiUtil.isContainsChinese(registerNickNameNew)) {
						tv_user_nick_name_tishi_new.setText("昵称需要包含中文");
					} else {
						tv_user_nick_name_tishi_new.setText("");
					}

				}
			}
		});

		window_register_new.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 提交按钮
		img_register_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Submission goes only through ChangeUserInfo, which validates the form and sends
				// the bind request. Reattaching this listener on each showing replaces the
				// previous one, so each tap makes one call.
				ChangeUserInfo();
			}
		});
		window_register_new.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		window_register_new.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window_register_new.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		// popwindow消失监听方法
		window_register_new.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal, whether by the close button, an outside touch or a successful bind,
				// empties every field and hint. A reopened popup therefore starts blank, and its
				// checkbox is reset when it is shown.
				edit_register_username_new.setText("");
				edit_register_psw_new.setText("");
				edit_register_rppsw_new.setText("");
				edit_register_nickname_new.setText("");
				edit_register_introduce_new.setText("");

				tv_user_name_tishi_new.setText("");
				tv_user_psw_tishi_new.setText("");
				tv_user_con_psw_tishi_new.setText("");
				tv_user_nick_name_tishi_new.setText("");

			}
		});

	}

	/**
	 * 获取绑定用户状态
	 * 
	 * @param
	 */
	public void getoauthuserstate() {
		// Shows the loading dialog, which both callbacks dismiss. On flag 1 the server's state is
		// stored. Any other outcome, including a network error, leaves state at its previous
		// value, which is 0 on a fresh screen.
		showLoadingDialog();

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("guid", guid);

		RequestNet.get(this,AppConstants.URL_GET_GETOAUTHUSERSTATE, map, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				dismissLoadingDialog();
				LogUtils.e(TAG, "获取失败getoauthuserstate()-result:" + arg1);
			}

			@Override
			public void onResponse(String arg0) {
				dismissLoadingDialog();

				Gson gson = new Gson();
				GetOauthUserStateBase dataObject = null;
				try {

					dataObject = gson.fromJson(arg0, GetOauthUserStateBase.class);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (dataObject != null) {
					if (dataObject.getFlag() == -4) {
						activityStack.backToMain(MainActivity.class, context);
					} else if (dataObject.getFlag() == 0) {

						myDialog1.setMessage(dataObject.getMsg());
						myDialog1.show();
						myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								myDialog1.dismiss();

							}
						});

					} else if (dataObject.getFlag() == -2) {
						// Unlike getPay, the -2 and -3 cases here go through the static
						// MainActivity.mainActivity rather than this activity's own dialog
						// methods.
						MainActivity.mainActivity.showOffLineDialog();
					} else if (dataObject.getFlag() == -3) {
						MainActivity.mainActivity.showFengjinDialog();
					} else if (dataObject.getFlag() == 1) {
						// state 1, combined with mLoginType "2", makes btn_zf and offline-row taps
						// open the bind popup. A successful bind in ChangeUserInfo sets it back to
						// 0.
						state = dataObject.getState();
					}
				}
			}
		});
	}

	/**
	 * 切换用户
	 */
	private void ChangeUserInfo() {
		// 用户名
		registerUserNameNew = edit_register_username_new.getText().toString();
		// 密码
		registerUserPswNew = edit_register_psw_new.getText().toString();
		// 再次输入密码
		registerUserPswRpNew = edit_register_rppsw_new.getText().toString();
		// 昵称
		registerNickNameNew = edit_register_nickname_new.getText().toString();
		// 推荐人
		registerIntroduceIdNew = edit_register_introduce_new.getText().toString();

		// Checks run in order and stop at the first failure, each setting its hint and focusing
		// the field. The order is: blank account, invalid account, blank password, password equal
		// to account, then repeat mismatch. Only the blank-account case also scrolls the form back
		// to the top.
		if ("".equals(registerUserNameNew)) {
			tv_user_name_tishi_new.setText("请输入您的账号");
			edit_register_username_new.requestFocus();
			scroll_register_new.fullScroll(ScrollView.FOCUS_UP);
		} else if (!UiUtil.isValidUserName(registerUserNameNew)) {// 判断账号是否符合要求
			tv_user_name_tishi_new.setText("账号需要6~12位字母或数字");
			edit_register_username_new.requestFocus();
		} else if ("".equals(registerUserPswNew)) {
			tv_user_psw_tishi_new.setText("请输入您的密码");
			edit_register_psw_new.requestFocus();
		} else if (registerUserNameNew.equals(registerUserPswNew)) {// 判断账号密码是否相同
			tv_user_psw_tishi_new.setText("账号和密码不能一致");
			edit_register_psw_new.requestFocus();
		} else if (!registerUserPswNew.equals(registerUserPswRpNew)) {
			tv_user_con_psw_tishi_new.setText("两次密码不一致");
			edit_register_rppsw_new.requestFocus();
		} else {
			// An empty referrer becomes "0". The request below then replaces "0" with a fixed
			// default pid, so a referrer typed as "0" is treated exactly like an empty one.
			if ("".equals(registerIntroduceIdNew)) {
				registerIntroduceIdNew = "0";
			}
			if (!ck_xieyi_new.isChecked()) {
				myDialog1.setMessage("请阅读并同意《注册协议》");
				myDialog1.show();
				myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						myDialog1.dismiss();

					}
				});
			} else {
				tv_user_name_tishi_new.setText("");
				tv_user_psw_tishi_new.setText("");
				tv_user_con_psw_tishi_new.setText("");
				tv_user_nick_name_tishi_new.setText("");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_name", registerUserNameNew + "");
				// The password is taken from the repeat field. It equals the first field at this
				// point, because a mismatch was rejected above.
				map.put("password", registerUserPswRpNew + "");
				map.put("pid", "0".equals(registerIntroduceIdNew) ? "30907" : registerIntroduceIdNew);
				map.put("guid", guid);
				RequestNet.get(this,AppConstants.URL_GET_CHANGEUSERINFO, map, new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1) {
						LogUtils.e(TAG, "获取失败ChangeUserInfo()-result:" + arg1);
					}

					@Override
					public void onResponse(String arg0) {

						Gson gson = new Gson();
						GetOauthUserStateBase dataObject = null;
						try {
							dataObject = gson.fromJson(arg0, GetOauthUserStateBase.class);

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (dataObject != null) {
							if (dataObject.getFlag() == -4) {
								activityStack.backToMain(MainActivity.class, context);
							} else if (dataObject.getFlag() == 0) {

								myDialog1.setMessage(dataObject.getMsg());
								myDialog1.show();
								myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										myDialog1.dismiss();

									}
								});

							} else {
								// On flag 1, state returns to 0 so later taps go to payment. The
								// new username is written to the user bean, and the username and
								// password are saved to preferences. Dismissing the popup then
								// clears the form.
								if (dataObject.getFlag() == 1) {
									state = 0;
									UiUtil.showToast(ChongzhiActivity2.this, "绑定成功");
									CustomApplication.app.userBaseBean.setUser_name(registerUserNameNew);
									
									CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_USERNAME, registerUserNameNew);
									// 保存登陆密码
									CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_PWD, registerUserPswNew);
									window_register_new.dismiss();

								}
								// Checked separately from flag 1, so -2 and -3 still reach
								// MainActivity.mainActivity's dialogs. Other flags besides 0, 1
								// and -4 are ignored.
								if (dataObject.getFlag() == -2) {
									MainActivity.mainActivity.showOffLineDialog();
								} else if (dataObject.getFlag() == -3) {
									MainActivity.mainActivity.showFengjinDialog();
								}
							}
						}
					}
				});
			}
		}
	}

	private TextView mLoadTv;
	private LinearLayout mXianShangLayout;
	private LinearLayout mXianXiaLayout;
	private ListView mXianShangListView;
	private ListView mXianXiaListView;

	private String payID;

	private ChongZhiListAdapter mAdapter;
	private ChongZhiListAdapter mAdapter2;

	private ChongZJinEGridViewAdapter chongZJinEGridViewAdapter;
	private ArrayList<NoticeBaseModel> noticeListChongZhi = new ArrayList<NoticeBaseModel>();

	/**
	 * Passed through to weixinpayActivity as isZhifubao and isWeixin. The first pair goes with
	 * codes 6 and 7, and the pair ending in 3 goes with codes 9 through 25.
	 */
	private boolean isZhifuBao = true;
	private boolean isWeixin = true;
	private boolean isZhifuBao3 = true;
	private boolean isWeixin3 = true;

	/**
	 * 支付列表
	 */
	private List<PayTypeBean> mXianShangList = new ArrayList<PayTypeBean>();
	/**
	 * Offline entries, shown in the second ListView. A tap on one opens GetZZZHlistActivity with
	 * the entry, subject to the bind check. Unlike the online list, selecting an entry here does
	 * not change zhifuType.
	 */
	private List<PayTypeBean> mXianXiaList = new ArrayList<PayTypeBean>();

	/**
	 * 支付列表
	 */
	public void getPayTypeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// No request is sent when there is no user bean. The loading text then stays visible and
		// zhifuType stays 1, so btn_zf shows the update dialog.
		if (CustomApplication.app.userBaseBean != null) {
			int memberid = CustomApplication.app.userBaseBean.getMemberid();
			map.put("memberid", "" + memberid);
			RequestNet.get(this,AppConstants.URL_GETPAYSTATE, map, new StringCallback() {

				@Override
				public void onError(Call arg0, Exception arg1) {
					LogUtils.e(TAG, "获取失败getoauthuserstate()-result:" + arg1);
				}

				@Override
				public void onResponse(String arg0) {

					Gson gson = new Gson();
					PayTypeListBean dataObject = null;
					try {

						dataObject = gson.fromJson(arg0, PayTypeListBean.class);

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (dataObject != null) {
						if (dataObject.getFlag() == -4) {
							ActivityStack.getInstance().backToMain(MainActivity.class, ChongzhiActivity2.this);
						} else if (dataObject.getFlag() == 0) {
							myDialog1.setMessage(dataObject.getMsg());
							myDialog1.show();
							myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									myDialog1.dismiss();

								}
							});

						} else if (dataObject.getFlag() == -2) {
							MainActivity.mainActivity.showOffLineDialog();
						} else if (dataObject.getFlag() == -3) {
							MainActivity.mainActivity.showFengjinDialog();
						} else if (dataObject.getFlag() == 1) {
							// Only flag 1 fills the lists. The other flags leave both sections
							// hidden and the loading text showing.
							dealPayList(dataObject.getResult());
						}
					}
				}
			});
		}

	}

	// 按类型分为线上/线下两组，排序后填充列表
	private void dealPayList(List<PayTypeBean> list) {
		mXianShangList.clear();
		mXianXiaList.clear();
		// Type 1 goes to the offline list and type 2 to the online list; any other type is
		// dropped. For example, types [2, 1, 3, 2] give two online entries and one offline entry.
		for (PayTypeBean payTypeBean : list) {
			int type = payTypeBean.getType();
			if (type == 1) {
				mXianXiaList.add(payTypeBean);
			} else if (type == 2) {
				mXianShangList.add(payTypeBean);
			}
		}

		// Each section becomes visible only when it has entries. Either non-empty section hides
		// the loading text.
		if (mXianShangList != null && mXianShangList.size() > 0) {
			mXianShangLayout.setVisibility(View.VISIBLE);
			mLoadTv.setVisibility(View.GONE);
		} else {
			mXianShangLayout.setVisibility(View.GONE);
		}

		if (mXianXiaList != null && mXianXiaList.size() > 0) {
			mXianXiaLayout.setVisibility(View.VISIBLE);
			mLoadTv.setVisibility(View.GONE);
		} else {
			mXianXiaLayout.setVisibility(View.GONE);
		}

		// Orders entries by getKfPartnerID parsed as an integer, ascending; for example, ids "3",
		// "1", "2" sort as 1, 2, 3. Collections.sort is stable, so equal ids keep server order. A
		// value Integer.valueOf cannot parse throws NumberFormatException out of the sort and out
		// of this callback.
		Comparator comp = new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				PayTypeBean pCartBo1 = (PayTypeBean) object1;
				PayTypeBean pCartBo2 = (PayTypeBean) object2;
				int ret = 0;
				int time1 = Integer.valueOf(pCartBo1.getKfPartnerID());
				int time2 = Integer.valueOf(pCartBo2.getKfPartnerID());
				if (time1 < time2) {
					ret = -1;
				} else if (time1 == time2) {
					ret = 0;
				} else if (time1 > time2) {
					ret = 1;
				}
				return ret;
			}
		};
		Collections.sort(mXianShangList, comp);
		Collections.sort(mXianXiaList, comp);

		List<Boolean> mCheckList = new ArrayList<Boolean>();
		// Only index 0 is checked, and its getIsSdkEffective value, parsed as an integer, becomes
		// zhifuType. This is the code that onClick and getPay switch on. With an empty online
		// list, zhifuType keeps its previous value.
		for (int i = 0; i < mXianShangList.size(); i++) {
			if (i == 0) {
				PayTypeBean payTypeBean = mXianShangList.get(0);
				zhifuType = Integer.valueOf(payTypeBean.getIsSdkEffective());
				mCheckList.add(true);
			} else {
				mCheckList.add(false);
			}
		}

		// The first call creates the adapter over mXianShangList and attaches it. Later calls
		// refill that same list object, set a fresh check list and notify. The check list always
		// has the same size as the online list, because both come from the loop above.
		if (mAdapter == null) {
			mAdapter = new ChongZhiListAdapter(this, mXianShangList, "2");
			mAdapter.setmCheckList(mCheckList);
			mXianShangListView.setAdapter(mAdapter);
		} else {
			mAdapter.setmCheckList(mCheckList);
			mAdapter.notifyDataSetChanged();
		}

		List<Boolean> mCheckList2 = new ArrayList<Boolean>();
		for (int i = 0; i < mXianXiaList.size(); i++) {
			if (i == 0) {
				mCheckList2.add(true);
			} else {
				mCheckList2.add(false);
			}
		}

		if (mAdapter2 == null) {
			mAdapter2 = new ChongZhiListAdapter(this, mXianXiaList, "1");
			mAdapter2.setmCheckList(mCheckList2);
			mXianXiaListView.setAdapter(mAdapter2);
		} else {
			mAdapter2.setmCheckList(mCheckList2);
			mAdapter2.notifyDataSetChanged();
		}

		BackRuleActivity.setListViewHeightBasedOnChildren(mXianShangListView);
		BackRuleActivity.setListViewHeightBasedOnChildren(mXianXiaListView);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		PayTypeBean payTypeBean = null;
		int i = 0;
		switch (arg0.getId()) {
		case R.id.xianshang_list:
			payTypeBean = (PayTypeBean) arg0.getAdapter().getItem(arg2);

			// Rebuilds the radio-style check list so only the tapped row is true. The loop size
			// matches mXianShangList because dealPayList builds the check list from it.
			for (i = 0; i < mAdapter.getmCheckList().size(); i++) {
				if (i == arg2) {
					mAdapter.getmCheckList().set(arg2, true);
				} else {
					mAdapter.getmCheckList().set(i, false);
				}
			}
			mAdapter.notifyDataSetChanged();
			// Tapping an online row only changes zhifuType. No payment starts until btn_zf is
			// pressed.
			zhifuType = Integer.valueOf(payTypeBean.getIsSdkEffective());
			break;
		case R.id.xianxia_list:
			payTypeBean = (PayTypeBean) arg0.getAdapter().getItem(arg2);
			
			// Offline rows apply the same bind check as btn_zf. Otherwise they open
			// GetZZZHlistActivity with the code twice, as int id and as the raw string Ctype, plus
			// the bean itself.
			if (mLoginType.equals("2") && state == 1) {
				// 显示绑定的界面
				showNewuserRegisterPopwindow();
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(this, GetZZZHlistActivity.class);

				intent1.putExtra("id", Integer.valueOf(payTypeBean.getIsSdkEffective()));
				intent1.putExtra("Ctype", payTypeBean.getIsSdkEffective());
				intent1.putExtra("payTypeBean", payTypeBean);

				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
}
