package com.evdafen.mobile.consumer.tools;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that hands the click to a listener.
 */
public class IntentSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    public IntentSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
