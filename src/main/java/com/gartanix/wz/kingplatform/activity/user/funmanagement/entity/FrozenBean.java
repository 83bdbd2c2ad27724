/*
 * Parsed answer of money freeze records, read by FundDetailsActivity. Server fields are read-only.
 * Month and ShowMonth have setters and are filled in after parsing, to group rows under month
 * headers.
 */
package com.gartanix.wz.kingplatform.activity.user.funmanagement.entity;

import java.util.List;

/**
 * The user's money freeze records answer; ShowMonth/Month are set on the client for the month
 * header.
 */
public class FrozenBean {
    private List<UserMoneyFreezeListBean> UserMoneyFreezeList;

    public List<UserMoneyFreezeListBean> getUserMoneyFreezeList() {
        return UserMoneyFreezeList;
    }

    public static class UserMoneyFreezeListBean {
        /**
         * FundDetailsActivity reads its first seven characters as the year and month.
         */
        private String FreezeDate;
        private double FreezeBal;
        private int FreezeType;
        private int Status;
        /**
         * Set true only for the first record of each run of equal Month values.
         */
        private boolean ShowMonth;
        private String Month;

        public String getFreezeDate() {
            return FreezeDate;
        }

        public double getFreezeBal() {
            return FreezeBal;
        }

        public int getFreezeType() {
            return FreezeType;
        }

        public int getStatus() {
            return Status;
        }

        public boolean isShowMonth() {
            return ShowMonth;
        }

        public void setShowMonth(boolean showMonth) {
            ShowMonth = showMonth;
        }

        public String getMonth() {
            return Month;
        }

        public void setMonth(String month) {
            Month = month;
        }
    }
}
