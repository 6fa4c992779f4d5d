/*
 * Plays a queue of videos, bumpers first and then one feature, in full-screen player views inside
 * the host activity. play() parses a composite URI into playbackProperties and adds this fragment
 * to the back stack; onResume builds the playlist if it is empty and starts the next entry.
 * activateView swaps in the bumper or feature PlayerView and registers this fragment as its
 * surface callback, so surfaceCreated fetches settings and starts playback. onCompletion advances
 * the queue, and onPause puts the current video back at the head with its position so a later
 * onResume picks it up again. Errors and closing are forwarded to the host activity, which must
 * implement ObletraPlayerClient.
 */
package com.Obletra.VideoPlayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.drm.DrmErrorEvent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Obletra.VideoPlayer.Cenc.CencUtils;
import com.Obletra.VideoPlayer.ServiceClients.MobilePlayInfoService;
import com.Obletra.VideoPlayer.ServiceClients.ObletraSettingsService;
import com.Obletra.flixtercaptions.CaptionView;
import com.Obletra.flixtercaptions.ObletraCaptionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as surface callback and as completion, error, offset and subtitle listener for whichever
 * player view is active; the parent activity is cast to ObletraPlayerClient on every callback.
 */
public class ObletraPlayerFragment extends Fragment implements SurfaceHolder.Callback, VideoPlayer.CompletionListener, VideoPlayer.ErrorListener, VideoPlayer.ProgressOffsetListener, VideoPlayer.SubtitleListener
{
	/**
	 * Set by newInstance to the most recently created fragment.
	 */
	public static ObletraPlayerFragment shared;
	/**
	 * Static flag set true by newInstance and false by close, so it reflects the last fragment
	 * created or closed.
	 */
	private static boolean active = false;
	private VideoPlayer _playerView;
	private MobilePlayInfoService _playInfoService;
	private String mParam1;
	private String mParam2;
	public Video currentVideo;
	private List<Video> _playList;
	private PlaybackType _playbackType;
	private String _productNumber;
	private Activity _parentActivity;
	public Uri compositeRequestUri;
	/**
	 * Keys read by later steps such as DeviceId, Url, drmType and productNumber; null when play
	 * was given a null URI.
	 */
	private Map<String, String> playbackProperties;
	private String _videoUrl;
	private String _streamingServerBaseUrl;
	private String _settingsUrl;
	private String _portalOverride;
	/**
	 * Resume position in seconds, or -1 for none; set by onPause and cleared by resetForPlayback.
	 */
	private int _startPositionOverride;
	private boolean _includeControls = true;
	private boolean _includeVolumeControl = true;
	private boolean _isInUseByObletraMediaPlayer;
	private boolean _backKeyPressReceived = false;
	
	private ObletraCaptionManager _captionManager = new ObletraCaptionManager();
	private CaptionView[] _captionViews;
	private PlayerAdapterImpl _player;
	private Drawable _captionIcon;
	private Drawable _volumeIcon;
	private Drawable _audioIcon;
	private boolean _playingSubtitles = false;
	
	/**
	 * True while a batch of Widevine errors is waiting for its delayed report in onWidevineError.
	 */
	private Boolean _errorReceived = false;
	private ArrayList<WidevineError> _errorList = new ArrayList<>();
	
	/**
	 * Lets surfaceCreated skip a second setup of a DASH stream; reset in onCompletion and onPause
	 * so the next surface is set up again.
	 */
	private boolean _surfaceCreated = false;
	
	/**
	 * Must be used instead of the constructor, because _parentActivity is only set here and most
	 * methods dereference it.
	 */
	public static final ObletraPlayerFragment newInstance(Activity clientActivity)
	{
		ObletraPlayerFragment newFragment = new ObletraPlayerFragment();
		newFragment._parentActivity = clientActivity;
		shared = newFragment;
		active = true;
		return newFragment;
	}
	
	public void includeControls(boolean includeControls)
	{
		_includeControls = includeControls;
	}
	
	public void includeVolumeControl(boolean includeVolumeControl)
	{
		_includeVolumeControl = includeVolumeControl;
	}
	
