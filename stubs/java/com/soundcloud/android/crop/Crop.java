/*
 * Stand-in for the android-crop library's Crop (no release has the one-argument support-Fragment
 * pickImage/start the app calls): picks an image and starts CropImageActivity, which cuts the
 * centred square, scales it down to the max size and writes it to the output Uri.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

public class Crop {

	public static final int REQUEST_PICK = 1201;
	public static final int REQUEST_CROP = 1202;
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

	static final String EXTRA_SQUARE = "square";
	static final String EXTRA_MAX_X = "max_x";
	static final String EXTRA_MAX_Y = "max_y";
	static final String EXTRA_ERROR = "error";

	private final Intent intent = new Intent();

	public Crop(Uri source) {
		intent.setData(source);
	}

	public Crop output(Uri output) {
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop asSquare() {
		intent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public Crop withMaxSize(int width, int height) {
		intent.putExtra(EXTRA_MAX_X, width);
		intent.putExtra(EXTRA_MAX_Y, height);
		return this;
	}

	public void start(Activity activity) {
		activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), REQUEST_CROP);
	}

	public void start(Fragment fragment) {
		fragment.startActivityForResult(intent.setClass(fragment.getActivity(), CropImageActivity.class),
				REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getData();
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	public static void pickImage(Activity activity) {
		activity.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	public static void pickImage(Fragment fragment) {
		fragment.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	private static Intent pickIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}
}
