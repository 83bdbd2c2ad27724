/*
 * Span for Spannable text: a tap on its range goes to the listener given at construction, and
 * updateDrawState recolours that range.
 */
package com.gartanix.wz.kingplatform.wight;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text in the given colour, without underline.
 */
public class MyClickText extends ClickableSpan {
    private View.OnClickListener listener;
    private int color;

    /**
     * color is passed straight to setColor, so it must be a colour value, not a resource id.
     */
    public MyClickText(View.OnClickListener listener, Context context, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // ClickableSpan's default draw state uses the link colour with underline; this override
        // replaces both.
        ds.setUnderlineText(false);
    }
}
