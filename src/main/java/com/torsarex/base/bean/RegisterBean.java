/*
 * Holds five registration fields as Strings with getters and setters. Because the class implements
 * Serializable and no field is transient, Java serialization writes all five fields. No
 * serialVersionUID is declared, so the runtime computes one from the class structure.
 */
package com.torsarex.base.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {
	String sid;
	String schoolName;
	String schoolCollege;
	String did;
	String schoolyear;


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSchoolyear() {
        return schoolyear;
    }

    public void setSchoolyear(String schoolyear) {
        this.schoolyear = schoolyear;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolCollege() {
        return schoolCollege;
    }

    public void setSchoolCollege(String schoolCollege) {
        this.schoolCollege = schoolCollege;
    }
}
