package com.gartanix.wz.kingplatform.entity;

/**
 * Login answer (also the -5 answer with Tip for the extra check).
 */
public class UserBean {
    private int UserID;
    private String UID;
    private String Tip;
    private String BindMobile;

    public int getUserID() {
        return UserID;
    }

    public String getUID() {
        return UID;
    }

    public String getTip() {
        return Tip;
    }

    public String getBindMobile() {
        return BindMobile;
    }
}
