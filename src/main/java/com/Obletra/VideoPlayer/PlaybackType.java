/*
 * Names the content-protection kind of a playback: two Widevine forms, Marlin, or unencrypted MP4.
 */
package com.Obletra.VideoPlayer;

public enum PlaybackType {
    WIDEVINE_CLASSIC,
    WIDEVINE_MODULAR,
    MARLIN,
    UNENCRYPTED_MP4
}
