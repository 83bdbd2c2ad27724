/*
 * Fixes the setup order for every subclass and fires the lazy hook from whichever of onResume and
 * onHiddenChanged first sees the fragment resumed and visible.
 */
package com.gartanix.wz.kingplatform.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.simple.eventbus.EventBus;
import org.xutils.x;

/**
 * Base fragment: xUtils injection, then initView, setListener, processLogic; onLazyLoadOnce the
 * first time the fragment is resumed and not hidden.
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    /**
     * Never reset, so a view rebuilt after onDestroyView does not rerun onLazyLoadOnce for the
     * same instance.
     */
    private boolean lazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        initView(savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        return view;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected void onLazyLoadOnce() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkLazyLoad(isResumed());
    }

    private void checkLazyLoad(boolean resumed) {
        // Example: a tab added hidden resumes with isHidden() true and skips; showing it later
        // calls this with resumed true, and it loads then.
        if (!lazyLoaded && resumed && !isHidden()) {
            lazyLoaded = true;
            onLazyLoadOnce();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every subclass is unregistered here, so those that register in initView need no cleanup
        // of their own.
        EventBus.getDefault().unregister(this);
    }
}
