/*
 * Shared lifecycle for the app's screens: each one is kept in Util.activities from onCreate to
 * onDestroy and is unregistered from EventBus when destroyed, so subclasses only register.
 * Injection runs before the three hooks, so annotated views are already set when initView starts.
 */
package com.gartanix.wz.kingplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.gartanix.wz.kingplatform.utils.Util;

import org.simple.eventbus.EventBus;
import org.xutils.x;

/**
 * Base screen: xUtils injection, then initView, setListener, processLogic. A swipe to the right
 * that starts at the left edge closes the screen while addSideslipClose is true.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected String TAG = getClass().getSimpleName();
    protected boolean addSideslipClose = true;
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.activities.add(this);
        x.view().inject(this);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (addSideslipClose) {
            // Limits are in dp: on a density-2 screen the touch must go down within 40 px of the
            // left edge and travel more than 200 px right, with less vertical than horizontal
            // movement.
            float dp = getResources().getDisplayMetrics().density;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && downX < 20 * dp
                    && ev.getX() - downX > 100 * dp && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                onBackPressed();
                // Returning true consumes the up event, so views under the finger never see it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Util.activities.remove(this);
        EventBus.getDefault().unregister(this);
    }
}
