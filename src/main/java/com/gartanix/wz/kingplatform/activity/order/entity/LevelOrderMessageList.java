/*
 * Parsed answer holding an order's messages; each bean carries a message ID, the sender's
 * nickname, the text and the creation time as the server's string.
 */
package com.gartanix.wz.kingplatform.activity.order.entity;

import java.util.List;

/**
 * Order message list answer (LevelOrderMessageList).
 */
public class LevelOrderMessageList {
    /**
     * The object's only field, named after its JSON key.
     */
    private List<LevelOrderMessageListBean> LevelOrderMessageList;

    public List<LevelOrderMessageListBean> getLevelOrderMessageList() {
        return LevelOrderMessageList;
    }

    public static class LevelOrderMessageListBean {
        private int ID;
        private String NickName;
        private String Msg;
        private String CreateDate;

        public int getID() {
            return ID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getMsg() {
            return Msg;
        }

        public String getCreateDate() {
            return CreateDate;
        }
    }
}
