package com.gartanix.wz.kingplatform.account;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.BaseWebActivity;
import com.gartanix.wz.kingplatform.activity.user.AccountSecurityAc;
import com.gartanix.wz.kingplatform.activity.user.account.AccountSettingActivity;
import com.gartanix.wz.kingplatform.activity.user.security.SecurityActivity;
import com.gartanix.wz.kingplatform.activity.user.security.TransferGraphicAc;
import com.gartanix.wz.kingplatform.entity.WebBean;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 account settings, J13 account & security menu, J14 transfer info. */
public class AccountScreensTest extends AccountCase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowProfileAndLogOut() throws Exception {
        loginAs("alice");
        AccountSettingActivity a = launch(AccountSettingActivity.class, null);
        assertTrue(text(a, R.id.tv_nickname).contains("阿丽"));
        assertTrue(text(a, R.id.tv_uid).contains("100101"));
        assertTrue(text(a, R.id.tv_phone).contains("13800000001"));
        click(a, R.id.tv_logout);
        assertEquals(0, Util.getUserId());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void menuOpensItsScreensAndClosesOnLogOut() throws Exception {
        loginAs("alice");
        AccountSecurityAc menu = launch(AccountSecurityAc.class, null);
        click(menu, R.id.rl_secusrity);
        assertEquals(SecurityActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(menu, R.id.rl_account);
        Intent settings = nextStarted();
        AccountSettingActivity s = launch(AccountSettingActivity.class, settings);
        click(s, R.id.tv_logout);
        shadowOf(menu).receiveResult(settings, shadowOf(s).getResultCode(), null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void transferInfoCopiesAndOpensNotice() throws Exception {
        SPHelper.saveUserInfoList(RuntimeEnvironment.getApplication(), server.store.info(loginAs("alice")).toString());
        TransferGraphicAc a = launch(TransferGraphicAc.class, null);
        assertEquals("100101", text(a, R.id.tv_id));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        click(a, R.id.tv_copy_acc);
        assertEquals(text(a, R.id.tv_account), cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        click(a, R.id.tv_copy_id);
        assertEquals("100101", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(a, R.id.tv_gonggao);
        Intent web = nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("《关于强调平台合法交易公告》", ((WebBean) web.getSerializableExtra("bean")).getTitle());
    }
}
