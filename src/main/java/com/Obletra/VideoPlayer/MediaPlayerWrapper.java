/*
 * Plays video in a PlayerView through either an Android MediaPlayer, for plain URLs, or an
 * ExoPlayer obtained from a CencPlayer, for DASH manifests. Every transport method checks
 * _mediaPlayer first and then _exoPlayer. Each play method resets per-playback state, shows
 * loading text and starts preparation. Readiness arrives through onPrepared or the ExoPlayer
 * listener's dashReady. Those size the view, build or rebind the on-screen overlays, apply the
 * resume position and enable the controls. The subtitle and audio-language dialogs pause playback
 * and move the view off screen; on select or cancel they restore the stored Y position and resume,
 * and completion and errors reach the caller's listeners when set.
 */
package com.Obletra.VideoPlayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Obletra.VideoPlayer.Cenc.CencPlayer;
import com.Obletra.VideoPlayer.Helpers.ResolutionHelpers;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the MediaPlayer listener interfaces so a created MediaPlayer reports straight back to
 * this object. It also implements SurfaceHolder.Callback for the view's surface. As a
 * MediaPlayerControl, the same object is handed to the lower controls as their transport on the
 * MediaPlayer path.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class MediaPlayerWrapper implements OnBufferingUpdateListener, OnCompletionListener,
        OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
        OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayerControl
{
    /**
     * Engine for URL playback. It is created in createAndConnectMediaPlayer, reset and reused by
     * the public switchPlayback, and nulled on release.
     */
    private MediaPlayer _mediaPlayer;
    /**
     * Engine for DASH playback, taken from the CencPlayer. Track calls on it use types 0, 1 and 2,
     * which dashReady logs as video, audio and text.
     */
    private ExoPlayer _exoPlayer;
    private PlayerView _playerView;
    private VideoPlayer.CompletionListener _completionListener;
    private VideoPlayer.ErrorListener _errorListener;
    private Context _context;
    @SuppressWarnings("FieldCanBeLocal")
    private ExoPlayer.Listener _exoPlayerListener;
    /**
     * Lower transport controls, created lazily by initMediaController. The audio-language switch
     * nulls them so a fresh set is built for the new player.
     */
    private CustomControls _mediaController;
    private UpperControlsController _upperControlsController;
    private PlaybackCountdownIndicator _playbackCountdownIndicator;
    private Activity _activity;
    /**
     * Requested resume point in seconds. _startingPosition holds the same point in milliseconds
     * and is the value passed to seekTo, e.g. 90 becomes 90000.
     */
    private int _startTime;
    private int _startingPosition;
    private String _url;
    private TextView _statusMessageView;
    private VideoPlayer.SubtitleListener _subtitleListener;
    private NodeList _videoNodes;
    private NodeList _subtitleNodes;
    private List<String> _marlinAudioTracks;
    private boolean _showVolumeControlOnly;
    private ImageView _companyLogoImageView;
    /**
     * Pending delayed task that shows the buffering text. While it is non-null,
     * showBufferingMessage schedules nothing new.
     */
    private Runnable _showBufferMessageRunnable;
    private Drawable _volumeThumbNail;
    private Drawable _subtitleIcon;
    private Drawable _audioLanguageIcon;
    /**
     * True while a subtitle track is applied. selectSubtitle turns subtitles off only when this is
     * set.
     */
    protected boolean _subtitlesActive;
    /**
     * Set by the dialogs on non-touch devices. The next onSystemUIShown consumes it and re-hides
     * the system UI instead of showing the controls.
     */
    private boolean _ignoreNextResize;
    /**
     * Counts the "None" entry as 0, so a value n refers to subtitle node or text track n - 1.
     */
    private int _subtitleTrackIndex;
    /**
     * Index into the list shown by the stream or audio-language dialog. play and the public
     * switchPlayback set it from the video node whose src matches the URL.
     */
    private int _videoTrackIndex;
    /**
     * Vertical offset computed by fixAspectRatio. The dialogs push the view down and later restore
     * it to this value, which stays 0 until a sizing pass succeeds.
     */
    private float _playerViewY;
    /**
     * Cleared by each play call so the view is sized once per playback, on the first ready
     * callback.
     */
    private boolean _aspectFixed;
    /**
     * Guards dashReady so only the first STATE_READY after a setup runs the one-time work.
     */
    private boolean _dashPlaybackInitialized;
    /**
     * True during a DASH audio-language switch. dashReady reads it to skip the near-end restart
     * rule and clears it when done.
     */
    private boolean _switchingAudioLanguages;

    public MediaPlayerWrapper(Context context, PlayerView playerView)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper constructor Called");

        _context = context;
        _playerView = playerView;
        _subtitlesActive = false;
        _ignoreNextResize = false;
        _subtitleTrackIndex = 0;
        _videoTrackIndex = 0;
        _aspectFixed = false;
        _dashPlaybackInitialized = false;
        _switchingAudioLanguages = false;

        // _activity stays null for a non-Activity context, and both play paths then skip the
        // keep-screen-on flag.
        if (_context instanceof Activity)
        {
            _activity = (Activity) _context;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper surfaceCreated Called");

        // The MediaPlayer is attached to the holder in createAndConnectMediaPlayer, so this
        // callback only logs. A null player here means the surface arrived before URL playback was
        // set up.
        if (_mediaPlayer == null)
        {
            String msg = "surfaceCreated called with null mediaPlayer";
            ObletraLog.e("MediaPlayerWrapper", msg);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper surfaceChanged Called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper surfaceDestroyed Called");
    }

    public void setStatusMessageView(TextView textView)
    {
        _statusMessageView = textView;
    }

    private void releaseExistingMediaPlayer()
    {
        //Releases existing MediaPlayer
        if (_mediaPlayer != null)
        {
            // The indicator and upper controls get a null wrapper before the player goes away.
            // initMediaController hands them this wrapper again on the next ready callback.
            if (_playbackCountdownIndicator != null) _playbackCountdownIndicator.setMediaPlayerWrapper(null);
            if (_upperControlsController != null) _upperControlsController.setMediaPlayerWrapper(null);
            _mediaPlayer.release();
            _mediaPlayer = null;
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayer released");
        }

        if (_exoPlayer != null)
        {
            if (_playbackCountdownIndicator != null) _playbackCountdownIndicator.setMediaPlayerWrapper(null);
            if (_upperControlsController != null) _upperControlsController.setMediaPlayerWrapper(null);
            // Removing the listener first stops further state callbacks from this instance from
            // reaching dashReady or onCompletion.
            _exoPlayer.removeListener(_exoPlayerListener);
            _exoPlayer.release();
            _exoPlayer = null;
            ObletraLog.i("MediaPlayerWrapper", "ExoPlayer released");
        }
    }

    /**
     * Builds a MediaPlayer only when none exists, so a repeated play call reuses the current one
     * after reset. All seven listener kinds point at this wrapper. The controls are built before
     * the display is set, so initMediaController sees a non-null _mediaPlayer and installs this
     * wrapper as their MediaPlayerControl.
     */
    private void createAndConnectMediaPlayer()
    {
        if (_mediaPlayer == null)
        {
            _mediaPlayer = new MediaPlayer();

            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnErrorListener(this);
            _mediaPlayer.setOnInfoListener(this);
            _mediaPlayer.setOnPreparedListener(this);
            _mediaPlayer.setOnSeekCompleteListener(this);
            _mediaPlayer.setOnVideoSizeChangedListener(this);
            _mediaPlayer.setOnBufferingUpdateListener(this);

            initMediaController();

            _mediaPlayer.setDisplay(_playerView.getHolder());
        }
    }

    /**
     * Creates the lower controls once, and creates or rebinds the upper controls and the countdown
     * indicator. It runs from createAndConnectMediaPlayer and from dashReady, so an engine is
     * normally set by then. Null fields, such as after the audio-language switch clears them,
     * produce fresh instances.
     */
    private void initMediaController()
    {
        if(_mediaController == null)
        {
            _mediaController = new CustomControls(new ContextThemeWrapper(_context, R.style.ObletraMediaPlayer));
            _mediaController.setContext(_context);
            _mediaController.setMediaPlayerWrapper(null);
            _mediaController.setMediaPlayerWrapper(this);
            if (_exoPlayer != null)
            {
                _mediaController.setExoPlayer(_exoPlayer);
            }

            // The MediaPlayer path drives the controls through this wrapper, while the ExoPlayer
            // path gets a PlayerControl adapter. With neither engine, no transport is set.
            MediaPlayerControl playerControls = null;
            if (_mediaPlayer != null) playerControls = this;
            else if (_exoPlayer != null) playerControls =  new PlayerControl(_exoPlayer);
            if (playerControls != null) _mediaController.setMediaPlayer(playerControls);

            // Stream, subtitle and audio-track lists are passed only when the controller is
            // created. A later setter call does not reach an already-built controller until it is
            // rebuilt.
            _mediaController.setVideoNodes(_videoNodes);
            _mediaController.setSubtitleNodes(_subtitleNodes);
            _mediaController.setMarlinAudioTracks(_marlinAudioTracks);

            //If an icon has been set by the client, send it to the MediaPlayerControls
            if(_volumeThumbNail != null)
            {
                _mediaController.setVolumeThumbNail(_volumeThumbNail);
            }
            if(_subtitleIcon != null)
            {
                _mediaController.setSubtitleIcon(_subtitleIcon);
            }
            if(_audioLanguageIcon != null)
            {
                _mediaController.setAudioLanguageIcon(_audioLanguageIcon);
            }

            _mediaController.setAnchorView((View) _playerView.getParent());
        }

        if (_upperControlsController == null)
        {
            _upperControlsController = new UpperControlsController(_context, this);
            // The overlays are anchored to the player view's parent, which this cast requires to
            // be a RelativeLayout.
            _upperControlsController.setAnchorView((RelativeLayout) _playerView.getParent());
        }
        else
        {
            // The existing instance was detached by releaseExistingMediaPlayer, and this call
            // links it to the wrapper again.
            _upperControlsController.setMediaPlayerWrapper(this);
        }

        if (_playbackCountdownIndicator == null)
        {
            _playbackCountdownIndicator = new PlaybackCountdownIndicator(_context, this);
            _playbackCountdownIndicator.setAnchorView((RelativeLayout) _playerView.getParent());
        }
        else
        {
            _playbackCountdownIndicator.setMediaPlayerWrapper(this);
        }
    }

    /**
     * Starts DASH playback: setupDashPlayback clears old engines and state, then the CencPlayer
     * builds the ExoPlayer from the manifest. Readiness arrives later through STATE_READY and
     * dashReady. If the DRM scheme is unsupported, no ExoPlayer or listener is installed and the
     * error listener gets the error_618 text.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void play(MediaPresentationDescription manifest, CencPlayer cencPlayer, int startTime, boolean showVolumeControlOnly)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper play Called with mpd");

        setupDashPlayback(startTime, showVolumeControlOnly);

        try
        {
            cencPlayer.setupExoPlayer(manifest);
            _exoPlayer = cencPlayer.getExoPlayer();
            setupExoPlayerEventListener();
        }
        catch (UnsupportedDrmException e)
        {
            ObletraLog.e("MediaPlayerWrapper", "setupDashPlayer - UnsupportedDrmException", e);
            if (_errorListener != null)
            {
                String errorMsg = _context.getString(R.string.error_618);
                _errorListener.onError(errorMsg, false, false);
            }
        }
    }

    /**
     * Resets the per-playback flags and converts the start time to milliseconds, e.g. 45 s becomes
     * 45000 ms. It then shows the loading text and releases both engines before the new one is
     * built.
     */
    private void setupDashPlayback(int startTime, boolean showVolumeControlOnly)
    {
        _aspectFixed = false;
        _dashPlaybackInitialized = false;
        _showVolumeControlOnly = showVolumeControlOnly;
        _startTime = startTime;
        _startingPosition = _startTime * 1000;
        showMovieLoadingMessage();

        //Releases existing MediaPlayer and ExoPlayer
        if (_mediaPlayer != null)
        {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
        if (_exoPlayer != null)
        {
            _exoPlayer.release();
            _exoPlayer = null;
        }

        if (_activity != null)
        {
            // Keeps the display awake during playback. This needs an Activity window, so it is
            // skipped when the context was not one.
            _activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        _playerView.onPrePrepare();
    }

    /**
     * Maps ExoPlayer callbacks onto the same flow the MediaPlayer listeners use. The first ready
     * state goes to dashReady, the end state to onCompletion and errors to onError(String).
     */
    private void setupExoPlayerEventListener()
    {
        _exoPlayerListener = new ExoPlayer.Listener()
        {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                ObletraLog.d("MediaPlayerWrapper", String.format("MediaPlayerWrapper:exoPlayer - onPlayerStateChanged playWhenReady: %s playbackState: %d", playWhenReady, playbackState));
                // _dashPlaybackInitialized stays false until dashReady finishes, so only the first
                // ready state after setup does the one-time work.
                if (playbackState == ExoPlayer.STATE_READY && !_dashPlaybackInitialized)
                {
                    dashReady();
                }
                if (playbackState == ExoPlayer.STATE_ENDED)
                {
                    onCompletion();
                }
            }

            @Override
            public void onPlayWhenReadyCommitted()
            {
                ObletraLog.d("MediaPlayerWrapper", "MediaPlayerWrapper:exoPlayer - onPlayWhenReadyCommitted");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error)
            {
                ObletraLog.e("MediaPlayerWrapper", "MediaPlayerWrapper:exoPlayer - onPlayerError", error);
                // Uses the cause's message when the exception wraps one, otherwise the exception's
                // own, appended to the error_623 text.
                String message = String.format("%s\nExoPlayer Error, %s", _context.getString(R.string.error_623), (error.getCause() != null ? error.getCause() : error).getMessage());
                onError(message);
            }
        };
        _exoPlayer.addListener(_exoPlayerListener);
    }

    /**
     * One-time setup once the ExoPlayer first reports ready, mirroring onPrepared. It tells the
     * view it is prepared, builds or rebinds the controls, hides system UI and the loading text,
     * and seeks to the resume point. It then enables the controls, sizes the view and reapplies an
     * earlier subtitle choice. It never calls start, so running depends on the ExoPlayer's
     * play-when-ready state, which this method leaves alone.
     */
    private void dashReady()
    {
        ObletraLog.d("MediaPlayerWrapper", String.format("ExoPlayer setup with %d video tracks, %d audio tracks, and %d text tracks",
                _exoPlayer.getTrackCount(0),
                _exoPlayer.getTrackCount(1),
                _exoPlayer.getTrackCount(2)));

        _playerView.onPrepared();

        initMediaController();
        hideSystemUI();

        hideMovieLoadingMessage();

        // Example: for a 3,000,000 ms title resumed at 2,900 s, 2,900,000 + 180,000 = 3,080,000
        // exceeds the duration, so playback restarts at 0. The rule applies only when the shared
        // ObletraPlayerFragment reports use by the media player. It is skipped during an
        // audio-language switch, where the position must be kept.
        if (!_switchingAudioLanguages && ObletraPlayerFragment.shared.isInUseByObletraMediaPlayer()
                && _startingPosition + 3 * 60 * 1000 > getDuration())
        {
            //If resuming within 3 minutes of the end, start it from the beginning
            _startingPosition = 0;
        }
        // The seek is in milliseconds, and a zero position leaves the player at its start.
        if (_startingPosition > 0) _exoPlayer.seekTo(_startingPosition);

        _dashPlaybackInitialized = true;
        _mediaController.setEnabled(true);

        if (_companyLogoImageView != null)
        {
            _companyLogoImageView.setVisibility(View.GONE);
            _playerView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Sizing runs after the seek. This overload reads the dimensions from the video track
        // formats.
        fixAspectRatio(_exoPlayer);

        // _subtitleTrackIndex survives the audio-language rebuild, so a choice above 0 is applied
        // to the new player's text tracks. selectSubtitle also calls start, so this resumes
        // playback.
        if (_subtitleTrackIndex > 0)
        {
            //Reapply the subtitle track chosen before the player was recreated
            ObletraLog.d("MediaPlayerWrapper", "dashReady: Previous subtitle selection detected. Reapplying selected subtitles.");
            ArrayList<String> subtitleItems = getSubtitleItems();
            selectSubtitle(subtitleItems);
        }

        // Cleared last so the near-end check above could still see the switch flag.
        _switchingAudioLanguages = false;
    }

    /**
     * Starts URL playback on the MediaPlayer. It rewrites the URL scheme, creates or reuses the
     * player, resets it and sets the data source. It then records the matching stream index and
     * calls prepareAsync, and onPrepared continues from there.
     */
    public void play(String titleUrl, int startTime, boolean showVolumeControlOnly)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper play Called");
        _aspectFixed = false;
        _showVolumeControlOnly = showVolumeControlOnly;
        titleUrl = titleUrl.replace("widevine://", "http://");
        boolean isWidevineClassic = isWidevineClassicContent(titleUrl);
        _startTime = startTime;
        _url = titleUrl;

        createAndConnectMediaPlayer();

        showMovieLoadingMessage();

        //StartingPosition is in milliseconds - If a return start time is given, we will honor it for all content types
        _startingPosition = _startTime * 1000;

        try {
            Uri uri;

            if (isWidevineClassic) {
                uri = Uri.parse(titleUrl.replace("http://", "widevine://"));
            } else {
                uri = Uri.parse(titleUrl);
            }

            ObletraLog.i("MediaPlayerWrapper", "Setting DataSource on media player: Uri: " + uri
                    + ", StartingPosition: " + _startingPosition);

            // reset returns a reused MediaPlayer to the idle state that setDataSource requires.
            pause();
            _mediaPlayer.reset();

            _mediaPlayer.setDataSource(_context, uri);

            // The stream index is the first video node whose src equals the URI's last path
            // segment, ignoring case; e.g. src movie_fr.mp4 matches …/movie_fr.mp4. With no match,
            // the previous index is kept.
            if (_videoNodes != null && _videoNodes.getLength() > 0) {
                for (int i = 0; i < _videoNodes.getLength(); i++) {

                    if (((Element) _videoNodes.item(i)).getAttribute("src").equalsIgnoreCase(uri.getLastPathSegment())) {
                        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper Found track index i=" + i);
                        _videoTrackIndex = i;
                        break;
                    }
                }
            }


        } catch (IOException e) {
            ObletraLog.e("MediaPlayerWrapper", "MediaPlayerActivity: " + e.getMessage());

            ObletraLog.i("MediaPlayerWrapper", "About to release the MediaPlayer");
            // After a data-source failure the player is released and nulled, so the prepareAsync
            // guard below skips preparation and the error listener gets code 515.
            releaseExistingMediaPlayer();
            onError("Application Error: Error Code 515");
        }

        if (_activity != null) {
            _activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        _playerView.onPrePrepare();

        ObletraLog.i("MediaPlayerWrapper", "Calling prepareAsync");
        if (_mediaPlayer != null) {
            _mediaPlayer.prepareAsync();
        }
    }

    /**
     * Writes to _statusMessageView without a null check, so setStatusMessageView must be called
     * before either play method.
     */
    private void showMovieLoadingMessage()
    {
        _statusMessageView.setVisibility(View.VISIBLE);
        _statusMessageView.setText(R.string.loading_content);
    }

    private void hideMovieLoadingMessage()
    {
        _statusMessageView.setVisibility(View.GONE);
        _statusMessageView.setText("");
    }

    /**
     * Shows the buffering text only if buffering lasts 2000 ms: the text is posted with a delay,
     * and hideBufferingMessage removes the pending task if buffering ends first. After the task
     * has run, the field stays set until hideBufferingMessage, so no new delay starts before that.
     */
    private void showBufferingMessage()
    {
        if (_showBufferMessageRunnable == null)
        {
            _playerView.postDelayed(_showBufferMessageRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    _statusMessageView.setVisibility(View.VISIBLE);
                    _statusMessageView.setText(R.string.buffering);
                }
            }, 2000);
        }
    }

    /**
     * Cancels any pending buffering text and clears the status view whatever it holds, which also
     * removes the loading text shown by play.
     */
    private void hideBufferingMessage()
    {
        if (_showBufferMessageRunnable != null)
        {
            _playerView.removeCallbacks(_showBufferMessageRunnable);
            _showBufferMessageRunnable = null;
        }
        _statusMessageView.setVisibility(View.GONE);
        _statusMessageView.setText("");
    }

    /**
     * Continues play and the public switchPlayback once prepareAsync finishes. It sizes the view,
     * hides system UI and the status text, and starts the player. Only then does it apply the
     * resume position and enable the controls, so playback begins at 0 and then jumps to the
     * resume point.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {

        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper onPrepared event received. MediaPlayer ready for playback...");
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper _startTime = " + _startTime + " _startingPosition = " + _startingPosition);

        _playerView.onPrepared();

        if (_companyLogoImageView != null)
        {
            _companyLogoImageView.setVisibility(View.GONE);
            _playerView.setBackgroundColor(Color.TRANSPARENT);
        }

        fixAspectRatio(mp);
        hideSystemUI();

        hideBufferingMessage();

        ObletraLog.i("MediaPlayerWrapper", "Calling start() on Android MediaPlayer");
        mp.start();

        // Same near-end rule as dashReady, with the MediaPlayer's own duration but no
        // language-switch exception. Example: resuming at 600 s in a 700 s title gives 600,000 +
        // 180,000 = 780,000 > 700,000, so playback stays at 0.
        if(ObletraPlayerFragment.shared.isInUseByObletraMediaPlayer() &&
                _startingPosition + (3*60*1000) > mp.getDuration())
        {
            //If resuming within 3 minutes of the end, start it from the beginning
            _startingPosition = 0;
        }

        ObletraLog.i("MediaPlayerWrapper", "Done calling run");

        if (_startingPosition > 0)
        {
            seekTo(_startingPosition);
        }

        // _mediaController exists here because createAndConnectMediaPlayer built it before
        // prepareAsync was called.
        _mediaController.setEnabled(true);
    }

    /**
     * Ends playback: it finishes the countdown indicator, hides the lower controls if visible,
     * then releases whichever engines exist. The overlays are kept, and initMediaController
     * reattaches them on the next playback.
     */
    public void stopPlayback()
    {
        ObletraLog.i("MediaPlayerWrapper", "stopPlayback called");
        if (_playbackCountdownIndicator != null) _playbackCountdownIndicator.finish();
        if (_mediaController != null && _mediaController.isShowing()) {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper - media controls are displayed, disposing");
            _mediaController.hide();
        }
        releaseExistingMediaPlayer();
    }

    /**
     * Swaps the MediaPlayer to another URL in place, resuming at startTime seconds. Because it
     * reuses the existing MediaPlayer through reset, it expects URL playback to be active. It
     * shows the delayed buffering text rather than the loading text, and onPrepared completes the
     * switch.
     */
    public void switchPlayback(String url, int startTime)
    {
        pause();

        if (_mediaController != null && _mediaController.isShowing()) {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper - media controls are displayed, disposing");
            _mediaController.hide();
        }

        url = url.replace("widevine://", "http://");
        boolean isWidevineClassic = isWidevineClassicContent(url);
        _url = url;
        _startTime = startTime;

        _mediaPlayer.reset();

        try
        {
            // The parsed URI is used here only to match the stream index; the data source is given
            // as a string.
            Uri uri = Uri.parse(_url);

            //If a return start time is given, we will honor it for all content types
            _startingPosition = _startTime * 1000;

            ObletraLog.i("MediaPlayerWrapper", "Setting DataSource on media player: Uri: " + uri
                    + ", StartingPosition: " + _startingPosition);

            if(isWidevineClassic)
            {
                ObletraLog.i("MediaPlayerWrapper", "About to set MediaPlayer datasource for encrypted content.");
                _mediaPlayer.setDataSource(_url.replace("http://", "widevine://"));
            }
            else
            {
                _mediaPlayer.setDataSource(_url);
            }

            if(_videoNodes != null && _videoNodes.getLength() > 0)
            {
                for (int i = 0; i < _videoNodes.getLength(); i++)
                {

                    if(((Element)_videoNodes.item(i)).getAttribute("src").equalsIgnoreCase(uri.getLastPathSegment()))
                    {
                        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper Found track index i=" + i);
                        _videoTrackIndex = i;
                        break;
                    }
                }
            }

            showBufferingMessage();

            ObletraLog.i("MediaPlayerWrapper", "Calling prepareAsync. Will wait for onPrepared event.");
            _mediaPlayer.prepareAsync();

        }
        catch (IOException e)
        {
            ObletraLog.e("MediaPlayerWrapper", "MediaPlayerActivity: " + e.getMessage());

            // On failure the player is released, no prepare is attempted and the error listener
            // gets code 515.
            releaseExistingMediaPlayer();
            onError("Application Error: Error Code 515");
        }
    }

    /**
     * Changes the DASH audio language by tearing everything down. Both engines are released and
     * the three overlays nulled, so initMediaController builds new ones for the next player. The
     * current position in seconds goes to the view as its start time, and getMpdForMarlin is
     * called with the stored URL and the new language. _switchingAudioLanguages stays true until
     * dashReady, which then keeps this position.
     */
    private void switchPlayback(int currentPosition, final String newLanguage)
    {
        ObletraLog.d("MediaPlayerWrapper", "switchPlayback() called with: currentPosition = [" + currentPosition + "], newLanguage = [" + newLanguage + "]");

        _switchingAudioLanguages = true;

        if (_mediaController != null && _mediaController.isShowing())
        {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper - media controls are displayed, disposing");
            _mediaController.hide();
        }
        // _upperControlsController is read without a check, so this path expects the overlays to
        // exist, as they do after any ready callback.
        _upperControlsController.hide();

        releaseExistingMediaPlayer();

        // Cleared so the next STATE_READY runs dashReady again.
        _dashPlaybackInitialized = false;
        _mediaController = null;
        _upperControlsController = null;
        _playbackCountdownIndicator = null;

        _playerView.setStartTime(currentPosition);
        final String mpdUrl = _playerView.getUrl();
        _playerView.getMpdForMarlin(mpdUrl, newLanguage);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper onCompletion:MediaPlayer Called");
        onCompletion();
    }

    /**
     * Shared end path for both engines: the MediaPlayer completion callback and the ExoPlayer
     * STATE_ENDED both arrive here. Playback is stopped and released before the completion
     * listener runs.
     */
    private void onCompletion()
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper onCompletion Called");
        stopPlayback();

        if(_completionListener != null)
        {
            _completionListener.onCompletion();
        }
    }

    /**
     * Handles errors only for the current MediaPlayer; a callback from any other instance returns
     * true with no action. Messages are picked in order: server died by what, then
     * not-valid-for-progressive and timed-out by extra, else unknown. The message is forwarded
     * with code 523.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        boolean result = true;

        if (mp == _mediaPlayer)
        {
            ObletraLog.e("MediaPlayerWrapper", "MediaPlayerWrapper onError Called");

            // For this code the player is released without notifying the error listener. The
            // method returns false, which tells MediaPlayer the error was not handled.
            if (what == -38)
            {
                ObletraLog.i("MediaPlayerWrapper", "-38 error generated by Android MediaPlayer component. About to release the MediaPlayer");
                releaseExistingMediaPlayer();
                result = false;
            }
            else
            {
                String msg;
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                {
                    msg = "Android MediaPlayer Error, Server Died: " + extra;
                }
                else if (extra == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
                {
                    msg = "Android MediaPlayer Error, Not valid for progressive playback: ";
                }
                else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                {
                    msg = "Android MediaPlayer Error, Timeout occurred.";
                }
                else
                {
                    msg = "Android MediaPlayer Error, unknown error: " + extra;
                }
                ObletraLog.e("MediaPlayerWrapper", "Error reported by Android MediaPlayer:" + msg);

                onError("Error Playing Video: Error Code 523\n" + msg);

            }
        }

        return result;
    }

    /**
     * Only buffering start and end change the UI, by showing or hiding the delayed buffering text;
     * every other type is just logged. Returning false reports the info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper onInfo Called");

        String message;

        switch (what)
        {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                message = "unknown";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                ObletraLog.i("MediaPlayerWrapper", "*********** Buffering START...");
                message = "BufferingStart";
                showBufferingMessage();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                ObletraLog.i("MediaPlayerWrapper", "********** Buffering END...");
                message = "BufferingEnd";
                hideBufferingMessage();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                message = "VideoTrack Lagging";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                message = "Bad Interleaving";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                message = "not Seekable";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                message = "Metadata Update";
                break;
            default:
                message = "unknown info";
                break;
        }

        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper OnInfo called, info type: " + message + " : " + extra);

        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper onSeekCompleted Called");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper onVideoSizeChanged Called");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper onBufferingUpdate Called - Percent: " + percent);
    }

    /**
     * The controls may pause and seek in both directions at all times.
     */
    @Override
    public boolean canPause()
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper canPause Called");
        return true;
    }

    @Override
    public boolean canSeekBackward()
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper canSeekBackward Called");
        return true;
    }

    @Override
    public boolean canSeekForward()
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper canSeekForward Called");
        return true;
    }

    /**
     * Both this and getBufferPercentage return 0, so no audio session or buffer level reaches the
     * controls.
     */
    @Override
    public int getAudioSessionId()
    {
        return 0;
    }

    @Override
    public int	getBufferPercentage()
    {
        return 0;
    }

    /**
     * Position in milliseconds from the MediaPlayer, else from the ExoPlayer with its long cast to
     * int, else 0 when neither exists.
     */
    @Override
    public int getCurrentPosition()
    {
        return (_mediaPlayer != null)
                ? _mediaPlayer.getCurrentPosition()
                : _exoPlayer != null
                    ? (int) _exoPlayer.getCurrentPosition()
                    : 0;
    }

    /**
     * Same fallback order as getCurrentPosition. The near-end restart rule in dashReady reads this
     * value.
     */
    @Override
    public int getDuration()
    {
        ObletraLog.v("MediaPlayerWrapper", "MediaPlayerWrapper getDuration called");
        return (_mediaPlayer != null)
                ? _mediaPlayer.getDuration()
                : _exoPlayer != null
                    ? (int) _exoPlayer.getDuration()
                    : 0;
    }

    /**
     * For the ExoPlayer, a fresh PlayerControl adapter answers each call.
     */
    @Override
    public boolean isPlaying()
    {
        boolean playing = false;
        if (_mediaPlayer != null)
        {
            playing = _mediaPlayer.isPlaying();
        }
        else if (_exoPlayer != null)
        {
            PlayerControl playerControl = new PlayerControl(_exoPlayer);
            playing = playerControl.isPlaying();
        }
        return playing;
    }

    /**
     * pause is called on a MediaPlayer only when it reports playing. If a MediaPlayer exists but
     * is idle, the ExoPlayer branch is still checked.
     */
    @Override
    public void pause()
    {
        if (_mediaPlayer != null && _mediaPlayer.isPlaying())
        {
            _mediaPlayer.pause();
        }
        else if (_exoPlayer != null)
        {
            PlayerControl exoPlayerControl = new PlayerControl(_exoPlayer);
            if (exoPlayerControl.isPlaying())
            {
                exoPlayerControl.pause();
            }
        }
    }

    /**
     * Positions are milliseconds for both engines, and nothing happens when no engine exists.
     */
    @Override
    public void seekTo(int pos)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper SeekTo called with " + pos + " argument");
        if (_mediaPlayer != null)
        {
            _mediaPlayer.seekTo(pos);
        }
        else if (_exoPlayer != null)
        {
            _exoPlayer.seekTo(pos);
        }
    }

    /**
     * Resumes whichever engine exists. With both null, e.g. right after the audio-language
     * teardown, it does nothing.
     */
    @Override
    public void start()
    {
        if (_mediaPlayer != null)
        {
            _mediaPlayer.start();
        }
        else if (_exoPlayer != null)
        {
            PlayerControl playerControl = new PlayerControl(_exoPlayer);
            playerControl.start();
        }
    }

    /**
     * Normally shows the controls for 5 seconds when the system UI appears. If a dialog set
     * _ignoreNextResize, the flag is consumed and the immersive fullscreen flags are applied
     * again, so the dialog's own UI change does not bring up the controls.
     */
    public void onSystemUIShown()
    {
        if (!_ignoreNextResize)
        {
            ObletraLog.d("MediaPlayerWrapper", String.format("MediaPlayerWrapper onSystemUIShown. _ignoreNextResize: %s", _ignoreNextResize));

            showMediaControls(5);
        }
        else
        {
            _ignoreNextResize = false;
            _playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    public void onSystemUIHidden()
    {
        ObletraLog.d("MediaPlayerWrapper", "MediaPlayerWrapper onSystemUIHidden");
        hideUpperControls();
    }

    /**
     * In volume-only mode only the upper controls and the countdown indicator appear, and the
     * upper controls may manage the system UI. Otherwise all controls appear and the upper
     * controls leave the system UI alone. duration is in seconds.
     */
    public void showMediaControls(int duration)
    {
        ObletraLog.d("MediaPlayerWrapper", "MediaPlayerWrapper showMediaControls");
        if (_showVolumeControlOnly)
        {
            if (_upperControlsController != null) _upperControlsController.shouldControlSystemUI = true;
            showUpperControlsTimed(duration);
            showBumperCountdownIndicatorTimed(duration);
        }
        else
        {
            if (_upperControlsController != null) _upperControlsController.shouldControlSystemUI = false;
            showAllMediaControls(duration);
        }
    }

    /**
     * Same split as showMediaControls but toggling. With no upper controls yet, nothing happens in
     * either mode.
     */
    public void toggleMediaControls(int duration)
    {
        ObletraLog.d("MediaPlayerWrapper", "MediaPlayerWrapper toggleMediaControls");
        if (_showVolumeControlOnly && _upperControlsController != null)
        {
            _upperControlsController.shouldControlSystemUI = true;
            toggleUpperControlsTimed(duration);
            toggleBumperCountdownIndicatorTimed(duration);
        }
        else if (_upperControlsController != null)
        {
            _upperControlsController.shouldControlSystemUI = false;
            toggleAllMediaControls(duration);
        }
    }

    public void hideSystemUI()
    {
        ObletraLog.d("MediaPlayerWrapper", "MediaPlayerWrapper hideSystemUI");
        _playerView.hideSystemUI();
    }

    /**
     * Converts seconds to milliseconds for the overlay, e.g. 5 becomes 5000.
     */
    public void showUpperControlsTimed(int seconds)
    {
        ObletraLog.d("MediaPlayerWrapper", String.format("MediaPlayerWrapper showUpperControlsTimed seconds: %d", seconds));
        if(_upperControlsController != null) _upperControlsController.show(seconds * 1000);
    }

    /**
     * Expects _upperControlsController to exist, since it is read here without a check.
     */
    public void toggleUpperControlsTimed(int seconds)
    {
        ObletraLog.d("MediaPlayerWrapper", String.format("MediaPlayerWrapper toggleUpperControlsTimed seconds: %d upperControlsController.isShowing: %s", seconds, _upperControlsController.isShowing()));
        if (!_upperControlsController.isShowing())
        {
            _upperControlsController.show(seconds * 1000);
        }
        else
        {
            hideUpperControls();
        }
    }

    public void showBumperCountdownIndicatorTimed(int seconds) {
        if (_playbackCountdownIndicator != null) _playbackCountdownIndicator.show(seconds * 1000);
    }

    /**
     * Expects _playbackCountdownIndicator to exist, since it is read here without a check.
     */
    public void toggleBumperCountdownIndicatorTimed(int seconds) {
        if(!_playbackCountdownIndicator.isShowing()) {
            _playbackCountdownIndicator.show(seconds * 1000);
        }
        else {
            hideBumperCountdownIndicator();
        }
    }

    public void hideUpperControls()
    {
        if (_upperControlsController != null) _upperControlsController.hide();
    }

    public void hideBumperCountdownIndicator()
    {
        if (_playbackCountdownIndicator != null) _playbackCountdownIndicator.hide();
    }

    /**
     * Always hides the countdown indicator and shows the upper controls, then toggles only the
     * lower controller. The int cast binds before the multiply, so 2.5 seconds becomes 2 and then
     * 2000 ms.
     */
    public void toggleAllMediaControls(double seconds)
    {
        hideBumperCountdownIndicator();
        showUpperControlsTimed((int) seconds);
        // The controller is read here before the null checks below, so callers must have it
        // created.
        _mediaController.setVisibility(View.VISIBLE);

        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper toggleAllMediaControls Called");
        if (_mediaController != null && !_mediaController.isShowing())
        {
            _mediaController.show((int) seconds * 1000);
        }
        else if (_mediaController != null && _mediaController.isShowing())
        {
            _mediaController.hide();
        }
    }

    /**
     * Like toggleAllMediaControls but always showing. The lower controller is skipped when it does
     * not exist yet.
     */
    public void showAllMediaControls(double seconds)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper showAllMediaControls Called");

        hideBumperCountdownIndicator();
        showUpperControlsTimed((int) seconds);

        if (_mediaController != null)
        {
            _mediaController.setVisibility(View.VISIBLE);
            _mediaController.show((int) seconds * 1000);
        }
    }

    public void setOnCompletionListener(VideoPlayer.CompletionListener completionListener)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper setCompletionListener Called");
        _completionListener = completionListener;
    }

    public void setOnErrorListener(VideoPlayer.ErrorListener listener)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper setErrorListener Called");
        _errorListener = listener;
    }

    public Drawable getVolumeThumbNail()
    {
        return _volumeThumbNail;
    }

    public void setVolumeThumbNail(Drawable volumeThumbNail)
    {
        ObletraLog.i("MediaPlayerWrapper", "setVolumeThumbNail called");
        _volumeThumbNail = volumeThumbNail;
    }

    public Drawable getSubtitleIcon()
    {
        return _subtitleIcon;
    }

    public void setSubtitleIcon(Drawable icon)
    {
        ObletraLog.i("MediaPlayerWrapper", "setSubtitleIcon called");
        _subtitleIcon = icon;
    }

    /**
     * Common error exit: it stops the view's offset callback loop and passes the message to the
     * error listener when one is set. It does not release the player; callers that need that do it
     * first.
     */
    private void onError(String msg)
    {
        ObletraLog.e("MediaPlayerWrapper", "Error generated by Android MediaPlayer component: " + msg);
        if(_playerView != null)
        {
            _playerView.stopOffsetCallbackLoop();
        }
        if(_errorListener != null)
        {
            _errorListener.onError(msg, false, null);
        }
    }

    /**
     * Pauses and shows a single-choice list of subtitle languages starting at the current choice.
     * On touch devices a tap only records the index, and the Select button applies it. On other
     * devices choosing an item applies it and closes the dialog. Cancel and the Back key restore
     * the entry index, and when getSubtitleItems returns null no dialog appears and playback stays
     * paused.
     */
    public void createSubtitleDialog()
    {
        pause();
        if (Utility.isDeviceTouchScreen(_playerView) == false)
        {
            _ignoreNextResize = true; //The dialog causes a system UI change that should not bring up the controls
        }
        // Captured on entry so Cancel and Back can undo taps made inside the dialog.
        final int previousSubtitleIndex = _subtitleTrackIndex;
        AlertDialog.Builder adb = new AlertDialog.Builder(_context);

        final ArrayList<String> subtitleItems = getSubtitleItems();
        if (subtitleItems != null)
        {
            CharSequence[] dialogItems = subtitleItems.toArray(new CharSequence[subtitleItems.size()]);

            // The preselected item lines up with _subtitleTrackIndex because "None" holds index 0
            // in the list.
            adb.setSingleChoiceItems(dialogItems, _subtitleTrackIndex, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper clicked LanguageDialog option " + which);
                    _subtitleTrackIndex = which;
                    if (Utility.isDeviceTouchScreen(_playerView) == false)
                    {
                        selectSubtitle(subtitleItems);
                        dialog.dismiss();
                    }
                }
            });

            //Cancel resets the subtitleTrackIndex to the index we entered the language dialog with
            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    cancelSubtitleSelection(previousSubtitleIndex);
                }
            });

            if (Utility.isDeviceTouchScreen(_playerView))
            {
                adb.setPositiveButton("Select", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        selectSubtitle(subtitleItems);
                    }
                });
            }

            adb.setTitle("Select a Subtitle Language");
            // With cancel disabled, the dialog closes only through its buttons, a non-touch
            // selection or the Back handler. Each of these restores the view and calls start.
            adb.setCancelable(false);
            adb.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    boolean result = true;

                    // Only key release is handled, so a Back press acts once; other keys and
                    // key-down events pass through to the dialog.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        switch (keyCode)
                        {
                            case KeyEvent.KEYCODE_BACK:
                                cancelSubtitleSelection(previousSubtitleIndex);
                                dialog.cancel();
                                break;
                            default:
                                result = false;
                                break;
                        }
                    }
                    else
                    {
                        result = false;
                    }

                    return result;
                }
            });

            // Moves the player view down by twice its height while the dialog is open. The chosen
            // action moves it back to _playerViewY.
            setPlayerViewY(_playerView.getHeight() * 2, false);
            adb.show();
        }
    }

    /**
     * Builds the subtitle dialog list with "None" at index 0. With video nodes it adds each
     * subtitle node's systemLanguage; otherwise, with an ExoPlayer, it adds the language of each
     * text track (type 2). With neither it returns null. Example: subtitle nodes en and fr give
     * [None, en, fr].
     */
    private ArrayList<String> getSubtitleItems()
    {
        ArrayList<String> subtitleItems = new ArrayList<>();
        subtitleItems.add("None");
        if (_videoNodes != null)
        {
            for (int i = 0; _subtitleNodes != null && i < _subtitleNodes.getLength(); i++)
            {
                subtitleItems.add(((Element) _subtitleNodes.item(i)).getAttribute("systemLanguage"));
            }
        }
        else if (_exoPlayer != null)
        {
            for (int i = 0; i < _exoPlayer.getTrackCount(2); i++)
            {
                MediaFormat trackFormat = _exoPlayer.getTrackFormat(2, i);
                subtitleItems.add(trackFormat.language);
            }
        }
        else
        {
            subtitleItems = null;
        }
        return subtitleItems;
    }

    /**
     * Applies _subtitleTrackIndex, where index 0 turns subtitles off only if they are active. Any
     * other index n loads subtitle node n - 1 through the subtitle listener, or selects ExoPlayer
     * text track n - 1. Example: with [None, en, fr], choosing 2 loads the fr node, or text track
     * 1. Afterwards it restores the view's Y and resumes playback.
     */
    private void selectSubtitle(ArrayList<String> subtitleItems)
    {
        if (_subtitleTrackIndex == 0 && _subtitlesActive)
        {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper Select button pressed. Index = 0, stopping subtitles");
            if (_mediaPlayer != null)
            {
                _subtitleListener.stopSubtitles();
            }
            else if (_exoPlayer != null)
            {
                // A disabled track turns the ExoPlayer text renderer off.
                _exoPlayer.setSelectedTrack(2, ExoPlayer.TRACK_DISABLED);
            }
            _subtitlesActive = false;
        }
        else if (_subtitleTrackIndex != 0)
        {
            if (_mediaPlayer != null)
            {
                // The MediaPlayer path needs _subtitleNodes and a subtitle listener to be set. The
                // node's src may be relative and is resolved against _url.
                Element selectedSubtitle = (Element) _subtitleNodes.item(_subtitleTrackIndex - 1);
                String url = getFullPathToResource(selectedSubtitle.getAttribute("src"));
                ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper Select button pressed. Loading track: " + subtitleItems.get(_subtitleTrackIndex) + " url: " + url);

                _subtitleListener.changeSubtitles(url);
            }
            else if (_exoPlayer != null)
            {
                _exoPlayer.setSelectedTrack(2, _subtitleTrackIndex - 1);
            }
            _subtitlesActive = true;
        }
        setPlayerViewY((int) _playerViewY, true);
        start();
    }

    /**
     * Undoes the dialog: restores the entry index, puts the view back and resumes. The subtitle
     * track already in use is left as it was.
     */
    private void cancelSubtitleSelection(int previousSubtitleIndex)
    {
        _subtitleTrackIndex = previousSubtitleIndex;
        setPlayerViewY((int) _playerViewY, true);
        start();
    }

    /**
     * Lists stream or audio-language choices from the first source available: video node
     * languages, then the _marlinAudioTracks names, then ExoPlayer audio tracks (type 1). With
     * none of these it returns before building the dialog. Selection, Cancel and Back follow the
     * same touch and non-touch rules as the subtitle dialog.
     */
    public void createVideoStreamOrAudioLanguagePickerDialog()
    {
        pause();
        if (Utility.isDeviceTouchScreen(_playerView) == false)
        {
            _ignoreNextResize = true; //The dialog causes a system UI change that should not bring up the controls
        }
        final int previousVideoIndex = _videoTrackIndex;
        ArrayList<String> videoItems = new ArrayList<>();
        AlertDialog.Builder adb = new AlertDialog.Builder(_context);

        //Handle video streams and audio languages
        if (_videoNodes != null)
        {
            for (int i = 0; i < _videoNodes.getLength(); i++)
            {
                videoItems.add(((Element) _videoNodes.item(i)).getAttribute("systemLanguage"));
            }
        }
        else if (_marlinAudioTracks != null)
        {
            videoItems.addAll(_marlinAudioTracks);
        }
        else if (_exoPlayer != null)
        {
            for (int i = 0; i < _exoPlayer.getTrackCount(1); i++)
            {
                MediaFormat trackFormat = _exoPlayer.getTrackFormat(1, i);
                videoItems.add(trackFormat.language);
            }
        }
        else
        {
            //No items were found to be displayed in the list, don't open a dialog
            return;
        }

        CharSequence[] dialogItems = videoItems.toArray(new CharSequence[videoItems.size()]);

        // Preselects _videoTrackIndex, which play or switchPlayback set from the playing URL when
        // video nodes exist.
        adb.setSingleChoiceItems(dialogItems, _videoTrackIndex, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper clicked VideoStreamDialog option " + which);
                _videoTrackIndex = which;
                if (Utility.isDeviceTouchScreen(_playerView) == false)
                {
                    selectVideoStreamOrAudioLanguage(previousVideoIndex, videoItems);
                    dialog.dismiss();
                }
            }
        });

        //Cancel resets the videoTrackIndex to the index we entered the language dialog with
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                cancelVideoStreamSelection(previousVideoIndex);
            }
        });

        if (Utility.isDeviceTouchScreen(_playerView))
        {
            adb.setPositiveButton("Select", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    selectVideoStreamOrAudioLanguage(previousVideoIndex, videoItems);
                }
            });
        }
        adb.setTitle("Select an Audio Language");
        adb.setCancelable(false);
        adb.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean result = true;

                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            cancelVideoStreamSelection(previousVideoIndex);
                            dialog.cancel();
                            break;
                        default:
                            result = false;
                            break;
                    }
                }
                else
                {
                    result = false;
                }

                return result;
            }
        });

        setPlayerViewY(_playerView.getHeight() * 2, false);
        pause();
        adb.show();
    }

    /**
     * Acts only when the index changed. Video nodes switch the MediaPlayer to the chosen stream's
     * URL at the current second. A _marlinAudioTracks list rebuilds DASH playback in the chosen
     * language. ExoPlayer audio tracks are switched in place. In every case the view is restored,
     * system UI hidden and start called.
     */
    private void selectVideoStreamOrAudioLanguage(int previousVideoIndex, ArrayList<String> videoItems)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper VideoTrackIndex: " + _videoTrackIndex + " previousVideoIndex index: " + previousVideoIndex);

        if (_videoTrackIndex != previousVideoIndex)
        {
            if (_videoNodes != null)
            {
                Element selectedVideo = (Element) _videoNodes.item(_videoTrackIndex);
                final String titleSource = selectedVideo.getAttribute("src");
                final String newVideoUrl = getFullPathToResource(titleSource);

                pause();

                // The position is passed in whole seconds because switchPlayback multiplies by
                // 1000, e.g. 125,678 ms resumes at 125,000 ms.
                int currentPosition = getCurrentPosition() / 1000;

                ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper Select button pressed. Loading track: " + videoItems.get(_videoTrackIndex) + " url: " + newVideoUrl);

                Handler handler = new Handler();
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        switchPlayback(newVideoUrl, currentPosition);
                    }
                };

                // The switch is posted 50 ms later on this thread's Handler instead of running
                // inside the dialog click.
                handler.postDelayed(r, 50);
            }
            else if (_marlinAudioTracks != null)
            {
                ObletraLog.d("MediaPlayerWrapper", "selectVideoStreamOrAudioLanguage: new language: " + videoItems.get(_videoTrackIndex));

                pause();

                int currentPosition = getCurrentPosition() / 1000;
                // After this call both engines are null, so the start call at the end of this
                // method does nothing until a new player is set up.
                switchPlayback(currentPosition, videoItems.get(_videoTrackIndex));
            }
            else if (_exoPlayer != null)
            {
                _exoPlayer.setSelectedTrack(1, _videoTrackIndex);
            }
        }
        setPlayerViewY((int) _playerViewY, true);
        hideSystemUI();
        start();
    }

    /**
     * Restores the entry index, the view position and playback without switching anything.
     */
    private void cancelVideoStreamSelection(int previousVideoIndex)
    {
        _videoTrackIndex = previousVideoIndex;
        setPlayerViewY((int) _playerViewY, true);
        start();
    }

    /**
     * Resolves a src against _url; paths starting with http: or https:, in any case, are returned
     * unchanged. Otherwise a leading slash is added and one trailing segment of _url is removed
     * per slash in the path. Example: with _url ending in /a/b/movie.mp4, en.srt becomes /en.srt,
     * with one slash, and resolves to /a/b/en.srt. subs/en.srt has two slashes and resolves to
     * /a/subs/en.srt.
     */
    private String getFullPathToResource(String partialResourcePath)
    {
        String fullResourcePath;
        if(!partialResourcePath.toLowerCase(Locale.US).startsWith("http:") && !partialResourcePath.toLowerCase(Locale.US).startsWith("https:"))
        {
            //Since we dont start with a http: or https: scheme we must expand the url
            //We determine how many levels deep to go down based on how many forward slashes exist
            //in the partial path, removing one trailing segment of the base URL per slash; a plain
            //name counts as one that starts with a slash
            if (!partialResourcePath.startsWith("/")) partialResourcePath = "/" + partialResourcePath;
            int slashCountInTitleSource = (partialResourcePath.length() - partialResourcePath.replace("/", "").length());
            String basePath = _url;
            for (int i = 0; i < slashCountInTitleSource; i++)
            {
                basePath = basePath.substring(0, basePath.lastIndexOf("/"));
            }
            fullResourcePath = basePath + partialResourcePath;
        }
        else
        {
            fullResourcePath = partialResourcePath;
        }

        return fullResourcePath;
    }

    /**
     * Runs once per playback. ResolutionHelpers turns the video's width and height into X and Y
     * offsets for the view. The Y is kept in _playerViewY for the dialogs, and _aspectFixed blocks
     * later calls until the next play clears it.
     */
    private void fixAspectRatio(MediaPlayer mp)
    {
        if (!_aspectFixed)
        {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper: fixing aspect ratio for MediaPlayer");
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();

            Pair<Float, Float> correctedPlayerDimensions = ResolutionHelpers.getCorrectedPlayerDimensions(_context, videoWidth, videoHeight, _playerView);
            float playerViewX = correctedPlayerDimensions.first;
            _playerViewY = correctedPlayerDimensions.second;

            ObletraLog.i("MediaPlayerWrapper", String.format("MediaPlayerWrapper: setting surfaceViewX = %s surfaceViewY = %s", playerViewX, _playerViewY));
            _playerView.setY(_playerViewY);
            _playerView.setX(playerViewX);
            _aspectFixed = true;
        }
    }

    /**
     * Takes video dimensions from ExoPlayer track formats, where a negative width or height marks
     * a missing value. The selected video track is tried first, then the first video track with
     * positive width and height. If none is found, the method returns with _aspectFixed still
     * false and the view unmoved, so _playerViewY keeps its old value.
     */
    private void fixAspectRatio(ExoPlayer exoPlayer)
    {
        if (!_aspectFixed)
        {
            ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper: fixing aspect ratio for ExoPlayer");
            int videoWidth;
            int videoHeight;

            //Some DASH content is missing height and width info on the selected track

            //First check the selected track
            int selectedTrack = exoPlayer.getSelectedTrack(0);
            // Type 0 is the video track group, and getSelectedTrack gives the index whose format
            // is read first.
            MediaFormat selectedTrackFormat = exoPlayer.getTrackFormat(0, selectedTrack);
            videoWidth = selectedTrackFormat.width;
            videoHeight = selectedTrackFormat.height;

            //If they do exist, use them. Otherwise, search for the best dimensions
            if (videoWidth < 0 || videoHeight < 0)
            {
                //If the selected track didn't have resolution, search all the tracks and take the first we see
                int videoTrackCount = exoPlayer.getTrackCount(0);
                for (int i = 0; i < videoTrackCount; i++)
                {
                    MediaFormat trackFormat = exoPlayer.getTrackFormat(0, i);
                    if (trackFormat.width > 0 && trackFormat.height > 0)
                    {
                        videoWidth = trackFormat.width;
                        videoHeight = trackFormat.height;
                        break;
                    }
                }
            }

            if (videoWidth < 0 || videoHeight < 0)
            {
                ObletraLog.w("MediaPlayerWrapper", "MediaPlayerWrapper: fixing aspect ratio for ExoPlayer failed. Could not find video resolution");
                return;
            }

            Pair<Float, Float> correctedPlayerDimensions = ResolutionHelpers.getCorrectedPlayerDimensions(_context, videoWidth, videoHeight, _playerView);
            float playerViewX = correctedPlayerDimensions.first;
            _playerViewY = correctedPlayerDimensions.second;

            ObletraLog.i("MediaPlayerWrapper", String.format("MediaPlayerWrapper: setting surfaceViewX = %s surfaceViewY = %s", playerViewX, _playerViewY));
            _playerView.setY(_playerViewY);
            _playerView.setX(playerViewX);
            _aspectFixed = true;
        }
    }

    public MediaPlayer getMediaPlayer()
    {
        return _mediaPlayer;
    }

    public ExoPlayer getExoPlayer()
    {
        return _exoPlayer;
    }

    /**
     * When set, the logo is hidden and the view background made transparent once playback is
     * ready.
     */
    public void setCompanyLogoImageView(ImageView companyLogoImageView)
    {
        _companyLogoImageView = companyLogoImageView;
    }

    /**
     * Needed for subtitles on the MediaPlayer path, where selectSubtitle calls it without a null
     * check.
     */
    public void setSubtitleListener(VideoPlayer.SubtitleListener subtitleListener)
    {
        _subtitleListener = subtitleListener;
    }

    public NodeList getVideoNodes()
    {
        return _videoNodes;
    }

    /**
     * Must be set before the lower controls are created for the stream list to reach them. Its
     * presence also decides the subtitle and stream dialog sources.
     */
    public void setVideoNodes(NodeList videoNodes)
    {
        _videoNodes = videoNodes;
    }

    public NodeList getSubtitleNodes()
    {
        return _subtitleNodes;
    }

    public void setSubtitleNodes(NodeList subtitleNodes)
    {
        _subtitleNodes = subtitleNodes;
    }

    public Drawable getAudioLanguageIcon()
    {
        return _audioLanguageIcon;
    }

    public void setAudioLanguageIcon(Drawable audioLanguageIcon)
    {
        _audioLanguageIcon = audioLanguageIcon;
    }

    /**
     * Moves only the view's Y position; the X set by fixAspectRatio is kept.
     */
    private void setPlayerViewY(int newYPosition, boolean onScreen)
    {
        ObletraLog.i("MediaPlayerWrapper", "MediaPlayerWrapper setting _playerView y to " + newYPosition);
        _playerView.setY(newYPosition);
    }

    public List<String> getMarlinAudioTracks()
    {
        return _marlinAudioTracks;
    }

    /**
     * A non-null list makes the audio dialog use these names, and choosing a different one
     * rebuilds DASH playback in that language.
     */
    public void setMarlinAudioTracks(List<String> marlinAudioTracks)
    {
        _marlinAudioTracks = marlinAudioTracks;
    }

    // WIDEVINE CLASSIC SUPPORT
    private boolean isWidevineClassicContent(String filenameOrUrl) {

        // Detection uses only the file extension, ignoring case, so a name or URL ending in .wvm,
        // e.g. MOVIE.WVM, counts. Anything after the extension, such as a query string, prevents a
        // match.
        boolean result = false;

        if(filenameOrUrl.toLowerCase(Locale.US).endsWith(".wvm"))
        {
            result = true;
        }

        return result;
    }

}
