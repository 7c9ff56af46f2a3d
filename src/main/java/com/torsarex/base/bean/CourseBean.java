/*
 * Holds the same ten course fields as ClassBean, with an all-fields constructor, an empty
 * constructor, a getter and setter for each field, and a toString. Values pass through unchanged,
 * so any consistency between the start, end and time fields is left to callers.
 */
package com.torsarex.base.bean;

public class CourseBean {
        private int cid;
        private String name;
        private String weekstart;
        private int weekend;
        private int weektime;
        private String clazzstart;
        private int clazzend;
        private int uid;
        private String ct;
        private int isdelete;
        
		/**
		 * Arguments follow the field declaration order. For example, new CourseBean(3, "Math",
		 * "1", 16, 2, "3", 4, 9, "now", 0) sets cid to 3, weekend to 16 and clazzend to 4. Because
		 * several ints sit next to each other, swapping two of them compiles without error.
		 */
		public CourseBean(int cid, String name, String weekstart, int weekend, int weektime, String clazzstart,
				int clazzend, int uid, String ct, int isdelete) {
			super();
			this.cid = cid;
			this.name = name;
			this.weekstart = weekstart;
			this.weekend = weekend;
			this.weektime = weektime;
			this.clazzstart = clazzstart;
			this.clazzend = clazzend;
			this.uid = uid;
			this.ct = ct;
			this.isdelete = isdelete;
		}
		/**
		 * Leaves every int at 0 and every String at null until the setters run.
		 */
		public CourseBean() {
			super();
		}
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
		public String getWeekstart() {
			return weekstart;
		}
		public void setWeekstart(String weekstart) {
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
			return "CourseBean [cid=" + cid + ", name=" + name + ", weekstart=" + weekstart + ", weekend=" + weekend
					+ ", weektime=" + weektime + ", clazzstart=" + clazzstart + ", clazzend=" + clazzend + ", uid="
					+ uid + ", ct=" + ct + ", isdelete=" + isdelete + "]";
		}

}
