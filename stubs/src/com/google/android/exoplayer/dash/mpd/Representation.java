// Stand-in for ExoPlayer 1.x (not served here): a representation of a DASH adaptation set: its format and the
// absolute URL its BaseURL resolves to.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

public class Representation {
    public final Format format;
    public final String url;

    public Representation(Format format, String url) {
        this.format = format;
        this.url = url;
    }
}
