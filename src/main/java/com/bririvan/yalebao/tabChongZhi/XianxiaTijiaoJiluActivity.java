/*
 * Lists the signed-in user's recharge records. onCreate attaches a plain string ArrayAdapter to
 * the list and then sends one GET request keyed by the user's guid. The response callback parses
 * the JSON into XianXiaResultBean. It then either returns the user to MainActivity or appends one
 * text row per record. tv_empty holds the empty-list or network-error text.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.ActivityStack;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.XianXiaResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 充值记录
 */
public class XianxiaTijiaoJiluActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitleBar("充值记录");
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		getRecords();
	}

	private void getRecords() {
		// With no logged-in user, no request is sent, so the list stays empty and tv_empty keeps
		// its layout text.
		if (CustomApplication.app.userBaseBean == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guid", CustomApplication.app.userBaseBean.getGuid());
		RequestNet.get(this, AppConstants.URL_GET_RECHARGE_RECORDS, map, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				tv_empty.setText("网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String result) {
				XianXiaResultBean bean = new Gson().fromJson(result, XianXiaResultBean.class);
				// Flag -4 returns to MainActivity through ActivityStack and only flag 1 fills the
				// list; any other flag leaves the screen unchanged.
				if (bean.flag == -4) {
					ActivityStack.getInstance().backToMain(MainActivity.class, XianxiaTijiaoJiluActivity.this);
				} else if (bean.flag == 1) {
					List<String> rows = new ArrayList<String>();
					for (XianXiaResultBean.ResultBean r : bean.result) {
						rows.add(r.add_time + "  " + r.amount + "元  " + r.status);
					}
					adapter.addAll(rows);
					tv_empty.setText(rows.isEmpty() ? "暂无充值记录" : "");
				}
			}
		});
	}
}
