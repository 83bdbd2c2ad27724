/*
 * Binds menu items into item_user rows: an icon, a title, a certification label and a spacing
 * view. The count field does double duty: a negative count hides the label, and otherwise it
 * chooses between the uncertified text and a count text.
 */
package com.gartanix.wz.kingplatform.adapter;

import android.content.Context;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.entity.UserItemBean;

/**
 * Menu rows: icon, title, optional end count (nums >= 0) and a gap below when show is set.
 */
public class MyUserAdapter extends MySimpleStateRvAdapter<UserItemBean> {
    private Context mContext;

    public MyUserAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int layoutId(int type) {
        return R.layout.item_user;
    }

    @Override
    public void handleData(MyRvViewHolder holder, int position, UserItemBean data, State state) {
        holder.setImageResource(R.id.iv_icon, data.getImg());
        holder.setText(R.id.tv_title, data.getTitle());
        // A negative nums hides the label; 0 shows 未认证, and a positive count such as 3 shows
        // 已认证3个.
        holder.setViewVisibleGone(R.id.tv_end, data.getNums() >= 0);
        holder.setText(R.id.tv_end, data.getNums() > 0 ? "已认证" + data.getNums() + "个" : "未认证");
        // Visibility is set on every bind because rows are recycled, so a row without a gap never
        // keeps one from a previous item.
        holder.setViewVisibleGone(R.id.v_gap, data.isShow());
    }
}
