// Stand-in for ExoPlayer 1.x (not served here): the decoder-backed renderer. The stand-in touches no MediaCodec.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
    }

    protected MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler) {
        // Selector, clear-sample flag and handler are ignored, though the library uses them for
        // decoding.
        super(source, drmSessionManager);
    }
}
