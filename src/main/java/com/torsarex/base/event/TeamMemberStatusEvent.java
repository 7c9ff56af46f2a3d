/*
 * Event carrying a user id and a status value, both fixed at construction, for a change in a
 * member's admin state.
 */
package com.torsarex.base.event;

/**
 * 成员的管理员状态改变
 */
public class TeamMemberStatusEvent extends BaseEvent{

	int userId;
	int status;

	public TeamMemberStatusEvent(int userId, int status) {
		this.userId = userId;
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}

}
