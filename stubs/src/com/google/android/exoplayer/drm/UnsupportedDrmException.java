// Stand-in for ExoPlayer 1.x (not served here): a DRM scheme the device cannot use.
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {
}
