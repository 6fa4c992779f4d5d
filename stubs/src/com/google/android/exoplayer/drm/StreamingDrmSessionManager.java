// Stand-in for ExoPlayer 1.x (not served here): a DRM session manager with no android.media.MediaDrm (the host has
// none). Opening a session, on the playback looper, makes one key request through the MediaDrmCallback: a
// MediaDrm.KeyRequest built by reflection whose data is the ContentProtection's cenc:pssh data and whose default URL
// is empty. A response counts as the keys loaded (onDrmKeysLoaded); an exception from the callback is the session's
// error (onDrmSessionManagerError), and the renderer then fails with it. Listener calls go through the event handler.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.dash.mpd.ContentProtection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

public class StreamingDrmSessionManager implements DrmSessionManager {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private final UUID uuid;
    private final MediaDrmCallback callback;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private int openCount;
    private volatile int state = STATE_CLOSED;
    private volatile Exception error;

    public static StreamingDrmSessionManager newWidevineInstance(Looper playbackLooper, MediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener)
            throws UnsupportedDrmException {
        return new StreamingDrmSessionManager(WIDEVINE_UUID, playbackLooper, callback, eventHandler, eventListener);
    }

    public StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
            Handler eventHandler, EventListener eventListener) {
        this.uuid = uuid;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** The device property: a software (L3) Widevine device; "" for a property the stand-in does not know. */
    public final String getPropertyString(String key) {
        return "securityLevel".equals(key) ? "L3" : "";
    }

    @Override
    public void open(ContentProtection protection) {
        if (++openCount != 1) {
            return;
        }
        state = STATE_OPENING;
        try {
            Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            MediaDrm.KeyRequest request = constructor.newInstance();
            set(request, "mData", protection.data);
            set(request, "mDefaultUrl", "");
            set(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
            callback.executeKeyRequest(uuid, request);
            state = STATE_OPENED_WITH_KEYS;
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(eventListener::onDrmKeysLoaded);
            }
        } catch (final Exception e) {
            error = e;
            state = STATE_ERROR;
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onDrmSessionManagerError(e));
            }
        }
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Exception getError() {
        return error;
    }
}
