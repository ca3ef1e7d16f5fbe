/*
 * Renders text as a QR code bitmap through ZXing and can stamp a logo at its centre. Empty text
 * and encoding errors return null.
 */
package com.bririvan.yalebao.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
	/**
	 * 生成二维码图片，logo不为null时画在中央
	 * 
	 * @return 内容为空或无法编码时返回null
	 */
	public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 1 keeps the quiet zone around the code to one module, so the code fills
			// more of the image.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Each set matrix cell becomes an opaque black pixel and each clear cell an
					// opaque white one, in the row-major order that createBitmap expects.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			if (logo != null) {
				// A bitmap created from a pixel array is immutable, so a mutable copy is needed
				// before a Canvas can draw the logo on it.
				bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
