/*
 * Generic list adapter that lays out headers, data rows and an optional footer as one sequence;
 * subclasses only supply the row layout and bind one data item. setLists replaces the data and a
 * State object together and passes that state to every bind, while addHeader and addfooter append
 * views; each of these refreshes the whole list. View types encode the section: a header type
 * carries its header's index, the footer has a type of its own, and data rows use type 0.
 */
package com.gartanix.wz.kingplatform.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with header views on top, one optional footer view below, and data rows
 * in between. handleData and the item click get the data index (adapter position minus headers).
 */
public abstract class MySimpleStateRvAdapter<T> extends RecyclerView.Adapter<MyRvViewHolder> {
    /**
     * Header types are TYPE_HEADER plus the header's index, which lets onCreateViewHolder recover
     * the header view.
     */
    private static final int TYPE_HEADER = 100000;
    /**
     * Larger than any header type in use, which is why it has to be tested first in
     * onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = 200000;

    private List<T> lists;
    private State state;
    private List<View> headers = new ArrayList<>();
    /**
     * Holds a single footer; addfooter replaces any previous one.
     */
    private View footer;
    private MyClickListener<T> itemClick;

    /** 获取item布局资源id */
    public abstract int layoutId(int type);

    /** 处理数据, position = data index */
    public abstract void handleData(MyRvViewHolder holder, int position, T data, State state);

    public void setLists(List<T> list, State state) {
        this.lists = list;
        this.state = state;
        notifyDataSetChanged();
    }

    public void setItemClick(MyClickListener<T> itemClick) {
        this.itemClick = itemClick;
    }

    public void addHeader(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addfooter(View view) {
        footer = view;
        notifyDataSetChanged();
    }

    private int dataCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 rows and a footer give 8 items. A null list counts as 0 rows.
        return headers.size() + dataCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Header 1, for example, gets type 100001.
            return TYPE_HEADER + position;
        }
        // With 2 headers and 5 rows, position 7 is the footer.
        if (position >= headers.size() + dataCount()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public MyRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The footer test must come first, because 200000 also passes the >= TYPE_HEADER test.
        if (viewType >= TYPE_FOOTER) {
            // Each footer row gets a frame of its own; binding moves the one footer view into it.
            view = new FrameLayout(parent.getContext());
        } else if (viewType >= TYPE_HEADER) {
            // The header view itself becomes the row, and each header has a type of its own.
            view = headers.get(viewType - TYPE_HEADER);
        } else {
            // Data rows inflate layoutId with the view type, which is 0 for every data row.
            return new MyRvViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId(viewType), parent, false));
        }
        // Views built in code have no layout params, so they are given full width and wrapped
        // height for RecyclerView to measure them.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new MyRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRvViewHolder holder, int position) {
        // A view can have only one parent, so the footer is detached from the frame that held it
        // before being added to this holder's frame. The parent check skips the move when the
        // footer is already here.
        if (getItemViewType(position) == TYPE_FOOTER && footer.getParent() != holder.itemView) {
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            ((ViewGroup) holder.itemView).addView(footer);
        }
        // Headers and the footer carry no data, so binding stops here for both.
        if (getItemViewType(position) >= TYPE_HEADER) {
            return;
        }
        // Example: with 2 headers, position 5 binds data index 3.
        final int index = position - headers.size();
        final T data = lists.get(index);
        // Set before handleData, so a row that sets its own listener on the root keeps it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // takes effect.
                if (itemClick != null) {
                    itemClick.onClick(data, index);
                }
            }
        });
        handleData(holder, index, data, state);
    }
}
