/*
 * A SurfaceView that takes a content URL, works out how it must be played, and drives a
 * MediaPlayerWrapper to play it while reporting progress and analytics. play() stops any earlier
 * session and sorts the URL into one of three kinds: a classic .wvm stream, an XML manifest whose
 * first video element gives the real URL, or a DASH MPD. It then branches into classic DRM setup
 * that blocks on the onDrm callbacks, into asynchronous manifest fetching for the Marlin or
 * modular Widevine paths, or into plain playback. Both startPlayback overloads pass the parsed
 * nodes to the wrapper, start a background thread that posts the position and a one-time
 * completion event, and install remote-control key handling. Initialize must run before play, and
 * listeners and icons set here reach a wrapper only when one is created.
 */
package com.Obletra.VideoPlayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Obletra.VideoPlayer.Cenc.AudioTrackUtils;
import com.Obletra.VideoPlayer.Cenc.CencPlayer;
import com.Obletra.VideoPlayer.Cenc.CencUtils;
import com.Obletra.VideoPlayer.Cenc.ManifestFetcherUtils;
import com.Obletra.VideoPlayer.Cenc.WasabiWrapper;
import com.Obletra.VideoPlayer.Cenc.WasabiWrapperImpl;
import com.Obletra.VideoPlayer.Controls.RemoteControls;
import com.Obletra.VideoPlayer.Helpers.DrmUtilities;
import com.Obletra.VideoPlayer.Validators.SettingsValidator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the DrmStatus callbacks so the WvDrmManager created in initiateWvmPlayback can report
 * back to onDrmStatus and onDrmError, which release the wait in waitForDrmReady.
 */
public class PlayerView extends SurfaceView implements IWvDrmManager.DrmStatus, VideoPlayer {
    private Context _context;

    private ObletraSettings _obletraSettings;

    private IWvDrmManager _wvDrmManager;
    /**
     * Video and textstream elements from the last parsed XML manifest, cleared when DASH playback
     * begins; whatever these hold is handed to the wrapper by both startPlayback overloads.
     */
    private NodeList _videoNodes;

    private NodeList _subtitleNodes;
    private MobilePlayInfoPostService _playInfoService;
    /**
     * Rebuilt on each play with the content URL, device id and start position;
     * postPlaybackPosition overwrites its position before each post, from either the UI thread or
     * the offset thread.
     */
    private MobilePlayInfo _playInfo;
    private TrackingEventInfo _eventInfo;

    /**
     * The URL exactly as passed to play, before any XML resolution; getUrl returns it and the
     * PlayComplete event uses it as the uri.
     */
    private String _incomingUrl;

    private String _title;

    /**
     * Created lazily by initMediaPlayerWrapper and set to null by stop, so the offset thread
     * copies it into a local before use.
     */
    private MediaPlayerWrapper _mediaPlayerWrapper;
    /**
     * Gates forwarding of system UI visibility changes; onPrePrepare clears it and onPrepared sets
     * it.
     */
    private boolean _prepared = false;
    private ErrorListener _errorListener;
    private CompletionListener _completionListener;
    private SubtitleListener _subtitleListener;
    private ProgressOffsetListener _progressOffsetListener;
    /**
     * Seconds between offset loop ticks: the loop sleeps 1000 times this value, so the default of
     * 30 gives a 30000 ms sleep.
     */
    private int _progressOffsetCallbackFrequency = 30;
    private Thread _offsetCallbackThread = null;
    /**
     * Volatile because start/stop write it on the calling thread while the loop thread reads it in
     * its while condition.
     */
    private volatile boolean _offsetCallbackRunning = false;
    private boolean _mediaPlayerControlsEnabled = true;
    private Drawable _volumeThumbNail;
    private Drawable _subtitleIcon;
    private Drawable _audioLanguageIcon;
    private TextView _statusMessageView;

    private ImageView _companyLogoImageView;
    /**
     * Volatile because the DRM callbacks set it while waitForDrmReady polls it in a loop.
     */
    private volatile boolean _drmReady = false;

    private String _mobilePlayInfoUrl;
    private String _analyticsUrl;
    /**
     * Start position passed to the wrapper's play; play forces it to 0 for bumpers, and
     * setStartTime can replace it before a deferred DASH start.
     */
    private int _startTime;
    /**
     * Status or error code from the last DRM callback; initiateWvmPlayback starts the stream only
     * when it is 0.
     */
    private int _rightsStatus;
    /**
     * Upper bound for waitForDrmReady; it is checked after each 100 ms sleep, so the wait gives up
     * after about 200 polls.
     */
    private final long drmTimeOutms = 20000;
    private WasabiWrapperImpl _wasabiWrapper;
    private PlaybackType _playbackType;
    /**
     * When true, play info posts and the PlayComplete event are skipped and the start position is
     * forced to 0.
     */
    private boolean _playingBumper;
    /**
     * Set once the PlayComplete event is sent and reset by play, so each play sends that event at
     * most once.
     */
    private boolean _playComplete = false;
    /**
     * Audio track list taken from a Marlin MPD; when no language is requested its first entry is
     * used.
     */
    private List<String> _marlinAudioTracks;
    /**
     * MPDs keyed by URL, filled by the fetch callback so getMpdForMarlin can be called again with
     * another audio language without downloading again; it is created in Initialize, which must
     * therefore run first.
     */
    private HashMap<String, MediaPresentationDescription> _downloadedMpds;

