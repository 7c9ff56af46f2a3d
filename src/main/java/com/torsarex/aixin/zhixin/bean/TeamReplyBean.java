/*
 * Holds a team member's name and phone number, which TeamMsgReplyAdapter shows and uses to dial or
 * text.
 */
package com.torsarex.aixin.zhixin.bean;

/***
 * 选组回复设置的实体类
 */
public class TeamReplyBean {
    // 成员姓名
    String name;
    //成员电话
    String phoneNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}
