package com.torsarex.base.bean;

/**
 * 功能：我的界面私信列表
 */

public class User_letterBean {
	private 	String ulid;
	/**
	 * sendid and receiverid are Strings stored apart from sendUser and receiverUser, whose uid is
	 * an int. Nothing here keeps the ids and the user objects matching.
	 */
	private	String sendid;
	private	String receiverid;

	private	String content;  	
	private	String msgId;
	private	String ct;  	
	/**
	 * Both statuses are ints here, while User_Letter_Bean holds receiverstatus as a String, so
	 * copying between them needs conversion.
	 */
	private	int sendstatus; 
	private	int receiverstatus; 	
	//发送者，接受者信息
	private UserBean sendUser;
	private UserBean receiverUser;
	/**
	 * Held as a String; parse it before counting.
	 */
	private String count;
	public UserBean getSendUser() {
		return sendUser;
	}
	public void setSendUser(UserBean sendUser) {
		this.sendUser = sendUser;
	}
	public UserBean getReceiverUser() {
		return receiverUser;
	}
	public void setReceiverUser(UserBean receiverUser) {
		this.receiverUser = receiverUser;
	}
	public String getUlid() {
		return ulid;
	}
	public void setUlid(String ulid) {
		this.ulid = ulid;
	}
	public String getSendid() {
		return sendid;
	}
	public void setSendid(String sendid) {
		this.sendid = sendid;
	}
	public String getReceiverid() {
		return receiverid;
	}
	public void setReceiverid(String receiverid) {
		this.receiverid = receiverid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public int getSendstatus() {
		return sendstatus;
	}
	public void setSendstatus(int sendstatus) {
		this.sendstatus = sendstatus;
	}
	public int getReceiverstatus() {
		return receiverstatus;
	}
	public void setReceiverstatus(int receiverstatus) {
		this.receiverstatus = receiverstatus;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}
