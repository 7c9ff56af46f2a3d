/*
 * Holds one group letter as String ids, content, ct and dt strings, a readid and an int Isdelete
 * flag, each behind a getter and setter. It links to a title record through gltid, the same name
 * used in Group_letter_titleBean.
 */
package com.torsarex.base.bean;

public class Group_letterBean {

    private String glid;
    private String gltid;
    private String uid;
    private String content;
    private String ct;
    private String dt;
    /**
     * Capitalized, unlike the lower-case isdelete in ClassBean. It defaults to 0 when never set.
     */
    private int Isdelete;
    private String readid;

    public String getGlid() {
        return glid;
    }

    public void setGlid(String glid) {
        this.glid = glid;
    }

    public String getGltid() {
        return gltid;
    }

    public void setGltid(String gltid) {
        this.gltid = gltid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getIsdelete() {
        return Isdelete;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field; without it the parameter would be assigned to itself.
     */
    public void setIsdelete(int Isdelete) {
        this.Isdelete = Isdelete;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as one String, so any list of reader ids must be packed into it and parsed by
     * callers.
     */
    public String getReadid() {
        return readid;
    }

    public void setReadid(String readid) {
        this.readid = readid;
    }
}
