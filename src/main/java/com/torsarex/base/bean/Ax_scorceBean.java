/*
 * Holds five values for a scorce record, each behind a getter and setter pair, with no checks or
 * conversion. A getter returns exactly what its setter last stored, or null for the String fields
 * if never set.
 */
package com.torsarex.base.bean;

public class Ax_scorceBean {
    private String axsid;
    private String uid;
    /**
     * The only numeric field, so an unset record reads 0 here rather than null.
     */
    private int scorce;
    private String content;
    private String ct;

    public String getAxsid() {
        return axsid;
    }

    public void setAxsid(String axsid) {
        this.axsid = axsid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getScorce() {
        return scorce;
    }

    public void setScorce(int scorce) {
        this.scorce = scorce;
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
}
