// Stand-in for the player's caption library (com.Obletra.flixtercaptions), which no registry serves:
// a small working replacement that downloads a WebVTT file and, four times a second, shows the
// cue at the adapter's position in the caption views, one line per view.
package com.Obletra.flixtercaptions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ObletraCaptionManager {
    private static final int TICK_MS = 250;

    public WindowManager windowManager;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int generation;
    private List<Cue> cues = new ArrayList<>();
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
                final List<Cue> loaded = parse(download(subtitleUrl));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == generation) {
                            cues = loaded;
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
        int position = adapter.getCurrentPosition();
        Cue current = null;
        for (Cue cue : cues) {
            if (position >= cue.startMs && position < cue.endMs) {
                current = cue;
                break;
            }
        }
        show(current);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mine == generation) tick(mine);
            }
        }, TICK_MS);
    }

    private void show(Cue cue) {
        if (views == null) return;
        String[] lines = cue == null ? new String[0] : cue.text.split("\n");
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

    private static String download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** WebVTT cues: a timing line "start --> end" and the text lines under it. */
    static List<Cue> parse(String vtt) {
        List<Cue> result = new ArrayList<>();
        String[] lines = vtt.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].contains("-->")) continue;
            String[] times = lines[i].split("-->");
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                if (text.length() > 0) text.append('\n');
                text.append(lines[++i].replaceAll("<[^>]*>", ""));
            }
            result.add(new Cue(millis(times[0]), millis(times[1].trim().split("\\s+")[0]), text.toString()));
        }
        return result;
    }

    private static long millis(String time) {
        String[] parts = time.trim().split(":");
        long ms = Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000);
        for (int i = parts.length - 2, factor = 60; i >= 0; i--, factor *= 60) {
            ms += Long.parseLong(parts[i]) * factor * 1000L;
        }
        return ms;
    }

    static final class Cue {
        final long startMs;
        final long endMs;
        final String text;

        Cue(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }
}
