// Stand-in for ExoPlayer 1.x (not served here): the tracks of the first period's adaptation sets of the selector's
// type. A video set of several representations gives an adaptive track first (no width or height), then one track
// per representation; audio and text sets give one track per representation. A track's file is its
// representation's BaseURL, fetched through the data source.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.ContentProtection;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashChunkSource implements ChunkSource {
    private final MediaPresentationDescription manifest;
    private final DataSource dataSource;
    private final List<MediaFormat> formats = new ArrayList<>();
    private final List<Representation> representations = new ArrayList<>();
    private ContentProtection contentProtection;

    public DashChunkSource(MediaPresentationDescription manifest, DashTrackSelector trackSelector,
            DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator) {
        // The format evaluator is dropped, so the adaptive track never switches representations:
        // its file is always the first representation's, as the add(first, ...) call below shows.
        this.manifest = manifest;
        this.dataSource = dataSource;
        if (manifest.getPeriodCount() == 0) {
            return;
        }
        for (AdaptationSet set : manifest.getPeriod(0).adaptationSets) {
            if (set.type != trackSelector.getAdaptationSetType() || set.representations.isEmpty()) {
                continue;
            }
            for (ContentProtection protection : set.contentProtections) {
                if (contentProtection == null || !StreamingDrmSessionManager.WIDEVINE_UUID.equals(contentProtection.uuid)
                        && StreamingDrmSessionManager.WIDEVINE_UUID.equals(protection.uuid)) {
                    contentProtection = protection;
                }
            }
            Representation first = set.representations.get(0);
            if (set.type == AdaptationSet.TYPE_VIDEO && set.representations.size() > 1) {
                add(first, new MediaFormat(first.format.mimeType, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                        MediaFormat.NO_VALUE, set.language));
            }
            for (Representation representation : set.representations) {
                Format format = representation.format;
                add(representation, new MediaFormat(format.mimeType, format.bitrate, format.width, format.height,
                        format.language));
            }
        }
    }

    private void add(Representation representation, MediaFormat format) {
        representations.add(representation);
        formats.add(format);
    }

    @Override
    public int getTrackCount() {
        return formats.size();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return formats.get(track);
    }

    @Override
    public Format getChunkFormat(int track) {
        return representations.get(track).format;
    }

    @Override
    public long getDurationMs() {
        return manifest.durationMs;
    }

    @Override
    public ContentProtection getContentProtection() {
        return contentProtection;
    }

    @Override
    public byte[] load(int track) throws IOException {
        return DataSource.readAll(dataSource, representations.get(track).url);
    }
}
