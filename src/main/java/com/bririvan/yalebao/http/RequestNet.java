/*
 * Wraps one shared OkHttpClient for three kinds of call: GET with query parameters, POST with a
 * form body, and image downloads. get and postToken only build the request; send then adds the
 * bearer token and enqueues it. OkHttp calls back on a background thread, so each result is posted
 * through a main-looper Handler before it reaches the caller's StringCallback or BitmapCallback.
 * For text requests only HTTP 200 counts as success, and any other status turns into onError with
 * the code.
 */
package com.bririvan.yalebao.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the backend. Each sends the user's token, or before login the anonymous one, and
 * hands the answer to its callback on the main thread.
 */
public class RequestNet {
	/**
	 * Login sets it and logout empties it; an empty value falls back to
	 * AppConstants.NO_LOGIN_TOKEN.
	 */
	public static String accessToken = "";

	/**
	 * One client for every call, so they share its connection pool and its 10-second connect and
	 * 20-second read timeouts.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void get(Context context, String url, Map<String, String> params, StringCallback callback) {
		// HttpUrl.get throws on the calling thread for a string that isn't a valid http or https
		// address.
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// addQueryParameter percent-encodes each key and value.
			builder.addQueryParameter(e.getKey(), e.getValue());
		}
		send(new Request.Builder().url(builder.build()), callback);
	}

	public static void postToken(Context context, String url, Map<String, String> params, StringCallback callback) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// FormBody encodes the pairs as application/x-www-form-urlencoded.
			body.add(e.getKey(), e.getValue());
		}
		send(new Request.Builder().url(url).post(body.build()), callback);
	}

	public static void bindImageToView(String url, Context context, final BitmapCallback callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				mainHandler.post(() -> callback.onError(call, e));
			}

			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				// Decodes only on success. A body that isn't an image makes decodeStream return
				// null, and that ends in onError just like a failed status.
				final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
				response.close();
				mainHandler.post(() -> {
					if (bitmap == null) {
						callback.onError(call, new IOException("不是图片：" + call.request().url()));
					} else {
						callback.onResponse(bitmap);
					}
				});
			}
		});
	}

	private static void send(Request.Builder request, final StringCallback callback) {
		// After a logout accessToken is "", so NO_LOGIN_TOKEN is used instead; if that is empty
		// too, the request goes out without an Authorization header.
		String token = accessToken == null || accessToken.isEmpty() ? AppConstants.NO_LOGIN_TOKEN : accessToken;
		if (token != null && !token.isEmpty()) {
			request.header("Authorization", "Bearer " + token);
		}
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				mainHandler.post(() -> callback.onError(call, e));
			}

			@Override
			public void onResponse(final Call call, Response response) throws IOException {
				final int code = response.code();
				// The whole body is read on the background thread, and the main-thread task only
				// gets the string and the code.
				final String body = response.body().string();
				response.close();
				mainHandler.post(() -> {
					// Only exactly 200 counts, so a 201 or a 204 also becomes an error.
					if (code == 200) {
						callback.onResponse(body);
					} else {
						callback.onError(call, new IOException("HTTP " + code));
					}
				});
			}
		});
	}
}
