// Stand-in for ExoPlayer 1.x (not served here): receives the cues to show.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
