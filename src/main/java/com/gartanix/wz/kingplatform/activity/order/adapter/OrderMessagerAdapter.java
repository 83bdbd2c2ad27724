/*
 * Binds order messages to chat-style rows showing the sender, time and message text, where links
 * inside the text open an in-app web page. After setting the text, handleData replaces each
 * URLSpan in it with a MyURLSpan that launches BaseWebActivity with the link. The colors, bubble
 * background and triangle icon depend on whether the sender nick name equals a fixed literal.
 */
package com.gartanix.wz.kingplatform.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.order.entity.LevelOrderMessageList;
import com.gartanix.wz.kingplatform.adapter.base.MyRvViewHolder;
import com.gartanix.wz.kingplatform.adapter.base.MySimpleStateRvAdapter;
import com.gartanix.wz.kingplatform.entity.State;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.listener.MyClickListener;

public class OrderMessagerAdapter extends MySimpleStateRvAdapter<LevelOrderMessageList.LevelOrderMessageListBean> {

    private Context mContext;

    private MyClickListener<LevelOrderMessageList.LevelOrderMessageListBean> mPayClick;


    public OrderMessagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取item布局资源id
     * 当data类型不为单一类型时重写此方法用来区分布局
     */
    @Override
    public int layoutId(int type) {
        return R.layout.item_order_message;
    }

    /**
     * 处理数据
     * 这里类似ListView的getView方法
     */
    @Override
    public void handleData(MyRvViewHolder holder, int position, final LevelOrderMessageList.LevelOrderMessageListBean data, State state) {
        TextView tv_people = holder.getView(R.id.tv_people);
        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(data.getMsg());
        // Read back from the view, because the view may hold the text as a Spannable with link
        // spans. Plain text skips the rewrite.
        CharSequence text = tv_content.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            // Link spans are collected from the original text before the copy is cleared, so their
            // URLs and ranges are kept.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text together with its spans.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan urlSpan : urls) {
                // Each link keeps its start and end, but gets a span whose click opens the web
                // page instead of the default action.
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Replaces the shown text with the rewritten copy. If no links were found, the copy
            // holds the text with no spans.
            tv_content.setText(style);
        }
        holder.setText(R.id.tv_time, data.getCreateDate());

        tv_people.setText(data.getNickName());
        // This line and the two below share one test. A nick name equal to the literal gives the
        // blue color, blue bubble and message triangle; any other name gets the content color,
        // gray bubble and gray triangle.
        tv_people.setTextColor(data.getNickName().equals("接单者") ? ContextCompat.getColor(mContext, R.color.text_color_blue) : ContextCompat.getColor(mContext, R.color.text_color_content));
        tv_content.setBackgroundResource(data.getNickName().equals("接单者") ? R.drawable.btn_cricle_message_blue : R.drawable.btn_cricle_message_gray);
        holder.setImageResource(R.id.iv_triangle, data.getNickName().equals("接单者") ? R.mipmap.icon_message_triangle : R.mipmap.icon_message_gray);
    }

    public void setPayClick(MyClickListener<LevelOrderMessageList.LevelOrderMessageListBean> mPayClick) {
        this.mPayClick = mPayClick;
    }

    /**
     * Link span that opens BaseWebActivity with a WebBean built from a fixed title and the link's
     * URL.
     */
    private class MyURLSpan extends ClickableSpan {
        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Starts the web page through the adapter's context, passing the bean under the "bean"
            // extra.
            mContext.startActivity(new Intent(mContext, BaseWebActivity.class).putExtra("bean", new WebBean("帮助中心", url)));
        }
    }
}
