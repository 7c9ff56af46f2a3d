/*
 * Exposes the running Application through a static field set in onCreate, and supplies the private
 * "voice" directory for voice message files.
 */
package com.almefen.demo;

import android.app.Application;

import java.io.File;

public class CCPApplication extends Application {

	protected static CCPApplication instance;

	public static CCPApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** 语音消息文件目录 */
	public File getVoiceStore() {
		return getDir("voice", MODE_PRIVATE);
	}
}
