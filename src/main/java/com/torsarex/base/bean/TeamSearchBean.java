package com.torsarex.base.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing the fields breaks reading instances
 * serialized before the change.
 */
public class TeamSearchBean  implements Serializable{
	String name;
	String viceid;
	String axgid;
	String discribe;
	String size;
	/**
	 * axpic, school and department have no getters or setters. They are set only by the full
	 * constructor and read here only in toString.
	 */
	String axpic;
	String school;
	String department;
	public TeamSearchBean(String name, String viceid, String axgid, String discribe, String size, String axpic,
			String school, String department) {
		super();
		this.name = name;
		this.viceid = viceid;
		this.axgid = axgid;
		this.discribe = discribe;
		this.size = size;
		this.axpic = axpic;
		this.school = school;
		this.department = department;
	}
	public TeamSearchBean() {
		super();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getViceid() {
		return viceid;
	}
	public void setViceid(String viceid) {
		this.viceid = viceid;
	}
	public String getAxgid() {
		return axgid;
	}
	public void setAxgid(String axgid) {
		this.axgid = axgid;
	}
	public String getDiscribe() {
		return discribe;
	}
	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	@Override
	public String toString() {
		return "TeamSearchBean [name=" + name + ", viceid=" + viceid + ", axgid=" + axgid + ", discribe=" + discribe
				+ ", size=" + size + ", axpic=" + axpic + ", school=" + school + ", department=" + department + "]";
	}

}
