/*
 * Extends the base role profile with profession, guild, power, a transition count and a list of
 * friend maps, built through a Builder that extends the base builder. A single builder object
 * supplies both the inherited fields and the added ones. The friend list can be rendered as a JSON
 * array string, or as a fixed placeholder when it is absent or empty.
 */
package com.cs.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class CSMasterPlatformSubUserInfo extends CSMasterCpUserInfo {


    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_INTIMACY= "intimacy";

    private int                    professionId;
    private String                 profession;
    private String                 gender;
    private int                    guildId;
    private String                 guildName;
    private int                    guildTitleId;
    private String                 guildTitleName;
    private int                    power;
    private ArrayList<Map<String, Object>> friendsList;
    private int transitionNumber;


    /**
     * super(builder) fills the inherited fields from this same builder, which works because this
     * Builder extends the base one. The added fields are then copied from the builder in the same
     * way.
     */
    public CSMasterPlatformSubUserInfo(Builder builder) {
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        // Assigns the reference, so the instance, the builder and the caller all share one list,
        // and later changes to it show up here.
        this.friendsList = builder.friendsList;
        this.transitionNumber = builder.transitionNumber;
    }


    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    /***构建奇虎360中的朋友列表*/
    public String buildQihoo360FriendList(){
        // Returns the placeholder literal for both a null list and an empty one, so callers cannot
        // tell those two cases apart.
        if(friendsList==null||friendsList.size()<1){
            return "无";
        }
        // org.json turns each map into a JSON object, so one map holding roleid "7" gives
        // [{"roleid":"7"}]. The key order inside each object follows the JSON library, not
        // insertion order.
        JSONArray json = new JSONArray(friendsList);
        return json.toString();
    }

    /**
     * Inherited setters such as setRoleId return the base builder type, so in a chain the subclass
     * setters must come first. For example, new Builder().setPower(1).setRoleId("x").build()
     * compiles and still creates this subclass at runtime, but its static type is the base class.
     */
    public static class Builder extends CSMasterCpUserInfo.Builder{
        private int                    professionId;
        private String                 profession;
        private String                 gender;
        private int                    guildId;
        private String                 guildName;
        private int                    guildTitleId;
        private String                 guildTitleName;
        private int                    power;
        private ArrayList<Map<String, Object>> friendsList;
        private int                    transitionNumber;

        /**
         * The covariant return type lets code holding this Builder get the subclass without a
         * cast. Because of dynamic dispatch, this override also runs when the builder is reached
         * through a base-builder reference.
         */
        @Override
        public CSMasterPlatformSubUserInfo build(){
            return new CSMasterPlatformSubUserInfo(this);
        }
        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

    }
}
