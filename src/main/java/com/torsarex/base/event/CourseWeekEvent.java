/*
 * BaseEvent that carries one week number, set and read through its accessors.
 */
package com.torsarex.base.event;

public class CourseWeekEvent extends BaseEvent{

	/*当前周对象*/
	int week;
	
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	
}
