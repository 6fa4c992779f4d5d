// Stand-in for ExoPlayer 1.x (not served here): parses a WebVTT file (text/vtt): each block with a timing line
// "start --> end" gives one cue of the lines under it, tags removed and the common character references replaced.
package com.google.android.exoplayer.text.webvtt;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.Subtitle;
import com.google.android.exoplayer.text.SubtitleParser;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Anything after the end time on a timing line is matched by .* and dropped, so cue settings
 * (line, position, align, size) that ExoPlayer's parser applies are ignored here, and tags are
 * stripped rather than turned into styling.
 */
public final class WebvttParser implements SubtitleParser {
    private static final Pattern TIMING = Pattern.compile("\\s*(\\S+)\\s+-->\\s+(\\S+).*");

    @Override
    public boolean canParse(String mimeType) {
        return "text/vtt".equals(mimeType);
    }

    @Override
    public Subtitle parse(byte[] data) throws ParserException {
        String[] lines = new String(data, StandardCharsets.UTF_8).replace("\uFEFF", "").split("\r\n|\r|\n");
        if (!lines[0].startsWith("WEBVTT")) {
            throw new ParserException("Not a WebVTT file");
        }
        Subtitle subtitle = new Subtitle();
        for (int i = 1; i < lines.length; i++) {
            Matcher timing = TIMING.matcher(lines[i]);
            if (!timing.matches()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(lines[++i].replaceAll("<[^>]*>", "")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", "\u00A0").replace("&amp;", "&"));
            }
            subtitle.add(parseTime(timing.group(1)), parseTime(timing.group(2)), new Cue(text.toString()));
        }
        return subtitle;
    }

    /** [hh:]mm:ss.ttt in milliseconds. */
    private static long parseTime(String time) throws ParserException {
        try {
            String[] parts = time.split(":");
            long minutes = 0;
            for (int i = 0; i < parts.length - 1; i++) {
                minutes = minutes * 60 + Long.parseLong(parts[i]);
            }
            String[] seconds = parts[parts.length - 1].split("\\.");
            return (minutes * 60 + Long.parseLong(seconds[0])) * 1000 + Long.parseLong(seconds[1]);
        } catch (RuntimeException e) {
            throw new ParserException("Bad WebVTT time: " + time);
        }
    }
}
