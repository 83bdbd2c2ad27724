package com.gartanix.wz.kingplatform.activity.user.help.entity;

/**
 * A picked picture for the feedback upload: its local file path.
 */
public class UpRecordPhoto {
    private String LocalUrl;

    public UpRecordPhoto(String LocalUrl) {
        this.LocalUrl = LocalUrl;
    }

    public String getLocalUrl() {
        return LocalUrl;
    }
}
