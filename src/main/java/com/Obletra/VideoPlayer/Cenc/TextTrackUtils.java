/*
 * Builds the subtitle pipeline for a DASH presentation and draws its cues into a fixed set of
 * TextViews. getTextTrackRenderer wires an HTTP data source, a text-track selector and a fixed
 * format evaluator into a chunk source and then a sample source. It styles the caption views and
 * returns a TextTrackRenderer that parses WebVTT and delivers cues on the main looper to the
 * renderer from getTextRenderer. That renderer splits the first cue into lines, one per caption
 * view. disableSubtitles turns off the renderer at a given index in the player.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obletra.VideoPlayer.R;
import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.webvtt.WebvttParser;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

import java.util.List;

public class TextTrackUtils {

    public static TextTrackRenderer getTextTrackRenderer (MediaPresentationDescription mediaPresentationDescription, final TextView[] captionViews, LoadControl loadControl, Handler eventHandler, String userAgent, Context context) {

        DataSource textDataSource = new DefaultHttpDataSource(userAgent, null);

        DefaultDashTrackSelector textTrackSelector = DefaultDashTrackSelector.newTextInstance();
        // FixedEvaluator settles on one format and never switches it, so subtitle loading does not
        // adapt to bandwidth.
        FormatEvaluator textFormatEvaluator = new FormatEvaluator.FixedEvaluator();

        DashChunkSource textChunkSource =
                new DashChunkSource(mediaPresentationDescription, textTrackSelector,
                        textDataSource, textFormatEvaluator);
        // The sample source asks the shared load control for 1024 * 128 = 131072 bytes of buffer.
        // The last argument, 2, is the event source id passed to the listener.
        SampleSource textSampleSource =
                new ChunkSampleSource(textChunkSource, loadControl, 1024 * 128, eventHandler,
                        new ChunkSampleSourceEventListener(), 2);

        ((LinearLayout) captionViews[0].getParent()).setVisibility(View.VISIBLE);

        //apply styling to captions
        for (TextView captionView: captionViews) {
            // Every caption view gets the same background and text colors from resources.
            captionView.setBackgroundColor(ContextCompat.getColor(context, R.color.subtitleBackgroundColor));
            captionView.setTextColor(ContextCompat.getColor(context, R.color.subtitleTextColor));
        }

        TextRenderer textRenderer = getTextRenderer(captionViews);

        // Cues arrive on the main looper because onCues changes views, and views may only be
        // touched on the UI thread.
        Looper looper = context.getMainLooper();

        return new TextTrackRenderer(textSampleSource, textRenderer, looper, new WebvttParser());
    }

    /**
     * Selecting TRACK_DISABLED stops output from that renderer. rendererIndex must be the text
     * renderer's slot in the player.
     */
    public static void disableSubtitles (ExoPlayer exoPlayer, int rendererIndex) {
        exoPlayer.setSelectedTrack(rendererIndex, ExoPlayer.TRACK_DISABLED);
    }

    private static TextRenderer getTextRenderer(final TextView[] captionViews) {

        return new TextRenderer() {
            // Each call hides every view first, so an empty cue list clears whatever captions were
            // on screen.
            @Override
            public void onCues(List<Cue> list) {

                ObletraLog.d("TextTrackUtils", String.format("TextRenderer onCues - Number of cues: %d", list.size()));

                // With a null array nothing is drawn, and only the cue count is logged.
                if (captionViews != null) {

                    //Reset the captionViews
                    for (TextView captionView: captionViews) {
                        captionView.setVisibility(View.INVISIBLE);
                    }

                    if (list.size() > 0) {

                        //only the first cue is rendered, one row per caption view
                        String[] subtitleRowsText = list.get(0).text.toString().split("\n");

                        // Surplus rows are only logged, and the loop below leaves them out.
                        if (subtitleRowsText.length > captionViews.length) {
                            ObletraLog.w("TextTrackUtils",
                                    String.format("More subtitle rows to display than caption views. SubtitleRows: %d CaptionViews: %d",
                                            subtitleRowsText.length, captionViews.length));
                        }

                        // The loop is bounded by both lengths. For example, a cue "A\nB\nC" with
                        // two views shows A and B and drops C.
                        for (int rowNum = 0; rowNum < subtitleRowsText.length && rowNum < captionViews.length; rowNum++) {
                            String subtitleRowText = subtitleRowsText[rowNum];
                            ObletraLog.v("TextTrackUtils", String.format("TextRenderer onCues - Subtitle line %d: %s", rowNum, subtitleRowText));

                            captionViews[rowNum].setText(subtitleRowText);
                            // Only views that received a row become visible again, and the rest
                            // stay hidden from the reset above.
                            captionViews[rowNum].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }
}