    /**
     * The isInEditMode guard skips logging and TrackingEventInfo creation in the layout editor,
     * leaving _context null there.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            ObletraLog.i("PlayerView", "PlayerView constructor called");

            _context    = context;
            _eventInfo  = new TrackingEventInfo(_context);
        }
    }

    /**
     * Must run before play, which reads the settings without a null check; the cast below also
     * requires that the view's context is an Activity, or a ClassCastException is thrown.
     */
    public void Initialize(ObletraSettings settings) {
        _obletraSettings = settings;
        ObletraLog.d("PlayerView", "Received settings in initialize Portal: " + settings.getSettingFor("Portal")
                + " LicenseServerUrl: " + settings.getSettingFor("LicenseServerUrl"));

        _playInfoService = new MobilePlayInfoPostService(settings.getSettingFor("postPlaybackInfoUrl"), settings.getSettingFor("postTrackingEventUrl"));

        // forward system ui visibility changes to the media player controls
        Activity host = (Activity)getContext();
        View decor = host.getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Changes that arrive before onPrepared, while controls are disabled, or with no
                // wrapper are dropped; SYSTEM_UI_FLAG_VISIBLE is 0, so any nonzero flag set counts
                // as hidden.
                if (_prepared && _mediaPlayerControlsEnabled && _mediaPlayerWrapper != null) {
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        _mediaPlayerWrapper.onSystemUIShown();
                    } else {
                        _mediaPlayerWrapper.onSystemUIHidden();
                    }
                }
            }
        });

        _downloadedMpds = new HashMap<String, MediaPresentationDescription>();
    }

    public void setStatusMessageView(TextView statusMessageView){
        _statusMessageView = statusMessageView;
    }

    // fullscreen with hidden navigation, using the raw flag values instead of the API specific constants
    public void hideSystemUI() {
        setSystemUiVisibility(1798);
    }

    /**
     * Clears _prepared so system UI changes are not forwarded until onPrepared runs.
     */
    public void onPrePrepare() {
        _prepared = false;
    }

    public void onPrepared() {
        _prepared = true;
    }

    /**
     * Synchronous up to the choice of player: the XML download and all URI validations block the
     * caller, classic DRM setup blocks for up to drmTimeOutms, and the DASH paths return at once
     * and start playback later from a manifest callback.
     */
    public void play(String url, int startTime, String title, boolean isBumper) {
        // Posts the last position of the previous session and drops its wrapper, so the
        // startPlayback that follows builds a fresh wrapper with the current listeners.
        stop();

        ObletraLog.i("PlayerView", "PlayerView play called - args: url: " + url + " startTime: " + startTime);

        // Only the type checks below use the lowercased form; the URL played keeps its case.
        final String incomingUrl = url;  // original url, may be pointing to the xml or straight to the wvm
        final String lowerIncomingUrl = url.toLowerCase(Locale.US);
        String urlToPlay = incomingUrl;  // url where we are going to play the video from, may be the wvm within the xml also
        _playingBumper = isBumper;
        _playComplete = false;
        _playbackType = null;
        _incomingUrl = incomingUrl;
        _title = title;
        // Stays empty unless a .wvm URL is found, either directly or inside an XML manifest.
        String drmUriToPlay = "";
        // Cleared when the XML or MPD branch has already validated the incoming URL, so the shared
        // check further down does not call the web service a second time.
        boolean needToValidateVideo = true;

        stopOffsetCallbackLoop();

        if (lowerIncomingUrl.startsWith("http://") && lowerIncomingUrl.endsWith(".wvm")) {
            // detected WVM filetype
            ObletraLog.i("PlayerView", "PlayerView Detected WVM filetype url: " + incomingUrl);
            _playbackType = PlaybackType.WIDEVINE_CLASSIC;

            // Replace http with widevine in the url. Also converts url to lowercase, as widevine specifies.
            drmUriToPlay = lowerIncomingUrl.replace("http://", "widevine://");
        } else if (lowerIncomingUrl.startsWith("http://") && lowerIncomingUrl.endsWith(".xml")
                && new VideoUriValidationWebService().validateVideoUri(incomingUrl, _errorListener)) {
            // detected XML filetype
            needToValidateVideo = false;
            // If validateVideoUri fails, this branch is skipped and needToValidateVideo stays
            // true, so the check after the branches reports the error instead.
            ObletraLog.i("PlayerView", "PlayerView Detected XML filetype url: " + incomingUrl);

            XmlManifestParser parser = new XmlManifestParser();

            AsyncTask<Void, Void, String> downloader = new XmlManifestDownloader(incomingUrl).execute();

            String xml = "";
            try {
                // Blocks this thread until the manifest download finishes. On interruption or a
                // download failure xml stays empty and the manifest error below is reported.
                xml = downloader.get();
            } catch (InterruptedException e) {
                ObletraLog.i("PlayerView", "PlayerView XML download error: " + e.getMessage());
            } catch (ExecutionException e) {
                ObletraLog.i("PlayerView", "PlayerView XML download error: " + e.getMessage());
            }

            // A null document and a document without video elements are both reported as
            // error_716, and play returns before the play info or the start time is set.
            Document doc = parser.getDomElement(xml); // getting DOM element
            if (doc == null || doc.getElementsByTagName("video").getLength() == 0) {
                String errorMsg = getContext().getString(R.string.error_716);
                ObletraLog.e("PlayerView", errorMsg);
                if (_errorListener != null) {
                    _errorListener.onError(errorMsg, false, true);
                }
                return;
            }

            // Parse the xml file for video and subtitle nodes
            _videoNodes     = doc.getElementsByTagName("video");
            _subtitleNodes  = doc.getElementsByTagName("textstream");

            // Only the first video element is played, with its src resolved against the manifest
            // URL; the full node lists still go to the wrapper for subtitles.
            String firstVideoUrlInXml = getFullPathToResource(((Element) _videoNodes.item(0)).getAttribute("src"), incomingUrl);

            if (firstVideoUrlInXml.startsWith("http://") && firstVideoUrlInXml.endsWith(".wvm")) {
                ObletraLog.i("PlayerView", "PlayerView Detected WVM filetype from XML url: " + firstVideoUrlInXml);

                // Replace http with widevine in the url. Also converts url to lowercase, as widevine specifies.
                _playbackType = PlaybackType.WIDEVINE_CLASSIC;
                drmUriToPlay = firstVideoUrlInXml.replace("http://", "widevine://").toLowerCase(Locale.US);
            }

            // needToValidateVideo was cleared above, so this resolved URL is not checked with the
            // web service again.
            urlToPlay = firstVideoUrlInXml;
            ObletraLog.i("PlayerView", "PlayerView loading from the XML url: " + urlToPlay);
        } else  if (lowerIncomingUrl.startsWith("http://") && CencUtils.isDash(incomingUrl)) {
            // detected mpd file type
            if (new VideoUriValidationWebService().validateVideoUri(incomingUrl, _errorListener)) {
                needToValidateVideo = false;
                ObletraLog.i("PlayerView", String.format("PlayerView Detected MPD filetype url: %s", incomingUrl));
            }
        }

        // Do not start bumper at t>0
        int playStartTime = startTime;
        // Applied before _startTime is stored, so the wrapper and the play info both see 0 for
        // bumpers.
        if (_playingBumper) {
            playStartTime = 0;
        }
        this._startTime = playStartTime;

        if (needToValidateVideo && !new VideoUriValidationWebService().validateVideoUri(urlToPlay, _errorListener)) {
            String errorMsg = "Error Starting Video: Error Code 404";
            ObletraLog.e("PlayerView", errorMsg);
            if (_errorListener != null) {
                _errorListener.onError(errorMsg, false, true);
            }

            return;
        } else {
            ObletraLog.i("PlayerView", "PlayerView validateVideoUri(" + urlToPlay + ") returned true");
        }

       // Reached only after validation passes; these settings are read afresh on each play, so a
       // changed settings object takes effect on the next call.
       _mobilePlayInfoUrl = _obletraSettings.getSettingFor("PlayInfoUrl");
       _analyticsUrl = _obletraSettings.getSettingFor("AnaliticsUrl");
       _playInfo = new MobilePlayInfo();
       _playInfo.setContentUrl(_incomingUrl);
       _playInfo.setDeviceId(_obletraSettings.getSettingFor("DeviceId"));
       _playInfo.setPlaybackPosition(playStartTime);

        // _playbackType is WIDEVINE_CLASSIC only if a .wvm URL was found; the DASH test uses
        // urlToPlay, so an XML manifest whose first video is an MPD also takes the DASH path.
        if (_playbackType == PlaybackType.WIDEVINE_CLASSIC) {

            if (!DrmUtilities.isWidevineClassicSupported(_context)) {
                // Nothing is played on this path; the shared fragment is left to react.
                ObletraPlayerFragment.shared.onWidevineNotEnabled();
            }
            else {
                initiateWvmPlayback(drmUriToPlay, playStartTime);
            }
        } else if (CencUtils.isDash(urlToPlay)) {
            initiateDashPlayback(urlToPlay);

        } else {
            // not WVM or DASH so just start the video playback with the default player
            _playbackType = PlaybackType.UNENCRYPTED_MP4;
            ObletraLog.i("PlayerView", "Starting playback of non drm video");

            startPlayback(urlToPlay);
        }
    }

    /**
     * Validates four settings, then creates a DRM manager per call and blocks the calling thread
     * until a DRM callback arrives or drmTimeOutms passes. A timeout or a nonzero status returns
     * without starting playback; only the error callback also notifies the error listener.
     */
    private void initiateWvmPlayback(String drmUriToPlay, int startTime) {
        ObletraLog.i("PlayerView", "Initializing WV with url: " + drmUriToPlay);
        if (_obletraSettings == null) {
            String errorMsg = "Application Error: Error Code 516 (Unable to retrieve Settings)";
            ObletraLog.e("PlayerView", errorMsg);
            if (_errorListener != null) {
                _errorListener.onError(errorMsg, false, true);
            }
            return;
        }

        String drmDeviceId = _obletraSettings.getSettingFor("DeviceId");
        String portal = _obletraSettings.getSettingFor("Portal");
        String obletraPortal = _obletraSettings.getSettingFor("ObletraPortal");
        String licenseUrl = _obletraSettings.getSettingFor("LicenseServerUrl");

        if (SettingsValidator.validateObletraSettingsForWidevineClassic(drmDeviceId, portal,
                obletraPortal, licenseUrl, _errorListener)) {
            ObletraLog.i("PlayerView", "Settings: deviceId: " + drmDeviceId + " portal: " + portal + " obletraPortal: "
                    + obletraPortal + " licenseUrl: " + licenseUrl);

            _wvDrmManager = new WvDrmManager(drmDeviceId, portal, obletraPortal, licenseUrl);

            // so we can use the onDrm... functions below
            _wvDrmManager.setDrmStatusListener(this);

            // widevine's function, initializes wide vine with the current content
            _drmReady = false;
            // _drmReady is cleared just before init so that a flag left true by an earlier session
            // cannot end the wait early.
            _wvDrmManager.WidevineInit(_context, drmUriToPlay);

            // block until the drm callbacks report a status or the wait times out
            boolean isDrmReady = waitForDrmReady();

            // A timeout returns false, and onDrmError stores its code here, so in both cases
            // startPlayback is not reached.
            if (isDrmReady && _rightsStatus == 0) {
                startPlayback(drmUriToPlay);
            }
        }
    }

    /**
     * The annotation only silences lint for calls needing API 18; it does not check the device's
     * version at run time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initiateDashPlayback(String mpdUrl) {
        ObletraLog.i("PlayerView", String.format("Initializing DASH playback with mpdUrl: %s", mpdUrl));
        if (_obletraSettings == null) {
            String errorMsg = getContext().getString(R.string.error_616);
            ObletraLog.e("PlayerView", errorMsg);
            if (_errorListener != null) {
                _errorListener.onError(errorMsg, false, true);
            }
            return;
        }

        // make sure we clear previous mediaPlayer/settings
        _videoNodes     = null;
        _subtitleNodes  = null;
        // The wrapper is created before the manifest arrives so ProcessMpdForMarlin can hand it
        // the audio track list.
        if (_mediaPlayerWrapper == null)
            initMediaPlayerWrapper();

        // "Marlin" is matched without regard to case; any other value, including a missing or
        // empty one, selects WIDEVINE_MODULAR.
        if (!TextUtils.isEmpty(_obletraSettings.getSettingFor("drmType")) && _obletraSettings.getSettingFor("drmType").equalsIgnoreCase("Marlin")) {
            _playbackType = PlaybackType.MARLIN;
            getMpdForMarlin(mpdUrl, null);
        } else {
            _playbackType = PlaybackType.WIDEVINE_MODULAR;
            setupModularWidevine(mpdUrl);
        }
    }

    /**
     * Public so a caller can run it again with a chosen audio language; a cached MPD is processed
     * at once on the calling thread, otherwise the fetch result arrives on the main looper.
     */
    public void getMpdForMarlin(final String mpdUrl, final String audioLanguage) {
        ObletraLog.d("PlayerView", "PlayerView:getMpdForMarlin() called with: " + "mpdUrl = [" + mpdUrl + "], audioLanguage = [" + audioLanguage + "]");
        ManifestFetcher.ManifestCallback<MediaPresentationDescription> manifestCallback = new ManifestFetcher.ManifestCallback<MediaPresentationDescription>() {
            @Override
            public void onSingleManifest(MediaPresentationDescription mpd) {
                // Cached before processing so a later call for the same URL skips the download.
                _downloadedMpds.put(mpdUrl, mpd);
                ProcessMpdForMarlin(mpd, mpdUrl, audioLanguage);
            }

            @Override
            public void onSingleManifestError(IOException e) {
                if (_errorListener != null) {
                    String errorMsg = getContext().getString(R.string.error_716);
                    _errorListener.onError(errorMsg, false, true);
                }
            }
        };

        boolean isMpdDownloaded = _downloadedMpds.containsKey(mpdUrl);
        if (!isMpdDownloaded) {
            ManifestFetcherUtils.setupMpdManifest(mpdUrl, manifestCallback, _context, Looper.getMainLooper());
        } else {
            MediaPresentationDescription mpd = _downloadedMpds.get(mpdUrl);
            ProcessMpdForMarlin(mpd, mpdUrl, audioLanguage);
        }
    }

    /**
     * The license URL is built from the base URL setting, a token made from the product number and
     * portal, and the MPD URL; the settings check applies only to protected content.
     */
    private void ProcessMpdForMarlin(MediaPresentationDescription mpd, final String mpdUrl, String audioLanguage) {

        boolean isProtected = CencUtils.isContentProtected(mpd);

        String drmDeviceId = _obletraSettings.getSettingFor("DeviceId");

        String obletraPortal = _obletraSettings.getSettingFor("ObletraPortal");
        String productNumber = _obletraSettings.getSettingFor("productNumber");

        String marlinLicenseBaseUrl = _obletraSettings.getSettingFor("CencMarlinLicenseUrl");
        String encryptedLicenseToken = CencUtils.getEncryptedMarlinLicenseToken(productNumber, obletraPortal);
        String marlinLicenseUrl = CencUtils.formatMarlinLicenseUrl(marlinLicenseBaseUrl, encryptedLicenseToken, mpdUrl);

        // Unprotected MPDs skip validation and go straight to track setup; a failed validation has
        // already been reported to the error listener.
        if (isProtected && !SettingsValidator.validateObletraSettingsForMarlinCenc(
                drmDeviceId, obletraPortal, marlinLicenseUrl, _errorListener)) {
            ObletraLog.i("PlayerView", "onSingleManifest: Exiting due to missing setting values.");
        } else {
            //set marlin tracks in media player wrapper
            _marlinAudioTracks = AudioTrackUtils.getMarlinAudioTracks(mpd);

            if (_mediaPlayerWrapper != null) {
                _mediaPlayerWrapper.setMarlinAudioTracks(_marlinAudioTracks);
            }

            final String audioLanguageToPlay;
            if (audioLanguage == null) {
                // A null language selects the first track; an empty track list makes get(0) throw
                // IndexOutOfBoundsException.
                audioLanguageToPlay = _marlinAudioTracks.get(0);
            } else {
                audioLanguageToPlay = audioLanguage;
            }

            // Do Wasabi Personalization
            _wasabiWrapper = new WasabiWrapperImpl();

            // Only exceptions thrown synchronously by personalize are caught here and forwarded
            // with their message to the error listener.
            try {
                _wasabiWrapper.personalize(_context, _errorListener, _statusMessageView, new WasabiWrapper.WasabiPersonalizationEvent() {
                    @Override
                    public void onWasabiPersonalizationSuccess(String algorithmUsed) {
                    }

                    @Override
                    public void onWasabiPersonalizationFailure(String errorCode, Exception ex) {
                    }
                });
            } catch (Exception e) {
                if (_errorListener != null) {
                    _errorListener.onError(e.getMessage(), false, true);
                }
            }
        }
    }

    /**
     * Fetches the MPD on the main looper and hands it to setupDashPlayer along with whether it
     * carries content protection; a fetch failure is reported as error_616.
     */
    private void setupModularWidevine(String mpdUrl) {
        ManifestFetcher.ManifestCallback<MediaPresentationDescription> callback = new ManifestFetcher.ManifestCallback<MediaPresentationDescription>() {
            @Override
            public void onSingleManifest(MediaPresentationDescription mpd) {
                boolean isProtected = CencUtils.isContentProtected(mpd);
                setupDashPlayer(mpd, isProtected);
            }

            @Override
            public void onSingleManifestError(IOException e) {
                ObletraLog.e("PlayerView", "onSingleManifestError", e);
                if (_errorListener != null) {
                    String errorMsg = getContext().getString(R.string.error_616);
                    _errorListener.onError(errorMsg, false, true);
                }
            }
        };

        ManifestFetcherUtils.setupMpdManifest(mpdUrl, callback, _context, Looper.getMainLooper());
    }

    private void setupDashPlayer(MediaPresentationDescription manifest, boolean isProtected) {
        if (!isProtected) {
            //TODO: initialize non-protected mpd player
            ObletraLog.e("PlayerView", "setupDashPlayer - Playing non-protected mpd's is not implemented");
            throw new UnsupportedOperationException();
        }

        // The modular Widevine license URL and portal are read again in
        // startPlayback(MediaPresentationDescription); the validator reports missing values to the
        // listener, and playback starts only when it passes.
        String drmDeviceId = _obletraSettings.getSettingFor("DeviceId");
        String obletraPortal = _obletraSettings.getSettingFor("ObletraPortal");
        String licenseUrl = _obletraSettings.getSettingFor("CencWidevineLicenseUrl");

        if (!isProtected || SettingsValidator.validateObletraSettingsForWidevineCenc(
                drmDeviceId, obletraPortal, licenseUrl, _errorListener)) {
            ObletraLog.i("PlayerView", String.format("Settings: deviceId: %s obletraPortal: %s licenseUrl: %s",
                    drmDeviceId, obletraPortal, licenseUrl));

            //setup exoplayer
            startPlayback(manifest);
        }
    }

    /**
     * Elapsed time is checked only after each 100 ms sleep, so a timeout returns false slightly
     * after 20000 ms; an interrupt is logged and polling goes on.
     */
    private boolean waitForDrmReady() {
        long startms = System.currentTimeMillis();
        while (!_drmReady) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - startms > drmTimeOutms) {
                return false;
            }
        }
        return true;
    }

    /**
     * Play is called before the offset loop starts, so the first tick already sees the new
     * wrapper; the key listener is rebuilt around that wrapper each time.
     */
    private void startPlayback(String url) {
        ObletraLog.i("PlayerView", "PlayerView startPlayback called");

        if (_mediaPlayerWrapper == null)
            initMediaPlayerWrapper();

        // pass the subtitle data to mediaplayerwrapper
        _mediaPlayerWrapper.setVideoNodes(_videoNodes);
        _mediaPlayerWrapper.setSubtitleNodes(_subtitleNodes);
        _mediaPlayerWrapper.play(url, _startTime, _playingBumper);

        // get updates on the offset
        startOffsetCallbackLoop();

        setupRemoteControlListener();
    }

    /**
     * Same order as the URL overload, but playback goes through a CencPlayer that renders to this
     * view's surface and gets caption views from the shared fragment.
     */
    private void startPlayback(MediaPresentationDescription manifest) {
        ObletraLog.i("PlayerView", "PlayerView startPlayback called with MPD manifest");

        if (_mediaPlayerWrapper == null)
            initMediaPlayerWrapper();

        // pass the subtitle data to mediaplayerwrapper
        _mediaPlayerWrapper.setVideoNodes(_videoNodes);
        _mediaPlayerWrapper.setSubtitleNodes(_subtitleNodes);

        String obletraPortal = _obletraSettings.getSettingFor("ObletraPortal");
        String licenseUrl = _obletraSettings.getSettingFor("CencWidevineLicenseUrl");
        CencPlayer cencPlayer = new CencPlayer(_context,
                getHolder().getSurface(),
                licenseUrl,
                obletraPortal,
                ObletraPlayerFragment.shared.getCaptionViews(),
                _errorListener);
        _mediaPlayerWrapper.play(manifest, cencPlayer, _startTime, _playingBumper);

        // get updates on the offset
        startOffsetCallbackLoop();

        setupRemoteControlListener();
    }

    /**
     * Installed only when the fragment has a view and controls are enabled; focus is requested so
     * key events reach it, and onKey returns true for every key, so even keys it only logs are
     * consumed.
     */
    private void setupRemoteControlListener() {
        // setup key listener for remote controls
        View fragmentView = ObletraPlayerFragment.shared.getView();
        if (fragmentView != null && _mediaPlayerControlsEnabled) {

            final RemoteControls remoteControls = new RemoteControls(_context, fragmentView, _mediaPlayerWrapper, ObletraPlayerFragment.shared.includeVolumeControl());

            fragmentView.setFocusableInTouchMode(true);
            fragmentView.requestFocus();
            fragmentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    ObletraLog.i("PlayerView", String.format("PlayerView onKey called with keyCode: %d", keyCode));
                    AudioManager audio;
                    // Volume keys act on key down, the others on key up; mute sets the music
                    // stream to 0 rather than toggling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_VOLUME_UP:
                                ObletraLog.v("PlayerView", "KEYCODE_VOLUME_UP");

                                audio = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                                break;
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                                ObletraLog.v("PlayerView", "KEYCODE_VOLUME_DOWN");

                                audio = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                                break;
                            case KeyEvent.KEYCODE_VOLUME_MUTE:
                                ObletraLog.v("PlayerView", "KEYCODE_VOLUME_MUTE");

                                audio = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                                break;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                remoteControls.showControls();
                                remoteControls.fastForward();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                remoteControls.showControls();
                                remoteControls.rewind();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                remoteControls.pausePlay();
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_DPAD_UP:
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                remoteControls.showControls();
                                break;
                            case KeyEvent.KEYCODE_HOME:
                            // Both keys launch the home screen as a new task and then close the
                            // player.
                            case KeyEvent.KEYCODE_PROG_RED:
                                // go to the home screen and close the player
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ObletraPlayerFragment.shared.startActivity(startMain);
                                ObletraPlayerFragment.shared.close();
                                break;
                            case KeyEvent.KEYCODE_BACK:
                                ObletraPlayerFragment.shared.close();
                                break;
                            default:
                                ObletraLog.i("PlayerView", String.format("PlayerView onKeyDown unhandled. keyCode: %d", keyCode));
                                break;
                        }
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Copies the listeners and decorations held at creation time; anything set later reaches a
     * wrapper only after stop clears it and a new one is created, and null icons are skipped so
     * the wrapper keeps its own.
     */
    private void initMediaPlayerWrapper() {
        // set up media player controls to respond to user input
        _mediaPlayerWrapper = new MediaPlayerWrapper(_context, this);
        _mediaPlayerWrapper.setOnErrorListener(_errorListener);
        _mediaPlayerWrapper.setOnCompletionListener(_completionListener);
        _mediaPlayerWrapper.setSubtitleListener(_subtitleListener);

        _mediaPlayerWrapper.setStatusMessageView(_statusMessageView);
        _mediaPlayerWrapper.setMarlinAudioTracks(_marlinAudioTracks);

        if (_volumeThumbNail != null)
            _mediaPlayerWrapper.setVolumeThumbNail(_volumeThumbNail);

        if (_subtitleIcon != null)
            _mediaPlayerWrapper.setSubtitleIcon(_subtitleIcon);

        if (_audioLanguageIcon != null)
            _mediaPlayerWrapper.setAudioLanguageIcon(_audioLanguageIcon);

        if (_companyLogoImageView != null)
            _mediaPlayerWrapper.setCompanyLogoImageView(_companyLogoImageView);
    }

    /**
     * Returns whole seconds from the wrapper's position, for example 65432 gives 65, or 0 with no
     * wrapper. Pausing stops the offset loop first, and resuming restarts it before start.
     */
    public int pause(boolean shouldPause) {
        ObletraLog.i("PlayerView", "PlayerView pause called");

        int position = 0;
        if (_mediaPlayerWrapper != null) {
            position = (_mediaPlayerWrapper.getCurrentPosition() / 1000);

            if (shouldPause) {
                // disengage _offsetCallbackThread before pause if it hasn't been already.
                stopOffsetCallbackLoop();

                _mediaPlayerWrapper.pause();
            } else {
                startOffsetCallbackLoop();

                _mediaPlayerWrapper.start();
            }
        }

        return position;
    }

    /**
     * Posts the position while the wrapper still exists, then reads the position before
     * stopPlayback; returns it in whole seconds, or 0 with no wrapper.
     */
    public int stop() {
        ObletraLog.i("PlayerView", "PlayerView stop called");

        // send last offset to analytics
        postPlaybackPosition();

        int position = 0;
        if (_mediaPlayerWrapper != null) {
            // stop polling
            stopOffsetCallbackLoop();

            // read the playback position before stopping playback
            position = (_mediaPlayerWrapper.getCurrentPosition() / 1000);

            _mediaPlayerWrapper.stopPlayback();

            _mediaPlayerWrapper.hideUpperControls();

            // stop and hide any pending bumper countdown operation
            _mediaPlayerWrapper.hideBumperCountdownIndicator();
        }
        // Cleared even with no wrapper, so the next play always builds a new one.
        _mediaPlayerWrapper = null;

        return position;
    }

    public void mediaPlayerControlsEnabled(boolean enabled) {
        ObletraLog.i("PlayerView", "PlayerView mediaPlayerControlsEnabled called");
        _mediaPlayerControlsEnabled = enabled;
    }

    public void setVolumeThumbnail(Drawable volumeThumbNail) {
        _volumeThumbNail = volumeThumbNail;
    }

    /**
     * callBackFrequency is in seconds and is read on each loop iteration, so a change applies from
     * the next sleep; a negative value makes Thread.sleep throw IllegalArgumentException.
     */
    public void setOffsetListener(ProgressOffsetListener progressOffsetListener, int callBackFrequency) {
        ObletraLog.i("PlayerView", "PlayerView setOnProgressOffsetListener called");
        _progressOffsetListener = progressOffsetListener;
        _progressOffsetCallbackFrequency = callBackFrequency;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        ObletraLog.i("PlayerView", "PlayerView setCompletionListener called");
        this._completionListener = completionListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        ObletraLog.i("PlayerView", "PlayerView setErrorListener called");
        _errorListener = errorListener;
    }

    /**
     * Stops playback on back and still passes the key to the superclass for default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        ObletraLog.i("PlayerView", "PlayerView onKeyDown called");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                stop();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, e);
    }

    /**
     * Returns true for every touch, so the view consumes touches even when controls are disabled;
     * only ACTION_DOWN toggles the controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e){
        ObletraLog.i("PlayerView", "PlayerView onTouchEvent called");

        if (_mediaPlayerControlsEnabled && _mediaPlayerWrapper != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    _mediaPlayerWrapper.toggleMediaControls(5);
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the wrapper's raw position without dividing by 1000, or -1 when no wrapper exists.
     */
    @Override
    public int getCurrentPosition() {
        return this._mediaPlayerWrapper != null ? this._mediaPlayerWrapper.getCurrentPosition() : -1;
    }

    /**
     * False when there is no wrapper, or when it holds neither a MediaPlayer nor an ExoPlayer.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;

        if (_mediaPlayerWrapper != null && (_mediaPlayerWrapper.getMediaPlayer() != null || _mediaPlayerWrapper.getExoPlayer() != null)) {
            playing = _mediaPlayerWrapper.isPlaying();
        }

        return playing;
    }

    /**
     * Sleeps before each report, so the first one comes a full period after start; with a 30 s
     * period and steady play, reports fall near 30, 60 and 90 seconds. An interrupt during the
     * sleep ends the thread at once; clearing the flag ends it at the next loop test.
     */
    private class OffsetCallbackLoop implements Runnable {
        @Override
        public void run() {
            ObletraLog.i("PlayerView", "OffsetCallbackLoop run called");
            while (_offsetCallbackRunning) {
                try {

                    Thread.sleep(1000 * _progressOffsetCallbackFrequency);

                    // Local copy so a stop that nulls the field between the check and the calls
                    // cannot cause a NullPointerException.
                    MediaPlayerWrapper wrapper = _mediaPlayerWrapper;
                    if (wrapper != null && wrapper.isPlaying()) {
                        int offset = wrapper.getCurrentPosition() / 1000;
                        // A zero offset is skipped, so nothing is reported before playback has
                        // passed its first second.
                        if (offset > 0) {
                            ObletraLog.i("PlayerView", "OffsetCallbackLoop fired, offset: " + offset);

                            sendOffsetToListeners(offset);
                            postPlaybackPosition(offset);
                            postPlaybackConsideredComplete(offset);
                        }
                    }
                } catch (InterruptedException e) {
                    ObletraLog.i("PlayerView", "OffsetCallbackLoop run received interrupt");
                    return;
                }
            }
            ObletraLog.i("PlayerView", "OffsetCallbackLoop run exiting");
        }
    }

    /**
     * Public so callers can push an offset to the listener outside the loop; nothing happens when
     * no listener is set.
     */
    public void sendOffsetToListeners(int offset) {
        if (_progressOffsetListener != null) {
            ObletraLog.i("PlayerView", "OffsetCallbackLoop calling onProgressOffsetListener");
            _progressOffsetListener.onProgressOffset(offset);
        }
    }

    // analytics
    private void postPlaybackConsideredComplete(int offset) {
        if (_analyticsUrl != null) {
            MediaPlayerWrapper wrapper = _mediaPlayerWrapper;
            if (wrapper != null) {
                // Do not send an event for bumper video playback or if already sent once
                if (!_playingBumper && !_playComplete)
                {
                    if(offset > (wrapper.getDuration() / 1000 * 0.9)||
                            wrapper.getDuration()/1000-offset<=60) {
                        ObletraLog.i("PlayerView", "OffsetCallbackLoop sending PlayComplete event analyticsUrl = " + _analyticsUrl);
                        // Once set, this flag stays set until the next play on this view.
                        _playComplete = true; // prevent from sending more than once

                        _eventInfo.setAction("PlayComplete");
                        _eventInfo.setCategory("Video");
                        _eventInfo.setLabel(_title);
                        _eventInfo.setUri(_incomingUrl);
                        _eventInfo.setPortalId(_obletraSettings.getSettingFor("ObletraPortal"));

                        _playInfoService.postTrackingEvent(_analyticsUrl, _eventInfo);
                    }
                }
            }
        }
    }

    /**
     * Posts only while the wrapper reports playing, so stop on a paused player sends nothing.
     */
    public void postPlaybackPosition() {
        if (_mediaPlayerWrapper != null && _mediaPlayerWrapper.isPlaying()) {
            int offset = _mediaPlayerWrapper.getCurrentPosition() / 1000;
            postPlaybackPosition(offset);
        }
    }

    /**
     * Skipped when no play info URL is set or a bumper is playing; it mutates the shared _playInfo
     * before each post.
     */
    private void postPlaybackPosition(int offset) {
        if (_mobilePlayInfoUrl != null && !_playingBumper) {
            ObletraLog.i("PlayerView", "OffsetCallbackLoop calling mobilePlayInfoUrl: " + _mobilePlayInfoUrl);

            _playInfo.setPlaybackPosition(offset);
            _playInfoService.postMobilePlayInfo(_mobilePlayInfoUrl, _playInfo);
        }
    }

    /**
     * The flag is set before start() so the new thread's while test sees true; a second call while
     * a thread is running only logs.
     */
    private void startOffsetCallbackLoop() {
        ObletraLog.i("PlayerView", "startOffsetCallbackLoop called");
        if (_offsetCallbackThread == null && !_offsetCallbackRunning) {
            _offsetCallbackThread = new Thread(new OffsetCallbackLoop());

            _offsetCallbackRunning = true;
            ObletraLog.i("PlayerView", "starting offsetCallBackThread");
            _offsetCallbackThread.start();
        } else {
            ObletraLog.i("PlayerView", "startOffsetCallbackLoop called with already started thread");
        }
    }

    /**
     * interrupt wakes a sleeping loop at once; if the thread is not sleeping, the cleared flag or
     * the pending interrupt ends it at its next loop test or sleep.
     */
    public void stopOffsetCallbackLoop() {
        ObletraLog.i("PlayerView", "stopOffsetCallbackLoop called");
        if (_offsetCallbackThread != null && _offsetCallbackRunning) {
            ObletraLog.i("PlayerView", "stopping _offsetCallbackThread");

            _offsetCallbackThread.interrupt();
            _offsetCallbackRunning = false;

            _offsetCallbackThread = null;
        } else {
            ObletraLog.i("PlayerView", "stopOffsetCallbackLoop called with already stopped thread");
        }
    }

    private String getFullPathToResource(String partialResourcePath, String basePath) {
        //striped path may be a partial or complete, check if http prefix already exists
        String fullPathToResource = partialResourcePath;
        if (!fullPathToResource.toLowerCase(Locale.US).startsWith("http:") && !fullPathToResource.toLowerCase(Locale.US).startsWith("https:")) {
            String baseManifestPath = basePath.substring(0, basePath.lastIndexOf("/"));
            fullPathToResource = baseManifestPath + (fullPathToResource.startsWith("/") ? "" : "/") + fullPathToResource;
        }

        return fullPathToResource;
    }

    public String getUrl() {
        return _incomingUrl;
    }

    /**
     * play overwrites this value, but the DASH paths read it only when the manifest callback
     * starts playback, so a call in between changes where that playback starts.
     */
    public void setStartTime(int startTime) {
        _startTime = startTime;
    }

    // widevine callbacks
    @Override
    public void onDrmStatus(int status, String widevineMessage) {
        ObletraLog.i("PlayerView", "view - onDrmStatus called with msg: " + widevineMessage + " , status: " + status);
        _rightsStatus = status;
        _drmReady     = true;
    }

    @Override
    public void onDrmError(WidevineError error) {
        ObletraLog.i("PlayerView", "view - onDrmError called: : " + error.toString());
        if (_errorListener != null) {
            _errorListener.onWidevineError(error);
        }

        _rightsStatus = error.code;
        _drmReady     = true;
    }


    /**
     * Like the other setters below, this only stores the value; initMediaPlayerWrapper passes it
     * to the next wrapper it creates, so a call during playback does not reach the current
     * wrapper.
     */
    @Override
    public void setCompanyLogoImageView(ImageView companyLogoImageView){
        _companyLogoImageView = companyLogoImageView;
    }

    @Override
    public void setSubtitleIcon(Drawable icon) {
        _subtitleIcon = icon;
    }

    @Override
    public void setSubtitleListener(SubtitleListener subtitleListener) {
        _subtitleListener = subtitleListener;
    }

    @Override
    public void setAudioLanguageIcon(Drawable icon) {
        _audioLanguageIcon = icon;
    }
}
