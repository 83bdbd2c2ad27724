/*
 * Dialog fragment with two share buttons and a cancel button, its layout and click binding
 * supplied by xUtils injection in onCreateView. Any tap dismisses it. A share tap also reports the
 * chosen target as a number to the listener set through the chained setter.
 */
package com.gartanix.wz.kingplatform.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartanix.wz.kingplatform.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Share channel picker: WeChat reports 1, QQ reports 2.
 */
@ContentView(R.layout.dialog_share)
public class ShareDialog extends DialogFragment {
    private ChooseClickListener mChooseListener;

    /**
     * @param type what is shared; 1 = an order, the only kind so far
     */
    public static ShareDialog create(int type) {
        return new ShareDialog();
    }

    public ShareDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DiaScaleAnimationTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    public ShareDialog setmChooseListener(ChooseClickListener listener) {
        mChooseListener = listener;
        return this;
    }

    @Event({R.id.tv_share_wx, R.id.tv_share_qq, R.id.tv_share_cancel})
    private void shareOnclick(View view) {
        // The dialog is dismissed before the listener runs, so the callback may safely open
        // another dialog or screen.
        dismiss();
        // Cancel only dismisses. For the other ids, tv_share_wx maps to 1 and every other id maps
        // to 2, so a new button added to the @Event list would also report 2.
        if (view.getId() != R.id.tv_share_cancel && mChooseListener != null) {
            mChooseListener.click(view.getId() == R.id.tv_share_wx ? 1 : 2);
        }
    }

    public interface ChooseClickListener {
        void click(int checkType);
    }
}
