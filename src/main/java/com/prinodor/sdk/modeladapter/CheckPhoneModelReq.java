/*
 * Request bean carrying the phone's company, model, OS type and OS version, tagged with message
 * code 1 in its MsgType annotation. The msgCode field itself stays 0 until setMsgCode is called,
 * so the annotation and the field can differ.
 */
package com.prinodor.sdk.modeladapter;

@MsgType(msgCode = 1)
public class CheckPhoneModelReq {

    private int msgCode;
    private String company;
    private String model;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * These two fields sit below their accessors; field order makes no difference to how the
     * accessors behave.
     */
    private String osType;
    private String osVersion;


    @Override
    public String toString() {
        // Unset string fields print as 'null' inside the quotes, because Java string concatenation
        // turns a null reference into the text null.
        return "CheckPhoneModelReq{" +
                "msgCode=" + msgCode +
                ", company='" + company + '\'' +
                ", model='" + model + '\'' +
                ", osType='" + osType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
