/*
 * Holds a game role's profile as string fields plus a long, created through the nested Builder
 * that collects values and then copies them into a new instance. Builder setters return the
 * builder so calls can be chained, and build() hands the builder to the constructor. Instances
 * stay mutable afterwards through their own setters, which return nothing.
 */
package com.cs.master.entity.user;

public class CSMasterCpUserInfo {
    private String  roleId;
    private String  roleName;
    private String  gameLevel;
    private String  vipLevel;
    private String  balance;
    private String  zoneId;
    private String  zoneName;
    /**
     * Being a primitive long, this is 0 when the builder never set it, while every String field is
     * left null.
     */
    private long    roleCTime;
    private String  userName;


    /**
     * Reads the builder's fields directly; a subclass passes its own builder here, so the base
     * fields come from the same builder object.
     */
    public CSMasterCpUserInfo(Builder builder) {
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.balance = builder.balance;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleCTime = builder.roleCTime;
        this.userName = builder.userName;

    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * Setters on the built object allow changes after build() and, unlike the builder's setters,
     * cannot be chained.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /***构建器****/
    public static class  Builder{
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String balance;
        private String zoneId;
        private String zoneName;
        private long   roleCTime;
        private String userName;

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects. Later builder changes do not reach objects already built,
         * because every field is a String or a long.
         */
        public CSMasterCpUserInfo build(){
            return new CSMasterCpUserInfo(this);
        }


        /**
         * Returning this allows chaining such as new
         * Builder().setRoleId("1").setZoneId("2").build().
         */
        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }


    }
}
