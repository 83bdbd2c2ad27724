/*
 * Opens a customer service chat by placing a ServiceMessageFragment from the Qiyu Unicorn SDK into
 * R.id.fl_qiyu. initView builds a ConsultSource from the intent's "content" extra and sets session
 * options on it. It also wraps icon_message in a horizontal container passed to the SDK as the
 * session icon, then commits the fragment. The title bar and the SDK card use the same text.
 */
package com.gartanix.wz.kingplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.gartanix.wz.kingplatform.R;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qiyuservice)
public class QiyuServiceActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tv_title.setText("代练通客服");

        //动态生成会话窗口并返回Fragment对象
        String cardTitle = "代练通客服";
        // The first two ConsultSource arguments are null; the third is the "content" extra, which
        // is null when the intent does not carry it.
        ConsultSource source = new ConsultSource(null, null, getIntent().getStringExtra("content"));
        SessionLifeCycleOptions lifeCycleOptions = new SessionLifeCycleOptions();
        // The user can leave the waiting queue but cannot close the session from the chat.
        lifeCycleOptions.setCanCloseSession(false).setCanQuitQueue(true);
        source.sessionLifeCycleOptions = lifeCycleOptions;
        //定制Icon
        LinearLayout sdkIconContainer = new LinearLayout(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.icon_message);
        // 15dp square: at density 1.5 the icon is 22 px; at 3.0 it is 45 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (15 * getResources().getDisplayMetrics().density), (int) (15 * getResources().getDisplayMetrics().density));
        imageView.setLayoutParams(layoutParams);
        sdkIconContainer.addView(imageView);
        sdkIconContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Unicorn builds the fragment from the card title, the source with its options, and the
        // icon container.
        ServiceMessageFragment fragment = Unicorn.newServiceFragment(cardTitle, source, sdkIconContainer);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fl_qiyu, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved. Any exception is swallowed, so the screen stays open without the chat.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

}
