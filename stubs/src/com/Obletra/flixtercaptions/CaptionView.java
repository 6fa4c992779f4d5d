// Stand-in for the player's caption library (com.Obletra.flixtercaptions), which no registry serves:
// one caption row, a TextView that layouts can hold.
package com.Obletra.flixtercaptions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CaptionView extends TextView {
    public CaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
