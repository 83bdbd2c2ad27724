/*
 * Binds order progress entries to rows showing the post time, screenshot comment, poster name and
 * an image loaded by Universal Image Loader. Each text value is placed into a format string from
 * resources. A tap anywhere on the row goes to the listener set through setPayClick, along with
 * the entry and its position.
 */
package com.gartanix.wz.kingplatform.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderProgressList;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

public class OrderPhotoAdapter extends MySimpleStateRvAdapter<LevelOrderProgressList.LevelOrderProgressListBean> {

    private Context mContext;

    private MyClickListener<LevelOrderProgressList.LevelOrderProgressListBean> mPayClick;

    public OrderPhotoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取item布局资源id
     * 当data类型不为单一类型时重写此方法用来区分布局
     */
    @Override
    public int layoutId(int type) {
        return R.layout.item_order_photo;
    }

    /**
     * 处理数据
     * 这里类似ListView的getView方法
     */
    @Override
    public void handleData(MyRvViewHolder holder, int position, final LevelOrderProgressList.LevelOrderProgressListBean data, State state) {

        // The time, comment and name each fill their own format string, so the row text includes
        // the fixed wording around each value.
        holder.setText(R.id.tv_time, mContext.getResources().getString(R.string.s_post_time, data.getCreateDate()));
        holder.setText(R.id.tv_sm, mContext.getResources().getString(R.string.s_screenshot, data.getComment()));
        holder.setText(R.id.tv_name, mContext.getResources().getString(R.string.s_post_people, data.getNickName()));

        ImageView iv_head = holder.getView(R.id.iv_head);
        // The loader fetches the image named by the entry's img value in the background and sets
        // it on the view when it is ready.
        ImageLoader.getInstance().displayImage(data.getImg(), iv_head);

        // The whole row, not just the image, is the tap target, and its listener is replaced on
        // each bind.
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClick != null) {
                    mPayClick.onClick(data, position);
                }
            }
        });
    }

    /**
     * Until this is called, row taps are ignored.
     */
    public void setPayClick(MyClickListener<LevelOrderProgressList.LevelOrderProgressListBean> mPayClick) {
        this.mPayClick = mPayClick;
    }
}
