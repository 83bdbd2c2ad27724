/*
 * Binds order list entries to rows showing a type icon, title, status label, service area,
 * deposit, a name line and the price. Status labels come from two string arrays loaded once in the
 * constructor. The service area is looked up by zone server id through DBUtils on each bind.
 * setIsPub picks the wording of the name line for all rows, and a tap on a row goes to the
 * listener set through setPayClick.
 */
package com.gartanix.wz.kingplatform.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderList;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.ServiceArea;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.DBUtils;

public class OrderManagerAdapter extends MySimpleStateRvAdapter<LevelOrderList.LevelOrderListBean> {

    private Context mContext;

    /**
     * Chooses the name-line string: 0 uses s_create and any other value uses s_home. It applies to
     * all rows, unlike the per-order isPub read in handleData.
     */
    private int mIsPub = 0;

    private MyClickListener<LevelOrderList.LevelOrderListBean> mPayClick;

    /**
     * Status labels, indexed by status minus 10.
     */
    private String[] statusArr;

    /**
     * Labels for status 16, indexed by cancel status minus 10.
     */
    private String[] cancelstatus_arr;

    public OrderManagerAdapter(Context mContext) {
        this.mContext = mContext;
        // Loaded once here, so binding a row does not fetch the arrays again.
        this.statusArr = mContext.getResources().getStringArray(R.array.status_arr);
        this.cancelstatus_arr = mContext.getResources().getStringArray(R.array.cancelstatus_arr);
    }

    public void setIsPub(int isPub) {
        mIsPub = isPub;
    }

    /**
     * 获取item布局资源id
     * 当data类型不为单一类型时重写此方法用来区分布局
     */
    @Override
    public int layoutId(int type) {
        return R.layout.item_order_manager;
    }

    /**
     * 处理数据
     * 这里类似ListView的getView方法
     */
    @Override
    public void handleData(MyRvViewHolder holder, int position, final LevelOrderList.LevelOrderListBean data, State state) {
        RelativeLayout layout = holder.getView(R.id.rl);
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_title = holder.getView(R.id.tv_title);

        int isPub = data.getIsPub();
        // Picks the icon from the order's own isPub. Values 0, 1 and 2 each have their own icon,
        // and every other value gets the fourth icon.
        holder.setImageResource(R.id.iv_head, isPub == 0 ? R.mipmap.icon_nei_blue : (isPub == 1 ? R.mipmap.icon_gong_blue : (isPub == 2) ? R.mipmap.icon_you_red : R.mipmap.icon_pei_blue));

        tv_title.setText(data.getTitle());

        TextView tv_state = holder.getView(R.id.tv_state);
        // Both arrays are read with an offset of 10, so codes must lie between 10 and 9 plus the
        // array length. For example, status 13 reads statusArr[3], while status 16 with cancel
        // status 12 reads cancelstatus_arr[2].
        if (data.getStatus() == 16) {
            tv_state.setText(cancelstatus_arr[data.getCancelStatus() - 10]);
        } else {
            tv_state.setText(statusArr[data.getStatus() - 10]);
        }
        // An overdays value of exactly "-99" gives the red background; any other value gives gray.
        tv_state.setBackgroundResource(data.getOverdays().equals("-99") ? R.drawable.btn_cricle_red : R.drawable.btn_cricle_gray);

        // The area is read from the local database on each bind, and its game, zone and server
        // names are joined with slashes.
        ServiceArea serviceArea = DBUtils.GetServiceArea(data.getZoneServerID());
        holder.setText(R.id.tv_constituency, serviceArea.getGameName() + "/" + serviceArea.getZoneName() + "/" + serviceArea.getServerName());
        // The two deposit amounts are joined as "ensure1/ensure2" and passed into the s_deposit
        // format.
        holder.setText(R.id.tv_deposit, mContext.getResources().getString(R.string.s_deposit, data.getEnsure1() + "/" + data.getEnsure2()));

        // The name line stays empty for status 11 or for an empty nick name.
        if (!TextUtils.isEmpty(data.getNickName()) && data.getStatus() != 11) {
            // The nick name fills s_create or s_home, depending on mIsPub.
            holder.setText(R.id.tv_name, mContext.getResources().getString(mIsPub == 0 ? R.string.s_create : R.string.s_home, data.getNickName()));
        } else {
            holder.setText(R.id.tv_name, "");
        }
        // The price is turned into text with String.valueOf before it is formatted.
        tv_price.setText(mContext.getResources().getString(R.string.s_price, String.valueOf(data.getPrice())));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClick != null) {
                    mPayClick.onClick(data, position);
                }
            }
        });
    }

    public void setPayClick(MyClickListener<LevelOrderList.LevelOrderListBean> mPayClick) {
        this.mPayClick = mPayClick;
    }
}
