/*
 * Published-orders tab: passes Publish 1 to OrderListFragment and reuses the taken-orders layout.
 */
package com.gartanix.wz.kingplatform.activity.order.fragment;

import com.gartanix.wz.kingplatform.R;

import org.xutils.view.annotation.ContentView;

/**
 * 我发布的: the orders of OrderManagerActivity's tab.
 */
@ContentView(R.layout.fragment_order_inhand)
public class OrderReleaseFragment extends OrderListFragment {
    public OrderReleaseFragment() {
        super(1);
    }
}
