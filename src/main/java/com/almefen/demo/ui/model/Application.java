/*
 * Serializable bean for one VoIP platform application, holding its id, friendly name and
 * SubAccount list. It has only getters, and the list starts empty rather than null.
 */
package com.almefen.demo.ui.model;

import com.hisun.phone.core.voice.model.setup.SubAccount;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VoIP 平台上的一个应用及其子账号
 */
public class Application implements Serializable {

	private String appId;
	private String friendlyName;
	private ArrayList<SubAccount> subAccounts = new ArrayList<SubAccount>();

	public String getAppId() {
		return appId;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public ArrayList<SubAccount> getSubAccounts() {
		return subAccounts;
	}
}
