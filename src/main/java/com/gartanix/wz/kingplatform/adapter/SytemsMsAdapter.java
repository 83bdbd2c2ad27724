/*
 * Binds system mail into item_sytems_ms rows. Which rows are expanded is kept outside the adapter,
 * in the State list of data indexes, so expanding or collapsing a mail means replacing that list
 * and calling setLists.
 */
package com.gartanix.wz.kingplatform.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.entity.SytemsMsBean;

/**
 * Mail rows: title, time, content (one line; full when the row's index is in state's list) and a
 * dot while unread.
 */
public class SytemsMsAdapter extends MySimpleStateRvAdapter<SytemsMsBean.MailListBean> {
    private Context mContext;

    public SytemsMsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int layoutId(int type) {
        return R.layout.item_sytems_ms;
    }

    @Override
    public void handleData(MyRvViewHolder holder, int position, SytemsMsBean.MailListBean data, State state) {
        // A null state or a null list counts as nothing expanded. The index is boxed to an
        // Integer, so the list must hold Integer values for contains to match.
        boolean open = state != null && state.getList() != null && state.getList().contains(position);
        holder.setText(R.id.tv_title, data.getTitle());
        holder.setText(R.id.tv_time, data.getCreateDate());
        TextView content = holder.getView(R.id.tv_content);
        content.setText(data.getContent());
        // Max lines are reset on every bind; otherwise a recycled view would keep another row's
        // expanded or collapsed height.
        content.setMaxLines(open ? Integer.MAX_VALUE : 1);
        // The dot shows only while isIsRead is false.
        holder.setViewVisibleGone(R.id.iv_unread, !data.isIsRead());
    }
}
