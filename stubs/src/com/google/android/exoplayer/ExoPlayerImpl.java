// Stand-in for ExoPlayer 1.x (not served here): the player. prepare() readies the renderers on a playback thread
// (opening their DRM sessions), then the player is READY; the position runs with SystemClock.elapsedRealtime() while
// it plays, and it ENDS at the manifest's duration. Listener calls come through a Handler on the looper of the thread
// that made the player. Nothing is decoded.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {
    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;
    private final Runnable updater = this::update;
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private boolean playWhenReady;
    private boolean released;
    private int state = STATE_IDLE;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long baseRealtimeMs;

    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler", Process.THREAD_PRIORITY_AUDIO);
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final TrackRenderer... renderers) {
        this.renderers = renderers;
        setState(STATE_PREPARING);
        playbackHandler.post(() -> {
            try {
                for (TrackRenderer renderer : renderers) {
                    renderer.prepare();
                }
                post(this::onPrepared);
            } catch (ExoPlaybackException e) {
                post(() -> onError(e));
            }
        });
    }

    private void onPrepared() {
        for (int i = 0; i < renderers.length; i++) {
            durationMs = Math.max(durationMs, renderers[i].source.getDurationMs());
            applySelectedTrack(i);
        }
        // ExoPlayer 1.x passes through STATE_BUFFERING (3) on its way to READY; this stub goes
        // straight from PREPARING to READY, so listeners never see 3.
        setState(STATE_READY);
        update();
    }

    @Override
    public int getTrackCount(int rendererIndex) {
        return rendererIndex < renderers.length ? renderers[rendererIndex].getTrackCount() : 0;
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return renderers[rendererIndex].getFormat(trackIndex);
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        if (selectedTracks[rendererIndex] != trackIndex) {
            selectedTracks[rendererIndex] = trackIndex;
            if (state >= STATE_READY) {
                applySelectedTrack(rendererIndex);
            }
        }
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    private boolean isEnabled(int rendererIndex) {
        int track = selectedTracks[rendererIndex];
        return track >= 0 && track < renderers[rendererIndex].getTrackCount();
    }

    private void applySelectedTrack(int rendererIndex) {
        final TrackRenderer renderer = renderers[rendererIndex];
        final int track = selectedTracks[rendererIndex];
        if (!isEnabled(rendererIndex)) {
            renderer.disable();
            return;
        }
        playbackHandler.post(() -> {
            try {
                renderer.enable(track);
                post(this::update);
            } catch (ExoPlaybackException e) {
                post(() -> onError(e));
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            rebase();
            this.playWhenReady = playWhenReady;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            post(() -> {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            });
            update();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        rebase();
        this.positionMs = Math.max(0, durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs));
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        update();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        playbackHandler.post(() -> {
            try {
                target.handleMessage(messageType, message);
            } catch (ExoPlaybackException e) {
                post(() -> onError(e));
            }
        });
    }

    @Override
    public void release() {
        if (!released) {
            rebase();
            released = true;
            eventHandler.removeCallbacksAndMessages(null);
            for (TrackRenderer renderer : renderers) {
                renderer.disable();
            }
            // The library's release blocks until its playback thread has released the renderers;
            // this one asks the thread to quit and returns at once.
            playbackThread.quitSafely();
            state = STATE_IDLE;
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs + (isPlaying() ? SystemClock.elapsedRealtime() - baseRealtimeMs : 0);
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    private boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    /** Fixes the position reached so far, before anything that starts or stops the clock. */
    private void rebase() {
        positionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (this.state != state) {
            rebase();
            this.state = state;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void onError(ExoPlaybackException e) {
        for (Listener listener : listeners) {
            listener.onPlayerError(e);
        }
        setState(STATE_IDLE);
    }

    /** Brings the renderers to the position, ends playback at the duration, and wakes again at the next change. */
    private void update() {
        eventHandler.removeCallbacks(updater);
        if (released || state < STATE_READY) {
            return;
        }
        long position = getCurrentPosition();
        long next = durationMs == UNKNOWN_TIME ? Long.MAX_VALUE : durationMs;
        for (int i = 0; i < renderers.length; i++) {
            if (isEnabled(i)) {
                // The library drives its renderers only on the playback thread; here updates, and
                // disables at release or when a track is deselected, run on the event thread.
                next = Math.min(next, renderers[i].update(selectedTracks[i], position));
            }
        }
        if (state == STATE_READY && durationMs != UNKNOWN_TIME && position >= durationMs) {
            setState(STATE_ENDED);
        } else if (isPlaying() && next != Long.MAX_VALUE) {
            eventHandler.postDelayed(updater, Math.max(1, next - position));
        }
    }

    private void post(final Runnable runnable) {
        eventHandler.post(() -> {
            if (!released) {
                runnable.run();
            }
        });
    }
}
