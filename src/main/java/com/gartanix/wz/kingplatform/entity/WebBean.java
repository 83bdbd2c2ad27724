package com.gartanix.wz.kingplatform.entity;

import java.io.Serializable;

/**
 * Title and address of a page shown by BaseWebActivity (extra "bean").
 */
public class WebBean implements Serializable {
    private String title;
    private String url;

    public WebBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
