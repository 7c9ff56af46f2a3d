/*
 * Carries the fields sent when a team is created: the requesting user's id and token, plus the
 * team's picture, name, sizeid and description. It can be filled through the all-argument
 * constructor, or through the empty one followed by setters.
 */
package com.torsarex.aixin.zhixin.bean;

/**
 * 创建团队的实体类
 */

public class TeamCreateBean {

    /**
     * 用户ID
     */
    private String userid;
    /**
     * token
     */
    private String token;
    /**
     * 群头像
     */
    private String pic;
    /**
     * 群名称
     */
    private String name;
    private int sizeid;
    /**
     * 群描述
     */
    private String discribe;


    public TeamCreateBean() {
    }

    /**
     * Arguments are stored as given, with no checks for null or empty values.
     */
    public TeamCreateBean(String userid, String token, String pic, String name, int sizeid, String discribe) {
        this.userid = userid;
        this.token = token;
        this.pic = pic;
        this.name = name;
        this.sizeid = sizeid;
        this.discribe = discribe;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSizeid() {
        return sizeid;
    }

    public void setSizeid(int sizeid) {
        this.sizeid = sizeid;
    }

    public String getDiscribe() {
        return discribe;
    }

    public void setDiscribe(String discribe) {
        this.discribe = discribe;
    }

    @Override
    public String toString() {
        // The text prints every field, including the token in plain form.
        return "TeamCreateBean [userid=" + userid + ", token=" + token + ", pic=" + pic + ", name=" + name + ", sizeid=" + sizeid + ", discribe=" + discribe + "]";
    }


}
