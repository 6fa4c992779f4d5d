/*
 * Base for a personalization step that always fails as written. The base personalize throws at
 * once, without using its arguments or calling back, and subclasses may override it.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.widget.TextView;

import com.Obletra.VideoPlayer.VideoPlayer;

public abstract class WasabiWrapper {

    public void personalize(Context context, VideoPlayer.ErrorListener errorListener, TextView statusMessageView, WasabiPersonalizationEvent wasabiPersonalizationEvent) throws Exception {
        throw new Exception("Marlin is not supported in this app.");
    }

    /**
     * Reports either success, with the name of the algorithm used, or failure, with a code and an
     * exception.
     */
    public interface WasabiPersonalizationEvent {
        void onWasabiPersonalizationSuccess(String algorithmUsed);

        void onWasabiPersonalizationFailure(String errorCode, Exception ex);
    }
}
