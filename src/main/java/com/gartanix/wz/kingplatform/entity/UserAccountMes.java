package com.gartanix.wz.kingplatform.entity;

/**
 * Account found for a phone number (answer of the login-id lookup).
 */
public class UserAccountMes {
    private int UserID;
    private String UID;
    private String LoginID;

    public int getUserID() {
        return UserID;
    }

    public String getUID() {
        return UID;
    }

    public String getLoginID() {
        return LoginID;
    }
}
