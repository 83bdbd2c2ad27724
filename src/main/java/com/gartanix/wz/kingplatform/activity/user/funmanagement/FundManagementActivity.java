/*
 * Menu screen with three fixed rows, each opening another screen: fund details, withdrawal details
 * and the withdrawal account. Rows are built from three parallel arrays and handed to
 * MyUserAdapter, and a tap starts the activity at the same index. No network request is made.
 */
package com.gartanix.wz.kingplatform.activity.user.funmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.adapter.MyUserAdapter;
import com.gartanix.wz.kingplatform.entity.UserItemBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资金管理
 */
@ContentView(R.layout.activity_fund_management)
public class FundManagementActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.recycleview)
    RecyclerView recyclerView;
    /**
     * titles, imgs and screens are read by the same index, so they must keep the same length and
     * order; a row added to one array but not the others breaks the loop or the click.
     */
    private String[] titles = {"资金明细", "提现明细", "提现账号"};
    private int[] imgs = {R.mipmap.icon_user_recharge, R.mipmap.icon_user_withdrawals, R.mipmap.icon_user_account};
    private Class<?>[] screens = {FundDetailsActivity.class, WithdrawalsDetailsActivity.class, WithdrawalsAccountActivity.class};

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText("资金管理");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyUserAdapter adapter = new MyUserAdapter(this);
        ArrayList<UserItemBean> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Every row gets the same false and -1 for UserItemBean's last two arguments.
            list.add(new UserItemBean(imgs[i], titles[i], false, -1));
        }
        adapter.setLists(list, null);
        adapter.setItemClick(new MyClickListener<UserItemBean>() {
            @Override
            public void onClick(UserItemBean bean, int index) {
                // index is the tapped row's position, which selects its screen class.
                startActivity(new Intent(FundManagementActivity.this, screens[index]));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        onBackPressed();
    }
}
