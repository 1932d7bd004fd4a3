/*
 * Holds one set of account, role, zone, guild and profession values plus several flags and strings
 * as plain mutable properties. Each getter and setter reads or replaces one field with no checks
 * or conversion. Every field starts at its Java default until its setter runs: null for the
 * strings and the boxed roleCTime, 0 for the ints, false for the booleans. No method is
 * synchronized, so one instance shared across threads needs outside locking.
 */
package com.lib.csmaster.utils;

public class CSMasterSaveData {

    /**
     * Primitive flag, so it reads false until setDebug is called and can never be null.
     */
    private boolean debug;

    private boolean screen;

    private String method;

    private String userName;

    /**
     * Primitive int, so an unset guild and a guild id of 0 look the same to callers.
     */
    private int guildId;

    //所在区服
    private String zoneName;

    //角色性别
    private String gender;

    //角色等级
    private String gameLevel;

    /**
     * The only boxed number here: it stays null until set, so unboxing getRoleCTime() into a long
     * throws NullPointerException when unset.
     */
    private Long roleCTime;

    //角色昵称
    private String roleName;

    //角色id
    private String roleId;

    //vip等级
    private String vipLevel;

    /**
     * Nothing here ties guildName to guildId, or guildTitleName to guildTitleId, so callers keep
     * the pairs consistent.
     */
    private String guildName;

    //所在区服id
    private String zoneId;

    //公会称谓id
    private int guildTitleId;

    private String guildTitleName;

    //角色职业名称
    private String profession;

    //角色职业id
    private int professionId;


    private String action;

    /**
     * No range check, so setCount stores negative values as given.
     */
    private int count;

    private String friend;


    public String getAction() {
        return this.action;
    }

    public int getCount() {
        return this.count;
    }

    public String getFriend() {
        return this.friend;
    }

    public String getGameLevel() {
        return this.gameLevel;
    }

    public String getGender() {
        return this.gender;
    }

    public int getGuildId() {
        return this.guildId;
    }

    public String getGuildName() {
        return this.guildName;
    }

    public int getGuildTitleId() {
        return this.guildTitleId;
    }

    public String getGuildTitleName() {
        return this.guildTitleName;
    }

    public String getMethod() {
        return this.method;
    }

    public String getProfession() {
        return this.profession;
    }

    public int getProfessionId() {
        return this.professionId;
    }

    /**
     * Returns the Long that was passed in, null when never set.
     */
    public Long getRoleCTime() {
        return this.roleCTime;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getVipLevel() {
        return this.vipLevel;
    }

    public String getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isScreen() {
        return this.screen;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildTitleId(int guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    /**
     * Passing null returns the field to its unset state.
     */
    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Stores the reference as given, so null and empty strings both pass through.
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }


}
