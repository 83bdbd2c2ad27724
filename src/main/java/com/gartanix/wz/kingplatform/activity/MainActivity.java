/*
 * Main screen with three bottom tabs built in code and an unread-mail badge. tabs and fragments
 * are parallel arrays, and each tab view holds an icon then a label, so showTab can style tab i by
 * index and show fragment i. Other screens switch tabs by posting an index under "replaceFr" or
 * "setCurrentTab". The badge is refreshed through MailUnRead on resume, after login and on the
 * "getMailUnRead" and "SytemsMs" events, and each of these paths ends in showUnRead.
 */
package com.gartanix.wz.kingplatform.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.App.Answer;
import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.activity.tgp.HeroFragment;
import com.gartanix.wz.kingplatform.fragment.HomeFragment;
import com.gartanix.wz.kingplatform.fragment.UserFragment;
import com.gartanix.wz.kingplatform.listener.CustomTabEntity;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页: bottom tabs 0 接单大厅 (HomeFragment), 1 英雄 (HeroFragment), 2 我的 (UserFragment) and the unread
 * mail badge.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_tabs)
    LinearLayout ll_tabs;
    @ViewInject(R.id.tv_unread)
    TextView tv_unread;

    private CustomTabEntity[] tabs = {
            new TabEntity("接单大厅", R.mipmap.tab_home_select, R.mipmap.tab_home_unselect),
            new TabEntity("英雄", R.mipmap.tab_hero_select, R.mipmap.tab_hero_unselect),
            new TabEntity("我的", R.mipmap.tab_user_select, R.mipmap.tab_user_unselect)};
    /**
     * Fragments are created once with the activity and afterwards are only added, shown or hidden,
     * so each keeps its state while another tab is visible.
     */
    private Fragment[] fragments = {new HomeFragment(), new HeroFragment(), new UserFragment()};

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before any event can arrive; BaseActivity.onDestroy unregisters it.
        EventBus.getDefault().register(this);
        addSideslipClose = false;
        // LoadingActivity started this screen for a result: leaving here closes it as well.
        setResult(RESULT_OK);
        for (int i = 0; i < tabs.length; i++) {
            LinearLayout tab = new LinearLayout(this);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // The image view must stay child 0 and the text child 1: showTab reads them by those
            // positions and sets the icon, which is left empty here.
            tab.addView(new ImageView(this));
            TextView text = new TextView(this);
            text.setText(tabs[i].getTabTitle());
            text.setTextSize(11);
            text.setGravity(Gravity.CENTER);
            tab.addView(text);
            // Copied into a final local because the anonymous listener cannot capture the loop
            // variable.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Hidden until the first count arrives.
        tv_unread.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Tab 0 is added first; the other fragments are added only when their tab is first chosen.
        showTab(0);
    }

    /** Each time it comes to the front the badge shows the server's count again (e.g. after mails were read). */
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while Util.getUserId() is 0, so the badge keeps its last state.
        if (Util.getUserId() != 0) {
            MailUnRead();
        }
    }

    /**
     * Shows the fragment of tab index (added the first time) and hides the others.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only added fragments can be hidden; a fragment never shown stays out of the
            // transaction.
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            LinearLayout tab = (LinearLayout) ll_tabs.getChildAt(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(i == index ? tabs[i].getTabSelectedIcon() : tabs[i].getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
        }
        // Adding happens once per fragment; afterwards the same instance is shown again.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        // events may arrive while this screen is stopped (e.g. from LoginActivity.onDestroy)
        transaction.commitNowAllowingStateLoss();
        tv_title.setText(tabs[index].getTabTitle());
    }

    @Subscriber(tag = "replaceFr")
    private void replaceFr(int index) {
        // Both event tags lead to the same switch, e.g. posting 2 under either shows the 我的 tab.
        showTab(index);
    }

    @Subscriber(tag = "setCurrentTab")
    private void setCurrentTab(int index) {
        showTab(index);
    }

    /**
     * Badge with the unread mail count; 0 or less (-1 after logging out) hides it.
     */
    @Subscriber(tag = "MailUnRead")
    private void showUnRead(int count) {
        tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Text is set even when hidden, so a count of 0 leaves "0" behind an invisible badge.
        tv_unread.setText(String.valueOf(count));
    }

    @Subscriber(tag = "getMailUnRead")
    private void getMailUnRead(boolean refresh) {
        // Each of these events triggers a fresh count request.
        MailUnRead();
    }

    @Subscriber(tag = "SytemsMs")
    private void SytemsMs(boolean refresh) {
        MailUnRead();
    }

    @Subscriber(tag = "LoginSucceed")
    private void LoginSucceed(int i) {
        MailUnRead();
    }

    /**
     * Asks the unread count ("Result") and posts it under "MailUnRead", as UserFragment does.
     */
    private void MailUnRead() {
        Http.MailUnRead(new Answer(this) {
            @Override
            protected boolean isData(JSONObject object) throws JSONException {
                // Here Result holds the unread count rather than a status, so every value except
                // -102 counts as data; -102 still opens login through onLoggedOut.
                return object.getInt("Result") != -102;
            }

            @Override
            protected void onData(String result) throws Exception {
                // Negative counts are clamped, e.g. Result 3 gives a badge of 3, while -1 gives 0
                // and hides it.
                int count = Math.max(new JSONObject(result).getInt("Result"), 0);
                // The clamped count is also saved under "MS_Unread_Msg" in the default
                // preferences.
                SPHelper.putDefaultInt(MainActivity.this, "MS_Unread_Msg", count);
                EventBus.getDefault().post(count, "MailUnRead");
            }
        });
    }

    /**
     * Fixed tab data: a title and the two icon resources used for the selected and unselected
     * states.
     */
    private static class TabEntity implements CustomTabEntity {
        private String title;
        private int selectedIcon;
        private int unselectedIcon;

        TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }
}
