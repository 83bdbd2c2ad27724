/*
 * Nests games, zones and servers as Gson fills them from JSON. Field names keep the server's
 * capitalized keys because Gson matches keys to field names, and there are no setters.
 */
package com.gartanix.wz.kingplatform.entity;

import java.util.List;

/**
 * A game with its zones and their servers (GameZoneServerList answer is an array of these).
 */
public class GameZoneServerListBean {
    /**
     * A missing GameID key leaves 0, not an error.
     */
    private int GameID;
    private String GameName;
    /**
     * Stays null when the key is absent from the JSON, so check it before iterating; the same
     * holds for ServerList.
     */
    private List<ZoneListBean> ZoneList;

    public int getGameID() {
        return GameID;
    }

    public String getGameName() {
        return GameName;
    }

    public List<ZoneListBean> getZoneList() {
        return ZoneList;
    }

    public static class ZoneListBean {
        private int ZoneID;
        private String ZoneName;
        private List<ServerListBean> ServerList;

        public int getZoneID() {
            return ZoneID;
        }

        public String getZoneName() {
            return ZoneName;
        }

        public List<ServerListBean> getServerList() {
            return ServerList;
        }

        public static class ServerListBean {
            private int ServerID;
            private String ServerName;
            private String Code;

            public int getServerID() {
                return ServerID;
            }

            public String getServerName() {
                return ServerName;
            }

            public String getCode() {
                return Code;
            }
        }
    }
}
