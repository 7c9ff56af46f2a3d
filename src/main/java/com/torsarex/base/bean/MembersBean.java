/*
 * Holds one group membership row: an int mid, String group and user ids, and int status, ct,
 * Isdelete and isReceive values, each with a getter and setter. An unset int reads as 0 and an
 * unset String as null.
 */
package com.torsarex.base.bean;

public class MembersBean {

    private int mid;
    private String axgid;
    private String uid;
    private int status;
    /**
     * An int here, while the other beans in this package store ct as a String.
     */
    private int ct;
    /**
     * Capitalized like the field in the letter beans, so its setter needs this. for the
     * assignment.
     */
    private int Isdelete;
    private int isReceive;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getAxgid() {
        return axgid;
    }

    public void setAxgid(String axgid) {
        this.axgid = axgid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public int getIsdelete() {
        return Isdelete;
    }

    public void setIsdelete(int Isdelete) {
        this.Isdelete = Isdelete;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }
}
