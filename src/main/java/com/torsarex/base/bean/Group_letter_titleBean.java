/*
 * Holds one group letter thread header: ids, title, reply count, three timestamp strings, a
 * deletion flag and push and receive user ids. Each has a getter and setter with no checks.
 * Letters point to it through the shared gltid value.
 */
package com.torsarex.base.bean;

public class Group_letter_titleBean {

    private String gltid;
    private String axid;
    private String uid;
    private String letterTitle;
    /**
     * A plain int that the setter overwrites. Nothing here increments it when a letter is added,
     * so it stays whatever value was last set.
     */
    private int replycount;
    private String ct;
    private String dt;
    private String lt;
    /**
     * Defaults to 0, and the setter needs this. because its parameter shares the field's name.
     */
    private int Isdelete;
    /**
     * pushuid and receiveuid are single Strings, so several user ids would have to be encoded into
     * them by callers.
     */
    private String pushuid;
    private String receiveuid;

    public String getGltid() {
        return gltid;
    }

    public void setGltid(String gltid) {
        this.gltid = gltid;
    }

    public String getAxid() {
        return axid;
    }

    public void setAxid(String axid) {
        this.axid = axid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLetterTitle() {
        return letterTitle;
    }

    public void setLetterTitle(String letterTitle) {
        this.letterTitle = letterTitle;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public int getIsdelete() {
        return Isdelete;
    }

    public void setIsdelete(int Isdelete) {
        this.Isdelete = Isdelete;
    }

    public String getPushuid() {
        return pushuid;
    }

    public void setPushuid(String pushuid) {
        this.pushuid = pushuid;
    }

    public String getReceiveuid() {
        return receiveuid;
    }

    public void setReceiveuid(String receiveuid) {
        this.receiveuid = receiveuid;
    }
}
