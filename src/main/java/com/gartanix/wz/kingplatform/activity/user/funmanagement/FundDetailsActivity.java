/*
 * Lists the user's money freeze records, fetched once in processLogic for the type in freezeType
 * and grouped under month headers. The answer is parsed into FrozenBean, and each record gets a
 * display month and a flag saying whether it starts a new month. The list then goes to the
 * adapter. A logged-out answer only shows the server's Err text. Subclasses change the title and
 * freezeType in initView.
 */
package com.gartanix.wz.kingplatform.activity.user.funmanagement;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.adapter.FrozenDetailsAdapter;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.entity.FrozenBean;
import com.gartanix.wz.kingplatform.utils.GsonTools;
import com.gartanix.wz.kingplatform.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资金明细
 */
@ContentView(R.layout.activity_fund_details)
public class FundDetailsActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.recycleview)
    RecyclerView recyclerView;
    private FrozenDetailsAdapter adapter = new FrozenDetailsAdapter();
    /** "" = every type */
    protected String freezeType = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("资金明细");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Http.UserMoneyFreezeList(freezeType, new Answer(this) {
            @Override
            protected void onData(String result) {
                List<FrozenBean.UserMoneyFreezeListBean> list = GsonTools.changeGsonToBean(result, FrozenBean.class).getUserMoneyFreezeList();
                // Month of the previous record. It starts empty, so the first record always shows
                // its header.
                String month = "";
                for (FrozenBean.UserMoneyFreezeListBean bean : list) {
                    String date = bean.getFreezeDate();
                    // FreezeDate must start "YYYY-MM". Characters 0-3 are the year and 5-6 the
                    // month, so a date beginning "YYYY-MM" becomes "YYYY年MM月".
                    bean.setMonth(date.substring(0, 4) + "年" + date.substring(5, 7) + "月");
                    // A header shows only when the month differs from the previous record's, so
                    // records must arrive grouped by month or a month's header repeats.
                    bean.setShowMonth(!bean.getMonth().equals(month));
                    month = bean.getMonth();
                }
                adapter.setLists(list, null);
            }

            @Override
            protected void onLoggedOut(JSONObject object) throws JSONException {
                // Overrides the logged-out handling to show just the server's Err message.
                ToastUtils.showShort(object.getString("Err"));
            }
        });
    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
