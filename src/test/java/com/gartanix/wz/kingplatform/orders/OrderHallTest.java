/*
 * Checks that the hall on MainActivity lists the stub store's four open orders and that tapping a
 * row opens ShareOrderDetails. On the details screen it reads every field, copies the serial to
 * the clipboard and follows the guarantee help link. It then marks one order as taken and posts
 * RefreshADD, after which the hall drops it.
 */
package com.gartanix.wz.kingplatform.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProblemActivity;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;

/** The order hall and the order details. */
public class OrderHallTest extends AppTestCase {

    @Test
    public void hallListsOpenOrdersAndOpensTheirDetails() throws Exception {
        MainActivity main = launchMain();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        await(() -> count(rv) == 4);
        View row = rv.getChildAt(0);
        assertEquals("王者荣耀/安卓QQ/QQ1区", text(row, R.id.tv_constituency));
        assertEquals("未接手", text(row, R.id.tv_state));
        row.performClick();
        // The row click only records the start intent, which launch then uses to build the details
        // screen.
        Intent intent = nextStarted();
        assertEquals(ShareOrderDetails.class.getName(), intent.getComponent().getClassName());

        ShareOrderDetails details = loaded(launch(ShareOrderDetails.class, intent));
        TextView title = details.findViewById(R.id.tv_order_title);
        // The title starts with a tab and a space; the one ImageSpan covers that leading tab, so
        // an icon is drawn before the text.
        assertEquals("\t 钻石一到星耀五", title.getText().toString());
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 1, ImageSpan.class).length);
        assertEquals("王者荣耀/安卓QQ/QQ1区", text(details, R.id.tv_details_area));
        assertEquals("DL20190001", text(details, R.id.tv_details_number));
        assertEquals("2019-03-01 10:00:00", text(details, R.id.tv_details_time));
        assertEquals("48小时", text(details, R.id.tv_details_time_limit));
        assertEquals("30/20", text(details, R.id.tv_details_guarantee_price));
        assertEquals("老板", text(details, R.id.tv_creat));
        // Stats are joined with tab, pipe and tab separators.
        assertEquals("发布订单:36\t|\t客服介入率:2%\t|\t结算时间:24", text(details, R.id.tv_describe));
        assertEquals("120.0元", text(details, R.id.tv_price));
        assertEquals("不可使用辅助英雄", text(details, R.id.tv_requirement));
        // The game row shows for this order; TakeOrderTest sees it hidden for DL20190002.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_details_game).getVisibility());

        click(details.findViewById(R.id.tv_copy));
        assertEquals("DL20190001", clip());
        click(details.findViewById(R.id.tv_guarantee_definition));
        intent = nextStarted();
        assertEquals(OrderProblemActivity.class.getName(), intent.getComponent().getClassName());
        // The guarantee help link opens OrderProblemActivity with problemID 8.
        assertEquals(8, intent.getIntExtra("problemID", 0));

        // Status 12 is what TakeOrderTest sees after a take, so on RefreshADD the order leaves the
        // open list and the count drops from 4 to 3.
        server.store.order("DL20190001").Status = 12;
        EventBus.getDefault().post("", "RefreshADD");
        await(() -> count(rv) == 3);
    }
}
