// Stand-in for FlycoTabLayout's com.flyco.tablayout.SegmentTabLayout (library not served): a plain segmented
// control, one TextView per title in a row; the selected segment is filled blue with white text.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Imitates the library's segment control with plain TextViews in a horizontal LinearLayout; unlike
 * the library, it reads none of its XML styling attributes, has no sliding indicator and colours
 * segments with one fixed blue.
 */
public class SegmentTabLayout extends LinearLayout {
    private static final int ON_COLOR = 0xFF3F8EF7;
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty array leaves no segments here, where the library throws IllegalStateException.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad * 2, pad, pad * 2, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        if (currentTab >= titles.length) currentTab = 0;
        setCurrentTab(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a segment without calling the listener. */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? ON_COLOR : Color.WHITE);
            tab.setTextColor(i == position ? Color.WHITE : ON_COLOR);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
