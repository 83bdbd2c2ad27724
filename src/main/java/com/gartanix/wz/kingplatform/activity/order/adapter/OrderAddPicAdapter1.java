/*
 * Binds rows the same way as the UpRecordPhoto variant, but each list item is a plain path string.
 * A row shows the image at that local path. Taps on the remove icon go to the listener set through
 * setPayClick, along with the path and the row position.
 */
package com.gartanix.wz.kingplatform.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.LoadLocalImageUtil;

public class OrderAddPicAdapter1 extends MySimpleStateRvAdapter<String> {

    private Context mContext;
    /**
     * Null until setPayClick is called; while it is null, remove taps do nothing.
     */
    private MyClickListener<String> mPayClick;

    public OrderAddPicAdapter1(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取item布局资源id
     * 当data类型不为单一类型时重写此方法用来区分布局
     */
    @Override
    public int layoutId(int type) {
        return R.layout.item_order_add_pic;
    }

    /**
     * 处理数据
     * 这里类似ListView的getView方法
     */
    @Override
    public void handleData(MyRvViewHolder holder, final int position, final String data, State state) {
        final ImageView photo = holder.getView(R.id.iv_photo);
        final ImageView iv_reduce = holder.getView(R.id.iv_reduce);

        // The string itself is the local path handed to the loader.
        LoadLocalImageUtil.getInstance().displayFromSDCard(data, photo);

        // Rebound on every bind, so the callback carries the row's current path and position.
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check lets the adapter show rows before any listener is attached.
                if (mPayClick != null) {
                    mPayClick.onClick(data, position);
                }
            }
        });
    }

    public void setPayClick(MyClickListener<String> mPayClick) {
        this.mPayClick = mPayClick;
    }
}
