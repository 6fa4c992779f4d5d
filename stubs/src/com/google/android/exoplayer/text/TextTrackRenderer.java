// Stand-in for ExoPlayer 1.x (not served here): the text renderer. Enabling a track fetches its subtitle file
// through the sample source and parses it with the first parser that takes its mime type; as the player's position
// moves, the cues showing are handed to the TextRenderer on the given looper (an empty list clears them).
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class TextTrackRenderer extends TrackRenderer {
    private final TextRenderer textRenderer;
    private final Handler textRendererHandler;
    private final SubtitleParser[] subtitleParsers;
    private volatile Subtitle subtitle;
    private volatile int subtitleTrack = -1;
    private List<Cue> shownCues = Collections.emptyList();

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper,
            SubtitleParser... subtitleParsers) {
        super(source, null);
        this.textRenderer = textRenderer;
        this.textRendererHandler = new Handler(textRendererLooper);
        this.subtitleParsers = subtitleParsers;
    }

    @Override
    protected void enable(int track) throws ExoPlaybackException {
        String mimeType = source.getFormat(track).mimeType;
        try {
            for (SubtitleParser parser : subtitleParsers) {
                if (parser.canParse(mimeType)) {
                    subtitle = parser.parse(source.load(track));
                    subtitleTrack = track;
                    return;
                }
            }
            throw new ParserException("No subtitle parser for " + mimeType);
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
    }

    @Override
    protected void disable() {
        show(Collections.<Cue>emptyList());
    }

    @Override
    protected long update(int track, long positionMs) {
        Subtitle current = subtitleTrack == track ? subtitle : null;
        show(current != null ? current.getCues(positionMs) : Collections.<Cue>emptyList());
        return current != null ? current.getNextEventTime(positionMs) : Long.MAX_VALUE;
    }

    private void show(final List<Cue> cues) {
        if (!cues.equals(shownCues)) {
            shownCues = cues;
            textRendererHandler.post(() -> textRenderer.onCues(cues));
        }
    }
}
