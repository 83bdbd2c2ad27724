package com.gartanix.wz.kingplatform.utils;

/**
 * App-wide constants.
 */
public class Constants {
    /** Web API address; system property api.host overrides it, tests may assign it. */
    public static String HOST = System.getProperty("api.host", "http://127.0.0.1:8090/");

    /** Types of the JSON stored in the local database. */
    public static final String T_GameZoneServerList = "GameZoneServerList";
    public static final String T_GameTierlist = "GameTierlist";

    /** Extra naming the screen that opened login, and its values. */
    public static final String LOGIN_FLAG = "flag";
    public static final String LOGIN_ActionAc = "ActionAc";
    public static final String LOGIN_ORDERDEAILSAC = "OrderDetailsAc";

    /** Customer service group for order questions. */
    public static final long QYGroupId2 = 2L;
}
