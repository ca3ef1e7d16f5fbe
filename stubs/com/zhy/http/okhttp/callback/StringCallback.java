package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * STAND-IN for okhttputils' StringCallback (not served by any registry here), in the form that the
 * app calls: RequestNet hands a reply body or the failure to it on the main thread.
 */
public abstract class StringCallback {
	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
