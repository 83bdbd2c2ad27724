/*
 * Parses a page of mail messages. IsRead is the one mutable field, so a shown list can mark a
 * message read in memory; nothing here reports that to the server.
 */
package com.gartanix.wz.kingplatform.entity;

import java.util.List;

/**
 * Mail list answer (MailList); RecordCount is read from the raw JSON by the caller.
 */
public class SytemsMsBean {
    private List<MailListBean> MailList;

    public List<MailListBean> getMailList() {
        return MailList;
    }

    public static class MailListBean {
        private int ID;
        private String Title;
        private String Content;
        private String CreateDate;
        private boolean IsRead;

        public int getID() {
            return ID;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getCreateDate() {
            return CreateDate;
        }

        /**
         * Named isIsRead after the field IsRead; Gson fills the field directly, not through this
         * getter.
         */
        public boolean isIsRead() {
            return IsRead;
        }

        public void setIsRead(boolean isRead) {
            IsRead = isRead;
        }
    }
}
