// Stand-in for ExoPlayer 1.x (not served here): the sample source over a chunk source. Each file it loads is told
// to its listener through its event handler.
package com.google.android.exoplayer.chunk;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.dash.mpd.ContentProtection;

import java.io.IOException;

public class ChunkSampleSource implements SampleSource {
    private static final int TYPE_MEDIA = 1;
    private static final int TRIGGER_INITIAL = 1;

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }

    private final ChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // The load control and buffer size are ignored, whereas the library's source registers
        // with the load control to share buffer space.
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override
    public int getTrackCount() {
        return chunkSource.getTrackCount();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return chunkSource.getFormat(track);
    }

    @Override
    public long getDurationMs() {
        return chunkSource.getDurationMs();
    }

    @Override
    public ContentProtection getContentProtection() {
        return chunkSource.getContentProtection();
    }

    @Override
    public byte[] load(int track) throws IOException {
        final Format format = chunkSource.getChunkFormat(track);
        final long end = getDurationMs();
        final long start = SystemClock.elapsedRealtime();
        // Each load is reported as one chunk spanning 0 to the whole duration, where the library
        // reports each segment with its own times; format changes, cancels and discards are never
        // reported.
        report(() -> eventListener.onLoadStarted(eventSourceId, -1, TYPE_MEDIA, TRIGGER_INITIAL, format, 0, end));
        try {
            final byte[] data = chunkSource.load(track);
            final long now = SystemClock.elapsedRealtime();
            report(() -> eventListener.onLoadCompleted(eventSourceId, data.length, TYPE_MEDIA, TRIGGER_INITIAL, format,
                    0, end, now, now - start));
            return data;
        } catch (final IOException e) {
            report(() -> eventListener.onLoadError(eventSourceId, e));
            throw e;
        }
    }

    private void report(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }
}
