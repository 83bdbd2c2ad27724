/*
 * Drives the order-management, progress and message screens against the stub server's store. Each
 * test seeds or edits server.store, launches OrderManagerActivity through manager(), and waits for
 * a tab's list to fill before reading rows. Searches run through a separate SearchActivity under
 * the type H, and their answer shows up in the open list as a changed row count. progress() opens
 * the first in-hand order's progress screen, which in turn opens its messages; edits made there
 * are checked back on the progress screen and the list. Clearing server.store.tokens makes the
 * next request fail its login, and the test then expects LoginActivity to start.
 */
package com.gartanix.wz.kingplatform.orderlists;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.QiyuServiceActivity;
import com.gartanix.wz.kingplatform.activity.SearchActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderManagerActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderMessageActivity;
import com.gartanix.wz.kingplatform.activity.order.OrderProgressActivity;
import com.gartanix.wz.kingplatform.activity.order.fragment.OrderInHandFragment;
import com.gartanix.wz.kingplatform.activity.order.fragment.OrderReleaseFragment;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.entity.OrderDeatilsBean;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order management, order progress, order messages, and customer service (from the messages). */
public class OrderListsTest extends AppTestCase {
    /**
     * One value plays three roles: the search type the manager sends, the type used to open
     * SearchActivity here, and the EventBus tag posted in
     * managerWithoutStoredListsSaysSoAndCloses. searchHistoryIsKeptPerTypeAndATapSearchesAgain
     * shows that history kept under it does not appear under another type.
     */
    private static final String H = "Order_SearchHistory";

    /**
     * Stores the server's game list under Constants.T_GameZoneServerList and calls areas() before
     * launching, so the screen has what it needs for its lists and game filter;
     * managerWithoutStoredListsSaysSoAndCloses skips both and sees the screen close. A publish of
     * 1 gives the release list first and 0 the in-hand list.
     */
    private OrderManagerActivity manager(int publish) {
        loginAs("alice");
        DBUtils.AddJson(server.store.games.toString(), Constants.T_GameZoneServerList);
        areas();
        return launch(OrderManagerActivity.class, new Intent().putExtra("Publish", publish));
    }

    private RecyclerView list(OrderManagerActivity a, Class<? extends Fragment> tab) throws Exception {
        // The one-element array lets the lambda keep the view it looked up, because a lambda
        // cannot assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        // The wait ends only once the tab's rv_order has at least one row, so this helper suits
        // only tabs expected to hold orders.
        await(() -> count(rv[0] = shown(a, tab).getView().findViewById(R.id.rv_order)) > 0);
        return rv[0];
    }

    private String text(RecyclerView rv, int row, int id) {
        return text(row(rv, row), id);
    }

    private String lastMsg(Activity p) {
        return text(p, R.id.tv_last_msg);
    }

    private SearchActivity searchScreen(String type) {
        return launch(SearchActivity.class, new Intent().putExtra("searchType", type));
    }

    private void search(String text) throws Exception {
        // Every call opens a fresh search screen with type H, so repeated calls add separate
        // entries to the same history.
        SearchActivity s = searchScreen(H);
        type(s, R.id.et_search, text);
        click(s, R.id.btn_search);
        // Submitting must close the search screen; the results arrive later, so callers await a
        // row count rather than reading the list at once.
        assertTrue(s.isFinishing());
    }

    /** Progress of alice's taken order DL20190004, opened from its row. */
    private OrderProgressActivity progress(RecyclerView inHand) throws Exception {
        row(inHand, 0).performClick();
        // The row click only records a start intent; launch builds the progress activity from it.
        OrderProgressActivity p = launch(OrderProgressActivity.class, awaitStarted(OrderProgressActivity.class));
        // Waits for both the single photo row and a non-empty last-message line, so callers can
        // read either without waiting again.
        await(() -> count(p.findViewById(R.id.rv_photo)) == 1 && lastMsg(p).length() > 0);
        return p;
    }

