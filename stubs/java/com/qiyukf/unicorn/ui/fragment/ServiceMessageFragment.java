// Stand-in for the Qiyu customer-service SDK's chat screen com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment
// (SDK and its server not available): shows only the card title and the consult text it was given.
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows only a title and the consult text in a padded vertical layout, with none of the chat
 * session, message list or input that the SDK fragment provides.
 */
public class ServiceMessageFragment extends Fragment {

    public static ServiceMessageFragment newInstance(String title, String consult) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("consult", consult);
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        Bundle args = getArguments();
        TextView title = new TextView(getActivity());
        title.setText(args.getString("title"));
        title.setTextSize(18);
        TextView consult = new TextView(getActivity());
        consult.setText(args.getString("consult"));
        root.addView(title);
        root.addView(consult);
        return root;
    }
}
