/*
 * Stand-in for the zxing Android client's camera scanner (not served by any registry; the camera is a device): it
 * decodes the image that the run shows the camera with the served zxing core, keeps the result for
 * getLastResult() and answers RESULT_OK, or RESULT_CANCELED with a "msg" extra when nothing can be read.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class CaptureActivity extends Activity {

	private static Bitmap cameraImage;
	private static Result lastResult;

	/** What the camera sees the next time the scanner opens. */
	public static void showToCamera(Bitmap image) {
		cameraImage = image;
	}

	public static Result getLastResult() {
		return lastResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastResult = null;
		try {
			int width = cameraImage.getWidth(), height = cameraImage.getHeight();
			int[] pixels = new int[width * height];
			cameraImage.getPixels(pixels, 0, width, 0, 0, width, height);
			lastResult = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
			setResult(RESULT_OK);
		} catch (Exception e) {
			setResult(RESULT_CANCELED, new Intent().putExtra("msg", String.valueOf(e)));
		}
		finish();
	}
}
