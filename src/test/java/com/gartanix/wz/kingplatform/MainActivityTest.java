/*
 * Single Robolectric test of MainActivity for a logged-in seed user. The unread badge starts from
 * the server's mail count. The three tabs switch fragments on click and on the setCurrentTab and
 * replaceFr EventBus tags, and MailUnRead posts set the badge directly. A stop and restart cycle
 * must fetch the count again.
 */
package com.gartanix.wz.kingplatform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.fragment.HomeFragment;
import com.gartanix.wz.kingplatform.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main tabs and the unread badge. */
public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsSwitchAndBadgeFollowsUnreadCount() throws Exception {
        loginAs("alice");
        areas();
        // The activity is built through a controller instead of launch, so the test can drive its
        // lifecycle later on.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        final TextView badge = activity.findViewById(R.id.tv_unread);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The seed gives alice three unread mails, so the badge reads 3 once the answer arrives.
        assertEquals("3", badge.getText().toString());

        ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        // shown idles the main looper first, so the fragment transaction started by the click has
        // run before the check.
        assertTrue(shown(activity, UserFragment.class) != null);
        // Posting 0 under setCurrentTab has to show HomeFragment and hide UserFragment again.
        EventBus.getDefault().post(0, "setCurrentTab");
        assertTrue(shown(activity, HomeFragment.class) != null);
        assertTrue(shown(activity, UserFragment.class) == null);
        tabs.getChildAt(2).performClick();
        // replaceFr with 0 also has to bring back HomeFragment after the user tab was chosen.
        EventBus.getDefault().post(0, "replaceFr");
        assertTrue(shown(activity, HomeFragment.class) != null);

        // -1 must hide the badge, and 5 must appear as its text.
        EventBus.getDefault().post(-1, "MailUnRead");
        assertFalse(badge.getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(5, "MailUnRead");
        assertEquals("5", badge.getText().toString());

        // One of user 1001's unread mails is marked read on the server, which leaves two.
        server.store.mails.stream().filter(m -> m.UserID == 1001 && !m.IsRead).findFirst().get().IsRead = true;
        c.pause().stop().restart().start().resume(); // back from the mails read
        // The restart has to trigger a new unread request, which now answers 2.
        await(() -> badge.getText().toString().equals("2"));
    }
}
