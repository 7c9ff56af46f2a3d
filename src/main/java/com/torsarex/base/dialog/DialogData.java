/*
 * Pairs a tag fixed at construction with a message that can be set and replaced later.
 */
package com.torsarex.base.dialog;

public class DialogData {

	private String tag;
	private String msg;

	public DialogData(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
