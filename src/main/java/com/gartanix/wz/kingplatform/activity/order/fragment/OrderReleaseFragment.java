package com.gartanix.wz.kingplatform.activity.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.fragment.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我发布的: the orders of OrderManagerActivity's tab.
 */
@ContentView(R.layout.fragment_order_release)
public class OrderReleaseFragment extends BaseFragment {
    @ViewInject(R.id.rv_order_release)
    RecyclerView recyclerView;
    /**
     * Search text set by OrderManagerActivity before Refresh().
     */
    public String SearchStr = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Reloads the list from the first page.
     */
    public void Refresh() {

    }

    /**
     * Called when the current tab is tapped again (game filter).
     */
    public void ChangeTab() {

    }
}
