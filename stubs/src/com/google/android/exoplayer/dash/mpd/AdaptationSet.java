// Stand-in for ExoPlayer 1.x (not served here): an adaptation set of a DASH period, with its type (from contentType,
// else the mime type), language and content protection (its own and its representations').
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class AdaptationSet {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    public final String language;
    public final List<Representation> representations;
    public final List<ContentProtection> contentProtections;

    public AdaptationSet(int type, String language, List<Representation> representations,
            List<ContentProtection> contentProtections) {
        this.type = type;
        this.language = language;
        this.representations = representations;
        this.contentProtections = contentProtections;
    }

    public boolean hasContentProtection() {
        return !contentProtections.isEmpty();
    }
}
