/*
 * Drives the fund, certification and help screens against the stub server held by AppTestCase.
 * Each test logs a user in and launches an activity, then polls with await until the server's
 * answer reaches the views. It then checks the rendered text, the next started activity, the toast
 * or the records the server kept. The class runs on a 1000dp-tall screen so the RecyclerViews have
 * room to lay out every row the tests read.
 */
package com.gartanix.wz.kingplatform.funds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProblemActivity;
import com.gartanix.wz.kingplatform.activity.user.SparringRzActivity;
import com.gartanix.wz.kingplatform.activity.user.account.PowerLevelActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.FundDetailsActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.FundManagementActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsAccountActivity;
import com.gartanix.wz.kingplatform.activity.user.funmanagement.WithdrawalsDetailsActivity;
import com.gartanix.wz.kingplatform.activity.user.help.HelpActivity;
import com.gartanix.wz.kingplatform.entity.WebBean;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fund management and detail lists, power level, sparring certification, help and feedback. */
@Config(qualifiers = "h1000dp")
public class FundsTest extends AppTestCase {

    /**
     * Activity-based shortcuts over the inherited RecyclerView helpers; the id passed as rv must
     * name a RecyclerView or the cast fails.
     */
    private View row(Activity a, int rv, int i) {
        return row((RecyclerView) a.findViewById(rv), i);
    }

    private int count(Activity a, int rv) {
        return count((RecyclerView) a.findViewById(rv));
    }

    @Test
    public void fundMenuOpensRecordListsWithMonthHeaders() throws Exception {
        // Adds a freeze of 10 for alice, which the detail list shows as today's top row and the
        // withdrawal list shows as its one row.
        server.store.freeze(loginAs("alice"), 10, 13, "");
        FundManagementActivity menu = launch(FundManagementActivity.class, null);
        // The three menu rows open these screens in order; each click is checked through the
        // activity it started, without launching it.
        Class<?>[] next = {FundDetailsActivity.class, WithdrawalsDetailsActivity.class, WithdrawalsAccountActivity.class};
        for (int i = 0; i < 3; i++) {
            row(menu, R.id.recycleview, i).performClick();
            assertEquals(next[i].getName(), startedClass());
        }

        final FundDetailsActivity all = launch(FundDetailsActivity.class, null);
        await(() -> count(all, R.id.recycleview) == 3);
        View today = row(all, R.id.recycleview, 0), old = row(all, R.id.recycleview, 1);
        // The expected month header is built from the current date, so the assertion holds
        // whenever the test runs; the first row carries both the today label and that header.
        assertEquals("今天 提现 冻结 10.0 " + new SimpleDateFormat("yyyy年MM月").format(new Date()),
                text(today, R.id.tv_day) + " " + text(today, R.id.tv_describe) + " " + text(today, R.id.tv_type)
                        + " " + text(today, R.id.tv_detailed) + " " + text(today, R.id.tv_month));
        // The second row is an older record dated 02-27 and shows its own header for February
        // 2019, with weekday and date in place of the today label.
        assertEquals("周三 02-27 效率保证金 2019年02月", text(old, R.id.tv_day) + " " + text(old, R.id.tv_date) + " "
                + text(old, R.id.tv_describe) + " " + text(old, R.id.tv_month));
        // The third row's month header is hidden.
        assertEquals(View.GONE, row(all, R.id.recycleview, 2).findViewById(R.id.tv_month).getVisibility());

        final WithdrawalsDetailsActivity withdrawals = launch(WithdrawalsDetailsActivity.class, null);
        await(() -> count(withdrawals, R.id.recycleview) == 1);
        assertEquals("提现明细", text(withdrawals, R.id.tv_title));
        assertEquals("提现", text(row(withdrawals, R.id.recycleview, 0), R.id.tv_describe));
    }

    @Test
    public void powerLevelShowsTheUsersLevel() throws Exception {
        loginAs("alice");
        // The level arrives from the server after launch, so the label is polled rather than read
        // once.
        final TextView level = launch(PowerLevelActivity.class, null).findViewById(R.id.tv_level);
        await(() -> level.getText().toString().equals("当前等级：中级代练"));
    }

