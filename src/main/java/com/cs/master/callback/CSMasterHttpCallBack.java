/*
 * HTTP request callback: onResponse gets the response body as a string, and onCancel is called
 * when no response is delivered.
 */
package com.cs.master.callback;

public interface CSMasterHttpCallBack {

    void onCancel();

    void onResponse(String response);
}
