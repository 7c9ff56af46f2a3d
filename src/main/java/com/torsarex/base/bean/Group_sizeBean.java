/*
 * Holds a group size entry: an id, an int scale and the ct and et strings, each with a getter and
 * setter. An unset scale reads as 0.
 */
package com.torsarex.base.bean;

public class Group_sizeBean {

    private String sizeid;
    private int scale;
    private String ct;
    private String et;

    public String getSizeid() {
        return sizeid;
    }

    public void setSizeid(String sizeid) {
        this.sizeid = sizeid;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }
}
