/*
 * Logs the events that a MediaCodec video renderer reports, from dropped frames and size changes
 * to decoder setup and crypto failures. Each callback only writes one log line, at a level suited
 * to the event, and keeps no state. Error callbacks log at error level and attach the exception,
 * which gives the stack trace.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.media.MediaCodec;
import android.view.Surface;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;

public class VideoTrackEventListener implements MediaCodecVideoTrackRenderer.EventListener {

    // MediaCodecVideoTrackRenderer Listener
    @Override
    public void onDroppedFrames(int count, long elapsed) {
        // count is the number of frames dropped during the elapsed span that the renderer
        // measured.
        ObletraLog.i(onDroppedFramesTag, String.format("onDroppedFrames - Count: %d elapsed: %d", count, elapsed));
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // pixelWidthHeightRatio is a float, so it is formatted with %s. A %d with a float argument
        // would throw IllegalFormatConversionException.
        ObletraLog.d(onVideoSizeChangedTag,
                String.format("onVideoSizeChanged - newSize: %dx%d unappliedRotationDegrees: %d pixelWidthHeightRatio: %s",
                        width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
        ObletraLog.d(onDrawnToSurfaceTag, "onDrawnToSurface");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        // Only logged. Nothing here stops playback or retries, so the renderer and player decide
        // what happens next.
        ObletraLog.e(onDecoderInitializationErrorTag, "onDecoderInitializationError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        // A crypto failure is logged with its exception, and the listener takes no other action.
        ObletraLog.e(onCryptoErrorTag, "onCryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        ObletraLog.d(onDecoderInitializedTag, String.format("onDecoderInitialized - decoderName: %s elapsedRealtimeMs: %d initializationDurationMs: %d", decoderName, elapsedRealtimeMs, initializationDurationMs));
    }

    // Constants
    private static final String onDroppedFramesTag = "VideoTrackEventListener";
    /**
     * All the tags hold the same text, so every event lands under one log tag, but each tag can be
     * changed on its own.
     */
    private static final String onVideoSizeChangedTag = "VideoTrackEventListener";
    private static final String onDrawnToSurfaceTag = "VideoTrackEventListener";
    private static final String onDecoderInitializationErrorTag = "VideoTrackEventListener";
    private static final String onCryptoErrorTag = "VideoTrackEventListener";
    private static final String onDecoderInitializedTag = "VideoTrackEventListener";
}
