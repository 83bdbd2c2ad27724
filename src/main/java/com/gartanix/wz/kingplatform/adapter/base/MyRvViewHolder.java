/*
 * Row holder that memoises findViewById for each id in a SparseArray, so repeated binds of a
 * recycled row find their views without walking the view tree again. The setters cast the cached
 * view to the widget type they need.
 */
package com.gartanix.wz.kingplatform.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder that caches the views looked up by id.
 */
public class MyRvViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public MyRvViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A lookup that finds nothing stores null, which this check treats as missing, so an
        // absent id is searched for again on each call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    /** true = VISIBLE, false = GONE */
    public void setViewVisibleGone(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes up no space in the row.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
