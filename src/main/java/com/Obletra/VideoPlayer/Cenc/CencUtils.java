/*
 * Static helpers for the CENC player and its callers. They build the HTTP user agent, check a DASH
 * manifest for content protection, recognise DASH URLs and read the Widevine security level. They
 * also inspect the audio and text tracks of a prepared player, and build an RSA-encrypted Marlin
 * license token and license URL. The track helpers depend on the renderer order set in CencPlayer,
 * with audio at index 1 and text at index 2. The token from getEncryptedMarlinLicenseToken fits
 * the encryptedLicenseToken parameter of formatMarlinLicenseUrl, which returns null when that
 * token is null or empty.
 */
package com.Obletra.VideoPlayer.Cenc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.Obletra.VideoPlayer.ObletraLog;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class CencUtils {


    protected static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback keeps the user agent buildable, giving "ObletraMediaPlayer/?
            // (Linux;Android <release>) ExoPlayerLib/1.5.4".
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/1.5.4";
    }

    public static boolean isContentProtected(MediaPresentationDescription manifest) {

        // Returns true at the first adaptation set in any period that declares content protection.
        // A manifest with no periods, or whose periods have null or empty adaptation sets, gives
        // false.
        if(manifest.getPeriodCount() > 0) {
            for(int i = 0; i < manifest.getPeriodCount(); i++) {

                Period period = manifest.getPeriod(i);
                if(period.adaptationSets != null && !period.adaptationSets.isEmpty()) {
                    for(AdaptationSet adaptationSet : period.adaptationSets) {
                        if(adaptationSet.hasContentProtection()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static boolean isDash(String url) {
        // Only the part before the first '?' is checked, ignoring case. So
        // "path/Manifest.MPD?token=x" counts as DASH, while "path/video.mp4?f=mpd" does not.
        return url.split("\\?")[0].toLowerCase(Locale.US).endsWith("mpd");
    }

    protected static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
        String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
        // Maps the DRM "securityLevel" property: "L1" gives 1, "L3" gives 3, and any other value,
        // such as "L2", gives -1.
        return securityLevelProperty.equals("L1") ? 1 : securityLevelProperty.equals("L3") ? 3 : -1;
    }

    // renderer index 1 is the audio renderer
    public static boolean hasMultipleAudioLanguages(ExoPlayer exoPlayer) {
        // A null player, or one with at most one audio track, gives false without checking
        // languages.
        boolean result = true;
        if (exoPlayer == null || exoPlayer.getTrackCount(1) <= 1) {
            result = false;
        }
        else {
            Set<String> knownLanguages = new HashSet<>();
            for (int i = 0; i < exoPlayer.getTrackCount(1); i++) {
                MediaFormat trackFormat = exoPlayer.getTrackFormat(1, i);
                // The set drops duplicates and keeps a null language as one entry. So tracks "en",
                // "en", "de" count as two languages and give true, while "en", "en" give false.
                knownLanguages.add(trackFormat.language);
            }
            if (knownLanguages.size() <= 1) {
                result = false;
            }
        }

        return result;
    }

    // renderer index 2 is the text renderer
    public static boolean hasSubtitles(ExoPlayer exoPlayer) {
        boolean result = true;

        // True when the text renderer at index 2 reports at least one track; a null player counts
        // as having none.
        if (exoPlayer == null || exoPlayer.getTrackCount(2) < 1) {
            result = false;
            ObletraLog.v("CencUtils", "hasSubtitles() returned: false");
        }
        else {
            ObletraLog.v("CencUtils", "hasSubtitles() returned: true");
        }

        return result;
    }

    public static String getEncryptedMarlinLicenseToken(String productNumber, String obletraPortal) {
        // The timestamp makes each token's plaintext differ between calls, even for the same
        // product and portal.
        String timeStamp = getUtcDatetimeAsString();
        String jsonString = String.format("{\"ProductNumber\": \"%s\",\"PortalId\": \"%s\",\"TimeStamp\": \"%s\"}", productNumber, obletraPortal, timeStamp);
        String result;
        try {
            // The embedded string is a Base64 X.509-encoded RSA public key; only the holder of the
            // matching private key can read the token.
            PublicKey publicKey = getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5d4vHlm5Ib441eosfSfPTUZbz748jBqukB67y6nQDaXArKS2WSHSTc8S8mwhaGeFm6LpiIaV4Rb9UrbwL70r3oFzhi3LhAJKb0afF7TzQjdTb8CNwal4p1hZa06iXWNAk8ZksjnlU3xYbvHrDUsADDEeLAtFqs7Fi1ZCpRjybgNXtRna5XbwbBiwLu8llrJU7r2pe+eaF4S3IrWyMjcxINUwvIp7CBwtVskDDoqTYgcERawaDQyyBuYHw/OYDzOXf09aa6aefIJUIrvduOAKH6fJBfkRwKg2GrneDknhRbrXPzR0VdRJ/voni1a2k3pUejAUUCmyg+Ic2kJMM1uGTQIDAQAB");
            // PKCS#1 v1.5 padding is randomised, so encrypting the same JSON twice gives different
            // ciphertext.
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // NO_WRAP keeps the Base64 output free of line breaks, which matters because
            // formatMarlinLicenseUrl puts the token in a URL path.
            result = Base64.encodeToString(getEncryptedBytes(jsonString, publicKey, rsa), Base64.NO_WRAP);
        }
        catch(Exception e) {
            // Every failure, from key parsing to encryption, is logged and becomes a null result
            // instead of an exception.
            ObletraLog.e("CencUtils", String.format("Could not create encrypted license token. Exception: %s", e.toString()));
            result = null;
        }
        return result;
    }

    public static String formatMarlinLicenseUrl(String marlinLicenseUrl, String encryptedLicenseToken, String contentUrl) {
        String ms3_url = null;
        ObletraLog.v("CencUtils", "formatMarlinLicenseUrl() called with: marlinLicenseUrl = [" + marlinLicenseUrl + "], encryptedLicenseToken = [" + encryptedLicenseToken + "], contentUrl = [" + contentUrl + "]");
        // All three inputs must be non-empty; otherwise the method logs the inputs and returns
        // null.
        if (!TextUtils.isEmpty(marlinLicenseUrl) && !TextUtils.isEmpty(encryptedLicenseToken) && !TextUtils.isEmpty(contentUrl)) {
            try {
                // Produces "<licenseUrl>/<token>#<contentUrl>". The content URL is form-encoded,
                // so its ':', '/' and '?' become %3A, %2F and %3F, and spaces become '+'.
                ms3_url = String.format("%s/%s#%s", marlinLicenseUrl, encryptedLicenseToken, URLEncoder.encode(contentUrl, "utf-8"));
            }
            catch (UnsupportedEncodingException e) {
                ObletraLog.e("CencUtils", "Could not format Marlin url. marlinLicenseUrl = [" + marlinLicenseUrl + "], encryptedLicenseToken = [" + encryptedLicenseToken + "], contentUrl = [" + contentUrl + "] exception: " + e);
                // Returns null here. UTF-8 is a charset every Java platform must support, so this
                // path is not expected in practice.
                return ms3_url;
            }
            ObletraLog.d("CencUtils", "formatMarlinLicenseUrl() returned: " + ms3_url);
        }
        else {
            ObletraLog.i("CencUtils", "formatMarlinLicenseUrl() returned: null. Missing required data. marlinLicenseUrl = [" + marlinLicenseUrl + "], encryptedLicenseToken = [" + encryptedLicenseToken + "], contentUrl = [" + contentUrl + "]");
        }
        return ms3_url;
    }


    /*
        Returns current date time formatted as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
     */
    private static String getUtcDatetimeAsString() {
        // A fresh formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is a literal letter, so the zone must be set to UTC for that
        // suffix to be correct.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    private static PublicKey getPublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        // X509EncodedKeySpec expects the decoded bytes to be a SubjectPublicKeyInfo structure; any
        // other bytes make generatePublic throw InvalidKeySpecException.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(spec);
    }

    private static byte[] getEncryptedBytes(String jsonString, PublicKey publicKey, Cipher rsa) throws InvalidKeyException, UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // The cipher is initialised on every call, so the Cipher passed in must be an RSA cipher
        // that accepts this key.
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal encrypts the UTF-8 bytes as a single RSA block, so the JSON must fit in one
        // block. Otherwise IllegalBlockSizeException is thrown, which the caller turns into a null
        // token.
        return rsa.doFinal(jsonString.getBytes("utf-8"));
    }
}
