/*
 * Holds a province's id and name. The id has only a getter.
 */
package com.torsarex.base.bean;

public class ProvinceListBean {
	int provinceID;
	String pname;


    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getProvinceID() {
        return provinceID;
    }

}
