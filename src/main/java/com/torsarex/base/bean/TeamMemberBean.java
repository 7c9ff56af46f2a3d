package com.torsarex.base.bean;

public class TeamMemberBean{
	int axgid;
	int isdelete;
	String ct;
	/**
	 * Null until setUser is called; read it only after checking.
	 */
	UserBean user;
	int isreceive;
	int  mid;
	int status;
	/**
	 * Only setSortLetter sets this. Nothing here derives it from user, so the caller must fill it
	 * before sorting or grouping by letter.
	 */
	String sortLetter;

	public TeamMemberBean() {
	}
	
	public void setSortLetter(String sortLetter) {
		this.sortLetter =sortLetter;
	}
	public String getSortLetter() {
		return sortLetter;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public int getIsreceive() {
		return isreceive;
	}

	public void setIsreceive(int isreceive) {
		this.isreceive = isreceive;
	}

	public int getAxgid() {
		return axgid;
	}

	public void setAxgid(int axgid) {
		this.axgid = axgid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
