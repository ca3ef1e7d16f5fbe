/*
 * Drives the recharge tab. When its view is built it loads the login type and guid, wires the
 * views, and decides from a per-day cache whether to show the server's rate prompt. It also
 * requests the payment-method list and the user's bind state. The list is split into online and
 * offline entries. Picking an online entry sets zhifuType, and the pay button then either opens
 * the bind/register popup, opens an amount popup that posts a recharge request, or starts
 * weixinpayActivity. The async callbacks share state through the fields zhifuType, state, guid and
 * the reused myDialog1, and init() must run before any of them because it creates the views and
 * the dialog they touch.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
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
import com.bririvan.yalebao.base.BaseFragment;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.base.MainWebActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.merchant.activity.PayUtils;
import com.bririvan.yalebao.model.GetOauthUserStateBase;
import com.bririvan.yalebao.model.GetTransBankRateBean;
import com.bririvan.yalebao.model.NoticeBaseModel;
import com.bririvan.yalebao.model.PayTypeBean;
import com.bririvan.yalebao.model.PayTypeListBean;
import com.bririvan.yalebao.model.ReChargeBaseData;
import com.bririvan.yalebao.tabIndex.CustomServiceActivity;
import com.bririvan.yalebao.tabMine.BackRuleActivity;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.ChongzhitishiDialog;
import com.bririvan.yalebao.weight.LogUtils;
import com.bririvan.yalebao.weight.MyDialog1;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 充值
 */