	/**
	 * Returns whole seconds by integer division, e.g. 12345 ms gives 12.
	 */
	public int pause()
	{
		_playerView.pause(true);
		return (_playerView.getCurrentPosition() / 1000);
	}
	
	/**
	 * popBackStack undoes the transaction committed by open, removing this fragment.
	 */
	public void close()
	{
		stopPlayer();
		active = false;
		FragmentManager manager = _parentActivity.getFragmentManager();
		manager.popBackStack();
	}
	
	public static boolean isActive()
	{
	    return active;
	}
	
	boolean isInUseByObletraMediaPlayer()
	{
		return _isInUseByObletraMediaPlayer;
	}
	
	public boolean includeVolumeControl()
	{
		return _includeVolumeControl;
	}
	
	@Override
	public void onProgressOffset(int time)
	{
		client().onOffsetFired(time);
	}

	/**
	 * Resets first so an override from an earlier playback is not applied; when the URI is null,
	 * playbackProperties becomes null and nothing is opened.
	 */
	public void play(Uri compositeUrl)
	{
		resetForPlayback();
		
		_isInUseByObletraMediaPlayer = true;
		compositeRequestUri = compositeUrl;
		initPlaybackPropertiesFromCompositeUri();
		
		if (playbackProperties != null)
		{
			_captionManager.windowManager = _parentActivity.getWindowManager();
			open();
		}
	}
	
	private ObletraPlayerClient client()
	{
		return (ObletraPlayerClient) _parentActivity;
	}
	
	private void resetForPlayback()
	{
		// A start position of -1 means no override; see startPlayerViewPlayback.
		compositeRequestUri = null;
		_backKeyPressReceived = false;
		_portalOverride = null;
		_startPositionOverride = -1;
	}

	@Override
	public void onResume()
	{
		ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onResume called");
		super.onResume();
	
	    if (_playerView != null)
	    {
	        ((PlayerView)_playerView).hideSystemUI();
	    }
	    
	    View decorView = _parentActivity.getWindow().getDecorView();
		
	    // Immersive flags are only applied while the decor view is visible.
	    if (decorView.getVisibility() == View.VISIBLE)
	    {
	    	decorView.setSystemUiVisibility(
		            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
		            | View.SYSTEM_UI_FLAG_FULLSCREEN); //hide status bar
	    }
		
		Handler mainHandler = new Handler(_parentActivity.getMainLooper()); //posted so the layout gets a chance to render before playback starts
	    Runnable task = new Runnable()
	    {
	    	@Override
	    	public void run()
	    	{
	    		if (_playList == null || _playList.isEmpty())
	    		{
	    			// Without a composite URI the properties and the single-entry playlist come
	    			// from the direct fields set elsewhere.
	    			if (compositeRequestUri == null)
	    			{
	    				initPlaybackProperties(_videoUrl, _settingsUrl, _portalOverride, _playbackType, _productNumber);
	    				initPlaylistFromVideoUrl(_videoUrl);
	    			}
	    			else
	    			{
	    				initPlaylistFromCompositeUri();
	    			}
	    		}
	    		
	    		playNextInPlayList();
	    	}
	    };
	    
	    mainHandler.post(task);
	}

	/**
	 * Builds a one-entry playlist holding a feature, never a bumper.
	 */
	private void initPlaylistFromVideoUrl(String videoUrlString)
	{
		_playList = new ArrayList<Video>();
		Video video = new Video();
		video.url = videoUrlString;
		video.isBumper = false;
		_playList.add(video);
	}

	/**
	 * productNumber falls back to an empty string so later settings always get a non-null value
	 * for that key; portal is added only when given.
	 */
	private void initPlaybackProperties(String videoUrl, String settingsUrl, String portal, PlaybackType playbackType, String productNumber)
	{
		playbackProperties = new HashMap<>();
		playbackProperties.put("DeviceId", getDeviceId());
		playbackProperties.put("url", videoUrl);
		playbackProperties.put("getWidevineSettingsUrl", settingsUrl);
		
		if (portal != null)
		{
			playbackProperties.put("portal", portal);
		}
		
		String drmType = Utility.getDrmType(playbackType);
		playbackProperties.put("drmType", drmType);
		
		if (productNumber != null)
		{
			playbackProperties.put("productNumber", productNumber);
		}
		else
		{
			playbackProperties.put("productNumber", "");
		}
	}

