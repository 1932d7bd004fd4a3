/*
 * Carries one network measurement through getters only: server IP, device IP, carrier, elapsed
 * time, network type and dataTime, and toString lists all six fields.
 */
package com.prinodor.sdk.report.model;

public class NetInfo {

    private String serverIp;        //服务器IP地址
    private String ip;              //手机IP地址
    private String operator;        //手机运行商
    private int elapsedTime;        //耗时
    private String network;         //网络类型
    /**
     * No setter or constructor assigns these fields here, so a plain new NetInfo() leaves the
     * strings null and the numbers 0.
     */
    private long dataTime;

    public String getServerIp() {
        return serverIp;
    }
    public String getIp() {
        return ip;
    }
    public String getOperator() {
        return operator;
    }
    public int getElapsedTime() {
        return elapsedTime;
    }
    public String getNetwork() {
        return network;
    }
    public long getDataTime() {
        return dataTime;
    }

    /**
     * elapsedTime and dataTime print unquoted, while the string fields are wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "NetInfo{" +
                "serverIp='" + serverIp + '\'' +
                ", ip='" + ip + '\'' +
                ", operator='" + operator + '\'' +
                ", elapsedTime=" + elapsedTime +
                ", network='" + network + '\'' +
                ", dataTime=" + dataTime +
                '}';
    }
}
