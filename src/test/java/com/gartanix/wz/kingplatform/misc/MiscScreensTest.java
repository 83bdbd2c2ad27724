/*
 * Three small checks. The main screen's hero tab fills its animated list with the four heroes the
 * stub server holds. Binding MyService returns a binder that hands back the same service instance.
 * The MOBAN screen shows the order-details title.
 */
package com.gartanix.wz.kingplatform.misc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gartanix.wz.kingplatform.AppTestCase;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.MOBAN;
import com.gartanix.wz.kingplatform.activity.MainActivity;
import com.gartanix.wz.kingplatform.service.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Heroes, the bound service and the template screen. */
public class MiscScreensTest extends AppTestCase {

    @Test
    public void heroTabListsServerHeroes() throws Exception {
        // Child 1 of ll_tabs is the hero tab; its list has a layout animation and fills only after
        // the server answers.
        MainActivity main = launchMain();
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        RecyclerView rv = main.findViewById(R.id.rv_hero);
        assertNotNull(rv.getLayoutAnimation());
        await(() -> count(rv) == 4);
        assertEquals("亚瑟", text(row(rv, 0), R.id.tv_hero_name));
    }

    @Test
    public void bindingServiceReturnsIt() {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // assertSame proves getService returns the instance that was created, not another one.
        assertSame(service, ((MyService.MyBinder) service.onBind(new Intent())).getService());
    }

    @Test
    public void templateShowsOrderDetailsTitle() {
        assertEquals("订单详情", text(launch(MOBAN.class, null), R.id.tv_title));
    }
}
