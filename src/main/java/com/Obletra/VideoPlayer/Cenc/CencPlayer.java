/*
 * Builds and starts an ExoPlayer 1.x pipeline for a DASH manifest with optional Widevine DRM,
 * sending video to a given Surface and captions to TextViews. The constructor creates a
 * three-renderer player, and setupExoPlayer must then be called once with a parsed manifest. It
 * creates one event Handler, builds the video, audio and text renderers around a shared
 * LoadControl, prepares the player and starts playback. Each renderer builder asks
 * getDrmSessionManager for its own manager; for unprotected content that is null, and the builder
 * uses the renderer's plain constructor. A fatal playback error that reaches the handler is
 * forwarded to the error listener and releases the player.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.widget.TextView;

import com.Obletra.VideoPlayer.ObletraLog;
import com.Obletra.VideoPlayer.VideoPlayer;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CencPlayer {
    private Context _context;
    private ExoPlayer _player;
    private Surface _surface;
    private String _licenseUrl;
    private String _portalId;
    private TextView[] _captionViews;
    private VideoPlayer.ErrorListener _errorListener;

    /**
     * Built once from the app's package version and sent with every HTTP chunk request for video,
     * audio and text.
     */
    private final String _userAgent;

    public CencPlayer(Context context, Surface surface, String licenseUrl, String portalId, TextView [] captionViews, VideoPlayer.ErrorListener errorListener) {
        this._context = context;
        this._surface = surface;
        this._licenseUrl = licenseUrl;
        this._portalId = portalId;
        this._captionViews = captionViews;
        this._errorListener = errorListener;

        _userAgent = CencUtils.getUserAgent(_context, "ObletraMediaPlayer");
        // Arguments: 3 renderers (video, audio and text, at indexes 0, 1 and 2 in the order later
        // passed to prepare), 1000 ms of buffered media to start playback, and 5000 ms to resume
        // after a rebuffer. The player exists from construction, so getExoPlayer does not return
        // null, but it has no renderers until setupExoPlayer runs.
        _player = ExoPlayer.Factory.newInstance(3, 1000, 5000);
    }

    public ExoPlayer getExoPlayer() {
        return _player;
    }

    /**
     * An UnsupportedDrmException from creating a Widevine session manager propagates to the caller
     * before the player is prepared.
     */
    public void setupExoPlayer(MediaPresentationDescription manifest) throws UnsupportedDrmException {
        ObletraLog.d("CencPlayer", "setupExoPlayer() called");
        // @TargetApi only affects lint; this runtime check reports an error below API 18 and skips
        // setup entirely, leaving the player unprepared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            _errorListener.onError("Only Android version 4.3+ is supported", false, false);
        }
        else {
            // All sample sources built below share this LoadControl, so their buffer budgets draw
            // on one allocator that hands out 65536-byte (64 KiB) segments.
            LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));

            // The Handler binds to the Looper of the thread calling setupExoPlayer, so that thread
            // must have one, and every component built below reports to it. Runnables posted to a
            // Handler bypass its Callback, so only plain messages reach this method.
            Handler eventHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ObletraLog.i("CencPlayer", String.format("handleMessage: %s", msg.toString()));
                    boolean returnValue = false;

                    switch (msg.what) {
                        // playback error
                        case 4:
                            if (msg.obj instanceof ExoPlaybackException) {
                                _errorListener.onError(((ExoPlaybackException) msg.obj).getMessage(), false, true);
                                _player.release();
                                // True marks the message as handled; every other message returns
                                // false and falls through to the Handler's default handling.
                                returnValue = true;
                            }
                            break;

                        default:
                            break;
                    }

                    return returnValue;
                }
            });

            MediaCodecVideoTrackRenderer videoRenderer = getVideoRenderer(manifest, loadControl, eventHandler);
            MediaCodecAudioTrackRenderer audioRenderer = getAudioRenderer(manifest, loadControl, eventHandler);
            // Text tracks get the same manifest, LoadControl, handler and user agent as video and
            // audio, plus the caption TextViews.
            TextTrackRenderer textRenderer = TextTrackUtils.getTextTrackRenderer(manifest, _captionViews, loadControl, eventHandler, _userAgent, _context);

            // This argument order fixes the renderer indexes: video 0, audio 1, text 2. The
            // index-based helpers in CencUtils and the call below depend on it.
            _player.prepare(videoRenderer, audioRenderer, textRenderer);
            // The surface is delivered as a player message, so the video renderer receives it on
            // the playback thread.
            _player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, _surface);
            // renderer index 2 is the text renderer
            TextTrackUtils.disableSubtitles(_player, 2);

            // Playback starts on its own once the 1000 ms start buffer set in the constructor is
            // filled.
            _player.setPlayWhenReady(true);
        }
    }

    /**
     * Returns null when no adaptation set in any period declares content protection, and otherwise
     * a new Widevine manager. Each call builds a separate manager, and the video and audio
     * builders each call it once.
     */
    private StreamingDrmSessionManager getDrmSessionManager(MediaPresentationDescription manifest, Handler eventHandler) throws UnsupportedDrmException {

        StreamingDrmSessionManager manager = null;
        if (CencUtils.isContentProtected(manifest)) {

            // License requests go through WidevineMediaDrmCallback, using the license URL and
            // portal id given to the constructor.
            MediaDrmCallback drmCallback = new WidevineMediaDrmCallback(_licenseUrl, _portalId, eventHandler);

            StreamingDrmSessionManager.EventListener drmSessionManagerEventListener = new StreamingDrmSessionManager.EventListener() {
                @Override
                public void onDrmKeysLoaded() {
                    ObletraLog.i("CencPlayer", "Drm Keys Loaded");
                }

                @Override
                public void onDrmSessionManagerError(Exception e) {
                    ObletraLog.e("CencPlayer", String.format("drmSessionManagerError %s", e.toString()));
                }
            };

            // The manager is tied to the player's playback Looper; the null argument supplies no
            // optional key-request parameters.
            manager = StreamingDrmSessionManager.newWidevineInstance(_player.getPlaybackLooper(), drmCallback, null, eventHandler, drmSessionManagerEventListener);
        }

        return manager;
    }

    private MediaCodecVideoTrackRenderer getVideoRenderer(MediaPresentationDescription manifest, LoadControl loadControl, Handler eventHandler) throws UnsupportedDrmException {

        // One meter serves two roles: the video data source reports each transfer to it, and the
        // adaptive evaluator reads its bandwidth estimate to choose a quality.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(eventHandler, new BandwidthMeter.EventListener() {
            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                ObletraLog.d("CencPlayer", String.format("onBandwidthSample - elapsedMs: %d bytes: %d bitrate: %d", elapsedMs, bytes, bitrate));
            }
        });

        StreamingDrmSessionManager drmSessionManager = getDrmSessionManager(manifest, eventHandler);

        // -1 covers both unprotected content and an unrecognised level. The value is only logged
        // and does not change how the renderer is built.
        int widevineLevel = drmSessionManager != null ? CencUtils.getWidevineSecurityLevel(drmSessionManager) : -1;
        ObletraLog.i("CencPlayer", String.format("Detected Widevine level %d", widevineLevel));

        DataSource videoDataSource = new DefaultHttpDataSource(_userAgent, null, bandwidthMeter);
        DashTrackSelector videoTrackSelector = DefaultDashTrackSelector.newVideoInstance(_context, false, false);
        // Starts at no more than 800000 bit/s, raises quality only with at least 10000 ms
        // buffered, may lower it with under 25000 ms buffered, and keeps 25000 ms after a discard.
        // It plans on 0.75 of measured bandwidth, so a 2 Mbit/s measurement allows 1.5 Mbit/s.
        FormatEvaluator adaptiveFormatEvaluator = new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter, 800000, 10000, 25000, 25000, 0.75f);
        ChunkSource videoChunkSource = new DashChunkSource(manifest, videoTrackSelector, videoDataSource, adaptiveFormatEvaluator);
        // Video may buffer 200 segments of 65536 bytes, 13,107,200 bytes in all. The final 0 is
        // the source id that ChunkSampleSourceEventListener logs for video events.
        ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl, 200 * 65536, eventHandler, new ChunkSampleSourceEventListener(), 0);

        if (drmSessionManager != null) {
            // With DRM: 5000 ms allowed joining time, clear samples may play before keys arrive
            // (true), and dropped frames are reported once 50 have accumulated.
            return new MediaCodecVideoTrackRenderer(_context, videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, drmSessionManager, true, eventHandler, new VideoTrackEventListener(), 50);
        }
        else {
            // Unprotected content uses the short constructor, so no event handler or listener is
            // attached to the video renderer.
            return new MediaCodecVideoTrackRenderer(_context, videoSampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    private MediaCodecAudioTrackRenderer getAudioRenderer(MediaPresentationDescription manifest, LoadControl loadControl, Handler eventHandler) throws UnsupportedDrmException {

        // Audio requests carry no bandwidth meter, so audio downloads do not feed the estimate
        // used to pick video quality.
        DataSource audioDataSource = new DefaultHttpDataSource(_userAgent, null);

        DefaultDashTrackSelector audioTrackSelector = DefaultDashTrackSelector.newAudioInstance();

        // The fixed evaluator keeps audio on one format instead of switching with bandwidth.
        FormatEvaluator fixedFormatEvaluator = new FormatEvaluator.FixedEvaluator();

        ChunkSource audioChunkSource = new DashChunkSource(manifest, audioTrackSelector, audioDataSource, fixedFormatEvaluator);

        // Audio may buffer 60 segments of 65536 bytes, 3,932,160 bytes in all. Source id 1 marks
        // audio in the chunk listener's logs.
        ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl, 60 * 65536, eventHandler, new ChunkSampleSourceEventListener(), 1);

        // This builds a second manager, separate from the one built for video.
        StreamingDrmSessionManager drmSessionManager = getDrmSessionManager(manifest, eventHandler);

        MediaCodecAudioTrackRenderer renderer;
        if (drmSessionManager != null) {
            MediaCodecAudioTrackRenderer.EventListener eventListener = new AudioTrackEventListener();
            // True lets clear audio samples play before keys load. Only this branch attaches the
            // logging AudioTrackEventListener.
            renderer = new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT, drmSessionManager, true, eventHandler, eventListener);
        }
        else {
            renderer = new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT);
        }

        return renderer;
    }
}