	private String getDeviceId()
	{
		return Settings.System.getString(_parentActivity.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}

	/**
	 * Needs compositeRequestUri to be non-null.
	 */
	private boolean isQueryParameter(String parameter)
	{
		Set<String> params = compositeRequestUri.getQueryParameterNames();
		return params.contains(parameter);
	}

	/**
	 * Replaces the activity's content area with this fragment and records it on the back stack so
	 * close can pop it.
	 */
	private void open()
	{
		FragmentManager fragmentManager = _parentActivity.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, this);
		fragmentTransaction.addToBackStack("abc");
		fragmentTransaction.commit();
	}
	
	@Override
    public void onDestroy()
    {
		ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onDestroy called");

		stopPlayer();
		
		//client().onClose() is posted so it runs after onDestroy has returned
		 Handler mainHandler = new Handler(_parentActivity.getMainLooper());
		    Runnable task = new Runnable()
		    {
		    	@Override
		    	public void run()
		    	{
		    		ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - client().onClose() called");
		    		client().onClose();
		    	}
		    };

		    mainHandler.post(task);
		    
		if (ObletraLog.debugOn)
		{
			copyLogs();
		}
		
		super.onDestroy();
    }
	
	/**
	 * Bumper URLs are separated by ";" in one bumperUrl parameter, e.g. "a;b" gives bumpers a and
	 * b queued before the feature; the feature URL comes from the Url key written by
	 * initPlaybackPropertiesFromCompositeUri.
	 */
	private void initPlaylistFromCompositeUri()
	{
		_playList = new ArrayList<Video>();
		
		String bumperUrls = compositeRequestUri.getQueryParameter("bumperUrl");
		
		if (bumperUrls != null)
		{
			String[] urlList = bumperUrls.split(";");
			for (int i = 0; i < urlList.length; i++)
			{
				Video video = new Video();
				video.url = urlList[i];
				video.title = "";
				video.isBumper = true;
				
				_playList.add(video);
			}
		}
		
		String title = compositeRequestUri.getQueryParameter("title");
		String featureUrl = playbackProperties.get("Url");
		
		Video video = new Video();
		video.url = featureUrl;
		video.isBumper = false;
		video.title = title;
		
		_playList.add(video);
	}
	
	/**
	 * An exhausted playlist closes the fragment; otherwise the popped entry decides which of the
	 * two player views is shown.
	 */
	private void playNextInPlayList()
	{
		currentVideo = popNextPlaybackFromPlaylist();
		
		if (currentVideo == null)
		{
			close();
			return;
		}
		
		if (currentVideo.isBumper)
		{
			activateBumperView();
		}
		else
		{
			activateFeatureView();
			
		}
	}
	
	private boolean isPlayListEmpty()
	{
		return _playList.isEmpty();
	}
	
	/**
	 * Removes and returns the head of the playlist, or returns null when it is empty.
	 */
	private Video popNextPlaybackFromPlaylist()
	{
		Video video = null;
		
		if (!isPlayListEmpty())
		{
			video = _playList.get(0);
			_playList.remove(0);
		}
		
		return video;
	}
	private void activateFeatureView()
	{
		activateView(R.id.ObletraMediaPlayerView1);
	}
	
	private void activateBumperView()
	{
		activateView(R.id.BumperPlayerView);
	}
	
	/**
	 * The previous view is stopped and hidden first so only one player view is visible and playing
	 * at a time.
	 */
	private void activateView(int id)
	{
		if (_playerView != null)
		{
			_playerView.stop();
			((PlayerView)_playerView).setVisibility(View.GONE);
		}
 		
		_playerView = (PlayerView)getView().findViewById(id);
		configurePlayerView();
	}
	
	/**
	 * Icons are loaded once and reused across view switches; registering the surface callback is
	 * what later triggers surfaceCreated and playback.
	 */
	private void configurePlayerView()
	{
		PlayerView playerView = (PlayerView)_playerView;
		
		ImageView companyLogo = (ImageView)getView().findViewById(R.id.company_logo);
		// setSecure is only called on API 17 and above, matching the target of setViewAsSecure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			setViewAsSecure();
		}
	
