/*
 * Carries game role data. Every value, including levels, times and balances, is held as a string.
 * S6ExtendProxy.submitRoleInfo reads the role id, level, name, create time, zone id and zone name.
 * Most other fields have setters only, so nothing in the shown code reads them back.
 */
package com.ma.s602.sdk.common;

/**
 * 游戏角色信息
 */
public class S6RoleInfo {

    private String balance;
    private String balanceID;
    private String balancename;
    /**
     * Forwarded to the 602 SDK as roleTime with no conversion, so whatever string format the
     * caller uses is passed on as is.
     */
    private String createTime;
    private String partyid;
    private String partyName;
    private String partyroleName;
    private String power;
    private String professionid;
    private String professionName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String uplevelTime;
    /**
     * Setter only; nothing in this class reads it back.
     */
    private String partyroleid;
    /**
     * Held as a string like the other numeric-looking fields, so callers pass "3" rather than 3.
     */
    private String vipLevel;
    /**
     * Forwarded as the 602 serverId; zoneName is forwarded in the same way as serverName.
     */
    private String zoneId;
    private String zoneName;
    /**
     * Set through setSubmitType and printed by toString; it has no getter.
     */
    private S6SubmitType submitType;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyroleName(String partyroleName) {
        this.partyroleName = partyroleName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUplevelTime(String uplevelTime) {
        this.uplevelTime = uplevelTime;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setSubmitType(S6SubmitType submitType) {
        this.submitType = submitType;
    }

    /**
     * Prints only the role id, name, level, zone id, zone name and submitType. Unset fields print
     * as null. Balance, party, profession, VIP and time fields are left out.
     */
    @Override
    public String toString() {
        return "S6RoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", submitType=" + submitType +
                '}';
    }

}
