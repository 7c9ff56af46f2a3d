package com.torsarex.base.bean;

public class StatusBean {
	private int code;
	private String msg;
	private String sysdate;

	public String getSysdate() {
		return sysdate;
	}

	public void setSysdate(String sysdate) {
		this.sysdate = sysdate;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// Gives the message before the code; a null msg is printed as "null".
		StringBuffer buf = new StringBuffer();
		buf.append("  错误信息:").append(msg).append("  错误码:").append(code);
		return buf.toString();
	}
}
