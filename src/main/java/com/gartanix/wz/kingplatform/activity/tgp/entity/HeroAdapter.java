/*
 * Binds HeroFragment.AdapterDataBean items to rows built from the item_hero layout. layoutId
 * returns that one layout for every view type. handleData writes each bean's title into the name
 * text view and passes its src to the shared Universal Image Loader instance, which loads the
 * image into the row's image view.
 */
package com.gartanix.wz.kingplatform.activity.tgp.entity;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.tgp.HeroFragment;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

public class HeroAdapter extends MySimpleStateRvAdapter<HeroFragment.AdapterDataBean> {

    private MyClickListener<HeroFragment.AdapterDataBean> mPayClick;
    private Context mContext;


    public HeroAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int layoutId(int viewType) {
        return R.layout.item_hero;
    }

    @Override
    public void handleData(MyRvViewHolder holder, int position, HeroFragment.AdapterDataBean data, State state) {
        holder.setText(R.id.tv_hero_name,data.getTitle());
        ImageView iv_head = holder.getView(R.id.iv_hero_img);
        // ImageLoader.getInstance needs a loader configured before displayImage runs, and the
        // image is loaded asynchronously.
        ImageLoader.getInstance().displayImage(data.getSrc(),iv_head);
    }

    public void setPayClick(MyClickListener<HeroFragment.AdapterDataBean> mPayClick) {
        this.mPayClick = mPayClick;
    }
}
