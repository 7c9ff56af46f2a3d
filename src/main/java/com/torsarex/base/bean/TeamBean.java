package com.torsarex.base.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sorting a list of these uses compareTo, so the order depends on unReadNum and on lt and et
 * holding the TimeFormat pattern.
 */
public class TeamBean implements Serializable, Comparable<TeamBean> {
	private static final long serialVersionUID = 1L;

	/**
	 * One static formatter is shared by every compareTo call. SimpleDateFormat is not thread-safe,
	 * so sorts that use it must not run on several threads at once.
	 */
	public static SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public TeamBean() {
		super();
	}

	public TeamBean(String viceid, String axgid, String discribe, String lt, int type, String sid, String et,
			String ct, String ischeck, String size, String name, String isdelete, String axpic, String adminuid,
			String did, String status, String commentcount) {
		super();
		this.viceid = viceid;
		this.axgid = axgid;
		this.discribe = discribe;
		this.lt = lt;
		this.type = type;
		this.sid = sid;
		this.et = et;
		this.ct = ct;
		this.ischeck = ischeck;
		this.size = size;
		this.name = name;
		this.isdelete = isdelete;
		this.axpic = axpic;
		this.adminuid = adminuid;
		this.did = did;
		this.status = status;
		this.commentcount = commentcount;
	}

	private String viceid,userid;// 学团组织ID
	private String axgid;// 自创学团ID
	private String discribe;// 描述
	private String lt;// 最后修改时间
	private int type;// 类型
	private String sid;
	private String et;// 结束时间
	private String ct;// 创建时间
	private String ischeck;// 是否绑定校内学团组织
	private String size;// 活动人数
	private String name;// 学团名称
	private String isdelete;
	private String axpic;// 图标
	private String adminuid;// 管理员id
	private String did;
	private String status;// 状态
	private String commentcount;// 评论数
	/**
	 * The first sort key. It is not set by the constructor and stays 0 until setUnReadNum is
	 * called.
	 */
	int unReadNum;

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getViceid() {
		return viceid;
	}

	public void setViceid(String viceid) {
		this.viceid = viceid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public String getAxpic() {
		return axpic;
	}

	public void setAxpic(String axpic) {
		this.axpic = axpic;
	}

	public String getAdminuid() {
		return adminuid;
	}

	public void setAdminuid(String adminuid) {
		this.adminuid = adminuid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "TeamBean [viceid=" + viceid + ", axgid=" + axgid + ", discribe=" + discribe + ", lt=" + lt + ", type="
				+ type + ", sid=" + sid + ", et=" + et + ", ct=" + ct + ", ischeck=" + ischeck + ", size=" + size
				+ ", name=" + name + ", isdelete=" + isdelete + ", axpic=" + axpic + ", adminuid=" + adminuid + ", did="
				+ did + ", status=" + status + ", commentcount=" + commentcount + "]";
	}

	// 未读数多的在前；未读数相同时按最后修改时间（为空则用结束时间）从新到旧
	@Override
	public int compareTo(TeamBean another) {
		int i=0;
		// Example: this bean has 2 unread and another has 5, so 5 - 2 = 3 is positive and this
		// bean sorts after the other one.
		if(another.getUnReadNum() - getUnReadNum()!=0){
			i = another.getUnReadNum() - getUnReadNum();
		}else {
			Date date, anotherDate;
			String time,anotherTime;
			try {
				// An empty lt falls back to et. Both times must match "yyyy-MM-dd HH:mm:ss".
				time=TextUtils.isEmpty(lt)?et:lt;
				anotherTime=TextUtils.isEmpty(another.getLt())?another.getEt():another.getLt();
				date = TimeFormat.parse(time);
				anotherDate = TimeFormat.parse(anotherTime);
				// Example: another is "2020-01-02 00:00:00" and this is "2020-01-01 00:00:00", so
				// the result is positive and the newer bean comes first.
				i = anotherDate.compareTo(date);
			} catch (ParseException | NullPointerException e) {
				// On a parse failure or an unset time i stays 0, so the two beans count as equal and
				// keep no defined order.
				e.printStackTrace();
			}
		}
	
		return i;
	
	}

}
