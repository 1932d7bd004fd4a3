/*
 * Holds the device, game and user values gathered for a statistics report as plain string fields
 * with getters and setters. Every field starts as an empty string except client_type, which starts
 * as "1" and has no setter, so getOs always returns "1". Most getters turn a null field into ""
 * and store it back, so callers of those getters never receive null. getOaid, getDeviceToken and
 * getPackage_name return the field as it was set. toString reads the fields directly and prints
 * each one in quote marks.
 */
package com.a602.game602sdk.bean;

import android.text.TextUtils;

public class Statistic {
    //1                                         是否第一次打开
    private String is_first="";
    //2                                         用户id
    private String uid="";
    //3                                         自定义用户id
    private String suid="";
    //4                                         游戏id
    private String gameid="";
    //5                                         游戏名称
    private String gameName="";
    //6                                         设备id
    private String deviceId="";
    //7                                         版本
    private String version="";
    //8                                         包名
    private String package_name="";

    //9                                         mac地址
    private String androidMac="";
    //10                                    imei
    private String androidIMEI="";
    //11                                    androidId
    private String androidId="";
    //12                                    操作系统
    private String client_type="1";
    //13                                    签名
    private String signature="";
    //14                                    分辨率
    private String resolution="";
    //15                                    dpi
    private String dpi="";
    /**
     * Set only through setDeviceToken, and not part of toString.
     */
    private String deviceToken="";
    /**
     * Set only through setOaid; like deviceToken, it is left out of toString.
     */
    private String oaid="";
    /**
     * Returns the stored value without the empty check that most other getters use, so a null
     * passed to setOaid comes back as null.
     */
    public String getOaid () {
        return oaid;
    }

    public void setOaid ( String oaid ) {
        this.oaid = oaid;
    }

    /**
     * The only reader of client_type; the field is private and never reassigned, so the result is
     * fixed at "1".
     */
    public String getOs () {
        return client_type;
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so this rewrites a null field to "" before
     * returning. The assignment persists, so later reads of the field, including toString, see ""
     * instead of null. The same pattern repeats in every getter below that tests its field.
     */
    public String getAndroidMac () {
        if(TextUtils.isEmpty(androidMac)){
            androidMac="";
        }
        return androidMac;
    }

    public void setAndroidMac ( String androidMac ) {
        this.androidMac = androidMac;
    }

    public String getAndroidIMEI () {
        if(TextUtils.isEmpty(androidIMEI)){
            androidIMEI="";
        }
        return androidIMEI;
    }

    public void setAndroidIMEI ( String androidIMEI ) {
        this.androidIMEI = androidIMEI;
    }

    public String getAndroidId () {
        if(TextUtils.isEmpty(androidId)){
            androidId="";
        }
        return androidId;
    }

    public void setAndroidId ( String androidId ) {
        this.androidId = androidId;
    }

    /**
     * For example, after setVersion(null) this returns "", and the field stays "" from then on
     * until set again.
     */
    public String getVersion () {
        if(TextUtils.isEmpty(version)){
            version="";
        }
        return version;
    }

    /**
     * No null guard here, unlike getVersion; a null stored by setDeviceToken is returned as is.
     */
    public String getDeviceToken () {
        return deviceToken;
    }

    public void setDeviceToken ( String deviceToken ) {
        this.deviceToken = deviceToken;
    }

    public void setVersion ( String version ) {
        this.version = version;
    }

    /**
     * Also unguarded, so a null set through setPackage_name stays null when read.
     */
    public String getPackage_name () {
        return package_name;
    }

    public void setPackage_name ( String package_name ) {
        this.package_name = package_name;
    }


    /**
     * Same null-to-empty rewrite as getAndroidMac, so the stored field changes on the first read
     * after a null was set.
     */
    public String getIs_first () {
        if(TextUtils.isEmpty(is_first)){
            is_first="";
        }
        return is_first;
    }

    public void setIs_first ( String is_first ) {
        this.is_first = is_first;
    }

    public String getUid () {
        if(TextUtils.isEmpty(uid)){
            uid="";
        }
        return uid;
    }

    public void setUid ( String uid ) {
        this.uid = uid;
    }

    public String getSuid () {
        if(TextUtils.isEmpty(suid)){
            suid="";
        }
        return suid;
    }

    public void setSuid ( String suid ) {
        this.suid = suid;
    }

    public String getGameid () {
        if(TextUtils.isEmpty(gameid)){
            gameid="";
        }
        return gameid;
    }

    public void setGameid ( String gameid ) {
        this.gameid = gameid;
    }

    public String getGameName () {
        if(TextUtils.isEmpty(gameName)){
            gameName="";
        }
        return gameName;
    }

    public void setGameName ( String gameName ) {
        this.gameName = gameName;
    }

    public String getSignature () {
        if(TextUtils.isEmpty(signature)){
            signature="";
        }
        return signature;
    }

    public void setSignature ( String signature ) {
        this.signature = signature;
    }

    public String getResolution () {
        if(TextUtils.isEmpty(resolution)){
            resolution="";
        }
        return resolution;
    }

    public void setResolution ( String resolution ) {
        this.resolution = resolution;
    }

    public String getDpi () {
        if(TextUtils.isEmpty(dpi)){
            dpi="";
        }
        return dpi;
    }

    public void setDpi ( String dpi ) {
        this.dpi = dpi;
    }

    public String getDeviceId () {
        if(TextUtils.isEmpty(deviceId)){
            deviceId="";
        }
        return deviceId;
    }

    public void setDeviceId ( String deviceId ) {
        this.deviceId = deviceId;
    }

    /**
     * Lists the fields from is_first through dpi in declaration order. A field that was set to
     * null and whose getter has not run since prints as null, not as an empty string.
     */
    @Override
    public String toString () {
        return "Statistic{" +
                "is_first='" + is_first + '\'' +
                ", uid='" + uid + '\'' +
                ", suid='" + suid + '\'' +
                ", gameid='" + gameid + '\'' +
                ", gameName='" + gameName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", version='" + version + '\'' +
                ", package_name='" + package_name + '\'' +
                ", androidMac='" + androidMac + '\'' +
                ", androidIMEI='" + androidIMEI + '\'' +
                ", androidId='" + androidId + '\'' +
                ", client_type='" + client_type + '\'' +
                ", signature='" + signature + '\'' +
                ", resolution='" + resolution + '\'' +
                ", dpi='" + dpi + '\'' +
                '}';
    }
}
