/*
 * Holds one department row: id, name, owning school id, creation time and a delete flag. Only id
 * and name have getters.
 */
package com.torsarex.base.bean;

/**
 * 功能: 院系
 */
public class DepartmentBean {

	private int did;// 主键
	private String name;// 院系名称
	private int sid;// 所属学校
	private String ct;// 创建时间
	private int isdelete;

	public int getDid() {
		return did;
	}
	public void setDid(int did) {
		this.did = did;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public void setIsdelete(int isdelete) {
		this.isdelete = isdelete;
	}

}
