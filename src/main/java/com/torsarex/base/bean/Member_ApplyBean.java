/*
 * Holds one membership application. It combines the applicant, group id, inviter, phone, message,
 * times and the int status and type fields with the group's display name and picture plus a
 * nickname. Each has a getter and setter that store values unchanged. toString reports every field
 * except nickName.
 */
package com.torsarex.base.bean;

public class Member_ApplyBean {

    private String maid;
    private String uid;
    private String axgid;
    private String inviterid;
    private String phone;
    private String content;
    private String ct;
    /**
     * status and type are plain ints with no allowed set defined here, so they read 0 until set.
     */
    private int status;
    private String dt;
    private int type;
    private String groupname;
    private String grouppic;

    /**
     * Declared apart from the other fields, and its accessor pair sits after the rest. It is not
     * part of toString's output.
     */
    private String nickName;

    public String getGrouppic() {
        return grouppic;
    }

    public void setGrouppic(String grouppic) {
        this.grouppic = grouppic;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getMaid() {
        return maid;
    }

    public void setMaid(String maid) {
        this.maid = maid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAxgid() {
        return axgid;
    }

    public void setAxgid(String axgid) {
        this.axgid = axgid;
    }

    public String getInviterid() {
        return inviterid;
    }

    public void setInviterid(String inviterid) {
        this.inviterid = inviterid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        // Prints the twelve other fields in declaration order, followed by groupname and grouppic.
        // A value set through setNickName never appears in this text.
        return "Member_ApplyBean [maid=" + maid + ", uid=" + uid + ", axgid=" + axgid + ", inviterid=" + inviterid
                + ", phone=" + phone + ", content=" + content + ", ct=" + ct + ", status=" + status + ", dt=" + dt
                + ", type=" + type + ", groupname=" + groupname + ", grouppic=" + grouppic + "]";
    }
}
