package com.torsarex.base.bean;

import java.io.Serializable;

/**
 * 功能：班级群，推送消息
 */
public class TeamMsgBean implements Serializable{
	/**
	 * Serializable with no declared serialVersionUID, so the JVM computes one from the class
	 * shape. Adding or changing fields stops older serialized instances from being read.
	 */
	String user_nickname;

	String msg_id;

	String msg_title;
	/**
	 * Kept as a String apart from the int applyCount; nothing here keeps the two in step.
	 */
	String msg_applycount;
	String msg_date;
	String user_id;
    String gltid;
	/**
	 * These counts default to 0 when never set.
	 */
	int pushCount;
	int applyCount;
	int receiveCount;
	String user_icon;
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
	public int getPushCount() {
		return pushCount;
	}
	public void setPushCount(int pushCount) {
		this.pushCount = pushCount;
	}
	public int getReceiveCount() {
		return receiveCount;
	}
	public void setReceiveCount(int receiveCount) {
		this.receiveCount = receiveCount;
	}
	public String getGltid() {
		return gltid;
	}
	public void setGltid(String gltid) {
		this.gltid = gltid;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMsg_date() {
		return msg_date;
	}
	public void setMsg_date(String msg_date) {
		this.msg_date = msg_date;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_applycount() {
		return msg_applycount;
	}

	public void setMsg_applycount(String msg_applycount) {
		this.msg_applycount = msg_applycount;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

}
