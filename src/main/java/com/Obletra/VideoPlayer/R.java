package com.Obletra.VideoPlayer;

public final class R {

    public static final class layout {
        public static final int fragment_player = 2131361893;
        public static final int remote_controls = 2131361934;
    }

    public static final class id {
        public static final int BumperPlayerView = 2131230720;
        public static final int ObletraMediaPlayerView1 = 2131230730;
        public static final int progressBar = 2131231151;
        public static final int company_logo = 2131230868;
        public static final int currentPosition = 2131230893;
        public static final int audio_language = 2131230783;
        public static final int volume_control = 2131231387;
        public static final int closed_caption = 2131230866;
        public static final int caption1 = 2131230837;
        public static final int caption2 = 2131230838;
        public static final int caption3 = 2131230839;
        public static final int caption4 = 2131230840;
        public static final int speed = 2131231288;
        public static final int statusMessageTextView = 2131231307;
        public static final int remoteControlControls = 2131231172;
    }

    public static final class drawable {
        public static final int company_logo = 2131165377;
        public static final int back = 2131165303;
        public static final int fade_background = 2131165380;
        public static final int ic_closed_caption_white = 2131165435;
        public static final int ic_mic_white = 2131165447;
        public static final int ic_volume_up_white = 2131165464;
        public static final int playerbackground = 2131165503;
    }

    public static final class string {
        public static final int loading_content = 2131558715;
        public static final int wasabi_personalizing = 2131558928;
        public static final int subtitleDescription = 2131558850;
        public static final int companyLogoDescription = 2131558602;
        public static final int buffering = 2131558528;
        public static final int rewinding = 2131558809;
        public static final int fast_forwarding = 2131558688;
        public static final int volumeDescription = 2131558926;
        public static final int audioLanguageDescription = 2131558487;
        public static final int widevineNotSupported = 2131558935;
        public static final int widevineNotSupportedConfirm = 2131558936;
        public static final int error_616 = 2131558676;
        public static final int error_618 = 2131558677;
        public static final int error_623 = 2131558678;
        public static final int error_716 = 2131558679;
    }

    public static final class color {
        public static final int logoBackgroundColor = 2131034337;
        public static final int subtitleBackgroundColor = 2131034372;
        public static final int black = 2131034275;
        public static final int subtitleTextColor = 2131034373;
    }

    public static final class style {
        public static final int MyTheme = 2131624167;
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
        public static final int ObletraMediaPlayer = 2131624197;
    }
}
