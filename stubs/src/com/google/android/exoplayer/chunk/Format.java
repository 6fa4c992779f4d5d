// Stand-in for ExoPlayer 1.x (not served here): the format of one DASH representation, as the manifest gives it.
package com.google.android.exoplayer.chunk;

public class Format {
    public final String mimeType;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int bitrate;
    public final String language;
    public final String codecs;

    public Format(String mimeType, int width, int height, float frameRate, int bitrate, String language,
            String codecs) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.language = language;
        this.codecs = codecs;
    }
}
