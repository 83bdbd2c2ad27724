/*
 * Binds each UpRecordPhoto in a RecyclerView list to a row that shows the photo loaded from its
 * local path, plus a remove icon. The base adapter calls layoutId and then handleData for each
 * row. Taps on the remove icon go to the listener given through setPayClick, along with the photo
 * and the row position.
 */
package com.gartanix.wz.kingplatform.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.help.entity.UpRecordPhoto;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;
import com.gartanix.wz.kingplatform.utils.LoadLocalImageUtil;

public class OrderAddPicAdapter extends MySimpleStateRvAdapter<UpRecordPhoto> {

    private Context mContext;
    /**
     * Receives remove-icon taps. It stays null until setPayClick is called, and until then taps
     * are ignored.
     */
    private MyClickListener<UpRecordPhoto> mPayClick;

    public OrderAddPicAdapter(Context mContext) {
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
    public void handleData(MyRvViewHolder holder, int position, final UpRecordPhoto data, State state) {
        final ImageView photo = holder.getView(R.id.iv_photo);
        final ImageView iv_reduce = holder.getView(R.id.iv_reduce);

        // The image comes from the photo's local path, not a remote URL, and is loaded through the
        // shared loader instance.
        LoadLocalImageUtil.getInstance().displayFromSDCard(data.getLocalUrl(), photo);

        // A new listener is set each time the row is bound, so a recycled row reports the data and
        // position it was last bound with.
        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClick != null) {
                    mPayClick.onClick(data, position);
                }
            }
        });
    }

    /**
     * Can be called before or after rows are bound, because each tap reads the field when the
     * click happens.
     */
    public void setPayClick(MyClickListener<UpRecordPhoto> mPayClick) {
        this.mPayClick = mPayClick;
    }
}
