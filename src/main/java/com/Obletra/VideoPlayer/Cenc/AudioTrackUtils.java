/*
 * Walks every period of a parsed DASH manifest and gathers the language tags of its audio
 * representations into a list, keeping the order in which they first appear.
 */
package com.Obletra.VideoPlayer.Cenc;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.util.ArrayList;
import java.util.List;

public class AudioTrackUtils {

    /**
     * The audio languages of the manifest, each once, in manifest order; the first is the
     * default.
     */
    public static List<String> getMarlinAudioTracks(MediaPresentationDescription manifest) {
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            for (AdaptationSet adaptationSet : manifest.getPeriod(i).adaptationSets) {
                // Only TYPE_AUDIO sets contribute; video, text and any other set types are skipped
                // entirely.
                if (adaptationSet.type != AdaptationSet.TYPE_AUDIO) {
                    continue;
                }
                for (Representation representation : adaptationSet.representations) {
                    String language = representation.format.language;
                    // Representations without a language are skipped, and contains() keeps only
                    // the first occurrence, so a language offered at several bitrates or in
                    // several periods appears once; e.g. tags en, en, fr, en give [en, fr].
                    if (language != null && !languages.contains(language)) {
                        languages.add(language);
                    }
                }
            }
        }
        // Never null: a manifest with no tagged audio returns an empty list.
        return languages;
    }
}
