/*
 * Runs the video player activity against a local HTTP server, started as a host starts it: a VIEW
 * intent whose composite URI carries the server's host, the media path and the query options, with
 * serviceBaseUrl pointing back at the same server. startServer and stopServer give each test a
 * fresh server on a free port, a system property naming it, and a MediaPlayer create listener that
 * collects every player. Surfaces never appear by themselves here, so surface calls surfaceCreated
 * where a host would. idle, advance and waitFor move the main looper forward, waitFor also letting
 * real time pass for work on other threads. Other helpers reach private fields by reflection and
 * find the controls, dialogs and captions the player adds.
 */
package com.evdafen.mobile.consumer.obletra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.drm.DrmErrorEvent;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Obletra.VideoPlayer.Cenc.CencPlayer;
import com.Obletra.VideoPlayer.Cenc.WidevineMediaDrmCallback;
import com.Obletra.VideoPlayer.MediaPlayerWrapper;
import com.Obletra.VideoPlayer.MobilePlayInfo;
import com.Obletra.VideoPlayer.MobilePlayInfoPostService;
import com.Obletra.VideoPlayer.ObletraPlayerFragment;
import com.Obletra.VideoPlayer.PlayerView;
import com.Obletra.VideoPlayer.R;
import com.Obletra.VideoPlayer.ServiceClients.MobilePlayInfoService;
import com.Obletra.VideoPlayer.TrackingEventInfo;
import com.Obletra.VideoPlayer.UpperControlsController;
import com.Obletra.VideoPlayer.WidevineError;
import com.evdafen.stubserver.StubServer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The player's jobs, each started as the host starts MovieActivity: a VIEW intent with a composite URI. */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    /**
     * Replaced before each test and stopped after it, so no handler added by serve or
     * trackingEvents outlives its test.
     */
    HttpServer server;
    String base;
    /**
     * Filled in creation order, so players.get(players.size() - 1) is always the newest
     * MediaPlayer.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so base is read back from the started server.
        server = StubServer.start(0);
        base = StubServer.baseUrl(server);
        // Code that reads the evdafen.server property reaches this server; it is cleared after
        // each test so no value leaks into the next.
        System.setProperty("evdafen.server", base);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("evdafen.server");
    }

    @Test
    public void job1_playsAClearVideoWithControlsAndStatusTexts() {
        // Registers a 600 s duration for this URL; a data source without media info cannot be
        // prepared by the shadow player.
        media("/media/feature.mp4", 600);
        MovieActivity activity = start("/media/feature.mp4", "title=Coach%20trip&deviceId=phone-new-07");
        assertEquals("Coach trip", activity.getSupportActionBar().getTitle());
        assertEquals("Please wait...", ((TextView) activity.findViewById(com.evdafen.mobile.consumer.R.id.status_message)).getText().toString());

        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        TextView status = (TextView) fragmentView().findViewById(R.id.statusMessageTextView);
        assertEquals("Loading your video…", status.getText().toString());
        // Lets preparation and start run, after which the loading text and logo are gone and the
        // feature plays.
        idle();
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.GONE, fragmentView().findViewById(R.id.company_logo).getVisibility());
        assertTrue(feature.isPlaying());
        assertEquals(base + "/media/feature.mp4", feature.getUrl());
        assertEquals(0, feature.getCurrentPosition());   // no saved position (404): from the start

        // A tap shows the upper controls, which upperControlsShown finds beside the player.
        tap(feature);
        assertTrue(upperControlsShown(feature));
        fragmentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));   // a remote's skip
        idle();
        // Integer division drops the milliseconds, so any position from 10000 to 10999 ms counts
        // as the 10 s skip.
        assertEquals(10, feature.getCurrentPosition() / 1000);
        assertEquals("Fast forwarding", ((TextView) fragmentView().findViewById(R.id.speed)).getText().toString());
        assertEquals("0:00:10", ((TextView) fragmentView().findViewById(R.id.currentPosition)).getText().toString());

        // 601 s is one second past the 600 s the shadow reports, so completion fires.
        advance(601);   // plays to its end: the player closes and so does the activity
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job2_playsTheBumpersWithTheCountdownBeforeTheFeature() {
        media("/media/bumper1.mp4", 10);
        media("/media/bumper2.mp4", 8);
        media("/media/feature.mp4", 600);
        start("/media/feature.mp4", "title=Coach%20trip&deviceId=phone-new-07&bumperUrl="
                + enc(base + "/media/bumper1.mp4;" + base + "/media/bumper2.mp4"));

        PlayerView bumper = surface(R.id.BumperPlayerView);
        idle();
        assertEquals(base + "/media/bumper1.mp4", bumper.getUrl());
        assertTrue(bumper.isPlaying());
        assertEquals(View.GONE, fragmentView().findViewById(R.id.ObletraMediaPlayerView1).getVisibility());
        tap(bumper);
        // The countdown shows the seconds left of the current bumper: the 10 s bumper reads 00:09
        // just after it starts and 00:06 three seconds later.
        waitFor(() -> countdown(bumper).contains("Your video will start in 00:09"));
        advance(3);
        waitFor(() -> countdown(bumper).contains("Your video will start in 00:06"));

        // Eight more seconds carry bumper1 past its 10 s end, so the second bumper is loaded next.
        advance(8);
        // The bumper view needs surfaceCreated again before the next bumper plays.
        surface(R.id.BumperPlayerView);
        idle();
        assertEquals(base + "/media/bumper2.mp4", bumper.getUrl());

        // Nine seconds cover bumper2's 8 s, after which the feature view takes over.
        advance(9);
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertEquals(View.GONE, bumper.getVisibility());
        assertEquals(base + "/media/feature.mp4", feature.getUrl());
        assertTrue(feature.isPlaying());
        // Asking the server for bumper1's play info still gets 404, so no position was saved for a
        // bumper.
        assertEquals(404, status("/services/s3services/mobile/playinfo?DeviceId=phone-new-07&ContentUrl=" + base + "/media/bumper1.mp4"));
    }

    @Test
    public void job3_resumesAndPostsProgressEveryThirtySecondsAndOnStop() throws Exception {
        media("/media/feature.mp4", 600);
        // Registered before the activity starts, so no PlayComplete event can be missed.
        List<String> playComplete = trackingEvents("PlayComplete");
        MovieActivity activity = start("/media/feature.mp4", "title=Coach%20trip&deviceId=tablet-resume-01");
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        // The server holds a saved position of 300 s for this device, and playback resumes there.
        assertEquals(300, feature.getCurrentPosition() / 1000);   // the saved position

        advance(245);   // 545 s of 600: past nine tenths
        String saved = "/services/s3services/mobile/playinfo?DeviceId=tablet-resume-01&ContentUrl=" + base + "/media/feature.mp4";
        // 300 + 245 = 545 s; the longer 40 s wait gives the position post time to reach the
        // server.
        waitFor(() -> get(saved).contains("\"PlaybackPosition\":545"), 40);
        assertEquals(555, ObletraPlayerFragment.shared.currentVideo.startTime);   // the host heard the offset
        waitFor(() -> playComplete.size() == 1);   // posted just after the position

        advance(10);
        waitFor(() -> get(saved).contains("\"PlaybackPosition\":555"), 40);
        // A second position post past nine tenths must not send PlayComplete again.
        assertEquals(1, playComplete.size());   // once only
        assertTrue(playComplete.get(0).contains("\"label\":\"Coach trip\""));

        advance(5);
        fragmentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));   // the remote's back: close
        idle();
        // 300 + 245 + 10 + 5 = 560, so the position posted on close includes the last five seconds
        // played.
        assertTrue(get(saved).contains("\"PlaybackPosition\":560"));
        assertTrue(activity.isFinishing());
    }

    /** After the start of an XML manifest of tour_en and tour_es: it plays English, and the language picker switches it to Español. */
    private ViewGroup englishThenSpanish() {
        surface(R.id.ObletraMediaPlayerView1);
        idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(base + "/media/tour_en.mp4"), shadowOf(player).getDataSource());

        PlayerView feature = (PlayerView) fragmentView().findViewById(R.id.ObletraMediaPlayerView1);
        tap(feature);
        ViewGroup controls = mediaControls(feature);
        // The language picker is the last child of the media controls and the subtitle picker the
        // one before it.
        controls.getChildAt(controls.getChildCount() - 1).performClick();   // the language picker
        choose(1, "Select an Audio Language");                              // Español
        advance(1);
        assertEquals(DataSource.toDataSource(base + "/media/tour_es.mp4"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        return controls;
    }

    @Test
    public void job4_playsTheFirstStreamOfAnXmlManifestAndSwitchesLanguageAndSubtitles() {
        media("/media/tour_en.mp4", 300);
        media("/media/tour_es.mp4", 300);
        start("/media/tour.xml", "title=Station%20tour&deviceId=phone-new-07");
        ViewGroup controls = englishThenSpanish();

        controls.getChildAt(controls.getChildCount() - 2).performClick();   // the subtitle picker
        choose(2, "Select a Subtitle Language");                            // Español
        TextView[] captions = captions();
        // Captions appear only once the chosen subtitle file has loaded, so the first line is
        // awaited before time is advanced.
        waitFor(() -> "Bienvenidos a Chicago Union Station.".contentEquals(captions[0].getText()));
        advance(12);
        assertEquals("Los autobuses salen del nivel inferior,", captions[0].getText().toString());
        assertEquals("puertas 1 a 12.", captions[1].getText().toString());
        // A two-line cue fills the first two caption views and hides the third.
        assertEquals(View.INVISIBLE, captions[2].getVisibility());
    }

    @Test
    public void job5_playsWidevineDashWithItsLanguagesAndSubtitles() throws Exception {
        // No media() call is made for this manifest, since DASH content is played through
        // ExoPlayer rather than the shadow MediaPlayer.
        start("/media/safety.mpd", "title=Safety%20on%20board&deviceId=phone-new-07");
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        View status = fragmentView().findViewById(R.id.statusMessageTextView);
        waitFor(() -> status.getVisibility() == View.GONE);   // manifest, settings checked, licence granted, player ready
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(feature.isPlaying());
        ExoPlayer exo = exoPlayer(feature);
        // 240000 ms is the 240 s duration the manifest declares.
        assertEquals(240000, exo.getDuration());

        tap(feature);
        ViewGroup controls = mediaControls(feature);
        controls.getChildAt(controls.getChildCount() - 1).performClick();   // the language picker
        // Items are the tracks' language codes, so item 1 picks the second audio track.
        assertArrayEquals(new CharSequence[] {"en", "es"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose(1, "Select an Audio Language");
        // Renderer 1 now has track 1 selected, the es audio.
        assertEquals(1, exo.getSelectedTrack(1));

        controls.getChildAt(controls.getChildCount() - 2).performClick();   // the subtitle picker
        // The subtitle list puts None first, so item 2 is es.
        assertArrayEquals(new CharSequence[] {"None", "en", "es"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose(2, "Select a Subtitle Language");
        TextView[] captions = captions();
        waitFor(() -> "Mantenga el cinturón abrochado.".contentEquals(captions[0].getText()));
        advance(10);
        assertEquals("Las salidas de emergencia están delante", captions[0].getText().toString());
        assertEquals("y en el centro del autocar.", captions[1].getText().toString());
    }

    @Test
    public void job6_aMissingVideoIsReportedRetriedAndClosed() {
        // No media info is registered for this path, so the player reports error 517.
        MovieActivity activity = start("/media/missing.mp4", "title=Gone&deviceId=phone-new-07");
        surface(R.id.ObletraMediaPlayerView1);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Application Error: Error Code 517. Video not found."));
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith("Would you like to retry?"));
        // The negative button declines the retry, and the activity finishes.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // an error the player asks to retry restarts the activity twice, then asks
        Intent intent = activity.getIntent();
        for (int retry = 1; retry <= 2; retry++) {
            MovieActivity attempt = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
            // The second argument set to true marks the error as one the player asks to retry.
            attempt.onError("Error code: 8, Type: 2008", true, null);
            assertTrue(attempt.isFinishing());
            intent = shadowOf(attempt).getNextStartedActivity();
            assertEquals(retry, intent.getIntExtra("retryCount", 0));
        }
        MovieActivity last = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        last.onError("Error code: 8, Type: 2008", true, null);
        // After two automatic restarts the third error neither finishes nor restarts; it prompts
        // the user instead.
        assertFalse(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Would you like to retry?"));
    }

    // --- the rules the jobs rest on

    @Test
    public void aSavedPositionWithinThreeMinutesOfTheEndStartsOver() {
        media("/media/feature.mp4", 600);
        // 500 s leaves 100 s of a 600 s video, inside the last three minutes, so it starts at 0;
        // job3's 300 s of 600 resumes.
        start("/media/feature.mp4", "title=Coach%20trip&deviceId=tablet-late-02");   // saved at 500 s of 600
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertEquals(0, feature.getCurrentPosition());
    }

    @Test
    public void aViewGoesOnReportingAfterAPauseAndInLaterPlays() {
        media("/media/feature.mp4", 600);
        media("/media/bumper1.mp4", 10);
        List<String> playComplete = trackingEvents("PlayComplete");
        start("/media/feature.mp4", "title=Coach%20trip&deviceId=phone-new-07");
        PlayerView feature = (PlayerView) fragmentView().findViewById(R.id.ObletraMediaPlayerView1);
        // Asks for an offset every second, so the host's startTime passes 540 soon after playback
        // does.
        feature.setOffsetListener(ObletraPlayerFragment.shared, 1);   // an offset each second
        surface(R.id.ObletraMediaPlayerView1);
        idle();
        ObletraPlayerFragment.shared.pause();   // the host pauses, and its surface comes back on resume
        surface(R.id.ObletraMediaPlayerView1);
        advance(545);
        waitFor(() -> ObletraPlayerFragment.shared.currentVideo.startTime > 540 && playComplete.size() == 1);   // the host heard 544 s

        // The first play is expected to fail; the later play on the same view must still be
        // reported, as the second PlayComplete shows.
        feature.play(base + "/media/trip.wvm", 0, "Trip", false);   // Widevine classic, not on this server
        feature.play(base + "/media/bumper1.mp4", 0, "Short", false);
        advance(2);
        waitFor(() -> playComplete.size() == 2);
    }

    @Test
    public void aPathWithCapitalsIsPlayedAsGiven() {
        // Registers an empty 200 answer for the capitalised path; media then gives the shadow
        // player its duration.
        serve("/media/Coach-Trip.mp4", "");
        media("/media/Coach-Trip.mp4", 600);
        start("/media/Coach-Trip.mp4", "title=Coach%20trip&deviceId=phone-new-07");
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertTrue(feature.isPlaying());
        assertEquals(base + "/media/Coach-Trip.mp4", feature.getUrl());
    }

    @Test
    public void anXmlManifestsPlainNamesAreInItsFolderAndAnEmptyOneIsReported() {
        media("/media/tour_en.mp4", 300);
        media("/media/tour_es.mp4", 300);
        // Plain file names resolve against the manifest's own folder, /media/.
        serve("/media/plain.xml", "<smil><body><switch><video src=\"tour_en.mp4\" systemLanguage=\"English\"/>"
                + "<video src=\"tour_es.mp4\" systemLanguage=\"Español\"/></switch></body></smil>");
        start("/media/plain.xml", "title=Tour&deviceId=phone-new-07");
        englishThenSpanish();

        // An empty manifest body fails with error 716 and a retry prompt.
        serve("/media/empty.xml", "");
        start("/media/empty.xml", "title=Tour&deviceId=phone-new-07");
        surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertEquals("Error Starting Video: Error Code 716. Unable to load the video manifest.\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void protectedContentNeedsItsSettings() {
        // This site's settings lack CencWidevineLicenseUrl, and the error names that setting.
        start("/media/safety.mpd", "title=Safety&deviceId=phone-new-07&getWidevineSettingsUrl="
                + enc(base + "/services/s3services/mobile/settings?site=evdafen-nocenc"));
        surface(R.id.ObletraMediaPlayerView1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Application Error: Error Code 516 (Missing setting CencWidevineLicenseUrl)\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Even an XML manifest fetches the settings when a settings URL is given, so an
        // unreachable site fails with 516.
        start("/media/tour.xml", "title=Tour&deviceId=phone-new-07&getWidevineSettingsUrl="
                + enc(base + "/services/s3services/mobile/settings?site=nowhere"));
        surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertEquals("Application Error: Error Code 516 (Unable to retrieve Settings)\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void marlinIsNotSupportedInThisApp() {
        // This drmType is refused with its own message before any playback.
        start("/media/safety.mpd", "title=Safety&deviceId=phone-new-07&drmType=Marlin");
        surface(R.id.ObletraMediaPlayerView1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Marlin is not supported in this app.\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** displayAppSplashLogo=false hides the app's logo; a rotation saves the screen's views and fragments. */
    @Test
    public void theLogoHidesOnRequestAndTheScreensStateIsSaved() {
        media("/media/feature.mp4", 600);
        // No deviceId is given here; only the logo and saved state are checked.
        MovieActivity activity = start("/media/feature.mp4", "title=Coach%20trip&displayAppSplashLogo=false");
        assertEquals(View.GONE, activity.findViewById(com.evdafen.mobile.consumer.R.id.album_art).getVisibility());
        android.os.Bundle saved = new android.os.Bundle();
        activity.onSaveInstanceState(saved);
        // Both keys are Android's own, written when views and fragments save their state.
        assertTrue(saved.containsKey("android:viewHierarchyState") && saved.containsKey("android:fragments"));
    }

    @Test
    public void theLicenceServersRefusalsBecomeErrorCodes() throws Exception {
        start("/media/safety.mpd", "title=Safety&deviceId=phone-new-07&getWidevineSettingsUrl="
                + enc(base + "/services/s3services/mobile/settings?site=evdafen-guest"));   // a portal without this key
        surface(R.id.ObletraMediaPlayerView1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error Starting Video: Error Code 622\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a refusal without a status code, as the callback reports it to the DRM session
        List<String> errors = new ArrayList<>();
        // The callback collects each message's exception text and returns true, so the message
        // counts as handled.
        Handler handler = new Handler(Looper.getMainLooper(), m -> errors.add(((Exception) m.obj).getMessage()));
        // Empty request data and an empty default URL.
        keyRequest("EVD-PORTAL-0042", new byte[0], handler);
        idle();
        assertEquals(List.of("Error Starting Video: Error Code 699"), errors);
    }

    @Test
    public void aLicenceRefusalWithoutABodyIsReported() throws Exception {
        List<String> errors = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), m -> errors.add(((Exception) m.obj).getMessage()));
        // KeyRequest has no public constructor, so reflection builds one and fills its private
        // mData and mDefaultUrl fields.
        Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MediaDrm.KeyRequest request = constructor.newInstance();
        set(request, "mData", new byte[] {1});
        set(request, "mDefaultUrl", base + "/services/trips");   // refuses a caller without a session: 403, no body
        new WidevineMediaDrmCallback(base + "/licence/widevine", "EVD-PORTAL-0042", handler).executeKeyRequest(StreamingDrmSessionManager.WIDEVINE_UUID, request);
        idle();
        // A refusal without a body maps to the same code 699 as the status-less refusal in the
        // previous test.
        assertEquals(List.of("Error Starting Video: Error Code 699"), errors);
    }

    @Test
    public void positionsAreSavedAfterARefusedTrackingEventAndFoundByAContentUrlWithItsOwnQuery() {
        // The refused tracking event is posted first, so the later position post shows a 404
        // leaves the service able to post again.
        MobilePlayInfoPostService posts = new MobilePlayInfoPostService(null, null);
        TrackingEventInfo event = new TrackingEventInfo(RuntimeEnvironment.getApplication());
        event.setAction("PlayComplete");
        posts.postTrackingEvent(base + "/Analytics/Unknown/", event);   // 404
        MobilePlayInfo info = new MobilePlayInfo();
        info.setDeviceId("phone-new-07");
        // The content URL carries its own query with a plus sign; reading it back with the same
        // URL finds 42, so saving and lookup agree on the URL.
        info.setContentUrl(base + "/media/feature.mp4?sig=a+b");
        info.setPlaybackPosition(42);
        posts.postMobilePlayInfo(base + "/services/s3services/mobile/postplayinfo", info);
        assertEquals(42, new MobilePlayInfoService(null).GetMobilePlayInfo(base, "phone-new-07", base + "/media/feature.mp4?sig=a+b").getPlaybackPosition());
    }

    @Test
    public void aCompositeUriWithoutAQueryPlaysAndEachWidevineErrorBatchIsReported() {
        media("/media/feature.mp4", 600);
        // No query at all: no title, deviceId or serviceBaseUrl reaches the activity.
        Uri uri = Uri.parse("obletra://" + base.substring("http://".length()) + "/media/feature.mp4");
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        idle();
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        assertTrue(feature.isPlaying());
        assertEquals(base + "/media/feature.mp4", feature.getUrl());

        // two errors the player asks to retry, reported in batches two seconds apart
        for (int batch = 1; batch <= 2; batch++) {
            // Code 8 is one the player asks to retry; two seconds later the batch is reported and
            // a restart intent carries the next retryCount.
            ObletraPlayerFragment.shared.onWidevineError(new WidevineError(8, new DrmErrorEvent(0, DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED, "")));
            advance(2);
            assertEquals(batch, shadowOf(activity).getNextStartedActivity().getIntExtra("retryCount", 0));
        }
    }

    @Test
    public void anXmlStreamSwitchClearsItsBufferingTextAndTakesAnAbsoluteSource() throws Exception {
        // One source is an absolute path and the other a full URL, unlike the plain names of the
        // earlier manifests.
        server.createContext("/media/mixed.xml", exchange -> {
            byte[] xml = ("<smil><body><switch><video src=\"/tour_en.mp4\" systemLanguage=\"English\"/>"
                    + "<video src=\"https://cdn.example/tour_es.mp4\" systemLanguage=\"Español\"/></switch></body></smil>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        media("/media/tour_en.mp4", 300);
        // The second URL is never fetched; the shadow player only needs its media info to prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/tour_es.mp4"), new ShadowMediaPlayer.MediaInfo(300000, 0));
        start("/media/mixed.xml", "title=Tour&deviceId=phone-new-07");
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        idle();
        tap(feature);
        ViewGroup controls = mediaControls(feature);
        controls.getChildAt(controls.getChildCount() - 1).performClick();   // the language picker
        choose(1, "Select an Audio Language");
        advance(3);   // past the two seconds after which a switch still preparing shows its buffering text
        assertEquals(DataSource.toDataSource("https://cdn.example/tour_es.mp4"), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals(View.GONE, fragmentView().findViewById(R.id.statusMessageTextView).getVisibility());

        // The wrapper is a private field of the view, read by reflection.
        MediaPlayerWrapper wrapper = (MediaPlayerWrapper) get(feature, "_mediaPlayerWrapper");
        wrapper.setSubtitleNodes(null);   // video nodes without subtitle nodes
        wrapper.createSubtitleDialog();
        // With no subtitle nodes the picker offers None alone.
        assertArrayEquals(new CharSequence[] {"None"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void aDashWrapperPlaysAgainShowsVolumeControlsEarlyAndReportsAnErrorWithoutACause() throws Exception {
        start("/media/safety.mpd", "title=Safety&deviceId=phone-new-07");
        PlayerView feature = surface(R.id.ObletraMediaPlayerView1);
        View status = fragmentView().findViewById(R.id.statusMessageTextView);
        waitFor(() -> status.getVisibility() == View.GONE);
        // Parsed again here so the same manifest can be replayed through the wrapper directly.
        MediaPresentationDescription mpd = new MediaPresentationDescriptionParser().parse(base + "/media/safety.mpd", new URL(base + "/media/safety.mpd").openStream());

        MediaPlayerWrapper wrapper = (MediaPlayerWrapper) get(feature, "_mediaPlayerWrapper");
        wrapper.stopPlayback();
        wrapper.play(mpd, cencPlayer(feature), 0, false);
        waitFor(() -> status.getVisibility() == View.GONE);   // ready again
        ((ExoPlayer.Listener) get(wrapper, "_exoPlayerListener")).onPlayerError(new ExoPlaybackException("Decoder init failed"));
        assertEquals("Error Playing Video: Error Code 623.\nExoPlayer Error, Decoder init failed\n\nWould you like to retry?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        wrapper.stopPlayback();

        // A new wrapper on the same view, given the same status text view.
        MediaPlayerWrapper fresh = new MediaPlayerWrapper(feature.getContext(), feature);
        fresh.setStatusMessageView((TextView) status);
        fresh.play(mpd, cencPlayer(feature), 0, true);
        fresh.showMediaControls(5);   // volume-only controls asked for before the player is ready
        // Stopped before the player was ever ready.
        fresh.stopPlayback();
    }

    @Test
    public void theUpperControlsPutBackOnlyAVolumeTheyDucked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The focus listener is a private field of a new controller, read by reflection.
        AudioManager.OnAudioFocusChangeListener focus = (AudioManager.OnAudioFocusChangeListener) get(new UpperControlsController(context, null), "afChangeListener");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // A transient loss followed by a gain leaves the volume at 9.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to a fifth of the maximum; with a maximum of 15 that is 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After the duck, a gain puts back the 9 it lowered.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * A player given the server's licence URL, the portal id and this screen's caption views.
     */
    CencPlayer cencPlayer(PlayerView view) {
        return new CencPlayer(view.getContext(), view.getHolder().getSurface(), base + "/licence/widevine", "EVD-PORTAL-0042", captions(), null);
    }

    /**
     * Looks only at fields declared on the object's runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    static Object get(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Builds a key request as the DRM session would and runs it through the licence callback;
     * errors arrive as messages on the handler.
     */
    byte[] keyRequest(String portal, byte[] data, Handler handler) throws Exception {
        Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MediaDrm.KeyRequest request = constructor.newInstance();
        set(request, "mData", data);
        set(request, "mDefaultUrl", "");
        return new WidevineMediaDrmCallback(base + "/licence/widevine", portal, handler).executeKeyRequest(StreamingDrmSessionManager.WIDEVINE_UUID, request);
    }

    static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    // --- the host's part and the user's hands

    static ExoPlayer exoPlayer(PlayerView view) throws ReflectiveOperationException {
        Field wrapper = PlayerView.class.getDeclaredField("_mediaPlayerWrapper");
        wrapper.setAccessible(true);
        return ((MediaPlayerWrapper) wrapper.get(view)).getExoPlayer();
    }

    MovieActivity start(String path, String query) {
        Uri uri = Uri.parse("obletra://" + base.substring("http://".length()) + path + "?" + query + "&serviceBaseUrl=" + enc(base));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // Runs the work that onCreate posted, so callers see a started screen.
        idle();
        return activity;
    }

    /**
     * Durations are given in seconds and stored in ms with no preparation delay: 600 becomes
     * 600000.
     */
    void media(String path, int seconds) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    /** Surfaces are never created by themselves here: call surfaceCreated where the host would. */
    PlayerView surface(int id) {
        PlayerView view = (PlayerView) fragmentView().findViewById(id);
        // The static shared fragment is the one the newest activity created, so each start
        // redirects these helpers to the new screen.
        ObletraPlayerFragment.shared.surfaceCreated(view.getHolder());
        return view;
    }

    View fragmentView() {
        return ObletraPlayerFragment.shared.getView();
    }

    TextView[] captions() {
        return new TextView[] {(TextView) fragmentView().findViewById(R.id.caption1), (TextView) fragmentView().findViewById(R.id.caption2),
                (TextView) fragmentView().findViewById(R.id.caption3), (TextView) fragmentView().findViewById(R.id.caption4)};
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN with no ACTION_UP; the player reacts to the down alone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
    }

    /** The upper controls: the full-size container the player adds beside itself. */
    static boolean upperControlsShown(PlayerView player) {
        // Any visible sibling other than the player and its TextViews counts, because the
        // countdown is a TextView sibling too.
        ViewGroup parent = (ViewGroup) player.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != player && !(child instanceof TextView) && child.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    static String countdown(PlayerView player) {
        ViewGroup parent = (ViewGroup) player.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView && parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        // An empty string when no caption is visible, so a waitFor on its text keeps polling.
        return "";
    }

    /** The player's media controls (a MediaController, shown in its own window). */
    static ViewGroup mediaControls(View player) {
        // The controls live in their own window outside the fragment's views, so every window's
        // root is searched.
        android.view.WindowManagerImpl windows = (android.view.WindowManagerImpl) player.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews()) {
            View controls = find(root, android.widget.MediaController.class);
            if (controls != null && controls.isShown()) return (ViewGroup) controls;
        }
        throw new AssertionError("no media controls shown");
    }

    /**
     * Depth-first search returning the first view of the type, or null.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void choose(int item, String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first ensures the item click goes to the intended dialog.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(int seconds) {
        // Moves the looper's clock forward, running every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    static void waitFor(BooleanSupplier condition, int seconds) {
        // 1000L keeps the multiplication in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each round runs the main looper and sleeps 20 ms, giving server and worker threads time
        // to post their results.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The tracking events of that action the player posts, as the analytics service receives them. */
    List<String> trackingEvents(String action) {
        // The server's thread adds events while the test thread reads them, so the list must
        // tolerate both.
        List<String> events = new CopyOnWriteArrayList<>();
        // createContext throws if the path is already registered, so any earlier handler is
        // removed first.
        server.removeContext("/Analytics/PushEvent/");
        server.createContext("/Analytics/PushEvent/", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only events naming this action are kept, but every event gets a 200.
            if (event.contains("\"action\":\"" + action + "\"")) events.add(event);
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        return events;
    }

    /** Answers 200 with that body at that path, beside the replacement server's own files. */
    void serve(String path, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            // A length of 0 would mean a chunked body of any length, so an empty body is sent as
            // -1 instead.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    int status(String path) {
        try {
            return ((HttpURLConnection) new URL(base + path).openConnection()).getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    String get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            // Any status but 200 gives an empty string, so a contains check in waitFor just fails
            // and polls again.
            if (c.getResponseCode() != 200) return "";
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
