package com.Obletra.VideoPlayer.Cenc;

/**
 * The app's Wasabi wrapper. This app ships no Marlin agent, so personalization is WasabiWrapper's
 * own, which reports that Marlin is not supported.
 */
public class WasabiWrapperImpl extends WasabiWrapper {
}
