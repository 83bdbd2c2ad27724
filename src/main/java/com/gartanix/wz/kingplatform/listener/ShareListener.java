/*
 * Single callback that receives a string type argument and returns nothing.
 */
package com.gartanix.wz.kingplatform.listener;

public interface ShareListener {
    void share(String type);
}
