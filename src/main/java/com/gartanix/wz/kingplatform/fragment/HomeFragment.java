/*
 * Shows the order hall, fetched when the view is created and again on each "RefreshADD" event.
 * Every answer is parsed twice from the same JSON: into OrderListBean rows kept for opening
 * details, and into LevelOrderList rows given to the adapter. Because both come from the same
 * JSON, one position indexes both lists. Registration on EventBus happens in initView and is
 * undone by BaseFragment.onDestroy.
 */
package com.gartanix.wz.kingplatform.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.OrderManagerActivity;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderManagerAdapter;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderList;
import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;
import com.gartanix.wz.kingplatform.entity.OrderListBean;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.GsonTools;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 接单大厅 tab: public orders; title-bar buttons to order management and system messages.
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.rv_home)
    RecyclerView recyclerView;

    private OrderManagerAdapter adapter;
    // the rows, with the stamps ShareOrderDetails reads from its "bean" extra
    private List<OrderListBean.LevelOrderListBean> orders;

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Created here, before setListener, because setListener attaches the click callback to it.
        adapter = new OrderManagerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        adapter.setPayClick(new MyClickListener<LevelOrderList.LevelOrderListBean>() {
            @Override
            public void onClick(LevelOrderList.LevelOrderListBean bean, int position) {
                // The adapter's own bean is ignored; the Serializable OrderListBean row at the
                // same position goes out as the extra instead.
                startActivity(new Intent(getActivity(), ShareOrderDetails.class).putExtra("bean", orders.get(position)));
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        LevelOrderHall();
    }

    @Subscriber(tag = "RefreshADD")
    private void RefreshADD(String s) {
        LevelOrderHall();
    }

    private void LevelOrderHall() {
        Http.LevelOrderHall(new Answer(getActivity()) {
            @Override
            protected void onData(String result) {
                // orders is set before the adapter gets its rows, so taps after a reload index the
                // new list.
                orders = GsonTools.changeGsonToBean(result, OrderListBean.class).getLevelOrderList();
                // State(null, "-1") starts the list with no indexes and no position.
                adapter.setLists(GsonTools.changeGsonToBean(result, LevelOrderList.class).getLevelOrderList(), new State(null, "-1"));
            }
        });
    }

    @Event({R.id.tv_home_order, R.id.tv_home_msg})
    private void homeOnclick(View view) {
        // @Event binds only these two ids, so anything that is not tv_home_order is the message
        // button.
        if (view.getId() == R.id.tv_home_order) {
            startActivity(new Intent(getActivity(), OrderManagerActivity.class));
        } else {
            startActivity(new Intent(getActivity(), SytemsMesActivity.class));
        }
    }
}
