/*
 * Pairs a numeric Widevine error code with the DrmErrorEvent that raised it. The event-only
 * constructor stores 599, which isUnknownError tests, and toString reports the code and the event
 * type.
 */
package com.Obletra.VideoPlayer;

import android.drm.DrmErrorEvent;

public class WidevineError {
    public int code;
    public DrmErrorEvent event;

    public WidevineError(int code, DrmErrorEvent event) {
        this.code = code;
        this.event = event;
    }

    public WidevineError(DrmErrorEvent event) {
        this(599, event);
    }

    public Boolean isUnknownError() {
        return this.code == 599;
    }

    @Override
    public String toString() {
        return createErrorMessage();
    }

    private String createErrorMessage() {
        return String.format("Error code: %d, Type: %d", this.code, this.event.getType());
    }
}
