/*
 * Holds one chat message: sender and receiver ids, content, date, two icon strings and a receiver
 * nickname. The fields are package-private, so code in this package can also read them directly
 * without the getters.
 */
package com.torsarex.base.bean;

public class LetterMessage {
        String sendid;
        String reciveid;
        String content;
        String date ;
        String left_icon;
        String right_icon;


    /**
     * These accessors come before the reciver_nickname field they use. Java allows this because a
     * field is in scope throughout its class.
     */
    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }


    public String getReciver_nickname() {
        return reciver_nickname;
    }

    public void setReciver_nickname(String reciver_nickname) {
        this.reciver_nickname = reciver_nickname;
    }

    String reciver_nickname;

        public LetterMessage(){
            super();
        }

        /**
         * Sets only the ids, content and date. The icons and receiver nickname stay null until
         * their setters run, so display code must handle null for them.
         */
        public LetterMessage(String sendid, String reciveid, String content, String date){
            super();
            this.sendid=sendid;
            this.reciveid=reciveid;
            this.content=content;
            this.date=date;
        }

        public String getSendid() {
            return sendid;
        }

        public void setSendid(String sendid) {
            this.sendid = sendid;
        }

        public String getReciveid() {
            return reciveid;
        }

        public void setReciveid(String reciveid) {
            this.reciveid = reciveid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLeft_icon() {
            return left_icon;
        }

        public void setLeft_icon(String left_icon) {
            this.left_icon = left_icon;
        }

    }
