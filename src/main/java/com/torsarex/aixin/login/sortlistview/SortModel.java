/*
 * Plain bean for one contact row: display name, VoIP account, uid and the sort key that
 * PinyinComparator and ContactSortAdapter read.
 */
package com.torsarex.aixin.login.sortlistview;

public class SortModel {

	private String name;// 显示的名字
	private String voipAccount;
	private String uid;
	/**
	 * ContactSortAdapter reads charAt(0) of this value, so it must not be empty.
	 */
	private String sortLetters;// 拼音首字母

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVoipAccount() {
		return voipAccount;
	}
	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
