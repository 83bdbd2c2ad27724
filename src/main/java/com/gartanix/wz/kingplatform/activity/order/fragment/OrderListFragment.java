/*
 * Loads the user's orders page by page from Http.MyLevelOrderList into a list shared with
 * OrderManagerAdapter. The subclass fixes Publish, and each request also uses the search text and
 * the game chosen in a drop-down. Pull-to-refresh, a game pick and Refresh() restart from page 1,
 * while loading more fetches the next page until the list reaches RecordCount. Each answer updates
 * RecordCount, replaces or extends the list, advances PageIndex and stops the refresh layout's
 * spinners. The host must be OrderManagerActivity, because ChangeTab casts to it for the game
 * list.
 */
package com.gartanix.wz.kingplatform.activity.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.OrderManagerActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProgressActivity;
import com.gartanix.wz.kingplatform.activity.order.adapter.OrderManagerAdapter;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderList;
import com.gartanix.wz.kingplatform.entity.GameZoneServerListBean;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.fragment.BaseFragment;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.view.ScreenGameBox;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * A tab of OrderManagerActivity: the user's orders (Publish 0 taken, 1 published), searched and filtered by game.
 */
public abstract class OrderListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.bga_order)
    BGARefreshLayout mRefreshLayout;
    @ViewInject(R.id.rv_order)
    RecyclerView recyclerView;
    /**
     * Read at each request, so setting it and then calling Refresh searches from page 1.
     */
    public String SearchStr = "";
    /**
     * PageIndex is the next page to fetch, not the one shown; GameID 0 means no game filter.
     */
    private int Publish, PageIndex = 1, RecordCount = 0, GameID = 0;
    /**
     * The same list object the adapter draws, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<LevelOrderList.LevelOrderListBean> list = new ArrayList<>();
    private OrderManagerAdapter adapter;
    private ScreenGameBox screenGameBox;

    /**
     * Package-private, so only classes in this package can pick Publish; the two tabs pass 0 and
     * 1.
     */
    OrderListFragment(int Publish) {
        this.Publish = Publish;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        adapter = new OrderManagerAdapter(getActivity());
        adapter.setIsPub(Publish);
        adapter.setLists(list, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        adapter.setPayClick(new MyClickListener<LevelOrderList.LevelOrderListBean>() {
            @Override
            public void onClick(LevelOrderList.LevelOrderListBean bean, int position) {
                // Passes the tab's Publish value along with the order's SerialNo.
                startActivity(new Intent(getActivity(), OrderProgressActivity.class).putExtra("SerialNo", bean.getSerialNo()).putExtra("Publish", Publish));
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        OrderList();
    }

    public void Refresh() {
        PageIndex = 1;
        OrderList();
    }

    public void ChangeTab() {
        // Built once on first use from the host's gameZoneServerList; later calls reuse it and
        // only show its popup.
        if (screenGameBox == null) {
            screenGameBox = new ScreenGameBox(getActivity(), ((OrderManagerActivity) getActivity()).gameZoneServerList, new State(null, "-1"));
            screenGameBox.setCheck(new ScreenGameBox.OnStateCheck() {
                @Override
                public void onCheck(GameZoneServerListBean item, int position) {
                    // Marks the tapped row as checked; a null item is the no-filter choice and
                    // sets GameID to 0.
                    screenGameBox.setRecyclerCheck("" + position);
                    GameID = item == null ? 0 : item.getGameID();
                    Refresh();
                }
            });
        }
        screenGameBox.getPopupWindow().showAsDropDown(getActivity().findViewById(R.id.toolbar));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        Refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stops once every record is loaded. With RecordCount 23 and pages of 10, loads leave 10,
        // 20, then 23 rows, and the next attempt returns false. Before any answer both counts are
        // 0, so this also refuses.
        if (list.size() >= RecordCount) {
            return false;
        }
        OrderList();
        return true;
    }

    private void OrderList() {
        Http.MyLevelOrderList(Publish, PageIndex, 10, SearchStr, GameID, new Answer(getActivity()) {
            @Override
            protected void onData(String result) throws Exception {
                // Refreshed from every answer, so a changed total on the server moves the
                // load-more limit.
                RecordCount = new JSONObject(result).getInt("RecordCount");
                if (PageIndex == 1) {
                    list.clear();
                }
                list.addAll(GsonTools.changeGsonToBean(result, LevelOrderList.class).getLevelOrderList());
                adapter.notifyDataSetChanged();
                PageIndex++;
            }

            @Override
            public void onFinished() {
                // Both are ended because this callback cannot tell whether a refresh or a
                // load-more started the request.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                super.onFinished();
            }
        });
    }
}
