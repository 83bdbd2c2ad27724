/*
 * Dialog fragment that displays a text and returns that same text to a listener when confirmed.
 * create stores the text in the argument Bundle under "content". onCreateView injects the layout
 * with xUtils and fills the text view from that argument, and the click handler reads the argument
 * again for the callback. The listener is set afterwards through the chained setter and lives only
 * in a field, not in the arguments.
 */
package com.gartanix.wz.kingplatform.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartanix.wz.kingplatform.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows the share text of an order; confirm hands the text back to the listener.
 */
@ContentView(R.layout.dialog_order_detail)
public class OrderDetailDialog extends DialogFragment {
    @ViewInject(R.id.tv_share_content)
    TextView tv_share_content;
    private OnclickListener listener;

    /**
     * @param type kind of text; 2 = share text, the only kind so far
     */
    public static OrderDetailDialog create(String content, int type) {
        OrderDetailDialog dialog = new OrderDetailDialog();
        // The text goes into arguments because the framework recreates fragments through the
        // no-argument constructor and restores only this Bundle.
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public OrderDetailDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DiaScaleAnimationTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to come first: it inflates the layout and binds tv_share_content, which is
        // null until then.
        View view = x.view().inject(this, inflater, container);
        tv_share_content.setText(getArguments().getString("content"));
        return view;
    }

    public OrderDetailDialog setOnclickListener(OnclickListener listener) {
        this.listener = listener;
        return this;
    }

    @Event({R.id.tv_share_dialog_confirm, R.id.tv_share_dialog_cancel})
    private void detailOnclick(View view) {
        // Either button closes the dialog. Only confirm with a listener set reaches the callback,
        // so cancel, or a missing listener, just dismisses.
        dismiss();
        if (view.getId() == R.id.tv_share_dialog_confirm && listener != null) {
            listener.Onclick(getArguments().getString("content"));
        }
    }

    public interface OnclickListener {
        void Onclick(String content);
    }
}
