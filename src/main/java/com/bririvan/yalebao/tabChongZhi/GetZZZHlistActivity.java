/*
 * Shows the receiving account for one offline recharge method. The PayTypeBean passed as the
 * "payTypeBean" extra supplies the screen title, the account text and the allowed amount range.
 */
package com.bririvan.yalebao.tabChongZhi;

import android.os.Bundle;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.base.BaseActivity;
import com.bririvan.yalebao.model.PayTypeBean;

/**
 * 线下充值：显示该充值方式的收款账户（extras "id", "Ctype", "payTypeBean"）
 */
public class GetZZZHlistActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zzzh);
		PayTypeBean payTypeBean = (PayTypeBean) getIntent().getSerializableExtra("payTypeBean");
		setTitleBar(payTypeBean.getTitle());
		((TextView) findViewById(R.id.tv_account)).setText(payTypeBean.getReceivableAccount());
		((TextView) findViewById(R.id.tv_account_range))
				.setText("金额范围：" + payTypeBean.getMin_paymoney() + "-" + payTypeBean.getMax_paymoney() + "元");
	}
}
