package com.bririvan.yalebao.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bririvan.packagenine.R;

/**
 * A page in a web view under its title: extras "title", "url", and "payNo" for a payment page.
 */
public class MainWebActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_web);
		((TextView) findViewById(R.id.btn_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.iv_title_left).setOnClickListener(v -> CustomApplication.app.finishActivity(this));
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