    @Test
    public void managerListsTabsAndFiltersByGameAndSearch() throws Exception {
        // Set before launch so the first list load already sees this taker.
        server.store.order("DL20190003").TakerID = 1001;
        OrderManagerActivity a = manager(1);
        RecyclerView release = list(a, OrderReleaseFragment.class);
        assertEquals("白银到黄金", text(release, 0, R.id.tv_title));
        assertEquals("未接手", text(release, 0, R.id.tv_state));

        Fragment releaseTab = shown(a, OrderReleaseFragment.class);
        ViewGroup tabs = a.findViewById(R.id.tab);
        // The first tab child switches to the in-hand tab, and the release fragment is hidden
        // rather than removed.
        tabs.getChildAt(0).performClick();
        RecyclerView inHand = list(a, OrderInHandFragment.class);
        assertTrue(releaseTab.isHidden());
        assertEquals("代练中", text(inHand, 0, R.id.tv_state));
        assertEquals("王者荣耀/安卓QQ/QQ2区", text(inHand, 0, R.id.tv_constituency));
        assertEquals("保证金：30/20元", text(inHand, 0, R.id.tv_deposit));
        assertEquals("发单人：老板", text(inHand, 0, R.id.tv_name));
        assertEquals("80.0元", text(inHand, 0, R.id.tv_price));

        // Tapping the already-selected tab a second time opens the game filter popup instead of
        // switching tabs.
        tabs.getChildAt(0).performClick();
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView games = box.getContentView().findViewById(R.id.screen_recyclerView);
        // Measuring and laying out the popup's list gives it a size, so it creates child views
        // that getChildAt can return.
        games.measure(0, 0);
        games.layout(0, 0, 480, 800);
        assertEquals("英雄联盟", text(games.getChildAt(2), R.id.tv_name));
        // Choosing the third game closes the popup and reloads the in-hand list with only that
        // game's orders, one row here.
        games.getChildAt(2).performClick();
        assertFalse(box.isShowing());
        await(() -> count(inHand) == 1 && text(inHand, 0, R.id.tv_title).equals("陪练五局"));
        assertEquals("", text(inHand, 0, R.id.tv_name)); // not taken yet: no name line

        // The search icon must start SearchActivity with type H.
        click(a, R.id.iv_right);
        assertEquals(H, awaitStarted(SearchActivity.class).getStringExtra("searchType"));
        // A search matching no order empties the in-hand list.
        search("不存在");
        await(() -> count(inHand) == 0);
    }

    @Test
    public void managerWithoutStoredListsSaysSoAndCloses() throws Exception {
        loginAs("alice");
        OrderManagerActivity a = launch(OrderManagerActivity.class, null);
        EventBus.getDefault().post("黄金", H); // a search answer before any tab exists
        // With no stored lists, the screen reports a load failure and finishes itself.
        awaitToast("页面加载失败~请稍后再试！");
        assertTrue(a.isFinishing());
    }

