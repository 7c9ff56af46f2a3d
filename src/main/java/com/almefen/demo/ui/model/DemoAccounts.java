/*
 * Serializable result of the VoIP client login: main account and token, mobile, nickname, test
 * number and the platform applications. It has only getters.
 */
package com.almefen.demo.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VoIP 平台客户端登录返回的主账号信息
 */
public class DemoAccounts implements Serializable {

	private String mainAccount;
	private String mainToken;
	private String mobile;
	private String nickname;
	private String testNumber;
	/**
	 * Starts empty, so callers can iterate the list without a null check.
	 */
	private ArrayList<Application> applications = new ArrayList<Application>();

	public String getMainAccount() {
		return mainAccount;
	}

	public String getMainToken() {
		return mainToken;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTestNumber() {
		return testNumber;
	}

	public ArrayList<Application> getApplications() {
		return applications;
	}
}
