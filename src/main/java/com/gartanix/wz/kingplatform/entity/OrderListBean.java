/*
 * Wraps the order-hall list parsed by Gson. Only the row class is Serializable, so single rows can
 * be put into an Intent extra but the wrapper cannot.
 */
package com.gartanix.wz.kingplatform.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Public order list answer (order hall).
 */
public class OrderListBean {
    private List<LevelOrderListBean> LevelOrderList;

    public List<LevelOrderListBean> getLevelOrderList() {
        return LevelOrderList;
    }

    public static class LevelOrderListBean implements Serializable {
        private String SerialNo;
        private String Title;
        /**
         * Stamp is a long; a missing key leaves 0.
         */
        private long Stamp;
        private int IsPub;

        public String getSerialNo() {
            return SerialNo;
        }

        public String getTitle() {
            return Title;
        }

        public long getStamp() {
            return Stamp;
        }

        public int getIsPub() {
            return IsPub;
        }
    }
}