    @Test
    public void sparringCertificationFreezesDepositAndCounts() throws Exception {
        Store.User alice = loginAs("alice");
        SparringRzActivity a = launch(SparringRzActivity.class, null);
        // For alice tv_game100 starts uncertified and tv_game107 already certified, so clicking
        // the first applies for certification.
        final TextView lol = a.findViewById(R.id.tv_game100);
        await(() -> lol.getText().toString().equals("英雄联盟：申请认证"));
        assertEquals("王者荣耀：已认证", text(a, R.id.tv_game107));
        click(lol);
        await(() -> lol.getText().toString().equals("英雄联盟：已认证"));
        assertEquals("认证成功", toast());
        // The newest freeze is the one this certification made: type 16 for 100.0, so alice's
        // frozen balance goes from 50 to 150, and Partner1 becomes 11.
        Store.Freeze f = server.store.freezes.get(server.store.freezes.size() - 1);
        assertEquals("11 150.0 16 100.0", alice.Partner1 + " " + alice.FreezeBal + " " + f.FreezeType + " " + f.FreezeBal);

        // The third child of ll_tabs opens the user centre, whose row 1 now counts two certified
        // games.
        final MainActivity main = launchMain();
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(2).performClick();
        await(() -> text(row(main, R.id.user_recycleview, 1), R.id.tv_end).equals("已认证2个"));
    }

    @Test
    public void sparringRefusedWithoutFreeBalanceOrWhenCertified() throws Exception {
        // bob has no free balance, so the request is refused and his Partner2 and frozen balance
        // stay at 0.
        Store.User bob = loginAs("bob");
        click(launch(SparringRzActivity.class, null).findViewById(R.id.tv_game107));
        awaitToast("可用余额不足，请先充值");
        assertEquals("0 0.0", bob.Partner2 + " " + bob.FreezeBal);

        // alice already holds the tv_game107 certification; the repeat request is refused and her
        // frozen balance stays at 50.
        Store.User alice = loginAs("alice");
        click(launch(SparringRzActivity.class, null).findViewById(R.id.tv_game107));
        awaitToast("您已通过该游戏的陪练认证");
        assertEquals(50.0, alice.FreezeBal, 0);
    }

    @Test
    public void helpOpensArticlesAndSendsFeedbackWithPictures() throws Exception {
        loginAs("alice");
        HelpActivity help = launch(HelpActivity.class, null);
        // The activity is launched from the captured intent, so whatever the help screen put in it
        // is what selects the article.
        row(help, R.id.rv_topics, 2).performClick();
        Intent topic = nextStarted();
        final OrderProblemActivity article = launch(OrderProblemActivity.class, topic);
        // Article body and title come from the server, hence the wait before reading them.
        await(() -> text(article, R.id.tv_content).startsWith("保证金分为订单保证金"));
        assertEquals("保证金定义", text(article, R.id.tv_title));

        // Each pass stands in for the image picker: the add button fires ACTION_GET_CONTENT, a
        // content stream whose bytes are the letter is registered, and its URI is returned as the
        // result, giving the screen one more picture.
        for (String s : new String[]{"a", "b", "c"}) {
            click(help.findViewById(R.id.tv_add));
            Intent pick = nextStarted();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/" + s);
            shadowOf(help.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(s.getBytes()));
            shadowOf(help).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(3, count(help, R.id.rv_pics));
        // Removing the middle picture leaves a and c, and the submitted bytes must match exactly
        // these two.
        row(help, R.id.rv_pics, 1).findViewById(R.id.iv_reduce).performClick();
        type(help, R.id.et_content, "接单页面偶尔卡顿");
        click(help.findViewById(R.id.tv_submit));
        await(() -> server.store.feedbacks.size() == 1);
        Map<String, Object> fb = server.store.feedbacks.get(0);
        // The uploaded pictures are decoded to strings and put in a set, so the order they were
        // sent in does not matter.
        HashSet<String> pics = new HashSet<>();
        for (Object b : (List<?>) fb.get("Pics")) pics.add(new String((byte[]) b));
        assertEquals("接单页面偶尔卡顿 [a, c]", fb.get("Content") + " " + pics);
        // A successful submit closes the help screen.
        await(help::isFinishing);

        // BaseWebActivity takes its title and address from the WebBean passed under the "bean"
        // extra; the shadow WebView records the last URL loaded.
        WebBean bean = new WebBean("公告", server.url() + "notice");
        BaseWebActivity web = launch(BaseWebActivity.class, new Intent().putExtra("bean", bean));
        assertEquals("公告", text(web, R.id.tv_title));
        assertEquals(bean.getUrl(), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void refusalsAndServerErrorsShowAsToasts() throws Exception {
        // With no login the detail screen reports an expired session instead of a list.
        launch(FundDetailsActivity.class, null);
        awaitToast("登录已失效，请重新登录");

        // An unknown problemID produces a not-found toast.
        launch(OrderProblemActivity.class, new Intent().putExtra("problemID", 999));
        awaitToast("文章不存在");

        loginAs("alice");
        // An empty feedback is refused at once: the toast is read without waiting, and the store
        // holds no feedback.
        click(launch(HelpActivity.class, null).findViewById(R.id.tv_submit));
        assertEquals("请输入反馈内容", toast());
        assertTrue(server.store.feedbacks.isEmpty());
    }
}
