// Stand-in for the player's caption library (com.Obletra.flixtercaptions), which no registry serves:
// a small working replacement that downloads a WebVTT file and, four times a second, shows the
// cue at the adapter's position in the caption views, one line per view. It reads the file with the
// player's own WebVTT parser (the ExoPlayer stand-in's).
package com.Obletra.flixtercaptions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.Subtitle;
import com.google.android.exoplayer.text.webvtt.WebvttParser;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

import java.util.List;

public class ObletraCaptionManager {
    private static final int TICK_MS = 250;

    public WindowManager windowManager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int generation;
    private Subtitle subtitle = new Subtitle();
    private PlayerAdapter adapter;
    private CaptionView[] views;

    public void prepareCaptions(PlayerAdapter playerAdapter, CaptionView[] captionViews, final String subtitleUrl) {
        stopCaptions();
        adapter = playerAdapter;
        views = captionViews;
        final int mine = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Subtitle loaded = load(subtitleUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == generation) {
                            subtitle = loaded;
                            tick(mine);
                        }
                    }
                });
            }
        }, "captions").start();
    }

    public void stopCaptions() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        show(null);
    }

    private void tick(final int mine) {
        List<Cue> current = subtitle.getCues(adapter.getCurrentPosition());
        show(current.isEmpty() ? null : current.get(0));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mine == generation) tick(mine);
            }
        }, TICK_MS);
    }

    private void show(Cue cue) {
        if (views == null) return;
        String[] lines = cue == null ? new String[0] : cue.text.toString().split("\n");
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            if (i < lines.length) {
                views[i].setText(lines[i]);
                views[i].setVisibility(View.VISIBLE);
                ((View) views[i].getParent()).setVisibility(View.VISIBLE);
            } else {
                views[i].setText("");
                views[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /** The file's cues; none when it cannot be loaded or read. */
    private static Subtitle load(String url) {
        try {
            return new WebvttParser().parse(DataSource.readAll(new DefaultHttpDataSource("captions", null), url));
        } catch (Exception e) {
            return new Subtitle();
        }
    }
}
