/*
 * Shows the signed-in user's return-water records. onCreate sets up the list with a
 * ReturnwaterListAdapter and requests the records by memberid. On a flag-1 response with a result,
 * the adapter gets the list and is refreshed, and then the list height is recomputed so every row
 * shows. Flag -4 returns to MainActivity.
 */
package com.bririvan.yalebao.tabMine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.adapter.ReturnwaterListAdapter;
import com.bririvan.yalebao.base.ActivityStack;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.base.CustomApplication;
import com.bririvan.yalebao.base.MainActivity;
import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.model.ReturnwaterResultBaseBean;
import com.bririvan.yalebao.model.ReturnwaterResultModel;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 回水记录
 */
public class BackRuleActivity extends BaseActivity {
	private ListView listView;
	private ReturnwaterListAdapter adapter;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitleBar("回水记录");
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		listView = (ListView) findViewById(R.id.list);
		adapter = new ReturnwaterListAdapter(this, new ArrayList<ReturnwaterResultBaseBean>());
		listView.setAdapter(adapter);
		getReturnwater();
	}

	private void getReturnwater() {
		// Without a logged-in user, no request is sent and the list stays empty.
		if (CustomApplication.app.userBaseBean == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberid", "" + CustomApplication.app.userBaseBean.getMemberid());
		RequestNet.get(this, AppConstants.URL_GET_RETURNWATER, map, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				tv_empty.setText("网络异常，请稍后重试");
			}

			@Override
			public void onResponse(String result) {
				ReturnwaterResultModel model = new Gson().fromJson(result, ReturnwaterResultModel.class);
				if (model.getFlag() == -4) {
					ActivityStack.getInstance().backToMain(MainActivity.class, BackRuleActivity.this);
				} else if (model.getFlag() == 1 && model.getResult() != null) {
					adapter.setData(model.getResult());
					adapter.notifyDataSetChanged();
					// The height is recomputed after notifyDataSetChanged so the measurement
					// includes the new rows.
					setListViewHeightBasedOnChildren(listView);
					tv_empty.setText(model.getResult().isEmpty() ? "暂无回水记录" : "");
				}
			}
		});
	}

	/**
	 * 按各行的高度设置ListView的高度，使其在ScrollView中完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Each row is built through getView and measured with an unspecified size so it reports
		// its natural height. The row heights are summed and the dividers between rows are added.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px. An empty
		// adapter gives 0, because Math.max stops the divider count from going negative.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
