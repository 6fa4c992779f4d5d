/*
 * Loads a DASH manifest a single time. It builds a user-agent string, an MPD parser and a URI data
 * source, and hands them to a ManifestFetcher, which passes the parsed description or an error to
 * the callback.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

public class ManifestFetcherUtils {
    public static void setupMpdManifest (String manifestUrl, ManifestFetcher.ManifestCallback<MediaPresentationDescription> callback, Context context, Looper looper) {

        String userAgent = CencUtils.getUserAgent(context, "ObletraMediaPlayer");

        MediaPresentationDescriptionParser parser =
                new MediaPresentationDescriptionParser();

        UriDataSource uriDataSource = new DefaultUriDataSource(context, userAgent);

        ManifestFetcher<MediaPresentationDescription> manifestFetcher =
                new ManifestFetcher<>(
                        manifestUrl, uriDataSource, parser);

        // singleLoad fetches just once, with no later refresh, and runs the callback on the thread
        // of the supplied looper, so the caller chooses which thread sees the result.
        manifestFetcher.singleLoad(looper, callback);
    }
}
