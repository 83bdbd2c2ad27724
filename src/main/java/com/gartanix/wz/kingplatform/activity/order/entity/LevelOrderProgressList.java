/*
 * Parsed answer listing an order's progress entries; each pairs a nickname and comment with an
 * image string and a creation time, all kept as text without parsing.
 */
package com.gartanix.wz.kingplatform.activity.order.entity;

import java.util.List;

/**
 * Order progress (screenshots) answer.
 */
public class LevelOrderProgressList {
    private List<LevelOrderProgressListBean> LevelOrderProgressList;

    public List<LevelOrderProgressListBean> getLevelOrderProgressList() {
        return LevelOrderProgressList;
    }

    public static class LevelOrderProgressListBean {
        private String NickName;
        private String Comment;
        /**
         * Kept exactly as received; this class does no path or address handling.
         */
        private String Img;
        private String CreateDate;

        public String getNickName() {
            return NickName;
        }

        public String getComment() {
            return Comment;
        }

        public String getImg() {
            return Img;
        }

        public String getCreateDate() {
            return CreateDate;
        }
    }
}
