/*
 * Holds the user fields of a login reply as plain getters and setters with no checks; mobile,
 * session_token and is_set_password can only be written through this class.
 */
package com.a602.game602sdk.bean;

/**
 * 登录返回的用户信息
 */
public class GameUserBean {
    private String login_token;
    private String user_id;
    private String user_name;
    private String mobile;
    private String session_token;
    /**
     * Kept as an int, unlike the String set_password in UserInforBean.
     */
    private int is_set_password;

    public String getLogin_token () {
        return login_token;
    }

    public void setLogin_token ( String login_token ) {
        this.login_token = login_token;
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

    public void setMobile ( String mobile ) {
        this.mobile = mobile;
    }

    public void setSession_token ( String session_token ) {
        this.session_token = session_token;
    }

    public void setIs_set_password ( int is_set_password ) {
        this.is_set_password = is_set_password;
    }
}
