/*
 * Works SytemsMesActivity against the stub server's mail store: the first page, loading more, pull
 * to refresh, expanding a message and leaving the screen. Expanding a message also marks it read.
 * The list's last row is a footer whose tv_empty text shows when nothing more will load. Pages
 * here hold up to 20 mails, newest first, so row counts are mails plus one. An expired session
 * sends the user to login and clears the stored user id.
 */
package com.gartanix.wz.kingplatform.misc;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.activity.user.LoginActivity;
import com.gartanix.wz.kingplatform.activity.user.SytemsMesActivity;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** System messages, pages, refresh, read. */
public class SytemsMesTest extends AppTestCase {
    /**
     * Values posted under the "SytemsMs" tag while the test is registered with the event bus.
     */
    final List<Object> posted = new ArrayList<>();

    @Subscriber(tag = "SytemsMs")
    private void sytemsMs(boolean refresh) {
        posted.add(refresh);
    }

    /**
     * Counts user 1001's unread mails straight from the store, so the test can see a read mark
     * reach the server.
     */
    private int unread() {
        int n = 0;
        for (Store.Mail m : server.store.mails) if (m.UserID == 1001 && !m.IsRead) n++;
        return n;
    }

    @Test
    public void pagesLoadMoreRefreshAndRead() throws Exception {
        loginAs("alice");
        for (int i = 0; i < 20; i++) server.store.mail(1001, "通知" + i, "内容" + i);
        EventBus.getDefault().register(this);
        // setup brings the activity up to resumed; the controller is kept so the test can later
        // drive it to destroy.
        ActivityController<SytemsMesActivity> c = Robolectric.buildActivity(SytemsMesActivity.class).setup();
        SytemsMesActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.recycleview);
        TextView foot = a.findViewById(R.id.tv_empty);
        // Twenty new mails plus the footer make a full first page, and since more mails remain the
        // footer text stays hidden.
        await(() -> count(rv) == 21);
        assertEquals(View.GONE, foot.getVisibility());
        assertEquals("通知19", text(row(rv, 0), R.id.tv_title));

        BGARefreshLayout layout = a.findViewById(R.id.bgarefreshlayout);
        layout.beginLoadingMore();
        // Loading more appends the remaining five mails; with nothing left the footer now says
        // there are no more messages.
        await(() -> count(rv) == 26);
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertEquals("没有更多消息了", foot.getText().toString());

        int before = unread();
        // Clicking a row expands its content to unlimited lines and marks it read, lowering the
        // store's unread count by one; a second click collapses it back to one line.
        row(rv, 0).performClick();
        TextView content = row(rv, 0).findViewById(R.id.tv_content);
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        await(() -> unread() == before - 1);
        row(rv, 0).performClick();
        assertEquals(1, ((TextView) row(rv, 0).findViewById(R.id.tv_content)).getMaxLines());

        // Refreshing drops back to the first page of 20 plus the footer.
        layout.beginRefreshing();
        await(() -> count(rv) == 21);
        // Destroying the screen opens MainActivity and posts true under "SytemsMs".
        c.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), startedClass());
        assertEquals(true, posted.get(0));
    }

    /**
     * Launches the screen and advances the main looper 600 ms so work posted with a delay runs. It
     * then waits for the "loading" fragment to go, so the list reflects the server's answer.
     */
    private SytemsMesActivity answered() throws Exception {
        SytemsMesActivity a = launch(SytemsMesActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> a.getSupportFragmentManager().findFragmentByTag("loading") == null);
        return a;
    }

    /**
     * The footer is the last adapter row; its tv_empty view is read from there.
     */
    private View foot(SytemsMesActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycleview);
        return row(rv, count(rv) - 1).findViewById(R.id.tv_empty);
    }

    @Test
    public void emptyFullPageAndExpiredLogin() throws Exception {
        loginAs("carol");
        SytemsMesActivity a = answered();
        // carol has no mails, so the list holds only the footer and its empty text shows.
        assertEquals(1, count(a.findViewById(R.id.recycleview)));
        View empty = foot(a);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // A refresh of a list shorter than the screen, with two mails and then none.
        server.store.mail(1003, "通知a", "内容a");
        server.store.mail(1003, "通知b", "内容b");
        BGARefreshLayout pull = a.findViewById(R.id.bgarefreshlayout);
        RecyclerView rv = a.findViewById(R.id.recycleview);
        pull.beginRefreshing();
        await(() -> count(rv) == 3 && text(row(rv, 0), R.id.tv_title).equals("通知b"));
        // Removing carol's mails and refreshing again leaves the footer alone with the empty text
        // shown.
        server.store.mails.removeIf(m -> m.UserID == 1003);
        pull.beginRefreshing();
        await(() -> count(rv) == 1 && empty.getVisibility() == View.VISIBLE);

        // Exactly 20 mails fill one page, yet the footer shows and a load-more request ends at
        // once with nothing loading.
        for (int i = 0; i < 20; i++) server.store.mail(1003, "通知" + i, "内容" + i);
        a = answered();
        assertEquals(21, count(a.findViewById(R.id.recycleview)));
        assertEquals(View.VISIBLE, foot(a).getVisibility());
        BGARefreshLayout layout = a.findViewById(R.id.bgarefreshlayout);
        layout.beginLoadingMore();
        assertFalse(layout.isLoadingMore());

        // With the server's tokens cleared the next answer is a login failure: the screen opens
        // LoginActivity and the stored user id drops to 0.
        server.store.tokens.clear();
        answered();
        assertEquals(LoginActivity.class.getName(), startedClass());
        assertEquals(0, Util.getUserId());
    }
}
