package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;

import okhttp3.Call;

/**
 * STAND-IN for okhttputils' BitmapCallback (not served by any registry here), in the form that the
 * app calls: RequestNet hands a decoded image or the failure to it on the main thread.
 */
public abstract class BitmapCallback {
	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(Bitmap response);
}
