package com.torsarex.base.bean;

import java.util.ArrayList;

/**
 * 功能: 学校
 */
public class SchoolBean {

	private int sid;// 主键
	private String name;// 学校名称
	private String ct;// 创建时间
	/**
	 * Starts as an empty list, so a bean built with the no-argument constructor returns a list
	 * from getDepartment rather than null; the full constructor and the setter can still store
	 * null.
	 */
	private ArrayList<DepartmentBean> departments=new ArrayList<DepartmentBean>();// 院系列表
	private String firstPY;// 首字母
	
	public SchoolBean() {
		
	}

	public SchoolBean(int sid, String name, String ct, ArrayList<DepartmentBean> department, String firstPY) {
		super();
		this.sid = sid;
		this.name = name;
		this.ct = ct;
		// Stores the caller's list itself, so later changes to that list show up in this bean.
		this.departments = department;
		this.firstPY = firstPY;
	}

	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	/**
	 * Returns the stored list itself; adding or removing departments on it changes this bean.
	 */
	public ArrayList<DepartmentBean> getDepartment() {
		return departments;
	}
	public void setDepartment(ArrayList<DepartmentBean> department) {
		this.departments = department;
	}
	public String getFirstPY() {
		return firstPY;
	}
	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}

}
