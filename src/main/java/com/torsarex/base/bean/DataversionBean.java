/*
 * Holds one cached-data version record (an id, a type and a version string); only the type can be
 * read back.
 */
package com.torsarex.base.bean;

/**
 * 功能: 缓存数据版本
 */
public class DataversionBean {

	private String dvid;
	private int type;
	private String version;

	public void setDvid(String dvid) {
		this.dvid = dvid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
