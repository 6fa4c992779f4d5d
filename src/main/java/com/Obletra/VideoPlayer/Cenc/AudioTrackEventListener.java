/*
 * Logs every audio-renderer callback and takes no other action, so audio output, decoder and DRM
 * failures show up only in the log. Track initialization, write, decoder initialization and crypto
 * failures go to error level with the exception attached. Underruns and decoder start-up go to
 * debug level. CencPlayer attaches an instance only to the audio renderer it builds for protected
 * content.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.media.MediaCodec;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;

public class AudioTrackEventListener implements MediaCodecAudioTrackRenderer.EventListener {
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        ObletraLog.e("AudioTrackEventListener", "onAudioTrackInitializationError", e);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        ObletraLog.e("AudioTrackEventListener", "onAudioTrackWriteError", e);
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // An underrun means the audio output drained before new data arrived; the values give the
        // output buffer size in bytes and in milliseconds, and how long it has been since data was
        // last written.
        ObletraLog.d("AudioTrackEventListener",
                   "onAudioTrackUnderrun() called with: bufferSize = [" + bufferSize + "], " +
                   "bufferSizeMs = [" + bufferSizeMs + "], " +
                   "elapsedSinceLastFeedMs = [" + elapsedSinceLastFeedMs + "]");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        ObletraLog.e("AudioTrackEventListener", "onDecoderInitializationError", e);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        ObletraLog.e("AudioTrackEventListener", "onCryptoError", e);
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        ObletraLog.d("AudioTrackEventListener", String.format("onDecoderInitialized - decoderName: %s elapsedRealtimeMs: %d initializationDurationMs: %d", decoderName, elapsedRealtimeMs, initializationDurationMs));
    }
}
