/*
 * Binds SecurityActivity items into item_security rows, each showing an image resource, a heading
 * and an end label taken from the item. Row clicks go through the base adapter's item-click hook,
 * which hands over the clicked item and its data index.
 */
package com.gartanix.wz.kingplatform.activity.user.security.adapter;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.security.SecurityActivity;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

/**
 * Rows of the security screen: icon, title and the end label.
 */
public class SecurityAdapter extends MySimpleStateRvAdapter<SecurityActivity.SecuritItemBean> {

    @Override
    public int layoutId(int type) {
        return R.layout.item_security;
    }

    @Override
    public void handleData(MyRvViewHolder holder, int position, SecurityActivity.SecuritItemBean data, State state) {
        holder.setImageResource(R.id.iv_icon, data.getImg());
        holder.setText(R.id.tv_head, data.getHead());
        holder.setText(R.id.tv_end, data.getEnd());
    }

    /**
     * Wraps setItemClick. It can be called before or after setLists, because the listener is read
     * only when a row is clicked.
     */
    public void setOnClick(MyClickListener<SecurityActivity.SecuritItemBean> click) {
        setItemClick(click);
    }
}
