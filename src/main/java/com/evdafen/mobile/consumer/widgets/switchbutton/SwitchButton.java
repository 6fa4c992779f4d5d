/*
 * Adds no behaviour to the platform Switch; the attribute constructor lets layouts inflate it.
 */
package com.evdafen.mobile.consumer.widgets.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off toggle.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
