/*
 * Logs every loading event from a ChunkSampleSource and changes no playback state. Load errors go
 * to error level and all other events to debug level. CencPlayer gives the video source id 0 and
 * the audio source id 1, which tells the two streams apart in these lines. Events that carry a
 * Format log a second line with its MIME type, language, bitrate, dimensions and frame rate.
 */
package com.Obletra.VideoPlayer.Cenc;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;

public class ChunkSampleSourceEventListener implements ChunkSampleSource.EventListener {
    private final String TAG = "ChunkSourceListener";

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        ObletraLog.d(TAG, String.format("onLoadStarted - sourceId: %d length: %d type: %d trigger: %d mediaStartTimeMs: %d mediaEndTimeMs: %d", sourceId, length, type, trigger, mediaStartTimeMs, mediaEndTimeMs));
        logFormat("onLoadStarted", format);
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        ObletraLog.d(TAG, String.format("onLoadCompleted - sourceId: %d bytesLoaded: %d type: %d trigger: %d mediaStartTimeMs: %d mediaEndTimeMs: %d elapsedRealtimeMs: %d loadDurationMs: %d", sourceId, bytesLoaded, type, trigger, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMs, loadDurationMs));
        logFormat("onLoadCompleted", format);
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
        ObletraLog.d(TAG, String.format("onLoadCanceled - sourceId: %d bytesLoaded: %d", sourceId, bytesLoaded));
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        ObletraLog.e(TAG, String.format("onLoadError - sourceId: %d", sourceId), e);
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
        // Reports the media time range of buffered chunks that were discarded before being read.
        ObletraLog.d(TAG, String.format("onUpstreamDiscarded - sourceId: %d mediaStartTimeMs: %d mediaEndTimeMs: %d", sourceId, mediaStartTimeMs, mediaEndTimeMs));
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
        // This marks a change in the format being read for playback at mediaTimeMs, unlike the
        // load events, which report the format of a chunk being fetched.
        ObletraLog.d(TAG, String.format("onDownstreamFormatChanged - sourceId: %d trigger: %d mediaTimeMs: %d", sourceId, trigger, mediaTimeMs));
        logFormat("onDownstreamFormatChanged", format);
    }

    private void logFormat(String event, Format format) {
        // frameRate is formatted with %s because it is a float, and %d would throw an
        // IllegalFormatConversionException for it.
        ObletraLog.d(TAG, String.format("%s:format - mimeType: %s language: %s bitrate: %d width: %d height: %d frameRate: %s", event, format.mimeType, format.language, format.bitrate, format.width, format.height, format.frameRate));
    }
}
