/*
 * Declares the contract a player implementation offers: setup through Initialize, playback control
 * and position queries, and setters for control icons and the logo view. Four nested callback
 * interfaces let it report completion, errors, progress offsets and subtitle text back to its
 * host.
 */
package com.Obletra.VideoPlayer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface VideoPlayer {

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ErrorListener {
        /**
         * showError is a boxed Boolean, so a caller may pass null as well as true or false.
         */
        void onError(String message, boolean retry, Boolean showError);

        void onWidevineError(WidevineError widevineError);
    }

    public interface ProgressOffsetListener {
        void onProgressOffset(int offset);
    }

    public interface SubtitleListener {
        void changeSubtitles(String subtitles);

        void stopSubtitles();
    }

    void Initialize(ObletraSettings settings);

    int getCurrentPosition();

    boolean isPlaying();

    void mediaPlayerControlsEnabled(boolean enabled);

    int pause(boolean shouldPause);

    void play(String url, int startTime, String title, boolean isBumper);

    void setAudioLanguageIcon(Drawable drawable);

    void setCompanyLogoImageView(ImageView imageView);

    void setCompletionListener(CompletionListener completionListener);

    void setErrorListener(ErrorListener errorListener);

    void setOffsetListener(ProgressOffsetListener progressOffsetListener, int offset);

    void setSubtitleIcon(Drawable drawable);

    void setSubtitleListener(SubtitleListener subtitleListener);

    void setVolumeThumbnail(Drawable drawable);

    int stop();
}
