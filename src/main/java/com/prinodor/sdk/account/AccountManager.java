/*
 * Holds one process-wide account id and name: callers obtain the shared instance through
 * getInstance, then set or read the two fields, which stay null until set.
 */
package com.prinodor.sdk.account;

/**
 * Description: 账户管理
 */

public class AccountManager {
    /*
    * 描述:私有化的构造方法
    */
    private AccountManager() {

    }

    private static AccountManager instance = null;

    /*
    * 描述:单列模式的对象获取
    * 返回值 AccountManager
    */

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }
    private String accountId;
    private String accountName;

    public void setAccountId(String accountId) {
        this.accountId = accountId;

    }

    public String getAccountId() {
        return accountId;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
