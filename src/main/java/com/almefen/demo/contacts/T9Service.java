/*
 * Declares a Service that holds no state and does no work; onBind returns null, so clients cannot
 * bind to it.
 */
package com.almefen.demo.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * VoIP 注册成功后启动的后台服务
 */
public class T9Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
