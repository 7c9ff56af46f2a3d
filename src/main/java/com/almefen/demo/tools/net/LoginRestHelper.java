/*
 * Lazily created singleton with a login entry point and a listener interface for the login result,
 * the test number and failures. doClientLoginRequest does nothing, so this class never calls any
 * listener method.
 */
package com.almefen.demo.tools.net;

import com.almefen.demo.ui.model.DemoAccounts;

/**
 * VoIP 平台的客户端登录 (用户名/密码换取 DemoAccounts)
 */
public class LoginRestHelper {

	private static LoginRestHelper instance;

	public static synchronized LoginRestHelper getInstance() {
		if (instance == null) {
			instance = new LoginRestHelper();
		}
		return instance;
	}

	/**
	 * 平台的登录服务不在本应用中, 也没有注册任何监听器来接收结果, 这里不发请求。
	 */
	public void doClientLoginRequest(String userName, String userPass) {
	}

	public interface OnRestManagerHelpListener {
		void onClientLoginRequest(DemoAccounts demoAccounts);

		void onTestNumber(String testNumber);

		void onRequestFailed(int requestType, int errorCode, String errorMessage);
	}
}
