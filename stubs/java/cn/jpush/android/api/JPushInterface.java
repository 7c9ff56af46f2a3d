/*
 * Stand-in for the JPush SDK's JPushInterface (a push service, not available here): the calls the
 * app makes, as no-ops.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
