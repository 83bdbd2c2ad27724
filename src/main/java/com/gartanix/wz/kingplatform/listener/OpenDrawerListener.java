/*
 * Single-method callback with no arguments and no result, named openDrawer.
 */
package com.gartanix.wz.kingplatform.listener;

public interface OpenDrawerListener {
    void openDrawer();
}
