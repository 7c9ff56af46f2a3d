package com.torsarex.base.bean;

public class MemberChooseBean {

    /**
     * Starts true, so every new bean, from either constructor, begins selected.
     */
    boolean isSelect = true;

    /**
     * The two values the type field is meant to hold. The setter does not check against them, so
     * any int is stored.
     */
    public static final int UserType = 0;
    public static final int AddressType =1;

    public void setType(int type) {
        this.type = type;
    }

    int type;

    public int getType() {
        return type;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    String voipAccount;
    String user_Id;
    String user_Nickname;

    public MemberChooseBean() {
        super();
    }

    /**
     * The field initializer still runs, so isSelect is true here too, while user_Id stays null.
     */
    public MemberChooseBean(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }



    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getUser_Nickname() {
        return user_Nickname;
    }

    public void setUser_Nickname(String user_Nickname) {
        this.user_Nickname = user_Nickname;
    }

    /**
     * Two beans match only when this bean's user_Id is non-null and equals the other's, and their
     * types agree. isSelect, voipAccount and the nickname are ignored. For example, id "7" with
     * type 0 and id "7" with type 1 are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MemberChooseBean) {
            MemberChooseBean m = (MemberChooseBean) o;

            if (this.getUser_Id() != null
                    && this.getUser_Id().equals(m.getUser_Id())
                    && this.type == m.getType()
                    ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal beans get equal hashes. For
        // id "7" and type 1: "7".hashCode() is 55, 55*31 is 1705, plus 1 gives 1706. A null id
        // gives 0.
        return user_Id == null ? 0 : user_Id.hashCode() * 31 + type;
    }
}
