/*
 * Reports through two booleans whether a pull down or a pull up may start.
 */
package com.gartanix.wz.kingplatform.listener;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
