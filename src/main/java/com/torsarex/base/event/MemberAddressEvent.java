/*
 * BaseEvent that holds the MemberChooseBean list given to its constructor; the getter returns that
 * same list, not a copy.
 */
package com.torsarex.base.event;

import com.torsarex.base.bean.MemberChooseBean;

import java.util.ArrayList;

public class MemberAddressEvent extends BaseEvent{

	/*成员通信录事件*/
	
	ArrayList<MemberChooseBean> memberChooseBeans;
	
	public MemberAddressEvent(ArrayList<MemberChooseBean> memberChooseBeans) {
		super();
		this.memberChooseBeans = memberChooseBeans;
	}

	public ArrayList<MemberChooseBean> getMemberChooseBeans() {
		return memberChooseBeans;
	}
	
}
