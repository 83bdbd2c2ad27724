/*
 * Builds the security settings list. Each row pairs a title from R.array.security_list with an
 * icon and a trailing status text, and tapping a row opens the screen for that position. setData
 * fills the rows once from the titles, the bound phone and the saved login mode. It uses heads and
 * adapter, which initView prepares, so initView must run first. Rows 3 and 4 are opened with
 * startActivityForResult, and onActivityResult rewrites their trailing text in place and redraws
 * only that row.
 */
package com.gartanix.wz.kingplatform.activity.user.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseActivity;
import com.gartanix.wz.kingplatform.activity.user.security.adapter.SecurityAdapter;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.SPHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * this is 安全管理页面
 */
@ContentView(R.layout.activity_fund_management)
public class SecurityActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.recycleview)
    RecyclerView recyclerView;

    private SecurityAdapter adapter;
    private String[] heads;
    /**
     * Icons by row position, with five entries, so heads may hold at most five titles or imgs[i]
     * in setData throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs = new int[]{R.mipmap.icon_password, R.mipmap.icon_alipay_gray, R.mipmap.icon_bao, R.mipmap.icon_cricle_phone, R.mipmap.icon_ems};
    /**
     * Row beans in display order. onActivityResult reads them back by position, so each bean's
     * index must match both its row and the click index.
     */
    private ArrayList<SecuritItemBean> list = new ArrayList<>();
    private String phone = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        title.setText(R.string.security_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SecurityAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnClick(itemOnLick);
        heads = getResources().getStringArray(R.array.security_list);
        // Read only once here. An empty or null bound number makes row 3 show 未绑定 in setData, and
        // a later binding reaches the row through onActivityResult rather than by rereading this
        // value.
        phone = SPHelper.getUserInfoList(this).getBindMobile();
        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        setData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setData() {
        // Every title except the last gets 修改, apart from row 3 when there is no phone. The last
        // title is the login-verification row. With five titles and an empty phone, rows 0 to 2
        // read 修改 and row 3 reads 未绑定.
        for (int i = 0; i < heads.length; i++) {
            if (i < heads.length - 1) {
                list.add(new SecuritItemBean(heads[i], i == 3 && TextUtils.isEmpty(phone) ? "未绑定" : "修改", imgs[i]));
            } else {
                // The saved login mode must be a decimal integer string, otherwise parseInt throws
                // NumberFormatException. 10 maps to 不验证, 11 to 验证密保问题, and any other number, such
                // as 12, to 验证手机.
                int type = Integer.parseInt(SPHelper.getUserInfoList(this).getLoginMode());
                list.add(new SecuritItemBean(heads[i], type == 10 ? "不验证" : type == 11 ? "验证密保问题" : "验证手机", imgs[i]));
            }
        }
        adapter.setLists(list, null);
    }

    /**
     * Routes taps by row index rather than by bean, and indexes above 4 do nothing. The request
     * codes 1002 and 1001 used here are the ones onActivityResult checks.
     */
    private MyClickListener<SecuritItemBean> itemOnLick = new MyClickListener<SecuritItemBean>() {
        @Override
        public void onClick(SecuritItemBean bean, int index) {
            switch (index) {
                case 0:
                    startActivity(new Intent(SecurityActivity.this, SetLoginPsActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(SecurityActivity.this, SetPayPsActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(SecurityActivity.this, PsProtectActivity.class));
                    break;
                case 3:
                    startActivityForResult(new Intent(SecurityActivity.this, BoundPhoneActivity.class), 1002);
                    break;
                case 4:
                    startActivityForResult(new Intent(SecurityActivity.this, LoginVerificationActivity.class), 1001);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // The last row is the login-verification row opened by position 4. resultCode 11 shows
            // "验证密保问题" and 12 shows "验证手机". Any other code shows "不验证". A plain back press answers
            // the saved mode, which LoginVerificationActivity sets as its result when it opens.
            list.get(heads.length - 1).setEnd(resultCode == 11 ? "验证密保问题" : resultCode == 12 ? "验证手机" : "不验证");
            adapter.notifyItemChanged(heads.length - 1);
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // heads.length - 2 equals position 3 only when there are five rows. Only a bound phone
            // (RESULT_OK from the bind screen) sets "修改".
            list.get(heads.length - 2).setEnd("修改");
            adapter.notifyItemChanged(heads.length - 2);
        }
    }

    /**
     * Row model holding the title, the trailing status text and an icon resource id. As a
     * non-static inner class, each instance keeps a reference to the enclosing activity.
     */
    public class SecuritItemBean {
        String head;
        String end;
        int img;

        public SecuritItemBean(String head, String end, int img) {
            this.head = head;
            this.end = end;
            this.img = img;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }
    }
}
