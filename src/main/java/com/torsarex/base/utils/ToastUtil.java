/*
 * Shows a short toast of the given text through the context from AppData.
 */
package com.torsarex.base.utils;

import android.widget.Toast;

import com.torsarex.base.AppData;

/**
 * <p>弹出提示工具类
 */
public class ToastUtil {

    public static void showToast(String tips) {
		Toast.makeText(
				AppData.getContext(), tips, Toast.LENGTH_SHORT).show();
    }

}
