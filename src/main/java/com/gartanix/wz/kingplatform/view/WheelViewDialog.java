/*
 * Dialog fragment around a NumberPicker whose entries are the items passed to create. On confirm
 * it posts the selected position through the default EventBus under the caller's tag, so the
 * result reaches whatever subscriber listens on that tag, not a listener held by the dialog. All
 * three inputs travel in the argument Bundle and are read back in onCreateView and the click
 * handler.
 */
package com.gartanix.wz.kingplatform.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.gartanix.wz.kingplatform.R;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Wheel to pick one of items; confirm posts the picked index as a String under tag.
 */
@ContentView(R.layout.dialog_wheel)
public class WheelViewDialog extends DialogFragment {
    @ViewInject(R.id.np_wheel)
    NumberPicker np_wheel;

    /**
     * @param index entry selected when the wheel opens
     */
    public static WheelViewDialog create(String[] items, String tag, int index) {
        WheelViewDialog dialog = new WheelViewDialog();
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        args.putString("tag", tag);
        args.putInt("index", index);
        dialog.setArguments(args);
        return dialog;
    }

    public WheelViewDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DiaScaleAnimationTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        String[] items = getArguments().getStringArray("items");
        // The range is 0 to length - 1, so 4 items give positions 0 to 3. items needs at least one
        // entry, or the max would be -1.
        np_wheel.setDisplayedValues(items);
        np_wheel.setMinValue(0);
        np_wheel.setMaxValue(items.length - 1);
        // With wrapping off, the wheel stops at the first and last entries instead of cycling.
        np_wheel.setWrapSelectorWheel(false);
        // With wrapping off, NumberPicker clamps an out-of-range index: 7 with 4 items selects
        // position 3.
        np_wheel.setValue(getArguments().getInt("index"));
        return view;
    }

    @Event({R.id.tv_wheel_cancel, R.id.tv_wheel_confirm})
    private void wheelOnclick(View view) {
        if (view.getId() == R.id.tv_wheel_confirm) {
            // The position is posted as a String, so a subscriber on this tag must take a String
            // parameter; picking the fourth entry posts "3".
            EventBus.getDefault().post(String.valueOf(np_wheel.getValue()), getArguments().getString("tag"));
        }
        // Cancel reaches only this line and posts nothing.
        dismiss();
    }
}
