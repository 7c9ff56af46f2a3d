/*
 * BaseEvent that carries a TeamBean given to the constructor; the no-argument constructor leaves
 * it null.
 */
package com.torsarex.base.event;

import com.torsarex.base.bean.TeamBean;

public class GroupEvent extends BaseEvent{
	
	TeamBean teamBean;

	public GroupEvent(){}
	
	//一种是构造方法传参数
	public GroupEvent(TeamBean teamBean){
		this.teamBean = teamBean;
	}
	
	/*获取对象的方法*/
	public TeamBean getTeamBean() {
		return teamBean;
	}
	
}
