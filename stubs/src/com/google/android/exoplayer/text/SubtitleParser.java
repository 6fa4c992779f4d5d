// Stand-in for ExoPlayer 1.x (not served here): parses one subtitle file.
package com.google.android.exoplayer.text;

import com.google.android.exoplayer.ParserException;

public interface SubtitleParser {
    boolean canParse(String mimeType);

    Subtitle parse(byte[] data) throws ParserException;
}
