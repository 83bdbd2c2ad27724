/*
 * Hosts two order-list fragments behind a two-segment tab bar. On start it shows a dialog, then
 * reads the stored game zone/server list from the database on a worker thread. The handler then
 * shows the tab given by the "Publish" extra, or on failure shows a toast and leaves. Tab changes
 * swap fragments through replaceFr, which hides fragments instead of removing them, and
 * reselecting a tab calls ChangeTab on its fragment. EventBus events tagged "Order_SearchHistory"
 * and "RefreshList" go only to the fragment of the current tab.
 */
package com.gartanix.wz.kingplatform.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.SearchActivity;
import com.gartanix.wz.kingplatform.activity.order.fragment.OrderInHandFragment;
import com.gartanix.wz.kingplatform.activity.order.fragment.OrderReleaseFragment;
import com.gartanix.wz.kingplatform.entity.GameZoneServerListBean;
import com.gartanix.wz.kingplatform.fragment.BaseFragment;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order)
public class OrderManagerActivity extends BaseActivity {

    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts the background read, which posts back
     * exactly one of MSG_LOAD_SUCCESS or MSG_LOAD_FAILED.
     */
    public static final int MSG_LOAD_DATA = 1;
    public static final int MSG_LOAD_SUCCESS = 2;
    public static final int MSG_LOAD_FAILED = 3;
    @ViewInject(R.id.btn_left)
    ImageView btn_left;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    private OrderInHandFragment orderInHandFragment;
    private OrderReleaseFragment orderReleaseFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private TextView tv_empty;
    /**
     * Tab labels by index: index 0 maps to OrderInHandFragment and index 1 to OrderReleaseFragment
     * in selectFr, search, RefreshList and onTabReselect.
     */
    private String[] O_SGTAB_LIST = {"我接手的", "我发布的"};
    @ViewInject(R.id.tab)
    SegmentTabLayout segmentTabLayout;
    @ViewInject(R.id.toolbar)
    LinearLayout toolbar;
    /**
     * The fragment now on screen, so replaceFr knows which one to hide; it stays null until the
     * first fragment is added.
     */
    private BaseFragment baseFragment;
    /**
     * Starting tab index, read from the "Publish" intent extra with a default of 0; selectFr shows
     * no fragment for any value other than 0 or 1.
     */
    private int Publish = 0;
    /**
     * Set on the worker thread before MSG_LOAD_SUCCESS is queued, so it is filled by the time the
     * first fragment is shown.
     */
    public List<GameZoneServerListBean> gameZoneServerList;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * success and failure cases run on the main thread, where toasts and fragment transactions are
     * allowed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The database read and the JSON parse run off the main thread, and their
                    // outcome comes back only as a message to mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String GameZoneServerListJson = DBUtils.GetJson(Constants.T_GameZoneServerList);
                            // An empty stored list fails like one that does not parse.
                            if (!TextUtils.isEmpty(GameZoneServerListJson)) {
                                try {
                                    gameZoneServerList = GsonTools.fromJsonArray(GameZoneServerListJson, GameZoneServerListBean.class);
                                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                        }
                    }).start();

                    break;
                case MSG_LOAD_SUCCESS:
                    // No fragment is added before a successful load, so until then the search and
                    // refresh handlers find both fragment fields null and do nothing.
                    selectFr(Publish);
                    segmentTabLayout.setCurrentTab(Publish);
                    break;
                case MSG_LOAD_FAILED:
                    ToastUtils.showShort("页面加载失败~请稍后再试！");
                    // A missing or unreadable list shows a toast and then leaves the screen.
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        Publish = getIntent().getIntExtra("Publish", 0);
        tv_title.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        segmentTabLayout.setVisibility(View.VISIBLE);
        segmentTabLayout.setTabData(O_SGTAB_LIST);
        segmentTabLayout.setOnTabSelectListener(tabSgSelectListener);
        // Must be set before the first replaceFr call, which uses it with no null check.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Util.showDialog(getSupportFragmentManager());
        // Starts the load through the handler, so the worker thread is launched from the
        // MSG_LOAD_DATA case.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    /**
     * Wired by xUtils event injection. The right container and the icon both open search with
     * searchType "Order_SearchHistory", the same tag that search() subscribes to.
     */
    @Event(value = {R.id.ll_right, R.id.ll_left, R.id.iv_right})
    private void mainOnlick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_right:
            case R.id.iv_right:
                startActivity(new Intent(this, SearchActivity.class).putExtra("searchType", "Order_SearchHistory"));
                break;
        }
    }

    @Subscriber(tag = "Order_SearchHistory") //当接收到订单搜索回调
    private void search(String search) {
        // An empty term is ignored. Otherwise the term goes only to the fragment of the current
        // tab, and nothing happens if that fragment has not been created yet.
        if (!TextUtils.isEmpty(search)) {
            if (segmentTabLayout.getCurrentTab() == 0 && orderInHandFragment != null) {
                orderInHandFragment.SearchStr = search;
                orderInHandFragment.Refresh();
            } else if (segmentTabLayout.getCurrentTab() == 1 && orderReleaseFragment != null) {
                orderReleaseFragment.SearchStr = search;
                orderReleaseFragment.Refresh();
            }
        }
    }

    @Subscriber(tag = "RefreshList")
    private void RefreshList(boolean Refresh) {
        // A false value does nothing, and true refreshes only the fragment of the visible tab.
        if (Refresh) {
            if (segmentTabLayout.getCurrentTab() == 0 && orderInHandFragment != null) {
                orderInHandFragment.Refresh();
            } else if (segmentTabLayout.getCurrentTab() == 1 && orderReleaseFragment != null) {
                orderReleaseFragment.Refresh();
            }
        }
    }

    private void selectFr(int index) {
        // Fragments are created on first selection and then reused, so each tab keeps a single
        // instance for the life of the activity.
        switch (index) {
            case 0:
                if (orderInHandFragment == null) {
                    orderInHandFragment = new OrderInHandFragment();
                }
                replaceFr(orderInHandFragment);
                break;
            case 1:
                if (orderReleaseFragment == null) {
                    orderReleaseFragment = new OrderReleaseFragment();
                }
                replaceFr(orderReleaseFragment);
                break;
        }
    }

    private OnTabSelectListener tabSgSelectListener = new OnTabSelectListener() {       //选项卡
        @Override
        public void onTabSelect(int position) {
            selectFr(position);
        }

        @Override
        public void onTabReselect(int position) {
            // Tapping the tab that is already active does not swap fragments; it calls ChangeTab
            // on that tab's fragment.
            if (position == 0 && orderInHandFragment != null) {
                orderInHandFragment.ChangeTab();
            } else if (position == 1 && orderReleaseFragment != null) {
                orderReleaseFragment.ChangeTab();
            }
        }
    };

    /**
     * A fragment already added is shown again rather than re-added, so its list state survives tab
     * switches. baseFragment tracks the fragment on screen, hidden when another one shows.
     */
    public void replaceFr(BaseFragment base) {
        transaction = fragmentManager.beginTransaction();
        if (base != null) {
            if (base.isAdded()) {
                // Here base has been added by an earlier call, so baseFragment is already set. For
                // example, going from tab 0 to tab 1 for the first time hides the in-hand fragment
                // and adds the release one; going back to 0 hides the release fragment and shows
                // the in-hand one again.
                transaction.hide(baseFragment).show(base);
            } else {
                if (baseFragment != null) transaction.hide(baseFragment);
                transaction.add(R.id.fl_order, base).show(base);
            }
            baseFragment = base;
            // commitNow applies the change at once, so isAdded is already true on the next call.
            transaction.commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for result from here that returns RESULT_OK also closes this
        // screen, whatever the requestCode.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

}
