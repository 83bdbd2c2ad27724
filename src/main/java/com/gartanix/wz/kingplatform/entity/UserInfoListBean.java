/*
 * Holds the user's profile, balances, bank and binding fields as Gson parses them, with getters
 * only, so a changed profile means parsing a new answer.
 */
package com.gartanix.wz.kingplatform.entity;

/**
 * User info answer (GetUserInfoList), also stored raw in SPHelper.
 */
public class UserInfoListBean {
    /**
     * String fields stay null for keys the answer omits.
     */
    private String UID;
    private String NickName;
    private String IconUrl;
    /**
     * Balances are floats with about seven significant digits, so large amounts can lose their
     * last cents; a missing key leaves 0.
     */
    private float SumBal;
    private float FreezeBal;
    /**
     * A JSON number sent for a String field such as PowerLevel is read as its text.
     */
    private String PowerLevel;
    private String BankID;
    private String BankAcc;
    private String BankUser;
    private String Question;
    private String BindMobile;
    private String LoginMode;
    private String Partner1;
    private String Partner2;

    public String getUID() {
        return UID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public float getSumBal() {
        return SumBal;
    }

    public float getFreezeBal() {
        return FreezeBal;
    }

    public String getPowerLevel() {
        return PowerLevel;
    }

    public String getBankID() {
        return BankID;
    }

    public String getBankAcc() {
        return BankAcc;
    }

    public String getBankUser() {
        return BankUser;
    }

    public String getQuestion() {
        return Question;
    }

    public String getBindMobile() {
        return BindMobile;
    }

    public String getLoginMode() {
        return LoginMode;
    }

    public String getPartner1() {
        return Partner1;
    }

    public String getPartner2() {
        return Partner2;
    }
}
