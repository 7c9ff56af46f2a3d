/*
 * Stand-in for the CCP VoIP SDK's Log4Util (a vendor SDK, not available here): writes to the
 * Android log.
 */
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
