// Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.ConsultSource (SDK and its server not
// available): where the consultation comes from (page uri, page title, custom text) plus the session options.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public SessionLifeCycleOptions sessionLifeCycleOptions;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
