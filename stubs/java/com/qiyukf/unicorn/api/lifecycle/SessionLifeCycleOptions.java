// Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions
// (SDK and its server not available): only holds the two options the app sets.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    public boolean canCloseSession = true;
    public boolean canQuitQueue = true;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        this.canQuitQueue = canQuitQueue;
        return this;
    }
}
