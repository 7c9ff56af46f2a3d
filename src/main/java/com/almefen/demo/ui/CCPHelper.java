/*
 * Stand-in for the registration with the CCP VoIP SDK and its cloud (not available here): answers
 * success by itself for any non-empty sub-account and VoIP account from CCPConfig.
 */
package com.almefen.demo.ui;

import android.text.TextUtils;

import com.almefen.demo.tools.CCPConfig;

/**
 * VoIP SDK 注册
 */
public class CCPHelper {

	/** 注册成功 */
	public static final int WHAT_ON_CONNECT = 8192;
	/** 初始化失败 */
	public static final int WHAT_INIT_ERROR = 8193;

	private static CCPHelper instance;

	private RegistCallBack registCallBack;

	public static synchronized CCPHelper getInstance() {
		if (instance == null) {
			instance = new CCPHelper();
		}
		return instance;
	}

	/**
	 * 用 CCPConfig 中的子账号和 VoIP 账号注册, 结果交给 callBack
	 */
	public void registerCCP(RegistCallBack callBack) {
		setRegistCallback(callBack);
		if (TextUtils.isEmpty(CCPConfig.Sub_Account) || TextUtils.isEmpty(CCPConfig.Sub_Token)
				|| TextUtils.isEmpty(CCPConfig.VoIP_ID) || TextUtils.isEmpty(CCPConfig.VoIP_PWD)) {
			registCallBack.onRegistResult(WHAT_INIT_ERROR, "子账号或VoIP账号为空");
		} else {
			registCallBack.onRegistResult(WHAT_ON_CONNECT, null);
		}
	}

	public void setRegistCallback(RegistCallBack callBack) {
		registCallBack = callBack;
	}

	public interface RegistCallBack {
		void onRegistResult(int reason, String msg);
	}
}
