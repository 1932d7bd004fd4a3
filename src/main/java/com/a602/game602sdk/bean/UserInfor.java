/*
 * Holds the signed-in user's session, id, name, token, phone number and real-name flag as strings;
 * only session_token, user_id and user_name have getters.
 */
package com.a602.game602sdk.bean;

/**
 * 当前登录用户信息
 */
public class UserInfor {
    private String session_token;
    private String user_id;
    private String user_name;
    private String user_token;
    private String telephone_number;
    private String isRealName;

    public String getSession_token () {
        return session_token;
    }

    public void setSession_token ( String session_token ) {
        this.session_token = session_token;
    }

    public String getUser_id () {
        return user_id;
    }

    public void setUser_id ( String user_id ) {
        this.user_id = user_id;
    }

    public String getUser_name () {
        return user_name;
    }

    public void setUser_name ( String user_name ) {
        this.user_name = user_name;
    }

    public void setUser_token ( String user_token ) {
        this.user_token = user_token;
    }

    public void setTelephone_number ( String telephone_number ) {
        this.telephone_number = telephone_number;
    }

    public void setIsRealName ( String isRealName ) {
        this.isRealName = isRealName;
    }

    /**
     * Includes every field, tokens and phone number among them, so logging this string writes all
     * of them out as text.
     */
    @Override
    public String toString () {
        return "UserInfor{" +
                "session_token='" + session_token + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_token='" + user_token + '\'' +
                ", telephone_number='" + telephone_number + '\'' +
                ", isRealName='" + isRealName + '\'' +
                '}';
    }
}
