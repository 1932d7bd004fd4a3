/*
 * Singleton that reads AccountManager's account id on every call and parses it to a Long: null
 * when no id is set, and a non-numeric id makes Long.valueOf throw NumberFormatException.
 */
package com.prinodor.sdk.account;

/**
 * Description: 当前登录账户的 fenberixId (存于 AccountManager 的 accountId), 未登录时为 null
 */
public class AccountState {
    private static final AccountState instance = new AccountState();

    private AccountState() {
    }

    public static AccountState getInstance() {
        return instance;
    }

    public Long getFenberixId() {
        String accountId = AccountManager.getInstance().getAccountId();
        return accountId == null ? null : Long.valueOf(accountId);
    }
}
