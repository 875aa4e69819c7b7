/*
 * Renders text as a square QR code bitmap about 200dp wide, encoded as UTF-8 with a one-module
 * margin, each set module black and the rest white; blank text or an encoding failure gives null.
 */
package com.aldavan.util;

import java.util.EnumMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码图片
 */
public class BitmapUtils {

	private static final int QR_SIZE_DP = 200;

	/** text 的二维码图片；text 为空或无法编码时为 null */
	public static Bitmap getQrcodeImg(String text, Context context) {
		if (text == null || text.length() == 0) {
			return null;
		}
		// Rounds dp to pixels: at density 2.0, 200 × 2 + 0.5 = 400.5, truncated to 400; at 1.5,
		// 300.5 becomes 300.
		int size = (int) (QR_SIZE_DP
				* context.getResources().getDisplayMetrics().density + 0.5f);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
				EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
					size, size, hints);
		} catch (WriterException e) {
			return null;
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major: with width 400, x = 3 and y = 2 land at 2 × 400 + 3 = 803.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
