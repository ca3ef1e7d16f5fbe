/*
 * Opens a full-screen web view with JavaScript on and loads the address given in the "url" extra.
 * The plain WebViewClient keeps link clicks inside this view instead of handing them to a browser.
 */
package com.bririvan.yalebao.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that the server names (extra "url").
 */
public class HtmlActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
