/*
 * Lists games from GameZoneServerListBean as name-only rows in item_screen_type4 and highlights
 * the selected one. The selection lives in the State passed to setLists, not in the adapter, so
 * changing it means calling setLists again with a new state.
 */
package com.gartanix.wz.kingplatform.adapter;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.GameZoneServerListBean;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

/**
 * Game rows of ScreenGameBox (same row layout as its header); the row whose index equals the
 * state's position is highlighted.
 */
public class ScreenGameAdapter extends MySimpleStateRvAdapter<GameZoneServerListBean> {

    @Override
    public int layoutId(int type) {
        return R.layout.item_screen_type4;
    }

    @Override
    public void handleData(MyRvViewHolder holder, int position, GameZoneServerListBean data, State state) {
        holder.setText(R.id.tv_name, data.getGameName());
        // The state holds the position as a string, so the data index is converted before
        // comparing; index 2, for example, matches "2". A null state leaves every row unselected.
        boolean check = state != null && String.valueOf(position).equals(state.getPostion());
        // Both colours are set explicitly so that a recycled row does not keep an earlier
        // highlight.
        holder.itemView.setBackgroundResource(check ? R.color.bg_color_item_select : R.color.bg_color_page);
    }

    public void setOnClick(MyClickListener<GameZoneServerListBean> click) {
        setItemClick(click);
    }
}
