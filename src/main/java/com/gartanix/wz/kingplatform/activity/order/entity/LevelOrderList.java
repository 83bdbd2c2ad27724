/*
 * Holds one page of the user's orders as OrderListFragment parses it with
 * GsonTools.changeGsonToBean; the outer object carries only the list, and each bean is one row for
 * OrderManagerAdapter. Fields have getters only, so their values come solely from the parsed JSON.
 */
package com.gartanix.wz.kingplatform.activity.order.entity;

import java.io.Serializable;
import java.util.List;

/**
 * My orders answer (orders I took / published).
 */
public class LevelOrderList {
    /**
     * Named like its JSON key; OrderListFragment copies these beans into its own list with addAll
     * and keeps no reference to this one.
     */
    private List<LevelOrderListBean> LevelOrderList;

    public List<LevelOrderListBean> getLevelOrderList() {
        return LevelOrderList;
    }

    public static class LevelOrderListBean implements Serializable {
        private String SerialNo;
        private String Title;
        private int IsPub;
        private int Status;
        private int CancelStatus;
        private String Overdays;
        private String ZoneServerID;
        private int Ensure1;
        private int Ensure2;
        private String NickName;
        private double Price;

        /**
         * Sent as the "SerialNo" extra when a row's pay button opens OrderProgressActivity.
         */
        public String getSerialNo() {
            return SerialNo;
        }

        public String getTitle() {
            return Title;
        }

        public int getIsPub() {
            return IsPub;
        }

        public int getStatus() {
            return Status;
        }

        public int getCancelStatus() {
            return CancelStatus;
        }

        public String getOverdays() {
            return Overdays;
        }

        public String getZoneServerID() {
            return ZoneServerID;
        }

        public int getEnsure1() {
            return Ensure1;
        }

        public int getEnsure2() {
            return Ensure2;
        }

        public String getNickName() {
            return NickName;
        }

        public double getPrice() {
            return Price;
        }
    }
}