		if (_captionIcon == null)
		{
			_captionIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_closed_caption_white);
		}
		
		if (_volumeIcon == null)
		{
			_volumeIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_volume_up_white);
		}
		
		if (_audioIcon == null)
		{
			_audioIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_white);
		}
		
		SurfaceHolder surfaceHolder = playerView.getHolder();
		surfaceHolder.addCallback(this);
		_playerView.mediaPlayerControlsEnabled(_includeControls);
		_playerView.setOffsetListener(this, 30);
		_playerView.setCompletionListener(this);
		_playerView.setErrorListener(this);
		_playerView.setSubtitleListener(this);
		_playerView.setCompanyLogoImageView(companyLogo);
		_playerView.setAudioLanguageIcon(_audioIcon);
		_playerView.setVolumeThumbnail(_volumeIcon);
		_playerView.setSubtitleIcon(_captionIcon);
		playerView.hideSystemUI();
		
		// The logo is hidden only when displayAppSplashLogo equals "false" ignoring case; a
		// missing or any other value leaves it visible.
		if (!TextUtils.isEmpty(playbackProperties.get("displayAppSplashLogo")))
		{
			if(playbackProperties.get("displayAppSplashLogo").equalsIgnoreCase("false"))
			{
				companyLogo.setVisibility(View.INVISIBLE);
			}
		}
		playerView.setVisibility(View.VISIBLE);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setViewAsSecure()
	{
		((PlayerView)_playerView).setSecure(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		ObletraLog.i("ObletraPlayerFragment", "Surface created.");
		
		if( _surfaceCreated && CencUtils.isDash(currentVideo.url) ) {

			// a DASH surface that is already set up is not set up again
			ObletraLog.i("ObletraPlayerFragment", "Surface already created. Skipping.");
			return;
		}
		
		_surfaceCreated = true;
		
		setupCaptionViews();
		
		currentVideo.fixupUrl();
		
		String serviceBaseUrl = playbackProperties.get("serviceBaseUrl");
		
		ObletraSettings settings = getSettings(currentVideo.url, serviceBaseUrl);
		
		if (_portalOverride != null)
		{
			settings.addSettingFor("Portal", _portalOverride);
		}
		
		// Missing settings stop playback with an error for Widevine-protected and for DASH
		// content; any other video plays with default settings.
		if ((currentVideo.isWidevineProtected() && settings == null)) 
		{
			onError("Application Error: Error Code 516 (Unable to retrieve Settings)", false, true);
		}
		else if( CencUtils.isDash(currentVideo.url) && settings == null)
		{
			onError(getString(R.string.error_616), false, true); 
		}
		else
		{
			startPlayerViewPlayback(settings);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		ObletraLog.i("ObletraPlayerFragment", "Surface destroyed.");
	}
	
	/**
	 * Fills the settings with the device id and service URLs, loads the saved position for this
	 * video, then initializes and starts the player; Initialize must precede play.
	 */
	private void startPlayerViewPlayback(ObletraSettings existingSettings)
	{
		ObletraSettings settings = existingSettings;
		
		if (settings == null)
		{
			settings = new ObletraSettings();
		}
		
		String deviceId = playbackProperties.get("DeviceId");
		View view = getView().findViewById(android.R.id.content);
		
		settings.addSettingFor("DeviceId", deviceId);
		// Both endpoints are built from _streamingServerBaseUrl, which getSettings sets during
		// surfaceCreated, so this must run after it.
		settings.addSettingFor("PlayInfoUrl", _streamingServerBaseUrl + "/services/s3services/mobile/postplayinfo");
		settings.addSettingFor("AnaliticsUrl", _streamingServerBaseUrl + "/Analytics/PushEvent/");
		
		settings.addSettingFor("postPlaybackInfoUrl", playbackProperties.get("postPlaybackInfoUrl")); 
		settings.addSettingFor("postTrackingEventUrl", playbackProperties.get("postTrackingEventUrl")); 
		settings.addSettingFor("drmType", playbackProperties.get("drmType")); 
		settings.addSettingFor("productNumber", playbackProperties.get("productNumber")); 
		
		String serviceUrl = null;
		if(playbackProperties.containsKey("getPlaybackInfoUrl")) 
		{
			serviceUrl = playbackProperties.get("getPlaybackInfoUrl");
		}
		
		_playInfoService = new MobilePlayInfoService(serviceUrl);
		MobilePlayInfo playInfo = _playInfoService.GetMobilePlayInfo(_streamingServerBaseUrl, deviceId, currentVideo.url);
		if (playInfo == null)
		{
			// no saved position could be read: play from the start, as for none saved
			playInfo = new MobilePlayInfo();
		}
		
		// The position saved by onPause wins over the position returned by the play-info service.
		if (_startPositionOverride > -1)
		{
			playInfo.setPlaybackPosition(_startPositionOverride);
		}
		
		_playerView.Initialize(settings);
		currentVideo.startTime = playInfo.getPlaybackPosition();
		((PlayerView)_playerView).setStatusMessageView(getStatusMessageView());
		_playerView.play(currentVideo.url, currentVideo.startTime, currentVideo.title, currentVideo.isBumper);
		
		// The adapter is created after play starts; changeSubtitles passes it to the caption
		// manager.
		_player = new PlayerAdapterImpl(view, _playerView);
	}
	
	private void setupCaptionViews()
	{
		// Always four caption slots, filled from the layout in order.
		_captionViews = new CaptionView[4];
		
		_captionViews[0] = (CaptionView)getView().findViewById(R.id.caption1);
		_captionViews[1] = (CaptionView)getView().findViewById(R.id.caption2);
		_captionViews[2] = (CaptionView)getView().findViewById(R.id.caption3);
		_captionViews[3] = (CaptionView)getView().findViewById(R.id.caption4);
	}
	
	private TextView getStatusMessageView()
	{
		return (TextView)getView().findViewById(R.id.statusMessageTextView);
	}
	
	/**
	 * Besides returning the settings, this stores the corrected streaming base URL in
	 * _streamingServerBaseUrl as a side effect.
	 */
	private ObletraSettings getSettings(String url, String serviceBaseUrl)
	{
		_streamingServerBaseUrl = WebServiceHelper.correctBaseUrl(WebServiceHelper.stripIpOffUrl(url), serviceBaseUrl);
		return new ObletraSettingsService(playbackProperties.get("getWidevineSettingsUrl")).GetObletraSettings(_streamingServerBaseUrl);
	}
	
	/**
	 * Stops any captions already running before preparing captions from the new URL.
	 */
	@Override
	public void changeSubtitles(String subtitleUrl)
	{
		ObletraLog.i("ObletraPlayerFragment", "ObletraPlayerFragment changeSubtitles called");
		
		stopSubtitles();
		_captionManager.prepareCaptions(_player, _captionViews, subtitleUrl);
		_playingSubtitles = true;
	}

	/**
	 * The caption manager is only told to stop when captions were started, but the flag is cleared
	 * in every case.
	 */
	@Override
	public void stopSubtitles()
	{
		ObletraLog.i("ObletraPlayerFragment", "ObletraPlayerFragment stopSubtitles called");
		if (_playingSubtitles)
		{
			_captionManager.stopCaptions();
		}
		
		_playingSubtitles = false;
	}
	

	@Override
	public void onError(String errorMsg, boolean automaticallyRetry, Boolean ableToRetry)
	{
		ObletraLog.e("ObletraPlayerFragment", "onError Called msg: " + errorMsg + " automaticallyRetry: " + automaticallyRetry + " ableToRetry: " + ableToRetry);
		client().onError(errorMsg, automaticallyRetry, ableToRetry);
	}
	
	/**
	 * Errors are collected for 2000 ms after the first one and then reported once; errors arriving
	 * inside that window are only appended to the batch.
	 */
	@Override
	public void onWidevineError(WidevineError error)
	{
		ObletraLog.e("ObletraPlayerFragment", "onWidevineError Called: " + error.toString());
		
		_errorList.add(error);
		
		if (!_errorReceived)
		{
			_errorReceived = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					ArrayList<WidevineError> filteredList = getFilteredErrorList(_errorList);
					boolean retry = false;
					Boolean ableToRetry = null;
					StringBuilder builder = new StringBuilder();
					for (WidevineError widevineError : filteredList)
					{
						builder.append(widevineError.toString());
						builder.append(System.getProperty("line.separator"));
						// Retry is requested when a code 8 error comes with a failed acquire or
						// process of DRM info.
						if (widevineError.code == 8 && widevineError.event.getType() == DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED ||
								(widevineError.code == 8 && widevineError.event.getType() == DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED))
						{
							retry = true;
						}
						
						// Code 44 marks the batch as not retryable; otherwise ableToRetry stays
						// null when passed on.
						if (widevineError.code == 44)
						{
							ableToRetry = false;
						}
					}
					
					// the batch is reported: a later error starts a new one
					_errorList.clear();
					_errorReceived = false;
					onError(builder.toString(),retry, ableToRetry);
				}
				
			}, 2000);
		}
	}
	
	/**
	 * Shows a non-cancelable dialog whose only button finishes the parent activity.
	 */
	public void onWidevineNotEnabled() {
		ObletraLog.e("ObletraPlayerFragment", "Playback of protected content is not supported on this device.");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_parentActivity);
		builder.setMessage(R.string.widevineNotSupported);
		builder.setCancelable(false);
		
		// Confirming the dialog finishes the parent activity
		builder.setPositiveButton(R.string.widevineNotSupportedConfirm, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		        _parentActivity.finish();
		    }
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Drops unknown errors unless all are unknown, e.g. [unknown, code 8] gives [code 8] but
	 * [unknown] is returned as is; in that case the input list itself is returned, so it is read
	 * before being cleared.
	 */
	private ArrayList<WidevineError> getFilteredErrorList(ArrayList<WidevineError> completeList)
	{
		ArrayList<WidevineError> filteredList = new ArrayList<WidevineError>();
		for (WidevineError widevineError : completeList)
		{
			if (!widevineError.isUnknownError())
			{
				filteredList.add(widevineError);
			}
		}
		
		if (filteredList.size() <= 0)
		{
			filteredList = completeList;
		}
		
		return filteredList;
	}
	
	/**
	 * Clearing the surface flag lets the next view's surfaceCreated set up playback even for DASH
	 * content.
	 */
	@Override
	public void onCompletion()
	{
		ObletraLog.i("ObletraPlayerFragment", "onCompletion Called");
		_surfaceCreated = false;
		
		if (isPlayListEmpty())
		{
			close();
		}
		else
		{
			playNextInPlayList();
		}
	}
	
	/**
	 * Defaults: DeviceId falls back to the device's own id, displayAppSplashLogo to "true",
	 * drmType to "Unknown" and productNumber to an empty string; other service URLs are stored
	 * only when present and non-empty.
	 */
	private void initPlaybackPropertiesFromCompositeUri()
	{
		String serviceUrl;
		
		if (compositeRequestUri == null)
		{
			playbackProperties = null;
			return;
		}

		String uri = compositeRequestUri.toString();
		// Without a url parameter the feature URL is the composite URI minus its query, e.g.
		// "p?title=t" gives "p".
		String url = uri.indexOf("?") < 0 ? uri : uri.substring(0, uri.indexOf("?"));
		ObletraLog.d("ObletraPlayerFragment", "ObletraPlayerFragment initPlaybackPropertiesFromCompositeUri called. Uri: " + url);
		
		Map<String, String> map = new HashMap<String, String>();
		
		String deviceId;
		if (isQueryParameter("deviceId") && !TextUtils.isEmpty(compositeRequestUri.getQueryParameter("deviceId")))
		{
			deviceId = compositeRequestUri.getQueryParameter("deviceId");
		}
		else
		{
			deviceId = getDeviceId();
		}
		
		map.put("DeviceId", deviceId);
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("title"))) {
			String title = compositeRequestUri.getQueryParameter("title");
			map.put("Title", title);
		}
		
		// A non-empty url parameter replaces the query-stripped default.
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("url"))) {
			 url = compositeRequestUri.getQueryParameter("url");
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("serviceBaseUrl")))
		{
			serviceUrl = compositeRequestUri.getQueryParameter("serviceBaseUrl");
			map.put("serviceBaseUrl", serviceUrl);
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("getWidevineSettingsUrl")))
		{
			serviceUrl = compositeRequestUri.getQueryParameter("getWidevineSettingsUrl");
			map.put("getWidevineSettingsUrl", serviceUrl);
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("getPlaybackInfoUrl")))
		{
			serviceUrl = compositeRequestUri.getQueryParameter("getPlaybackInfoUrl");
			map.put("getPlaybackInfoUrl", serviceUrl);
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("postPlaybackInfoUrl")))
		{
			serviceUrl = compositeRequestUri.getQueryParameter("postPlaybackInfoUrl");
			map.put("postPlaybackInfoUrl", serviceUrl);
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("postTrackingEventUrl")))
		{
			serviceUrl = compositeRequestUri.getQueryParameter("postTrackingEventUrl");
			map.put("postTrackingEventUrl", serviceUrl);
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("displayAppSplashLogo"))) {
			String displayAppSplashLogo = compositeRequestUri.getQueryParameter("displayAppSplashLogo");
			map.put("displayAppSplashLogo", displayAppSplashLogo);
		}
		else
		{
			map.put("displayAppSplashLogo", "true");
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("drmType"))) {
			String drmType = compositeRequestUri.getQueryParameter("drmType");
			map.put("drmType", drmType);
		}
		else
		{
			map.put("drmType", "Unknown");
		}
		
		if (!TextUtils.isEmpty(compositeRequestUri.getQueryParameter("productNumber"))) {
			String productNumber= compositeRequestUri.getQueryParameter("productNumber");
			map.put("productNumber", productNumber);
		}
		else
		{
			map.put("productNumber", "");
		}
		
		map.put("Url", url);
		playbackProperties = map;
	}
	

	/**
	 * Does nothing when no player view has been activated yet.
	 */
	private void stopPlayer()
	{
		if (_playerView != null)
		{
			_playerView.stop();
		}
	}
	
	/**
	 * Copies the collected media log to the clipboard as plain text.
	 */
	private void copyLogs()
	{
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
        ClipData clip = ClipData.newPlainText("Media Log", ObletraLog.getLog()); 
        clipboard.setPrimaryClip(clip);
	}
	
	@Override
    public void onPause()
    {
        ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onPause called");
        
        if (_playerView != null && _playerView.isPlaying() && !currentVideo.isBumper)
        {
        	_startPositionOverride = _playerView.getCurrentPosition() / 1000;
        }
        
        if (_playerView != null) ((PlayerView)_playerView).postPlaybackPosition();
		stopPlayer();
		
		_surfaceCreated = false;
		
		// Putting the current video back at the head makes the next onResume replay it instead of
		// advancing.
		if (currentVideo != null) _playList.add(0, currentVideo);
		
		if (ObletraLog.debugOn)
		{
			copyLogs();
		}
		
		super.onPause();
    }
	
    @Override
    public void onStop()
    {
        ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onStop called");
        super.onStop();
    }

    @Override
	public void onStart()
	{
		ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onStart called");
		super.onStart();
		
		getView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{	
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
			}
		});
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ObletraLog.d("ObletraPlayerFragment", "PlayerFragment - onCreate called");
		// -to help retain arguments when re-creating fragment when returning from background.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString("param1");
			mParam2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_player, container, false);
	}

	/**
	 * Clears the platform Fragment's private child fragment manager by reflection after detaching;
	 * if the field is missing or inaccessible the error is only logged.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		try
		{
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} 
		catch (NoSuchFieldException e) 
		{
			ObletraLog.e("ObletraPlayerFragment", e.toString());
		} 
		catch (IllegalAccessException e) 
		{
			ObletraLog.e("ObletraPlayerFragment", e.toString());
		}
	}

	/**
	 * Builds the caption slots on first request when surfaceCreated has not yet done so.
	 */
	public CaptionView[] getCaptionViews()
	{
		if (_captionViews == null)
		{
			setupCaptionViews();
		}
		
		return _captionViews;
	}
}
