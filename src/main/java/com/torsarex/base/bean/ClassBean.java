/*
 * Holds the same ten fields as CourseBean, a mix of String and int values, with a getter and
 * setter for each and a toString that prints them all. Nothing here validates ranges or links
 * fields together, so the start and end values are stored as given.
 */
package com.torsarex.base.bean;

public class ClassBean   {
    private int cid;
    private String name;
    /**
     * Stored as a String, while its partner weekend is an int, so callers must convert before
     * comparing the two.
     */
    private String weekstart;
    private int weekend;
    private int weektime;
    private String clazzstart;
    private int clazzend;
    private int uid;
    private String ct;
    private int isdelete;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessor pair is named WeekStart with a capital S, unlike the field weekstart and
     * CourseBean's getWeekstart.
     */
    public String getWeekStart() {
        return weekstart;
    }

    public void setWeekStart(String weekstart) {
        this.weekstart = weekstart;
    }

    public int getWeekend() {
        return weekend;
    }

    public void setWeekend(int weekend) {
        this.weekend = weekend;
    }

    public int getWeektime() {
        return weektime;
    }

    public void setWeektime(int weektime) {
        this.weektime = weektime;
    }

    public String getClazzstart() {
        return clazzstart;
    }

    public void setClazzstart(String clazzstart) {
        this.clazzstart = clazzstart;
    }

    public int getClazzend() {
        return clazzend;
    }

    public void setClazzend(int clazzend) {
        this.clazzend = clazzend;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

	@Override
	public String toString() {
		// Prints every field by its raw name, with unset Strings shown as null and unset ints as
		// 0, for example "ClassBean [cid=0, name=null, …]".
		return "ClassBean [cid=" + cid + ", name=" + name + ", weekstart=" + weekstart + ", weekend=" + weekend
				+ ", weektime=" + weektime + ", clazzstart=" + clazzstart + ", clazzend=" + clazzend + ", uid=" + uid
				+ ", ct=" + ct + ", isdelete=" + isdelete + "]";
	}
    
    
}
