/*
 * Mirrors one row of the account table whose column names DbTableNameUtils lists, with one String
 * field per column, set_password included. The id, realname, session_token and set_password fields
 * can be written here but have no getter.
 */
package com.a602.game602sdk.bean;

/**
 * 数据库保存的账号
 */
public class UserInforBean {
    private String id;
    private String user_name;
    private String user_id;
    private String user_token;
    /**
     * Held as a readable string with a public getter, so any holder of the bean can read it back.
     */
    private String password;
    private String realname;
    private String telephone_number;
    private String session_token;
    private String set_password;

    public void setId ( String id ) {
        this.id = id;
    }

    public String getUser_name () {
        return user_name;
    }

    public void setUser_name ( String user_name ) {
        this.user_name = user_name;
    }

    public String getUser_id () {
        return user_id;
    }

    public void setUser_id ( String user_id ) {
        this.user_id = user_id;
    }

    public String getUser_token () {
        return user_token;
    }

    public void setUser_token ( String user_token ) {
        this.user_token = user_token;
    }

    public String getPassword () {
        return password;
    }

    public void setPassword ( String password ) {
        this.password = password;
    }

    public void setRealname ( String realname ) {
        this.realname = realname;
    }

    public String getTelephone_number () {
        return telephone_number;
    }

    public void setTelephone_number ( String telephone_number ) {
        this.telephone_number = telephone_number;
    }

    public void setSession_token ( String session_token ) {
        this.session_token = session_token;
    }

    public void setSet_password ( String set_password ) {
        this.set_password = set_password;
    }

    /**
     * Leaves out user_token, password and session_token, so printing the bean does not show them.
     */
    @Override
    public String toString () {
        return "UserInforBean{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", realname='" + realname + '\'' +
                ", telephone_number='" + telephone_number + '\'' +
                ", set_password='" + set_password + '\'' +
                '}';
    }
}
