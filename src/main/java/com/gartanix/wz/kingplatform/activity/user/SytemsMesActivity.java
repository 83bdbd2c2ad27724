/*
 * Shows the user's system mail as a paged list in a RecyclerView, with pull-down refresh and
 * pull-up load-more. MailList fetches page PageIndex of PageSize items. Its callback stores
 * RecordCount, replaces the list on page 1 and appends on later pages, then advances PageIndex.
 * Message 1001 on mHandler then sets the footer text and ends the refresh animation. Tapping an
 * item opens or closes it by updating openList, which the adapter reaches through state. Tapping
 * an unread item also marks it read on the server and sets RefreshUserMs, which is posted over
 * EventBus when the activity is destroyed.
 */
package com.gartanix.wz.kingplatform.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.adapter.SytemsMsAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.entity.SytemsMsBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.Util;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统消息
 */
@ContentView(R.layout.activity_sytems_mes)
public class SytemsMesActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.tv_title)
    TextView title;

    @ViewInject(R.id.bgarefreshlayout)
    BGARefreshLayout mRefreshLayout;
    //下拉刷新
    private BGANormalRefreshViewHolder refreshViewHolder;

    /**
     * Text inside the list footer; it shows "no more messages" once every record counted by the
     * server has been loaded.
     */
    private TextView tv_empty;

    @ViewInject(R.id.recycleview)
    RecyclerView recyclerView;
    private SytemsMsAdapter adapter;

    /**
     * PageIndex is the next page to request, not the last one loaded; it starts at 1 and rises
     * only after a successful page. RecordCount is the server's total and stays 0 until the first
     * response.
     */
    private int PageIndex = 1, PageSize = 20, RecordCount = 0;
    /**
     * The adapter holds this reference, so whenever a page-1 response replaces it, setLists must
     * be called again.
     */
    private List<SytemsMsBean.MailListBean> list = new ArrayList<>();
    /**
     * Adapter positions of the items currently opened; cleared on refresh because the positions
     * refer to the old rows.
     */
    private ArrayList<Integer> openList = new ArrayList<>();

    private State state;

    /**
     * Created during construction on the main thread, so its messages are handled on the UI thread
     * where the views may be touched.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Becomes true once any unread mail is opened; sent to subscribers of the "SytemsMs" tag in
     * onDestroy.
     */
    boolean RefreshUserMs = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(getString(R.string.s_sytemsmes));

        // The true argument turns on the load-more footer as well as pull-down refresh.
        refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    protected void setListener() {
        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(this);

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        View footView = View.inflate(this, R.layout.layout_foot, null);
        tv_empty = (TextView) footView.findViewById(R.id.tv_empty);
        tv_empty.setText("没有更多消息了");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(params);

        adapter = new SytemsMsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // state wraps openList, so the adapter and the click listener see the same open positions.
        state = new State(openList, "0");
        adapter.setLists(list, state);
        adapter.setItemClick(itemListener);
        // Message 1001 hides or shows the footer's text, depending on whether RecordCount exceeds
        // (PageIndex - 1) * PageSize, the records already loaded.
        adapter.addfooter(footView);

        // The loading dialog is closed by Util.dismissLoading in MailList's onError or onFinished.
        Util.showDialog(getSupportFragmentManager());
        // The first page is requested half a second after setup rather than straight away.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MailList();
            }
        }, 500);

    }

    /**
     * xUtils binds this to clicks on the ll_left view; the id check repeats that binding.
     */
    @Event(value = R.id.ll_left)
    private void sytemsMesOnclick(View view) {
        int id = view.getId();
        if (R.id.ll_left == id) {
            onBackPressed();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Posted to the RecyclerView so the reset and request run after the layout's callback
        // returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                PageIndex = 1;
                list.clear();
                tv_empty.setVisibility(View.GONE);
                openList.clear();
                MailList();
                // MailList sends 1001 only when a page arrives with no server error, so this
                // delayed message makes sure refreshing ends even when the request fails or the
                // server returns an error.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mHandler.sendEmptyMessage(1001);
                    }
                }, 1000);

            }
        });

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean have = true;
        // PageIndex is already one past the last loaded page. For example, with RecordCount 45 and
        // two pages loaded, PageIndex is 3 and 2*20 = 40 < 45, so page 3 is loaded.
        if (RecordCount <= (PageIndex - 1) * PageSize) {
            //没有新数据刷新
            mRefreshLayout.endLoadingMore();
            have = false;
        } else {

            // The request is queued on the RecyclerView; this method returns right away.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    MailList();
                    // One second later the load-more spinner stops whatever the response, so a
                    // failed request does not leave it spinning.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Util.dismissLoading();
                            mRefreshLayout.endLoadingMore();
                        }
                    }, 1000);
                }
            });
            have = true;
        }
        // False tells the refresh layout there is nothing more to load; true means loading has
        // started.
        return have;
    }




    /**
     * Requests page PageIndex in "desc" order. onSuccess only keeps the body, and onFinished does
     * the parsing, which xUtils calls after onSuccess or onError.
     */
    private void MailList() {
        Http.MailList(PageIndex, PageSize, "desc", new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    result = response;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Marks the request as failed so that onFinished skips parsing; other exception
                // types show no toast.
                hasError = true;
                Util.dismissLoading();
                if (arg0 instanceof HttpException) { // 网络错误
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A non-null "Result" field means the server refused: -102 sends the user
                        // to the login screen, and any other code shows the "Err" text.
                        if (!object.isNull("Result")) {
                            int errCode = object.getInt("Result");
                            if (errCode == -102){
                                Util.ToLogin(SytemsMesActivity.this);
                            } else {
                                ToastUtils.showShort(object.getString("Err"));
                            }
                        } else {
                            RecordCount = object.getInt("RecordCount");
                            // An empty mailbox clears the rows and sends 1001, which shows the
                            // footer because RecordCount is 0.
                            if (RecordCount == 0) {
                                list.clear();
                                recyclerView.removeAllViews();
                                adapter.notifyDataSetChanged();
                                mHandler.sendEmptyMessage(1001);
                            } else {
                                // Start position for the inserted range. For example, with 20 rows
                                // already shown and a 20-item page 2, rows 20 to 39 are reported
                                // as inserted.
                                int insert = list.size();
                                SytemsMsBean bean = GsonTools.changeGsonToBean(result, SytemsMsBean.class);
                                // Page 1 replaces the whole list, since a refresh has already
                                // cleared it; later pages append without redrawing the existing
                                // rows.
                                if (PageIndex == 1) {
                                    list = bean.getMailList();
                                    adapter.setLists(list, state);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    list.addAll(bean.getMailList());
                                    adapter.notifyItemRangeInserted(insert, bean.getMailList().size());
                                }
                                // Advanced only here, so a failed or refused request leaves the
                                // same page to be retried.
                                PageIndex++;
                                mHandler.sendEmptyMessage(1001);
                            }
                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // The footer is hidden only while more records remain than (PageIndex - 1) *
                    // PageSize. Every 1001 message also ends the pull-down refresh.
                    if (RecordCount != 0 && (PageIndex - 1) * PageSize < RecordCount) {
                        tv_empty.setVisibility(View.GONE);
                    } else {
                        // For example, with RecordCount 45 and three pages loaded, PageIndex is 4
                        // and 3*20 = 60 is not below 45, so the footer shows.
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                    mRefreshLayout.endRefreshing();
                    break;
            }
        }
    }


    /**
     * Tells the server one mail was read. The item is already flagged read locally, and the
     * response is only logged and parsed.
     */
    private void MailHaveRead(String mailId) {
        Http.MailHaveRead(mailId, new Callback.CommonCallback<String>() {
            private String result;
            private boolean hasError = false;

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    result = response;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                hasError = true;
                // Network and timeout errors show a toast; the local read flag is not rolled back.
                Util.dismissLoading();
                if (arg0 instanceof HttpException) { // 网络错误
                    ToastUtils.showShort("网络异常，请检查后重试");
                } else if (arg0 instanceof SocketTimeoutException) {
                    ToastUtils.showShort("网络请求超时，请检查后重试");
                }
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                Util.dismissLoading();
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (!object.isNull("Result")) {
                            object.getInt("Result");
                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Toggles the tapped position in openList. Opening an unread item also marks it read, both
     * locally and on the server.
     */
    private MyClickListener<SytemsMsBean.MailListBean> itemListener = new MyClickListener<SytemsMsBean.MailListBean>() {

        @Override
        public void onClick(SytemsMsBean.MailListBean bean, int index) {
            // Closing removes every entry equal to index from openList.
            if (openList.contains(index)) {
                for (int i = 0; i < openList.size(); i++) {
                    if (openList.get(i) == index) {
                        openList.remove(i);
                    }
                }
            } else {
                openList.add(index);
                if (!bean.isIsRead()) {
                    // The flag is set before the request so the redrawn row shows as read at once.
                    bean.setIsRead(true);
                    RefreshUserMs = true;
                    MailHaveRead(bean.getID() + "");

                }
            }
            // Redraws only the tapped row, which picks up both the open state and the read flag.
            adapter.notifyItemChanged(index);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity list kept by Util is empty, this screen opens MainActivity and passes
        // RefreshUserMs to the "SytemsMs" subscribers.
        if (new Util().activities.size() == 0) {
            startActivity(new Intent(SytemsMesActivity.this, MainActivity.class));
            EventBus.getDefault().post(RefreshUserMs, "SytemsMs");
        }
    }


}
