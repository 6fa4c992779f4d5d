// Stand-in for ExoPlayer 1.x (not served here): the format of one track a renderer offers.
package com.google.android.exoplayer;

public final class MediaFormat {
    public static final int NO_VALUE = -1;

    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public MediaFormat(String mimeType, int bitrate, int width, int height, String language) {
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
