/*
 * Binds frozen-fund records to list rows: each row shows the weekday or a relative-day label, the
 * month-day part of the freeze date, a status label, an optional month header, the amount and a
 * freeze-type label. Status and freeze-type codes are turned into labels by subtracting 10 and
 * indexing the label arrays. Row taps go to the listener set through setOnClick, if one has been
 * set.
 */
package com.gartanix.wz.kingplatform.activity.user.funmanagement.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.entity.FrozenBean;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FrozenDetailsAdapter extends MySimpleStateRvAdapter<FrozenBean.UserMoneyFreezeListBean> {
   /**
    * Freeze-type labels indexed by code minus 10, so code 10 maps to the first entry and code 16
    * to the last.
    */
   String[] FreezeType = {"代练预付款", "订单保证金", "效率保证金", "提现", "订单补款", "优质保证金", "陪练认证保证金"};
    /**
     * Code 10 maps to the first label and 11 to the second.
     */
    String[] Status = {"冻结", "解冻"};

    @Override
    public int layoutId(int viewType) {
        return R.layout.item_funddetails;
    }

    private MyClickListener<FrozenBean.UserMoneyFreezeListBean> mOnClick;

    @Override
    public void handleData(MyRvViewHolder holder, int position, final FrozenBean.UserMoneyFreezeListBean data, State state) {
        RelativeLayout item = holder.getView(R.id.item);

        // Keeps only the part before the first space, so a "yyyy-MM-dd HH:mm:ss" value yields
        // "yyyy-MM-dd".
        String date = data.getFreezeDate().split(" ")[0];
        holder.setText(R.id.tv_day, dateToWeek(date));
        // Drops the year and its dash, so "yyyy-MM-dd" shows as "MM-dd".
        holder.setText(R.id.tv_date, date.substring(date.indexOf("-") + 1, date.length()));
        holder.setText(R.id.tv_type, Status[data.getStatus() - 10]);
        if (data.isShowMonth()) {
            holder.setViewVisibleGone(R.id.tv_month, true);
            holder.setText(R.id.tv_month, data.getMonth());
        } else {
            holder.setViewVisibleGone(R.id.tv_month, false);
        }
        holder.setText(R.id.tv_detailed,  data.getFreezeBal() + "");
        holder.setText(R.id.tv_describe, FreezeType[data.getFreezeType() - 10]);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnClick has supplied a listener.
                if (mOnClick != null)
                    mOnClick.onClick(data, position);
            }
        });

    }

    public void setOnClick(MyClickListener<FrozenBean.UserMoneyFreezeListBean> mOnClick) {
        this.mOnClick = mOnClick;
    }




    /**
     * Treats a value as whole when its fractional part is under 1e-10, so 3.0 passes and 3.5 does
     * not.
     */
    public static boolean isIntegerForDouble(double obj) {
        double eps = 1e-10;  // 精度范围
        return obj - Math.floor(obj) < eps;

    }
    private String getPrice(Double result) {
        DecimalFormat df = new DecimalFormat("#.00");
        return isIntegerForDouble(result) ? "" + result.intValue() : df.format(result) + "";
    }

    /**
     * Expects "yyyy-MM-dd"; if parsing fails the calendar keeps the current time, so the label is
     * that of today.
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六", "昨天", "今天"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            Date datet = null;
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar now = Calendar.getInstance();
        // 只有同一年的日期才能算作今天或昨天
        boolean sameYear = now.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
        int Today = now.get(Calendar.DAY_OF_YEAR);
        int RecordDay = cal.get(Calendar.DAY_OF_YEAR);
        String s = "";
        // The year check keeps the same day of a different year from being labelled today or
        // yesterday.
        if (sameYear && Today == RecordDay) {
            s = weekDays[8];
        } else if (sameYear && (Today - RecordDay) == 1) {
            s = weekDays[7];
        } else {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday (2) gives index 1.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) {
                w = 0;
            }
            s = weekDays[w];
        }
        return s;
    }

}
