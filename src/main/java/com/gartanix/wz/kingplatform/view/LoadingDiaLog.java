/*
 * Dialog fragment with no title bar that shows the loading layout and holds no state of its own.
 */
package com.gartanix.wz.kingplatform.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartanix.wz.kingplatform.R;

/**
 * Loading spinner; shown and closed through Util.showDialog / dismissLoading.
 */
public class LoadingDiaLog extends DialogFragment {

    /**
     * setStyle is called in the constructor because it has to run before the fragment builds its
     * dialog.
     */
    public LoadingDiaLog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DiaScaleAnimationTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog window adds the returned view itself.
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }
}
