/*
 * Stand-in for the android-crop library's crop screen (see Crop): no UI; it cuts the centred
 * square of the picked image, scales it down to the max size, writes it to the output Uri (PNG
 * when its path ends in .png, else JPEG) and returns RESULT_OK with that Uri, or
 * Crop.RESULT_ERROR with the cause.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			Bitmap bitmap = crop(in);
			OutputStream out = getContentResolver().openOutputStream(output);
			try {
				bitmap.compress(output.getPath().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (Exception e) {
			setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
		}
		finish();
	}

	private Bitmap crop(Intent in) throws IOException {
		InputStream is = getContentResolver().openInputStream(in.getData());
		Bitmap source;
		try {
			source = BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
		if (source == null) {
			throw new IOException("无法读取图片: " + in.getData());
		}
		int width = source.getWidth();
		int height = source.getHeight();
		if (in.getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
			width = height = Math.min(width, height);
		}
		float scale = 1;
		int maxX = in.getIntExtra(Crop.EXTRA_MAX_X, 0);
		int maxY = in.getIntExtra(Crop.EXTRA_MAX_Y, 0);
		if (maxX > 0 && maxY > 0) {
			scale = Math.min(1, Math.min((float) maxX / width, (float) maxY / height));
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
				width, height, matrix, true);
	}
}
