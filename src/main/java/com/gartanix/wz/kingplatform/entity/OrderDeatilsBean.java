/*
 * Holds one order's details parsed by Gson, read through getters only. It is Serializable so the
 * whole object can ride in an Intent extra, which works because every field is a String or a
 * primitive.
 */
package com.gartanix.wz.kingplatform.entity;

import java.io.Serializable;

/**
 * Order detail answer (LevelOrderDetail); passed on as extra "bean".
 */
public class OrderDeatilsBean implements Serializable {
    /**
     * Field names must stay identical to the JSON keys, capital letters included, or Gson leaves
     * the field at its default.
     */
    private String SerialNo;
    private String Title;
    private int IsPub;
    private String ZoneServerID;
    private String CreateDate;
    private int TimeLimit;
    private int Ensure1;
    private int Ensure2;
    private String CreateUserName;
    private int PubCount;
    private String PubCancel;
    private String SettleHour;
    /**
     * A missing Price key gives 0.0 and a missing int key gives 0, so 0 cannot tell an absent
     * value from a zero.
     */
    private double Price;
    private String CurrInfo;
    private String Require;

    public String getSerialNo() {
        return SerialNo;
    }

    public String getTitle() {
        return Title;
    }

    public int getIsPub() {
        return IsPub;
    }

    public String getZoneServerID() {
        return ZoneServerID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getTimeLimit() {
        return TimeLimit;
    }

    public int getEnsure1() {
        return Ensure1;
    }

    public int getEnsure2() {
        return Ensure2;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public int getPubCount() {
        return PubCount;
    }

    public String getPubCancel() {
        return PubCancel;
    }

    public String getSettleHour() {
        return SettleHour;
    }

    public double getPrice() {
        return Price;
    }

    public String getCurrInfo() {
        return CurrInfo;
    }

    public String getRequire() {
        return Require;
    }
}
