package com.torsarex.base.bean;

/**
 * 功能：我的界面私信列表
 */

public class User_Letter_Bean {
	/**
	 * userid and uid are separate fields, and nothing here keeps them equal.
	 */
	private String userid; 
	private	String receiverstatus;
	private	String nickname; 	
	//头像
	private	String pic;  	
	private	String content; 
	private	String voipAccount;
	/**
	 * Held as a String; it must be parsed before any arithmetic, and an empty or non-numeric value
	 * makes Integer.parseInt throw.
	 */
	private String count;
	private String uid;
	/**
	 * Package-private and 0 until setTimeStamp runs; it is not derived from any other field.
	 */
	long timeStamp;
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getReceiverstatus() {
		return receiverstatus;
	}
	public void setReceiverstatus(String receiverstatus) {
		this.receiverstatus = receiverstatus;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getVoipAccount() {
		return voipAccount;
	}
	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
