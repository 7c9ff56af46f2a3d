/*
 * Holds one feedback entry as six String fields: ids, QQ number, phone, email and ct. Each has a
 * getter and setter. Nothing is validated or normalized, so an empty or malformed contact value is
 * kept as given.
 */
package com.torsarex.base.bean;

public class FeedbackBean {

	private String fid;
	private String uid;
	private String qq;
	private String phone;
	private String email;
	private String ct;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}
}