@SuppressLint("NewApi")
public class ChongZhiFragment2 extends BaseFragment implements OnClickListener, OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer fragment's reference is not wiped when an older one is destroyed.
	 */
	public static ChongZhiFragment2 fragment;
	private View contentView;
	private String TAG = "ChongZhiFragment";
	private MyDialog1 myDialog1 = null;
	/**
	 * Read from preferences in onCreateView with default "1"; the value "2" together with state ==
	 * 1 sends both the pay button and offline list taps to the register popup instead of payment.
	 */
	private String mLoginType = "1";
	private ImageView iv_kefu, iv_chongzhi_jilu;
	private ImageView btn_zf;
	private PopupWindow window;
	private Button btn_zf_confirm, btn_zf_confirm1;
	private EditText edit_jin_e, edit_jin_e1;
	private Calendar calendar;
	/**
	 * Payment id that picks the branch in onClick and in the getPay success handler, and is sent
	 * as payment_id. It starts at 1, is set from the first sorted online entry in dealPayList, and
	 * is set again on each online list tap.
	 */
	int zhifuType = 1;
	/**
	 * Title shown at the top of the amount popups; onClick overwrites it before each call to
	 * showyinlianPopwindow.
	 */
	String zhifuTypeStr = "支付宝";
	private PopupWindow window1;
	private String payID;
	boolean isInstalled = true;
	/**
	 * The four flags below are passed as extras to weixinpayActivity; no code in this class
	 * changes them from true. Cases 6 and 7 send the first pair, cases 9 to 25 the pair ending in
	 * 3.
	 */
	private boolean isZhifuBao = true;
	private boolean isWeixin = true;
	private boolean isZhifuBao3 = true;
	private boolean isWeixin3 = true;
	private ChongZJinEGridViewAdapter chongZJinEGridViewAdapter;
	private ChongzhitishiDialog chongzhitishiDialog;
	/**
	 * Backing list for the amount grid, shared by both popups and by the single grid adapter; each
	 * popup clears and refills it with the same eight preset amounts.
	 */
	private ArrayList<NoticeBaseModel> noticeListChongZhi = new ArrayList<NoticeBaseModel>();
	/**
	 * Amount sent by the preset-grid popup; starts at "100" and changes only when a grid cell is
	 * tapped in showZhifuPopwindow.
	 */
	private String money = "100";
	View viewRegisterNew;
	private ImageView img_register_new;
	PopupWindow window_register_new;
	private EditText edit_register_username_new, edit_register_nickname_new, edit_register_psw_new, edit_register_rppsw_new;
	private EditText edit_register_introduce_new;
	private CheckBox ck_xieyi_new;
	private ScrollView scroll_register_new;
	private TextView tv_forget_pwd_new, tv_user_name_tishi_new, tv_user_nick_name_tishi_new, tv_user_psw_tishi_new, tv_user_con_psw_tishi_new,
			tv_xieyi_new, tv_lianxi_kefu_new, tv_go_register_new;
	/**
	 * Caps the typed amount in edit_jin_e1 at 5000000. Typing "6000000" makes the field "5000000";
	 * that setText fires this method again, but the new value is not greater than the cap, so the
	 * loop stops. Empty text, letters, or a number too large for an int make parseInt throw, and
	 * the exception is ignored, leaving the text as typed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String jine = edit_jin_e1.getText().toString().trim();
				if (Integer.parseInt(jine) > 5000000) {
					edit_jin_e1.setText("5000000");
				}
			} catch (Exception e) {

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	/**
	 * User id sent with recharge and bind requests; refreshed from the application's user bean in
	 * onCreateView, onResume and getoauthuserstate.
	 */
	private String guid = "";
	private String registerUserNameNew = "", registerUserPswNew = "", registerUserPswRpNew = "", registerNickNameNew = "", registerIntroduceIdNew = "";
	/**
	 * Bind state from the getoauthuserstate response; 1 means the register popup must be shown
	 * first (with login type "2"), and a successful bind resets it to 0.
	 */
	private int state = 0;
	private ListView mXianShangListView, mXianXiaListView;
	/**
	 * Entries with type 2 go in the first list, type 1 in the second; both are refilled by
	 * dealPayList and are the same objects the two adapters hold.
	 */
	private List<PayTypeBean> mXianShangList = new ArrayList<>();
	private List<PayTypeBean> mXianXiaList = new ArrayList<>();
	private ChongZhiListAdapter mAdapter;
	private ChongZhiListAdapter mAdapter2;
	private LinearLayout mXianShangLayout;
	private LinearLayout mXianXiaLayout;
	private TextView mLoadTv;
	private String registerpid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads login type and guid before init and the requests below, since the requests and the
		// pay-button check use them.
		contentView = inflater.inflate(R.layout.fragment_chongzhi2, null);
		mLoginType = CustomApplication.app.preferencesUtil.getValue(AppConstants.LOGIN_TYPE, "1");
		if (CustomApplication.app.userBaseBean != null)
			guid = CustomApplication.app.userBaseBean.getGuid();
		// init must run first: it finds the list views, layouts and loading text and creates
		// myDialog1, all of which isFirst and the network callbacks use.
		init();
		// Shows the rate prompt from cache or requests it; getPayTypeList and getoauthuserstate
		// then start two independent requests whose answers fill the lists and the bind state.
		isFirst();
		getPayTypeList();
		getoauthuserstate();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes payID and guid on every return to the tab, so a login done elsewhere is picked
		// up here; when not logged in the old values stay.
		if (CustomApplication.app.isLogin && CustomApplication.app.userBaseBean != null) {

			payID = CustomApplication.app.userBaseBean.getPayId();
			guid = CustomApplication.app.userBaseBean.getGuid();
		}
		LogUtils.i(TAG, "payID:" + payID);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zf:
			// The bind check comes before the payment type, so an unbound user of login type "2"
			// never reaches the payment branches.
			if (mLoginType.equals("2") && state == 1) {// 绑定分利
				showNewuserRegisterPopwindow();
			} else {
				// Cases 4, 5, 8 and 11 open the typed-amount popup, and the response to its
				// request is handled by zhifuType in getPay. Every other listed case starts
				// weixinpayActivity with a "weixin" or "zhifubao" type, the id as int and as
				// string, two availability flags and the whole online list.
				switch (zhifuType) {
				case 4:
					zhifuTypeStr = "银联支付";
					showyinlianPopwindow();
					break;
				case 5:
					zhifuTypeStr = "银联支付";
					showyinlianPopwindow();
					break;
				case 6:
					Intent weixin2 = new Intent(getActivity(), weixinpayActivity.class);
					weixin2.putExtra("type", "weixin");
					weixin2.putExtra("id", 6);
					weixin2.putExtra("paytype", "6");
					weixin2.putExtra("isZhifubao", isZhifuBao);
					weixin2.putExtra("isWeixin", isWeixin);
					weixin2.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin2);
					break;
				case 7:
					Intent zhifubao2 = new Intent(getActivity(), weixinpayActivity.class);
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
				case 9:
					Intent zhifubao3 = new Intent(getActivity(), weixinpayActivity.class);
					zhifubao3.putExtra("type", "zhifubao");
					zhifubao3.putExtra("isZhifubao", isZhifuBao3);
					zhifubao3.putExtra("paytype", "9");
					zhifubao3.putExtra("id", 9);
					zhifubao3.putExtra("isWeixin", isWeixin3);
					zhifubao3.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao3);
					break;
				case 10:
					Intent weixin3 = new Intent(getActivity(), weixinpayActivity.class);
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
				case 12:
					Intent zhifubao4 = new Intent(getActivity(), weixinpayActivity.class);
					zhifubao4.putExtra("type", "zhifubao");
					zhifubao4.putExtra("isZhifubao", isZhifuBao3);
					zhifubao4.putExtra("paytype", "12");
					zhifubao4.putExtra("id", 12);
					zhifubao4.putExtra("isWeixin", isWeixin3);
					zhifubao4.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao4);
					break;
				case 13:
					Intent weixin4 = new Intent(getActivity(), weixinpayActivity.class);
					weixin4.putExtra("type", "weixin");
					weixin4.putExtra("paytype", "13");
					weixin4.putExtra("id", 13);
					weixin4.putExtra("isZhifubao", isZhifuBao3);
					weixin4.putExtra("isWeixin", isWeixin3);
					weixin4.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin4);
					break;
				case 14:
					Intent zhifubao5 = new Intent(getActivity(), weixinpayActivity.class);
					zhifubao5.putExtra("type", "zhifubao");
					zhifubao5.putExtra("paytype", "14");
					zhifubao5.putExtra("id", 14);
					zhifubao5.putExtra("isZhifubao", isZhifuBao3);
					zhifubao5.putExtra("isWeixin", isWeixin3);
					zhifubao5.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(zhifubao5);
					break;
				case 15:
					Intent weixin6 = new Intent(getActivity(), weixinpayActivity.class);
					weixin6.putExtra("type", "weixin");
					weixin6.putExtra("paytype", "15");
					weixin6.putExtra("id", 15);
					weixin6.putExtra("isZhifubao", isZhifuBao3);
					weixin6.putExtra("isWeixin", isWeixin3);
					weixin6.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(weixin6);
					break;
				case 16:
					Intent mIntent = new Intent(getActivity(), weixinpayActivity.class);
					mIntent.putExtra("type", "zhifubao");
					mIntent.putExtra("paytype", "16");
					mIntent.putExtra("id", 16);
					mIntent.putExtra("isZhifubao", isZhifuBao3);
					mIntent.putExtra("isWeixin", isWeixin3);
					mIntent.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent);
					break;
				case 17:
					Intent mIntent1 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent1.putExtra("type", "weixin");
					mIntent1.putExtra("paytype", "17");
					mIntent1.putExtra("id", 17);
					mIntent1.putExtra("isZhifubao", isZhifuBao3);
					mIntent1.putExtra("isWeixin", isWeixin3);
					mIntent1.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent1);
					break;
				case 18:
					Intent mIntent2 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent2.putExtra("type", "zhifubao");
					mIntent2.putExtra("paytype", "18");
					mIntent2.putExtra("id", 18);
					mIntent2.putExtra("isZhifubao", isZhifuBao3);
					mIntent2.putExtra("isWeixin", isWeixin3);
					mIntent2.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent2);
					break;
				case 19:
					Intent mIntent3 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent3.putExtra("type", "weixin");
					mIntent3.putExtra("paytype", "19");
					mIntent3.putExtra("id", 19);
					mIntent3.putExtra("isZhifubao", isZhifuBao3);
					mIntent3.putExtra("isWeixin", isWeixin3);
					mIntent3.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent3);
					break;
				case 20:
					Intent mIntent4 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent4.putExtra("type", "zhifubao");
					mIntent4.putExtra("paytype", "20");
					mIntent4.putExtra("id", 20);
					mIntent4.putExtra("isZhifubao", isZhifuBao3);
					mIntent4.putExtra("isWeixin", isWeixin3);
					mIntent4.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent4);
					break;
				case 21:
					Intent mIntent5 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent5.putExtra("type", "weixin");
					mIntent5.putExtra("paytype", "21");
					mIntent5.putExtra("id", 21);
					mIntent5.putExtra("isZhifubao", isZhifuBao3);
					mIntent5.putExtra("isWeixin", isWeixin3);
					mIntent5.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent5);
					break;
				case 22:
					Intent mIntent6 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent6.putExtra("type", "zhifubao");
					mIntent6.putExtra("paytype", "22");
					mIntent6.putExtra("id", 22);
					mIntent6.putExtra("isZhifubao", isZhifuBao3);
					mIntent6.putExtra("isWeixin", isWeixin3);
					mIntent6.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent6);
					break;
				case 23:
					Intent mIntent7 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent7.putExtra("type", "weixin");
					mIntent7.putExtra("paytype", "23");
					mIntent7.putExtra("id", 23);
					mIntent7.putExtra("isZhifubao", isZhifuBao3);
					mIntent7.putExtra("isWeixin", isWeixin3);
					mIntent7.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent7);
					break;
				case 24:
					Intent mIntent8 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent8.putExtra("type", "zhifubao");
					mIntent8.putExtra("paytype", "24");
					mIntent8.putExtra("id", 24);
					mIntent8.putExtra("isZhifubao", isZhifuBao3);
					mIntent8.putExtra("isWeixin", isWeixin3);
					mIntent8.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent8);
					break;
				case 25:
					Intent mIntent9 = new Intent(getActivity(), weixinpayActivity.class);
					mIntent9.putExtra("type", "weixin");
					mIntent9.putExtra("paytype", "25");
					mIntent9.putExtra("id", 25);
					mIntent9.putExtra("isZhifubao", isZhifuBao3);
					mIntent9.putExtra("isWeixin", isWeixin3);
					mIntent9.putExtra("listobj", (Serializable) mXianShangList);
					startActivity(mIntent9);
					break;

				// Any zhifuType not listed, such as the initial 1 when the online list is empty or
				// has not loaded yet, ends here and only shows the update message.
				default:
					myDialog1.setMessage("使用此支付方式必须更新至最新版本！");
					myDialog1.show();
					// The confirm listener is set again on every show because myDialog1 is shared
					// by all messages in this class.
					myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog1.dismiss();

						}
					});
					break;
				}
			}
			break;
		case R.id.iv_chongzhi_jilu:
			Intent jilu = new Intent(getActivity(), XianxiaTijiaoJiluActivity.class);
			startActivity(jilu);
			break;
		case R.id.iv_kefu:
			Intent intent1 = new Intent(getActivity(), CustomServiceActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance stored in the static field clears it.
		if (fragment == this) {
			fragment = null;
		}
	}

	public void init() {
		// 初始化list
		mXianShangListView = (ListView) contentView.findViewById(R.id.xianshang_list);
		mXianXiaListView = (ListView) contentView.findViewById(R.id.xianxia_list);
		mXianShangListView.setOnItemClickListener(this);
		mXianXiaListView.setOnItemClickListener(this);
		mXianShangLayout = (LinearLayout) contentView.findViewById(R.id.xianshang_lay);
		mXianXiaLayout = (LinearLayout) contentView.findViewById(R.id.xianxia_lay);
		mLoadTv = (TextView) contentView.findViewById(R.id.loading_tv);
		// Both sections start hidden, with the loading text visible; dealPayList reveals each
		// section only if its list is non-empty and hides the loading text once either is.
		mXianShangLayout.setVisibility(View.GONE);
		mXianXiaLayout.setVisibility(View.GONE);
		mLoadTv.setVisibility(View.VISIBLE);
		myDialog1 = new MyDialog1(getActivity());
		iv_kefu = (ImageView) contentView.findViewById(R.id.iv_kefu);
		iv_kefu.setOnClickListener(this);
		iv_chongzhi_jilu = (ImageView) contentView.findViewById(R.id.iv_chongzhi_jilu);
		iv_chongzhi_jilu.setOnClickListener(this);
		btn_zf = (ImageView) contentView.findViewById(R.id.btn_zf);
		btn_zf.setOnClickListener(this);
		// The register popup view is inflated once here and reused by every
		// showNewuserRegisterPopwindow call, so its fields keep their text until the popup's
		// dismiss listener clears them.
		viewRegisterNew = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_new_user_register, null);
		img_register_new = (ImageView) viewRegisterNew.findViewById(R.id.img_register);
	}

	/**
	 * 支付宝充值
	 */
	@SuppressWarnings("deprecation")
	private void showZhifuPopwindow() {
		// Preset-only amount popup: the edit box is hidden, the amount comes from the grid tap
		// stored in money, and confirm sends getPay with type "zhifubao".
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_zhifu, null);

		int width = CustomApplication.app.displayMetrics.widthPixels / 10 * 8;
		int i = width / 10 * 9;
		// A new PopupWindow is created on each call and replaces the window field; getPay's
		// success handler dismisses whatever this field holds.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);

		TextView tv_zhihfu_style = (TextView) view.findViewById(R.id.tv_zhihfu_style);
		tv_zhihfu_style.setText(zhifuTypeStr);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lin_aa);

		edit_jin_e = (EditText) view.findViewById(R.id.edit_jin_e);
		edit_jin_e.setVisibility(View.GONE);
		GridView gv_chongzhi = (GridView) view.findViewById(R.id.gv_chongzhi);
		// Clearing before refilling keeps the list at eight entries; without it each opening would
		// append another eight to the shared list the adapter shows.
		noticeListChongZhi.clear();
		NoticeBaseModel model = new NoticeBaseModel();
		model.setName("10");
		noticeListChongZhi.add(model);

		NoticeBaseModel model1 = new NoticeBaseModel();
		model1.setName("50");
		noticeListChongZhi.add(model1);

		NoticeBaseModel model2 = new NoticeBaseModel();
		model2.setName("100");
		noticeListChongZhi.add(model2);

		NoticeBaseModel model3 = new NoticeBaseModel();
		model3.setName("200");
		noticeListChongZhi.add(model3);

		NoticeBaseModel model4 = new NoticeBaseModel();
		model4.setName("500");
		noticeListChongZhi.add(model4);

		NoticeBaseModel model5 = new NoticeBaseModel();
		model5.setName("1000");
		noticeListChongZhi.add(model5);

		NoticeBaseModel model6 = new NoticeBaseModel();
		model6.setName("2000");
		noticeListChongZhi.add(model6);

		NoticeBaseModel model7 = new NoticeBaseModel();
		model7.setName("5000");
		noticeListChongZhi.add(model7);

		// The adapter is created once and keeps a reference to noticeListChongZhi, so later popups
		// show the refilled list through the same adapter, including its last selection.
		if (chongZJinEGridViewAdapter == null) {
			chongZJinEGridViewAdapter = new ChongZJinEGridViewAdapter(getActivity(), noticeListChongZhi);
			chongZJinEGridViewAdapter.notifyDataSetChanged();
		}
		gv_chongzhi.setAdapter(chongZJinEGridViewAdapter);
		// 注册监听器
		gv_chongzhi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					chongZJinEGridViewAdapter.setSelection(position);
					chongZJinEGridViewAdapter.notifyDataSetChanged();
					// The tapped cell's name becomes the amount; with the fixed order above,
					// position 2 gives "100" and position 7 gives "5000".
					NoticeBaseModel model = noticeListChongZhi.get(position);
					money = model.getName();
					LogUtils.d("onItemClickListener", "" + money);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 软键盘弹出时调整窗口大小
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		btn_zf_confirm = (Button) view.findViewById(R.id.btn_zf_confirm);
		btn_zf_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				getPay("zhifubao", money);

			}
		});
		ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window.isShowing()) {
					window.dismiss();
				}
			}
		});
		window.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		// Shown centered over the tab's content view, offset 60 pixels down.
		window.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 银联充值
	 */
	@SuppressWarnings("deprecation")
	private void showyinlianPopwindow() {
		// Typed-amount popup used for payment types 4, 5, 8 and 11. The grid is filled the same
		// way as the other popup, but this method sets no grid listener, so the amount comes only
		// from the edit box.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_zhifu_yinlian, null);

		int width = CustomApplication.app.displayMetrics.widthPixels / 10 * 8;
		int i = width / 10 * 9;
		window1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window1.setFocusable(true);

		TextView tv_zhihfu_style = (TextView) view.findViewById(R.id.tv_zhihfu_style);
		tv_zhihfu_style.setText(zhifuTypeStr);

		LinearLayout lin_aa = (LinearLayout) view.findViewById(R.id.lin_aa);
		lin_aa.setBackgroundResource(R.drawable.backscrollview);

		// Each call inflates a new edit box and adds the watcher to it, and the watcher reads the
		// edit_jin_e1 field, which now points at this box.
		edit_jin_e1 = (EditText) view.findViewById(R.id.edit_jin_e);
		edit_jin_e1.addTextChangedListener(textWatcher);
		GridView gv_chongzhi = (GridView) view.findViewById(R.id.gv_chongzhi);
		noticeListChongZhi.clear();
		NoticeBaseModel model = new NoticeBaseModel();
		model.setName("10");
		noticeListChongZhi.add(model);

		NoticeBaseModel model1 = new NoticeBaseModel();
		model1.setName("50");
		noticeListChongZhi.add(model1);

		NoticeBaseModel model2 = new NoticeBaseModel();
		model2.setName("100");
		noticeListChongZhi.add(model2);

		NoticeBaseModel model3 = new NoticeBaseModel();
		model3.setName("200");
		noticeListChongZhi.add(model3);

		NoticeBaseModel model4 = new NoticeBaseModel();
		model4.setName("500");
		noticeListChongZhi.add(model4);

		NoticeBaseModel model5 = new NoticeBaseModel();
		model5.setName("1000");
		noticeListChongZhi.add(model5);

		NoticeBaseModel model6 = new NoticeBaseModel();
		model6.setName("2000");
		noticeListChongZhi.add(model6);

		NoticeBaseModel model7 = new NoticeBaseModel();
		model7.setName("5000");
		noticeListChongZhi.add(model7);

		if (chongZJinEGridViewAdapter == null) {
			chongZJinEGridViewAdapter = new ChongZJinEGridViewAdapter(getActivity(), noticeListChongZhi);
			chongZJinEGridViewAdapter.notifyDataSetChanged();
		}
		gv_chongzhi.setAdapter(chongZJinEGridViewAdapter);

		// 软键盘弹出时调整窗口大小
		window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		btn_zf_confirm1 = (Button) view.findViewById(R.id.btn_zf_confirm);

		btn_zf_confirm1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty text gives the fill-in toast, a value under 10 gives
				// the minimum toast, and anything parseInt rejects (for example "12a") gives the
				// "enter a correct amount" toast. "9" is refused and "10" is sent.
				String chongzhiMoney = edit_jin_e1.getText().toString().trim();
				try {
					if ("".equals(chongzhiMoney)) {
						UiUtil.showToast(getActivity(), "请填写您的充值金额");
					} else if (Integer.parseInt(chongzhiMoney) < 10) {
						UiUtil.showToast(getActivity(), "充值金额最低10元");
					} else {
						getPay("yinlian", chongzhiMoney);
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtil.showToast(getActivity(), "请填写正确的充值金额");
				}
			}
		});
		ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (window1.isShowing()) {
					window1.dismiss();
				}
			}
		});
		window1.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		window1.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		window1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 设置确认按钮的状态
	 * 
	 * @param isTrue
	 *            true 可点击状态 false 无法点击（防止多次点击）
	 */
	private void setSureBtnIsEnable(boolean isTrue) {
		if (isTrue) {
			// 可点击状态
			// 背景
			if (btn_zf_confirm != null)
				btn_zf_confirm.setBackgroundResource(R.drawable.queding_button_selector);
			if (btn_zf_confirm1 != null)
				btn_zf_confirm1.setBackgroundResource(R.drawable.queding_button_selector);
		} else {
			// 无法点击
			if (btn_zf_confirm1 != null)
				btn_zf_confirm1.setBackgroundResource(R.drawable.img_xgzl_queding_hui);
			if (btn_zf_confirm != null)
				btn_zf_confirm.setBackgroundResource(R.drawable.img_xgzl_queding_hui);
		}
		if (btn_zf_confirm != null)
			btn_zf_confirm.setEnabled(isTrue);
		if (btn_zf_confirm1 != null)
			btn_zf_confirm1.setEnabled(isTrue);
	}

	/**
	 * Sends amount, guid, client IP and zhifuType as payment_id. The confirm buttons are disabled
	 * before sending and re-enabled in both onError and onResponse, before parsing, so a failed or
	 * unparsable answer still frees the button.
	 */
	private void getPay(final String type, final String chongzhiMoney) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("amount", "" + chongzhiMoney);
		map.put("guid", guid);
		map.put("client_Ip", "" + CustomApplication.app.NetIP);
		map.put("payment_id", "" + zhifuType);
		LogUtils.e(TAG, "client_Ip" + CustomApplication.app.NetIP);
		LogUtils.e(TAG, "payment_id" + zhifuType);
		setSureBtnIsEnable(false);
		RequestNet.get(getActivity(), AppConstants.URL_RECHARGE, map, new StringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				setSureBtnIsEnable(true);
				LogUtils.e("获取失败", "getPay()-result:" + arg1);
			}

			@Override
			public void onResponse(String arg0) {
				LogUtils.d("获取成功", "getPay()-result:" + arg0);
				setSureBtnIsEnable(true);
				Gson gson = new Gson();
				ReChargeBaseData baseDataObject = null;
				try {
					baseDataObject = gson.fromJson(arg0, ReChargeBaseData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Flags are handled as follows: -4 returns to MainActivity, -3 and -2 call
				// MainActivity dialogs, 0 shows the server message, 1 continues the payment, and
				// any other value toasts the message. A response that fails to parse shows
				// nothing.
				if (baseDataObject != null) {
					if (baseDataObject.getFlag() == -4) {
						ActivityStack.getInstance().backToMain(MainActivity.class, getActivity());
					} else if (baseDataObject.getFlag() == -3) {
						MainActivity.mainActivity.showFengjinDialog();
					} else if (baseDataObject.getFlag() == 0) {
						myDialog1.setMessage(baseDataObject.getMsg());
						myDialog1.show();
						myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog1.dismiss();

							}
						});
					} else if (baseDataObject.getFlag() == 1) {
						String result = baseDataObject.getResult();
						LogUtils.d("获取成功", "getPay()-result:" + result);
						// The type passed by the confirm button tells which popup field sent the
						// request: "yinlian" closes window1, anything else closes window.
						if ("yinlian".equals(type)) {
							if (window1.isShowing())
								window1.dismiss();
						} else {
							if (window.isShowing())
								window.dismiss();
						}
						if (CustomApplication.app.isLogin) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), MainWebActivity.class);
							// zhifuType is read when the response arrives. Cases 4, 8 and 11 open
							// MainWebActivity with payurl as url and result as payNo. Case 5
							// passes result and payurl to PayUtils.pay together with the amount.
							// Other values start nothing.
							switch (zhifuType) {
							case 4:
								String url = baseDataObject.getPayurl();
								intent.putExtra("title", "银联支付");
								intent.putExtra("url", url);
								intent.putExtra("payNo", "" + result);
								startActivity(intent);
								break;
							case 5:
								try {
									String key = baseDataObject.getPayurl();
									PayUtils.pay(getActivity(), baseDataObject.getResult(), key, chongzhiMoney);
								} catch (Exception e) {
									e.printStackTrace();
									UiUtil.showToast(getActivity(), "网络异常，请稍后重试");
								}
								break;
							case 8:
								// 支付宝支付
								String url4 = baseDataObject.getPayurl();
								intent.putExtra("title", "支付宝充值");
								intent.putExtra("url", url4);
								intent.putExtra("payNo", "" + result);
								startActivity(intent);
								break;
							case 11:
								// 支付宝支付
								String url5 = baseDataObject.getPayurl();
								intent.putExtra("title", "支付宝充值");
								intent.putExtra("url", url5);
								intent.putExtra("payNo", "" + result);
								startActivity(intent);
								break;
							}
						} else {
							LogUtils.d(" getPay()", "getPay()-没有登陆");
						}

					} else if (baseDataObject.getFlag() == -2) {
						MainActivity.mainActivity.showOffLineDialog();
					} else {
						UiUtil.showToast(getActivity(), "" + baseDataObject.getMsg());
					}
				}

			}
		});
	}

	/**
	 * 获取充值后台控制信息
	 */
	public void gettransbankrate() {
		// Runs only when logged in, since the request needs the user bean's memberid; otherwise
		// nothing is fetched and no prompt is shown.
		if (CustomApplication.app.isLogin) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("memberid", "" + CustomApplication.app.userBaseBean.getMemberid());
			LogUtils.d(TAG, "URL:" + AppConstants.URL_GET_GETTRANSBANKRATE);
			RequestNet.get(getActivity(), AppConstants.URL_GET_GETTRANSBANKRATE, map, new StringCallback() {

				@Override
				public void onError(Call arg0, Exception arg1) {
					LogUtils.e(TAG, "获取失败,gettransbankrate():" + arg1);
				}

				@Override
				public void onResponse(String arg0) {
					Log.e(TAG, arg0);
					// The tab may have been left before the answer came.
					if (getActivity() == null) {
						return;
					}
					// 保存充值的界面信息，下次在同一天再进来的时候，直接显示保存的信息
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("chongzhi", getActivity().MODE_PRIVATE);
					// 获取编辑器，编辑sp
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("chongzhiCache", arg0);
					editor.commit();
					showImgView(arg0);
				}
			});
		}
	}

	/**
	 * Shows the recharge prompt dialog. If one was already built and the tab index is 1, it is
	 * just shown again without parsing. Otherwise the JSON is parsed, and flag 1 builds a new
	 * dialog whose title and percent-coloured message come from the response.
	 */
	private void showImgView(String result) {

		// Once chongzhitishiDialog exists, later results are ignored while tab index 1 is
		// selected; on other tabs the else branch parses again and, for flag 1, replaces the
		// dialog.
		if (chongzhitishiDialog != null && MainActivity.selectIndex == 1) {
			chongzhitishiDialog.show();
		} else {
			if (result != null && !"".equals(result)) {
				Gson gson = new Gson();
				GetTransBankRateBean getTransBankRateBean = null;
				try {
					getTransBankRateBean = gson.fromJson(result, GetTransBankRateBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getTransBankRateBean == null) {
					LogUtils.e(TAG, "gettransbankrate == null，获取失败");
				} else {
					if (getTransBankRateBean.getFlag() == 0) {
					} else if (getTransBankRateBean.getFlag() == -2) {
						MainActivity.mainActivity.showOffLineDialog();
					} else if (getTransBankRateBean.getFlag() == -3) {
						MainActivity.mainActivity.showFengjinDialog();
					} else if (getTransBankRateBean.getFlag() == 1) {
						chongzhitishiDialog = new ChongzhitishiDialog(getActivity());
						chongzhitishiDialog.tv_title.setText("" + getTransBankRateBean.getTitle());
						String msg = getTransBankRateBean.getMsg();
						String first_rate = getTransBankRateBean.getFirst_rate();
						String rate = getTransBankRateBean.getRate();

						double parseDouble = 0.0, ratedouble = 0.0, d2 = 0.0, rated = 0.0;
						try {
							parseDouble = Double.parseDouble(first_rate);
							ratedouble = Double.parseDouble(rate);

							d2 = parseDouble * 100;
							rated = ratedouble * 100;

						} catch (Exception e) {
							e.printStackTrace();
						}

						int i = msg.indexOf(d2 + "%") + 2;
						int i1 = msg.indexOf(rated + "%") + 2;

						int i2 = msg.indexOf("②");
						int i3 = msg.indexOf("③");
						// A non-empty message gets coloured percentages; an empty one is set as
						// plain black text.
						if (!"".endsWith(msg)) {
							chongzhitishiDialog.tv_tishi.setText(parseValueColor(msg));
							// The dialog is built on any tab but shown only when tab index 1 is
							// selected; on other tabs it waits until showImgView is called again
							// with that tab selected.
							if (MainActivity.selectIndex == 1) {
								chongzhitishiDialog.show();
							}
							chongzhitishiDialog.tv_tishi.setText(parseValueColor(msg));
						} else {
							chongzhitishiDialog.tv_tishi.setText(msg + "");
							chongzhitishiDialog.tv_tishi.setTextColor(getActivity().getResources().getColor(R.color.black));
						}
					}
				}
			} else {
				LogUtils.e(TAG, "result:" + result);
			}
		}
	}

	/**
	 * 给文中的百分比数值标上颜色
	 */
	public SpannableString parseValueColor(String content) {
		// Colours every percentage in the text. For "rate 0.6% first 1%" the decimal pattern marks
		// "0.6%", and the integer pattern marks "6%" inside it and "1%". Overlapping spans use the
		// same colour, so the result looks the same.
		SpannableString mSpannableString = new SpannableString(content);
		List<Map<String, Object>> values = getBeginAndEnd(Pattern.compile("\\d+\\.\\d+%"), Pattern.compile("\\d+%"), content);
		if (values != null && values.size() > 0) {
			for (Map<String, Object> maps : values) {
				int begin = Integer.parseInt(maps.get("BEGIN").toString());
				int end = Integer.parseInt(maps.get("END").toString());
				mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chongzhi_color)), begin, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return mSpannableString;
		}
		return mSpannableString;
	}

	private List<Map<String, Object>> getBeginAndEnd(Pattern pp, Pattern p, String input) {
		// Collects matches of the first pattern, then of the second, each as a map of VALUE, BEGIN
		// and END; the list is not sorted and ranges may overlap.
		List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
		Matcher matcher = pp.matcher(input);
		while (matcher.find()) {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("VALUE", matcher.group());
			maps.put("BEGIN", matcher.start());
			maps.put("END", matcher.end());
			values.add(maps);
		}
		Matcher p2 = p.matcher(input);
		while (p2.find()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("VALUE", p2.group());
			map.put("BEGIN", p2.start());
			map.put("END", p2.end());
			values.add(map);
		}
		return values;
	}

	/**
	 * Decides between the cached prompt and a fresh request. Only the day of the month is compared
	 * with the stored "day" (default 0), so the 5th of one month matches a stored 5 from an
	 * earlier month.
	 */
	public void isFirst() {
		calendar = Calendar.getInstance();

		int today = calendar.get(Calendar.DAY_OF_MONTH);// 获取天
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("chongzhi", getActivity().MODE_PRIVATE);
		int day = sharedPreferences.getInt("day", 0);
		// 获取编辑器，编辑sp
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String cacheStr;// 保存上一次获取的充值信息
		try {
			cacheStr = sharedPreferences.getString("chongzhiCache", "");

			// A new day is written before the request, so if the request fails the stored cache is
			// from the earlier fetch and is shown on the next visit that day.
			if (day != today) {
				editor.putInt("day", today);
				editor.commit();
				gettransbankrate();
			} else {
				// Same day with an empty cache, as on a first install where the request failed,
				// still requests.
				if (cacheStr != null && !cacheStr.equals("")) {
					showImgView(cacheStr);
				} else {
					gettransbankrate();
				}
				LogUtils.d("debug", "不是第一次运行");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分利用户注册
	 */
	private void showNewuserRegisterPopwindow() {
		// Builds the bind/register popup on the view inflated in init. The window is created only
		// once, but every listener is set again on each call; each field checks itself when it
		// loses focus, and ChangeUserInfo does the final check and request.
		viewRegisterNew.bringToFront();
		scroll_register_new = (ScrollView) viewRegisterNew.findViewById(R.id.scroll_register);
		int width = CustomApplication.app.displayMetrics.widthPixels;
		int i = width * 4 / 3;
		if (window_register_new == null)
			window_register_new = new PopupWindow(viewRegisterNew, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window_register_new.setFocusable(true);
		window_register_new.setOutsideTouchable(true);
		ImageView img_close = (ImageView) viewRegisterNew.findViewById(R.id.img_close);
		img_close.bringToFront();
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window_register_new.dismiss();

			}
		});

		tv_user_name_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_name_tishi);
		tv_user_psw_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_psw_tishi);
		tv_user_con_psw_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_con_psw_tishi);
		tv_user_nick_name_tishi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_user_nick_name_tishi);
		tv_xieyi_new = (TextView) viewRegisterNew.findViewById(R.id.tv_xieyi);
		ck_xieyi_new = (CheckBox) viewRegisterNew.findViewById(R.id.ck_xieyi);
		// The agreement box is unchecked on every opening, so consent must be given again each
		// time.
		ck_xieyi_new.setChecked(false);
		tv_xieyi_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewRegisterNew.bringToFront();
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainWebActivity.class);
				String url = AppConstants.BASE_URL_IMG + "/wap/xy.html";
				intent.putExtra("url", url);
				intent.putExtra("title", "注册协议");
				startActivity(intent);
			}
		});

		tv_lianxi_kefu_new = (TextView) viewRegisterNew.findViewById(R.id.tv_lianxi_kefu);
		tv_lianxi_kefu_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewRegisterNew.bringToFront();
				startActivity(new Intent(getActivity(), CustomServiceActivity.class));
			}
		});
		edit_register_username_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_username);
		edit_register_username_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The value is stored on both focus gain and loss, and the hint is updated only on
				// loss; the password check below compares against this stored name.
				registerUserNameNew = edit_register_username_new.getText().toString();
				// 失去焦点时校验并提示
				if (!edit_register_username_new.hasFocus()) {
					if ("".equals(registerUserNameNew)) {

						tv_user_name_tishi_new.setText("请输入您的账号");
					} else if (!(UiUtil.isValidUserName(registerUserNameNew))) {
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
			public void onFocusChange(View v, boolean hasFocus) {
				registerUserPswNew = edit_register_psw_new.getText().toString();
				if (!edit_register_psw_new.hasFocus()) {
					if ("".equals(registerUserPswNew)) {

						tv_user_psw_tishi_new.setText("请输入您的密码");
					} else if (!(UiUtil.isValidUserName(registerUserPswNew))) {
						tv_user_psw_tishi_new.setText("密码需要6~12位字符或数字");
					} else if (registerUserNameNew.equals(registerUserPswNew)) {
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
			public void onFocusChange(View v, boolean hasFocus) {
				registerUserPswRpNew = edit_register_rppsw_new.getText().toString();
				if (!edit_register_rppsw_new.hasFocus()) {
					// Compares with the password stored at the password field's last focus change;
					// ChangeUserInfo reads every field again before sending.
					if (!registerUserPswNew.equals(registerUserPswRpNew)) {

						tv_user_con_psw_tishi_new.setText("两次密码不一致");
					} else {
						tv_user_con_psw_tishi_new.setText("");
					}
				}
			}
		});
		edit_register_introduce_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_introduce);
		// Read when the popup opens and read again in ChangeUserInfo, which uses the later value.
		registerpid = edit_register_introduce_new.getText().toString().trim();

		edit_register_nickname_new = (EditText) viewRegisterNew.findViewById(R.id.edit_register_nickname);
		// The nickname field is hidden, and ChangeUserInfo does not check or send it.
		edit_register_nickname_new.setVisibility(View.GONE);
		edit_register_nickname_new.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				registerNickNameNew = edit_register_nickname_new.getText().toString();
				LogUtils.e(TAG, "registerNickName：" + registerNickNameNew);
				if (!edit_register_nickname_new.hasFocus()) {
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

		img_register_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ChangeUserInfo();
			}
		});
		window_register_new.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_half_touming_no_corners));
		window_register_new.setAnimationStyle(R.style.mypopwindow_anim_style_frombottom);
		window_register_new.showAtLocation(contentView, Gravity.CENTER, 0, 60);
		window_register_new.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clears every input and hint so the reused view starts empty next time.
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

	// 1、查询用户的绑定状态
	public void getoauthuserstate() {
		// Needs the user bean for the guid; without it no request is made and state stays 0, so
		// the register popup is never triggered.
		HashMap<String, String> map = new HashMap<String, String>();
		if (CustomApplication.app.userBaseBean != null) {

			guid = CustomApplication.app.userBaseBean.getGuid();
			map.put("guid", guid);
			RequestNet.get(getActivity(), AppConstants.URL_GET_GETOAUTHUSERSTATE, map, new StringCallback() {

				@Override
				public void onError(Call arg0, Exception arg1) {
					LogUtils.e(TAG, "获取失败getoauthuserstate()-result:" + arg1);
				}

				@Override
				public void onResponse(String arg0) {
					Gson gson = new Gson();
					GetOauthUserStateBase getOauthUserStateBase = null;
					try {
						getOauthUserStateBase = gson.fromJson(arg0, GetOauthUserStateBase.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (getOauthUserStateBase != null) {
						if (getOauthUserStateBase.getFlag() == -4) {
							ActivityStack.getInstance().backToMain(MainActivity.class, getActivity());
						} else if (getOauthUserStateBase.getFlag() == 0) {
							myDialog1.setMessage(getOauthUserStateBase.getMsg());
							myDialog1.show();
							myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									myDialog1.dismiss();

								}
							});
						} else if (getOauthUserStateBase.getFlag() == -2) {
							MainActivity.mainActivity.showOffLineDialog();
						} else if (getOauthUserStateBase.getFlag() == -3) {
							MainActivity.mainActivity.showFengjinDialog();
						} else if (getOauthUserStateBase.getFlag() == 1) {
							// Only flag 1 changes state; other flags show dialogs and leave it as
							// it was.
							state = getOauthUserStateBase.getState();

						}
					}
				}
			});
		}
	}

	/**
	 * 2、绑定分利用户
	 */
	private void ChangeUserInfo() {
		// Reads every field again, then checks in order and stops at the first failure, setting
		// its hint and focusing its field: empty account, invalid account, empty password,
		// password equal to account, and repeat not matching. Consent is checked only after all of
		// these pass.
		registerUserNameNew = edit_register_username_new.getText().toString();
		registerUserPswNew = edit_register_psw_new.getText().toString();
		registerUserPswRpNew = edit_register_rppsw_new.getText().toString();
		registerNickNameNew = edit_register_nickname_new.getText().toString();
		registerIntroduceIdNew = edit_register_introduce_new.getText().toString();
		registerpid = "" + edit_register_introduce_new.getText();
		if ("".equals(registerUserNameNew)) {
			tv_user_name_tishi_new.setText("请输入您的账号");
			edit_register_username_new.requestFocus();
			scroll_register_new.fullScroll(ScrollView.FOCUS_UP);
		} else if (!(UiUtil.isValidUserName(registerUserNameNew))) {
			tv_user_name_tishi_new.setText("账号需要6~12位字母或数字");
			edit_register_username_new.requestFocus();
		} else if ("".equals(registerUserPswNew)) {
			tv_user_psw_tishi_new.setText("请输入您的密码");
			edit_register_psw_new.requestFocus();
		} else if (registerUserNameNew.equals(registerUserPswNew)) {
			tv_user_psw_tishi_new.setText("账号和密码不能一致");
			edit_register_psw_new.requestFocus();
		} else if (!(registerUserPswNew.equals(registerUserPswRpNew))) {
			tv_user_con_psw_tishi_new.setText("两次密码不一致");
			edit_register_rppsw_new.requestFocus();
		} else {
			// An empty introducer id becomes "0", which the request below replaces with a fixed
			// default pid.
			if ("".equals(registerIntroduceIdNew)) {
				registerIntroduceIdNew = "0";
			}
			if (!ck_xieyi_new.isChecked()) {
				myDialog1.setMessage("请阅读并同意《注册协议》");
				myDialog1.show();
				myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog1.dismiss();

					}
				});
			} else {
				tv_user_name_tishi_new.setText("");
				tv_user_psw_tishi_new.setText("");
				tv_user_con_psw_tishi_new.setText("");
				tv_user_nick_name_tishi_new.setText("");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_name", "" + registerUserNameNew);
				// The repeat field is sent; it equals the password here because of the earlier
				// match check.
				map.put("password", "" + registerUserPswRpNew);
				map.put("pid", "0".equals(registerIntroduceIdNew) ? "30907" : registerIntroduceIdNew);
				map.put("guid", guid);
				RequestNet.get(getActivity(), AppConstants.URL_GET_CHANGEUSERINFO, map, new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1) {
						LogUtils.e(TAG, "获取失败ChangeUserInfo()-result:" + arg1);
					}

					@Override
					public void onResponse(String arg0) {

						Gson gson = new Gson();
						GetOauthUserStateBase getOauthUserStateBase = null;
						try {
							getOauthUserStateBase = gson.fromJson(arg0, GetOauthUserStateBase.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (getOauthUserStateBase != null) {
							if (getOauthUserStateBase.getFlag() == -4) {
								ActivityStack.getInstance().backToMain(MainActivity.class, getActivity());
							} else if (getOauthUserStateBase.getFlag() == 0) {
								myDialog1.setMessage(getOauthUserStateBase.getMsg());
								myDialog1.show();
								myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										myDialog1.dismiss();

									}
								});
							} else {
								if (getOauthUserStateBase.getFlag() == 1) {
									// A successful bind resets state, so the next pay tap goes to
									// payment. It also saves the new account name and password to
									// the user bean and preferences and closes the popup.
									state = 0;
									UiUtil.showToast(getActivity(), "绑定成功");
									CustomApplication.app.userBaseBean.setUser_name(registerUserNameNew);
									CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_USERNAME, registerUserNameNew);
									CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_PWD, registerUserPswNew);
									window_register_new.dismiss();
								}
								// Checked separately from flag 1; since a flag has one value, at
								// most one of these branches runs.
								if (getOauthUserStateBase.getFlag() == -2) {
									MainActivity.mainActivity.showOffLineDialog();
								} else if (getOauthUserStateBase.getFlag() == -3) {
									MainActivity.mainActivity.showFengjinDialog();
								}

							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	public void getPayTypeList() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (CustomApplication.app.userBaseBean != null) {
			// The member id is sent as a decimal string, for example 42 gives "42"; without a user
			// bean no request is made and the loading text stays.
			int memberid = CustomApplication.app.userBaseBean.getMemberid();
			map.put("memberid", new StringBuilder(String.valueOf(memberid)).toString());
			RequestNet.get(getActivity(), AppConstants.URL_GETPAYSTATE, map, new StringCallback() {

				@Override
				public void onError(Call arg0, Exception arg1) {
					LogUtils.e(TAG, "获取失败getoauthuserstate()-result:" + arg1);
				}

				@Override
				public void onResponse(String arg0) {
					LogUtils.d(TAG, "result:" + arg0);
					Gson gson = new Gson();
					PayTypeListBean payTypeListBean = null;
					try {
						payTypeListBean = gson.fromJson(arg0, PayTypeListBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (payTypeListBean != null) {
						if (payTypeListBean.getFlag() == -4) {
							ActivityStack.getInstance().backToMain(MainActivity.class, getActivity());
							return;
						} else if (payTypeListBean.getFlag() == 0) {
							myDialog1.setMessage(payTypeListBean.getMsg());
							myDialog1.show();
							myDialog1.btn_confirm.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									myDialog1.dismiss();

								}
							});
						} else if (payTypeListBean.getFlag() == -2) {
							MainActivity.mainActivity.showOffLineDialog();
						} else if (payTypeListBean.getFlag() == -3) {
							MainActivity.mainActivity.showFengjinDialog();
						} else if (payTypeListBean.getFlag() == 1) {
							dealPayList(payTypeListBean.getResult());
						}
					}
				}
			});
		}
	}

	/**
	 * 处理支付列表返回来的数据
	 * 
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	private void dealPayList(List<PayTypeBean> result) {
		// Refills the shared lists in place. Type 1 goes offline, type 2 online, and other types
		// are dropped. Each list is sorted by the numeric value of kfPartnerID, the first row of
		// each is checked, and zhifuType is set from the first online row.
		mXianShangList.clear();
		mXianXiaList.clear();
		// 集合分线上和线下的
		for (PayTypeBean payTypeBean : result) {
			int type = payTypeBean.getType();
			String IsSdkEffective = payTypeBean.getIsSdkEffective();
			if (type == 1) {
				mXianXiaList.add(payTypeBean);
			} else if (type == 2) {
				mXianShangList.add(payTypeBean);
			}
		}
		// 判断是否要显示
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

		// 排序
		Comparator comp = new Comparator() {
			// Orders ascending by parsed kfPartnerID, so "3","1","2" becomes 1, 2, 3. A value
			// Integer.valueOf cannot parse throws from the sort.
			@Override
			public int compare(Object o1, Object o2) {
				PayTypeBean p1 = (PayTypeBean) o1;
				PayTypeBean p2 = (PayTypeBean) o2;
				int result = 0;
				int num1 = Integer.valueOf(p1.getKfPartnerID());
				int num2 = Integer.valueOf(p2.getKfPartnerID());
				if (num1 < num2) {
					result = -1;
				} else if (num1 == num2) {
					result = 0;
				} else if (num1 > num2) {
					result = 1;
				}
				return result;
			}
		};
		Collections.sort(mXianShangList, comp);
		Collections.sort(mXianXiaList, comp);

		// 设置adapter
		List<Boolean> mCheckList = new ArrayList<>();
		// Builds one check flag per row with only row 0 true; zhifuType comes from that row's
		// IsSdkEffective, so "6" makes the pay button start weixinpayActivity. With an empty
		// online list zhifuType keeps its earlier value.
		for (int i = 0; i < mXianShangList.size(); i++) {
			if (i == 0) {
				PayTypeBean payTypeBean = mXianShangList.get(0);

				zhifuType = Integer.valueOf(payTypeBean.getIsSdkEffective());
				mCheckList.add(true);
			} else {
				mCheckList.add(false);
			}
		}
		// Each adapter is created once and holds the field list itself, so later calls only swap
		// the check list and refresh.
		if (mAdapter == null) {
			mAdapter = new ChongZhiListAdapter(getActivity(), mXianShangList, "2");
			mAdapter.setmCheckList(mCheckList);
			mXianShangListView.setAdapter(mAdapter);
		} else {
			mAdapter.setmCheckList(mCheckList);
			mAdapter.notifyDataSetChanged();
		}

		List<Boolean> mCheckList2 = new ArrayList<>();
		for (int i = 0; i < mXianXiaList.size(); i++) {
			if (i == 0) {
				mCheckList2.add(true);
			} else {
				mCheckList2.add(false);
			}
		}
		if (mAdapter2 == null) {
			mAdapter2 = new ChongZhiListAdapter(getActivity(), mXianXiaList, "1");
			mAdapter2.setmCheckList(mCheckList2);
			mXianXiaListView.setAdapter(mAdapter2);
		} else {
			mAdapter2.setmCheckList(mCheckList2);
			mAdapter2.notifyDataSetChanged();
		}

		// Called after the adapters are set or refreshed, so the helper works on the current rows
		// of each list.
		BackRuleActivity.setListViewHeightBasedOnChildren(mXianShangListView);
		BackRuleActivity.setListViewHeightBasedOnChildren(mXianXiaListView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.xianshang_list:
			PayTypeBean payTypeBean = (PayTypeBean) parent.getAdapter().getItem(position);
			// Sets every flag so exactly the tapped row is checked, then takes zhifuType from the
			// tapped entry's IsSdkEffective, which the pay button uses next.
			for (int i = 0; i < mAdapter.getmCheckList().size(); i++) {
				if (i == position) {
					mAdapter.getmCheckList().set(position, true);
				} else {
					mAdapter.getmCheckList().set(i, false);
				}
			}
			mAdapter.notifyDataSetChanged();
			zhifuType = Integer.valueOf(payTypeBean.getIsSdkEffective());
			break;
		case R.id.xianxia_list:
			PayTypeBean payTypeBean2 = (PayTypeBean) parent.getAdapter().getItem(position);
			// Offline entries have no pay-button step: a tap either shows the register popup for
			// an unbound user or opens GetZZZHlistActivity with the id as int and string plus the
			// entry itself.
			if (mLoginType.equals("2") && state == 1) {// 绑定分利
				showNewuserRegisterPopwindow();
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), GetZZZHlistActivity.class);
				intent1.putExtra("id", Integer.valueOf(payTypeBean2.getIsSdkEffective()));
				intent1.putExtra("Ctype", payTypeBean2.getIsSdkEffective());
				intent1.putExtra("payTypeBean", payTypeBean2);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}

	}
}
