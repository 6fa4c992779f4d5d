/*
 * Turns remote-key actions into calls on the player wrapper plus a brief on-screen overlay. The
 * constructor finds the overlay in the fragment's root view, or inflates and adds it once. skip()
 * clamps the seek target, fills the overlay's label, progress and h:mm:ss position, and shows it.
 * It then re-posts one shared hide runnable, so repeated presses keep the overlay up until 3
 * seconds after the last one. pausePlay toggles on isPlaying() and then shows the standard
 * controls.
 */
package com.Obletra.VideoPlayer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Obletra.VideoPlayer.MediaPlayerWrapper;
import com.Obletra.VideoPlayer.R;

import java.util.Locale;

/**
 * What a remote's media keys do: show the player controls, skip forward or back 10 seconds with
 * a short overlay (direction, progress, position), and pause or resume. The volume keys are
 * handled by the player view itself.
 */
public class RemoteControls {
    /**
     * Size of one skip in milliseconds; rewind passes it negated.
     */
    private static final int SKIP_MS = 10000;
    /**
     * Delay before the overlay hides, counted from the latest skip.
     */
    private static final int OVERLAY_MS = 3000;

    private final Context _context;
    private final MediaPlayerWrapper _mediaPlayerWrapper;
    private final View _overlay;
    /**
     * A single shared instance, so removeCallbacks can cancel a pending hide before the next one
     * is posted.
     */
    private final Runnable _hideOverlay = new Runnable() {
        @Override
        public void run() {
            _overlay.setVisibility(View.GONE);
        }
    };

    public RemoteControls(Context context, View fragmentView, MediaPlayerWrapper mediaPlayerWrapper, boolean includeVolumeControl) {
        _context = context;
        _mediaPlayerWrapper = mediaPlayerWrapper;

        // one overlay per player fragment, added the first time
        View overlay = fragmentView.findViewById(R.id.remoteControlControls);
        // Looking the overlay up first means a second RemoteControls built on the same view reuses
        // it instead of stacking another; the cast assumes the root is a ViewGroup.
        if (overlay == null) {
            overlay = LayoutInflater.from(context).inflate(R.layout.remote_controls, (ViewGroup) fragmentView, false);
            ((ViewGroup) fragmentView).addView(overlay);
        }
        _overlay = overlay;
    }

    public void showControls() {
        _mediaPlayerWrapper.showMediaControls(5);
    }

    public void fastForward() {
        skip(SKIP_MS, R.string.fast_forwarding);
    }

    public void rewind() {
        skip(-SKIP_MS, R.string.rewinding);
    }

    public void pausePlay() {
        if (_mediaPlayerWrapper.isPlaying()) {
            _mediaPlayerWrapper.pause();
        } else {
            // Any state other than playing, such as paused or ended, resumes with start().
            _mediaPlayerWrapper.start();
        }
        showControls();
    }

    private void skip(int milliseconds, int labelId) {
        int duration = _mediaPlayerWrapper.getDuration();
        // The target is clamped to [0, duration]: at 5 000 ms, a rewind gives max(0, -5 000) = 0,
        // and near the end a forward stops at duration.
        int position = Math.max(0, Math.min(duration, _mediaPlayerWrapper.getCurrentPosition() + milliseconds));
        // The overlay below shows this clamped target, not a position read back after the seek;
        // its percentage uses long math so position*100 cannot overflow int, and a zero duration
        // shows 0 instead of dividing by zero.
        _mediaPlayerWrapper.seekTo(position);

        ((TextView) _overlay.findViewById(R.id.speed)).setText(_context.getString(labelId));
        ((ProgressBar) _overlay.findViewById(R.id.progressBar)).setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        // Formatted with the US locale as h:mm:ss, e.g. 3 725 000 ms -> 3725 s -> 1:02:05.
        int seconds = position / 1000;
        ((TextView) _overlay.findViewById(R.id.currentPosition)).setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));

        _overlay.setVisibility(View.VISIBLE);
        // Cancels the earlier hide so it cannot cut this display short, then schedules a fresh
        // one.
        _overlay.removeCallbacks(_hideOverlay);
        _overlay.postDelayed(_hideOverlay, OVERLAY_MS);
    }
}
