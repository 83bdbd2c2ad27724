/*
 * Callback receiving a clicked item of type T and its position.
 */
package com.gartanix.wz.kingplatform.listener;

public interface MyClickListener<T> {
    void onClick(T t, int position);
}
