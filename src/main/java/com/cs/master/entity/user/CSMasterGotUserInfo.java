/*
 * Carries login and session values in plain fields with getters and setters, and renders only
 * status, user name, token and timestamp in toString.
 */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo{

	private static final long serialVersionUID = 1L;
	private int age;
	private String chanenelUid;
	private String extra;
	private int monney;
	private int pay_times;
	private boolean register;
	private String register_time;
	private String session_id;
	private String status;
	private String timestamp;
	private String token;
	private String userName;
	
	public int getAge() {
		return age;
	}
	public String getChanenelUid() {
		return chanenelUid;
	}
	public String getExtra() {
		return extra;
	}
	public int getMonney() {
		return monney;
	}
	public int getPay_times() {
		return pay_times;
	}
	/**
	 * The primitive field is boxed on return, so this never yields null and gives false until set.
	 */
	public Boolean getRegister() {
		return register;
	}
	public String getRegister_time() {
		return register_time;
	}
	public String getSession_id() {
		return session_id;
	}
	public String getStatus() {
		return status;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getToken() {
		return token;
	}
	public String getUserName() {
		return userName;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setChanenelUid(String chanenelUid) {
		this.chanenelUid = chanenelUid;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setMonney(int monney) {
		this.monney = monney;
	}
	public void setPay_times(int pay_times) {
		this.pay_times = pay_times;
	}
	/**
	 * The Boolean argument is unboxed into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setRegister(Boolean register) {
		this.register = register;
	}
	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Prints four fields one per line and labels the token field accessToken. With status "1" and
	 * userName "a" set and nothing else, it yields
	 * "status:1\nuserName:a\naccessToken:null\ntimestamp:null".
	 */
	@Override
	public String toString() {
		return "status:"+status+"\n"+"userName:"+userName+"\n"+"accessToken:"+token+"\n"+"timestamp:"+timestamp;
	}

}
