// Stand-in for ExoPlayer 1.x (not served here): a ContentProtection element: the system's UUID (for urn:uuid:
// schemes) and the decoded cenc:pssh data, if any.
package com.google.android.exoplayer.dash.mpd;

import java.util.UUID;

public class ContentProtection {
    public final UUID uuid;
    public final byte[] data;

    public ContentProtection(UUID uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }
}
