/*
 * Small UI helpers for a short toast, string checks, decimal rounding and loading an image with
 * Glide.
 */
package com.bririvan.yalebao.tools;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;

public class UiUtil {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return 为null、空串或只有空白时返回true
	 */
	public static boolean IsValueEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 用户名：6-12位字母或数字
	 */
	public static boolean isValidUserName(String name) {
		// For example, "abc123" passes, "abc12" is too short, and "abc_123" contains a character
		// that is neither a letter nor a digit.
		return name != null && name.matches("[A-Za-z0-9]{6,12}");
	}

	public static boolean isContainsChinese(String text) {
		return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * 四舍五入保留decimals位小数
	 */
	public static String savePoint(double value, int decimals) {
		// Going through String.valueOf keeps the decimal as it prints, so savePoint(2.675, 2)
		// gives "2.68" rather than the "2.67" the raw binary value would round to.
		return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static void loadAndSetPhoto(ImageView view, String url) {
		Glide.with(view.getContext()).load(url).into(view);
	}
}
