package com.gartanix.wz.kingplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.OrderManagerActivity;
import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 接单大厅 tab: public orders; title-bar buttons to order management and system messages.
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.rv_home)
    RecyclerView recyclerView;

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

    @Event({R.id.tv_home_order, R.id.tv_home_msg})
    private void homeOnclick(View view) {
        if (view.getId() == R.id.tv_home_order) {
            startActivity(new Intent(getActivity(), OrderManagerActivity.class));
        } else {
            startActivity(new Intent(getActivity(), SytemsMesActivity.class));
        }
    }
}
