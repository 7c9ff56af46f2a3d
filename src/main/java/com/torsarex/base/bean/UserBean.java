package com.torsarex.base.bean;

/**
 * 功能：用户
 */
public class UserBean {

	/**
	 * Leaves every String null and every int 0 until the setters run.
	 */
	public UserBean() {

	}

	/**
	 * Many adjacent parameters are all String, such as sid, nickname, voipAccount and
	 * friendlyName. Swapping two of them still compiles and puts values in the wrong fields, so
	 * keep calls in this exact order.
	 */
	public UserBean(int uid, String sid, String nickname, int status, String voipAccount, String friendlyName,
			String did, String pic, String lt, int type, String subToken, String ct, String username,
			String schoolyear, String token, String birthay, String subAccountSid, int gender, String updatetimes,
			String voipPwd, String et, String othertype) {
		super();
		this.uid = uid;
		this.sid = sid;
		this.nickname = nickname;
		this.status = status;
		this.voipAccount = voipAccount;
		this.friendlyName = friendlyName;
		this.did = did;
		this.pic = pic;
		this.lt = lt;
		this.type = type;
		this.subToken = subToken;
		this.ct = ct;
		this.username = username;
		this.schoolyear = schoolyear;
		this.token = token;
		this.birthay = birthay;
		this.subAccountSid = subAccountSid;
		this.gender = gender;
		this.updatetimes = updatetimes;
		this.voipPwd = voipPwd;
		this.et = et;
		this.othertype = othertype;
	}

	/**
	 * uid is an int here but a String in User_Letter_Bean. Matching users across these beans needs
	 * an explicit conversion, and a non-numeric String makes Integer.parseInt throw.
	 */
	private int uid;
	private String sid;
	private String nickname;
	/**
	 * status, type and gender read as 0 when never set, so 0 cannot tell "unset" apart from a real
	 * 0.
	 */
	private int status;
	private String voipAccount;
	private String friendlyName;
	private String did;
	private String pic;
	private String lt;
	private int type;
	private String subToken;
	private String ct;
	private String username;
	private String schoolyear;
	private String token;
	private String birthay;
	private String subAccountSid;
	private int gender;
	private String updatetimes;
	private String voipPwd;
	private String et;
	private String othertype;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSubToken() {
		return subToken;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSchoolyear() {
		return schoolyear;
	}

	public void setSchoolyear(String schoolyear) {
		this.schoolyear = schoolyear;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBirthay() {
		return birthay;
	}

	public void setBirthay(String birthay) {
		this.birthay = birthay;
	}

	public String getSubAccountSid() {
		return subAccountSid;
	}

	public void setSubAccountSid(String subAccountSid) {
		this.subAccountSid = subAccountSid;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUpdatetimes() {
		return updatetimes;
	}

	public void setUpdatetimes(String updatetimes) {
		this.updatetimes = updatetimes;
	}

	public String getVoipPwd() {
		return voipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		this.voipPwd = voipPwd;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getOthertype() {
		return othertype;
	}

	public void setOthertype(String othertype) {
		this.othertype = othertype;
	}

	@Override
	public String toString() {
		return "UserBean [uid=" + uid + ", sid=" + sid + ", nickname=" + nickname + ", status=" + status
				+ ", voipAccount=" + voipAccount + ", friendlyName=" + friendlyName + ", did=" + did + ", pic=" + pic
				+ ", lt=" + lt + ", type=" + type + ", subToken=" + subToken + ", ct=" + ct + ", username=" + username
				+ ", schoolyear=" + schoolyear + ", token=" + token + ", birthay=" + birthay + ", subAccountSid="
				+ subAccountSid + ", gender=" + gender + ", updatetimes=" + updatetimes + ", voipPwd=" + voipPwd
				+ ", et=" + et + ", othertype=" + othertype + "]";
	}

}