    @Test
    public void listLoadsMorePagesRefreshesAndSendsAStaleLoginToLogin() throws Exception {
        // Adds 13 orders, DL20199910 to DL20199922; the first 12 have creator 1001 and the last
        // has creator 0, so it is left out at first.
        for (int i = 10; i < 23; i++) {
            Store.Order o = new Store.Order();
            o.SerialNo = o.Title = "DL201999" + i;
            o.ZoneServerID = "10701";
            o.CreateUserID = i < 22 ? 1001 : 0;
            server.store.orders.add(o);
        }
        RecyclerView release = list(manager(1), OrderReleaseFragment.class);
        // The first page holds 10 rows.
        assertEquals(10, count(release));
        BGARefreshLayout refresh = (BGARefreshLayout) release.getParent();
        refresh.beginLoadingMore();
        // Loading more adds the remaining rows, for 13 in all, and ends the loading state.
        await(() -> count(release) == 13 && !refresh.isLoadingMore());
        // With no page left, a further load-more stops at once.
        refresh.beginLoadingMore();
        assertFalse(refresh.isLoadingMore());

        // Hands the last added order, DL20199922, to creator 1001, so a refresh reloads page one
        // with it at the top.
        server.store.orders.get(server.store.orders.size() - 1).CreateUserID = 1001;
        refresh.beginRefreshing();
        await(() -> count(release) == 10 && text(release, 0, R.id.tv_title).equals("DL20199922"));
        // With the tokens gone, the RefreshList reload meets a stale login and must lead to
        // LoginActivity.
        server.store.tokens.clear();
        EventBus.getDefault().post(true, "RefreshList");
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void searchHistoryIsKeptPerTypeAndATapSearchesAgain() throws Exception {
        RecyclerView inHand = list(manager(0), OrderInHandFragment.class);
        search("黄金");
        // The second search matches nothing, so the wait below confirms it ran.
        search("不存在");
        await(() -> count(inHand) == 0);
        SearchActivity s = searchScreen(H);
        ViewGroup history = s.findViewById(R.id.ll_history);
        // Both searches are kept, newest first: child 0 holds "不存在" and child 1 holds "黄金".
        assertEquals(2, history.getChildCount());
        assertEquals("不存在", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping the older entry searches for "黄金" again and brings back its one row.
        history.getChildAt(1).performClick();
        await(() -> count(inHand) == 1);
        // History is kept per search type, so another type starts empty.
        s = searchScreen("Other");
        assertEquals(0, ((ViewGroup) s.findViewById(R.id.ll_history)).getChildCount());
    }

    @Test
    public void progressListsPicturesUploadsPickedOnesAndOpensMessages() throws Exception {
        RecyclerView inHand = list(manager(0), OrderInHandFragment.class);
        OrderProgressActivity p = progress(inHand);
        RecyclerView photos = p.findViewById(R.id.rv_photo);
        assertEquals("截图说明：开局黄金三", text(photos, 0, R.id.tv_sm));
        assertEquals("接单者：收到，今晚开始", lastMsg(p));

        // Uploading with no picked picture is refused with a toast.
        click(p, R.id.btn_upload);
        awaitToast("请添加截图");
        // Only the second temp file gets PNG content, a 3 by 5 bitmap; the first stays empty.
        File[] files = {File.createTempFile("shot", ".png"), File.createTempFile("shot", ".png")};
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(files[1]));
        // Each pick goes out as an ACTION_GET_CONTENT intent, and its result is fed back with the
        // file's Uri.
        for (File f : files) {
            click(p, R.id.btn_add_pic);
            Intent pick = nextStarted();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        RecyclerView picks = p.findViewById(R.id.rv_add_pic);
        await(() -> picks.getChildCount() == 2);
        // Removing the first pick leaves only files[1] to upload.
        picks.getChildAt(0).findViewById(R.id.iv_reduce).performClick();
        type(p, R.id.et_comment, "打到铂金了");
        // Renaming the order on the server makes the list refresh that follows the upload visible.
        server.store.order("DL20190004").Title = "加急";
        click(p, R.id.btn_upload);
        // After the upload, the photo list grows to 2 and the pick list empties.
        await(() -> count(photos) == 2 && count(picks) == 0);
        assertEquals("上传成功", toast());
        assertEquals("截图说明：打到铂金了", text(photos, 0, R.id.tv_sm));
        // The new server entry names files[1], so the pick removed above was not sent.
        assertTrue(server.store.progress.get(1).Img.endsWith(files[1].getName()));
        ImageView shot = row(photos, 0).findViewById(R.id.iv_head);
        await(() -> ((BitmapDrawable) shot.getDrawable()).getBitmap().getHeight() == 5); // served by the server
        await(() -> text(inHand, 0, R.id.tv_title).equals("加急")); // RefreshList

        click(p, R.id.btn_message);
        assertEquals("DL20190004", ((OrderDeatilsBean) awaitStarted(OrderMessageActivity.class).getSerializableExtra("bean")).getSerialNo());
    }

    @Test
    public void messagesListSendRefuseBlankOpenLinksAndReportOnClose() throws Exception {
        OrderProgressActivity p = progress(list(manager(0), OrderInHandFragment.class));
        click(p, R.id.btn_message);
        Intent open = awaitStarted(OrderMessageActivity.class);
        ActivityController<OrderMessageActivity> c = Robolectric.buildActivity(OrderMessageActivity.class, open).setup();
        OrderMessageActivity m = c.get();
        RecyclerView list = m.findViewById(R.id.recycleview);
        // Two messages are listed. The second sender's name is blue and the first's is not, which
        // tells the two senders apart.
        await(() -> list.getChildCount() == 2);
        int blue = m.getColor(R.color.text_color_blue);
        assertEquals(blue, ((TextView) list.getChildAt(1).findViewById(R.id.tv_people)).getCurrentTextColor());
        assertNotEquals(blue, ((TextView) list.getChildAt(0).findViewById(R.id.tv_people)).getCurrentTextColor());

        TextView field = m.findViewById(R.id.et_message);
        // Blank text is refused with a toast and nothing is added.
        field.setText("  ");
        click(m, R.id.tv_send);
        assertEquals("添加失败", toast());
        // A message holding a link is added as a third row, and the field is cleared.
        field.setText("进度见 http://127.0.0.1/p/1");
        click(m, R.id.tv_send);
        await(() -> list.getChildCount() == 3);
        assertEquals("", field.getText().toString());
        // Offset 5 falls inside the URL, since "进度见 " takes offsets 0 to 3; clicking that span
        // opens BaseWebActivity with the whole URL.
        TextView content = list.getChildAt(2).findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(5, 5, ClickableSpan.class)[0].onClick(content);
        assertEquals("http://127.0.0.1/p/1", ((WebBean) awaitStarted(BaseWebActivity.class).getSerializableExtra("bean")).getUrl());
        // ll_right opens customer service with content that names the order's serial.
        click(m, R.id.ll_right);
        assertTrue(awaitStarted(QiyuServiceActivity.class).getStringExtra("content").contains("DL20190004"));

        // Destroying the message screen makes the progress screen show the newest message as its
        // last line.
        c.pause().stop().destroy();
        await(() -> lastMsg(p).equals("接单者：进度见 http://127.0.0.1/p/1"));

        m = launch(OrderMessageActivity.class, open);
        // Clearing the tokens makes sending fail its login, which leads to LoginActivity.
        server.store.tokens.clear();
        type(m, R.id.et_message, "再发一条");
        click(m, R.id.tv_send);
        awaitStarted(LoginActivity.class);
    }
}
