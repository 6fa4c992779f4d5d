package com.Obletra.VideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.Obletra.VideoPlayer.Cenc.CencUtils;
import com.google.android.exoplayer.ExoPlayer;

import java.util.List;

import org.w3c.dom.NodeList;

/**
 * A MediaController with extra subtitle, audio or stream, and volume buttons. The buttons are
 * built in setAnchorView from the state held at that moment, so the setters must run before it.
 */
class CustomControls extends MediaController {
    private final int _autoHideTimeout = 5000;
    private Drawable _volumeControlThumbNail;
    private Drawable _subtitleIcon;
    private Drawable _audioLanguageIcon;
    private Context _context;
    private NodeList _videoNodes;
    private NodeList _subtitleNodes;
    private List<String> _marlinAudioTracks;
    private MediaPlayerWrapper _mediaPlayerWrapper;
    private ExoPlayer _exoPlayer;
    private Resources _resources;

    public CustomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        _resources = _context.getResources();
    }

    public CustomControls(Context context) {
        super(context);
        _context = context;
        _resources = _context.getResources();
    }

    public void setContext(Context context) {
        _context = context;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        LinearLayout linearLayout = new LinearLayout(_context);

        //layout params for the linear layout
        FrameLayout.LayoutParams linearLayoutParams =
                new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = (Gravity.RIGHT);

        // Keeps the controls clear of the navigation bar: right padding on phones, bottom padding
        // on larger screens. Each is 0 when there is no bar.
        setPadding(0, 0, getNavigationBarWidth(), getNavigationBarHeight());

        addView(linearLayout, linearLayoutParams);

        // The subtitle icon gates both pickers, not just the subtitle one.
        if (_subtitleIcon != null) {
            createSubtitlePicker();
            createVideoStreamOrAudioLanguagePicker();
        }
        // The volume button needs both a thumbnail and the fragment's permission.
        if (_volumeControlThumbNail != null && ObletraPlayerFragment.shared.includeVolumeControl()) {
            createVolumeSlider();
        }
    }

    /**
     * Adds nothing when there are no subtitles to choose.
     */
    public void createSubtitlePicker() {
        if (showSubtitlePicker()) {
            ObletraLog.i("CustomControls", "CustomControls createSubtitlePicker called");
            //layout params for the image view
            FrameLayout.LayoutParams imageViewParams =
                    new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            imageViewParams.gravity = (Gravity.LEFT);
            int padding = Utility.dpToPx(12, _context);
            imageViewParams.leftMargin = Utility.dpToPx(16, _context);
            imageViewParams.topMargin = Utility.dpToPx(4, _context);

            ImageView imgBtn = new ImageView(_context);
            imgBtn.setImageDrawable(_subtitleIcon);
            imgBtn.setPadding(padding, padding, padding, padding);
            imgBtn.setFocusable(true);
            addView(imgBtn, imageViewParams);
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ObletraLog.i("CustomControls", "CustomControls imgBtn OnClick called");
                    // _mediaPlayerWrapper must be set before the button is clicked.
                    _mediaPlayerWrapper.createSubtitleDialog();
                }
            });
        }
    }

    public void createVolumeSlider() {
        // The context must be an Activity, or this cast throws.
        final Activity activity = (Activity) _context;
        ObletraLog.i("CustomControls", "CustomControls createVolumeSlider called");
        //layout params for the image view
        FrameLayout.LayoutParams imageViewParams =
                new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = (Gravity.RIGHT);
        int padding = Utility.dpToPx(12, _context);
        imageViewParams.rightMargin = Utility.dpToPx(16, _context);
        imageViewParams.topMargin = Utility.dpToPx(4, _context);

        ImageView imgBtn = new ImageView(_context);
        imgBtn.setImageDrawable(_volumeControlThumbNail);
        imgBtn.setPadding(padding, padding, padding, padding);
        imgBtn.setFocusable(true);
        this.addView(imgBtn, imageViewParams);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ObletraLog.i("CustomControls", "CustomControls imgBtn OnClick called");
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // ADJUST_SAME leaves the level unchanged; FLAG_SHOW_UI only opens the system
                // volume panel.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
        });
    }

    public void createVideoStreamOrAudioLanguagePicker() {
        if (showAudioPicker()) {
            ObletraLog.i("CustomControls", "CustomControls createVideoStreamOrAudioLanguagePicker called");
            //layout params for the image view
            FrameLayout.LayoutParams imageViewParams =
                    new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            imageViewParams.gravity = (Gravity.LEFT);
            int padding = Utility.dpToPx(12, _context);
            // At 64 dp this button sits beside the subtitle button at 16 dp. Alone, it takes the
            // 16 dp slot.
            if (showSubtitlePicker()) {
                imageViewParams.leftMargin = Utility.dpToPx(64, _context);
            } else {
                imageViewParams.leftMargin = Utility.dpToPx(16, _context);
            }
            imageViewParams.topMargin = Utility.dpToPx(4, _context);
            ImageView imgBtn = new ImageView(_context);
            imgBtn.setImageDrawable(_audioLanguageIcon);
            imgBtn.setPadding(padding, padding, padding, padding);
            imgBtn.setFocusable(true);
            addView(imgBtn, imageViewParams);
            imgBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ObletraLog.i("CustomControls", "CustomControls imgBtn OnClick called");
                    _mediaPlayerWrapper.createVideoStreamOrAudioLanguagePickerDialog();
                }
            });
        }
    }

    /**
     * Shown for more than one video node, multiple CENC audio languages, or more than one Marlin
     * track. && binds tighter than ||, so each null check guards only its own count.
     */
    private boolean showAudioPicker() {
        return (_videoNodes != null && _videoNodes.getLength() > 1 ||
                CencUtils.hasMultipleAudioLanguages(_exoPlayer) ||
                _marlinAudioTracks != null && _marlinAudioTracks.size() > 1);
    }

    /**
     * Shown for at least one subtitle node, or when CENC reports subtitles.
     */
    private boolean showSubtitlePicker() {
        return (_subtitleNodes != null && _subtitleNodes.getLength() > 0 ||
                CencUtils.hasSubtitles(_exoPlayer));
    }

    public void setVolumeThumbNail(Drawable thumbNail) {
        _volumeControlThumbNail = thumbNail;
    }

    public void setSubtitleIcon(Drawable icon) {
        _subtitleIcon = icon;
    }

    public void setMediaPlayerWrapper(MediaPlayerWrapper mediaPlayerWrapper) {
        _mediaPlayerWrapper = mediaPlayerWrapper;
    }

    public void setVideoNodes(NodeList videoNodes) {
        _videoNodes = videoNodes;
    }

    public void setSubtitleNodes(NodeList subtitleNodes) {
        _subtitleNodes = subtitleNodes;
    }

    public void setMarlinAudioTracks(List<String> marlinAudioTracks) {
        _marlinAudioTracks = marlinAudioTracks;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ObletraLog.i("CustomControls", "dispatchKeyEvent called");
        boolean handled = false;
        // Back hides the controls and consumes the event, for both key down and key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.hide();
            handled = true;
        } else {
            // Let superclass handle the keypress
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the controls' window goes away, the system UI is hidden again. _mediaPlayerWrapper
        // must be set by then.
        if (visibility == View.GONE) {
            _mediaPlayerWrapper.hideSystemUI();
        }
    }

    public void setAudioLanguageIcon(Drawable audioLanguageIcon) {
        _audioLanguageIcon = audioLanguageIcon;
    }

    public void setExoPlayer(ExoPlayer exoPlayer) {
        _exoPlayer = exoPlayer;
    }

    /**
     * Reads the platform's config_showNavigationBar resource. An identifier of 0 means it is
     * absent, which counts as no bar.
     */
    public boolean hasNavBar() {
        int id = _resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return _resources.getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * Non-zero only when smallestScreenWidthDp is 600 or more. It uses the portrait or landscape
     * dimen to match the current orientation.
     */
    @SuppressLint("NewApi")
    public int getNavigationBarHeight() {
        int result = 0;
        if (hasNavBar()) {
            int orientation = _resources.getConfiguration().orientation;
            boolean isSmartphone =
                    (_resources.getConfiguration().smallestScreenWidthDp < 600);
            if (!isSmartphone) {
                String key = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                        "navigation_bar_height" : "navigation_bar_height_landscape";
                int resourceId = _resources.getIdentifier(key, "dimen", "android");
                if (resourceId > 0) {
                    result = _resources.getDimensionPixelSize(resourceId);
                }
            }
        }
        return result;
    }

    /**
     * Non-zero only on phones (smallestScreenWidthDp below 600), where the code treats the bar as
     * a side strip.
     */
    @SuppressLint("NewApi")
    public int getNavigationBarWidth() {
        int result = 0;
        if (hasNavBar()) {
            int orientation = _resources.getConfiguration().orientation;
            boolean isSmartphone =
                    (_resources.getConfiguration().smallestScreenWidthDp < 600);
            if (isSmartphone) {
                int resourceId = _resources.getIdentifier("navigation_bar_width", "dimen", "android");
                if (resourceId > 0) {
                    result = _resources.getDimensionPixelSize(resourceId);
                }
            }
        }
        return result;
    }
}
