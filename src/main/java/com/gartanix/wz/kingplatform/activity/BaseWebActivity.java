/*
 * Shows one web page inside the app: initView reads the WebBean from the intent, sets the title,
 * enables JavaScript and loads the URL; the header's left button goes back.
 */
package com.gartanix.wz.kingplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.entity.WebBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页: shows the title and page of the WebBean in extra "bean".
 */
@ContentView(R.layout.activity_base_web)
public class BaseWebActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    TextView title;
    @ViewInject(R.id.webview)
    WebView webView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The extra must be present; a missing "bean" gives null, and the next line fails.
        WebBean bean = (WebBean) getIntent().getSerializableExtra("bean");
        title.setText(bean.getTitle());
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this screen
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bean.getUrl());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Event(R.id.ll_left)
    private void onBack(View view) {
        // Back leaves the screen rather than stepping back through the page's history.
        onBackPressed();
    }
}
