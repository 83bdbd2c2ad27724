/*
 * Robolectric tests of the launch screen against the stub server. They cover storing the tier and
 * service-area lists before MainActivity opens, starting from stored lists or with the server
 * down, and the update dialog, whose buttons depend on whether the update is forced. Each test
 * launches LoadingActivity and then waits for the next started activity or the latest alert
 * dialog, because server answers arrive asynchronously.
 */
package com.gartanix.wz.kingplatform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.activity.LoadingActivity;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start chain. */
public class LoadingActivityTest extends AppTestCase {

    @Test
    public void storesListsAndOpensMainThenStartsFromStoredLists() throws Exception {
        launch(LoadingActivity.class, null);
        awaitStarted(MainActivity.class);
        // The tier list is stored as JSON text, and area id 10702 has to resolve to the seed's
        // server name.
        assertTrue(DBUtils.GetJson(Constants.T_GameTierlist).contains("TierList"));
        assertEquals("QQ2区", DBUtils.GetServiceArea("10702").getServerName());

        server.stop(); // with both lists stored, nothing needs to be fetched
        launch(LoadingActivity.class, null);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void offeredUpdateShowsTitleAndNoteAndLaterGoesOn() throws Exception {
        // setAppVersion(2, false) makes the server offer a newer version that is optional.
        server.store.setAppVersion(2, false);
        launch(LoadingActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("优化接单流程"));
        // The negative button has to continue the start chain instead of leaving the launch on the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitStarted(MainActivity.class);

        server.store.app.title = null; // an update answer without its title
        // An update answer with no title must still let the launch reach MainActivity.
        launch(LoadingActivity.class, null);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void unreachableServerWithNothingStoredStillOpensMain() throws Exception {
        // Every request fails and no lists are stored to fall back on, yet the chain still has to
        // move on.
        server.stop();
        launch(LoadingActivity.class, null);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void forcedUpdateHasNoLater() throws Exception {
        // true marks the offered version as forced.
        server.store.setAppVersion(2, true);
        launch(LoadingActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A forced update keeps the positive button and hides the negative one, so the dialog
        // cannot be skipped.
        assertEquals(android.view.View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
