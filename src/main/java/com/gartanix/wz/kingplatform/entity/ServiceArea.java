/*
 * Carries one game, zone and server combination plus BusName, all as strings, fixed at
 * construction since there are no setters.
 */
package com.gartanix.wz.kingplatform.entity;

/**
 * One game/zone/server row of the service area table (ids kept as strings).
 */
public class ServiceArea {
    private String GameID;
    private String GameName;
    private String ZoneID;
    private String ZoneName;
    private String ServerID;
    private String ServerName;
    private String BusName;

    /**
     * Seven same-typed strings mean a swapped pair still compiles, so keep call sites in this
     * order: id before name for game, zone and server, then BusName.
     */
    public ServiceArea(String GameID, String GameName, String ZoneID, String ZoneName, String ServerID, String ServerName, String BusName) {
        this.GameID = GameID;
        this.GameName = GameName;
        this.ZoneID = ZoneID;
        this.ZoneName = ZoneName;
        this.ServerID = ServerID;
        this.ServerName = ServerName;
        this.BusName = BusName;
    }

    public String getGameID() {
        return GameID;
    }

    public String getGameName() {
        return GameName;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public String getServerID() {
        return ServerID;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getBusName() {
        return BusName;
    }
}
