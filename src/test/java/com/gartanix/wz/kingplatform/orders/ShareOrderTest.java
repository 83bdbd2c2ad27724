/*
 * share() taps share, picks a channel in ShareDialog, reads the share text from the confirm dialog
 * that follows, then confirms. The tests check the text built for DL20190001, including a short
 * link the server records, and that the same text lands on the clipboard with a flag set in shared
 * preferences. Depending on which packages are installed, the channel either starts WeChat's
 * launcher or shows a toast asking to install the missing client.
 */
package com.gartanix.wz.kingplatform.orders;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.order.ShareOrderDetails;
import com.gartanix.wz.kingplatform.entity.OrderListBean;
import com.gartanix.wz.kingplatform.view.ShareDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing an order. */
public class ShareOrderTest extends AppTestCase {

    /** Shares through channel and confirms; answers the share text. */
    String share(ShareOrderDetails a, int channel) throws Exception {
        click(a.findViewById(R.id.tv_share));
        click(dialog(a, ShareDialog.class.getName()).findViewById(channel));
        // The confirm dialog is looked up by an empty tag, the same tag
        // shareWithoutDetailsShowsNoText expects never to appear.
        View v = dialog(a, "");
        String content = text(v, R.id.tv_share_content);
        click(v.findViewById(R.id.tv_share_dialog_confirm));
        return content;
    }

    @Test
    public void shareTextWithShortLinkIsCopiedForWeChat() throws Exception {
        String text = share(open("DL20190001"), R.id.tv_share_wx);
        // One line each for area, serial, status, title, price, and time limit with deposit, then
        // the short link for key 1000, followed by that key between ￥ marks.
        assertEquals("王者荣耀/安卓QQ/QQ1区\nDL20190001\n公共频道:未接手\n订单任务:钻石一到星耀五\n订单价格:120.0元\n时限/保证金:48小时50元\n"
                + server.url() + "s/1000\n点击链接或复制这条信息￥1000￥打开代练通即可查看", text);
        // The short key 1000 maps to the long share URL, which carries the serial as B.
        assertEquals("https://m.share-site.example/share.html?B=DL20190001&Z=2&G=107", server.store.shortUrls.get("1000"));
        assertEquals(text, clip());
        // Sharing sets "showorder" to true in the kingplatform_sp preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("kingplatform_sp", Context.MODE_PRIVATE).getBoolean("showorder", false));
        // WeChat is not installed here, so the share ends with this toast.
        assertEquals("请安装微信客户端", toast());
    }

    @Test
    public void shareWithoutDetailsShowsNoText() throws Exception {
        // With the server stopped and an empty bean, the screen has no details to share.
        server.stop(); // the details never arrive
        ShareOrderDetails a = launch(ShareOrderDetails.class, new Intent().putExtra("bean", new OrderListBean.LevelOrderListBean()));
        click(a.findViewById(R.id.tv_share));
        click(dialog(a, ShareDialog.class.getName()).findViewById(R.id.tv_share_wx));
        // Running the main looper's pending tasks lets any dialog appear before checking that none
        // with the empty tag was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void installedWeChatOpensAndMissingQqIsReported() throws Exception {
        ShareOrderDetails a = open("DL20190001");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering com.tencent.mm makes WeChat count as installed, so the share starts its
        // LauncherUI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        share(a, R.id.tv_share_wx);
        assertEquals("com.tencent.mm.ui.LauncherUI", startedClass());
        // QQ is not registered, so its channel reports it missing.
        share(a, R.id.tv_share_qq);
        assertEquals("请安装QQ客户端", toast());
    }
}
