/*
 * Holds the app and ad slot identifiers and settings that the media loaders and the data uploader
 * read statically.
 */
package org.garlebex.mio.media;

public class Constants {

    public static final String APP_KEY      = "fake_app_key";
    public static final String APP_TOKEN    = "fake_app_token";
    /**
     * Where DataUploader posts its records: the data collector on this machine.
     */
    public static String DATA_URL = "http://127.0.0.1:8765/report";

    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_NAME = "爆裂火柴人";
    public static String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    /**
     * Read by BannerLoader.initBanner. INTER_POS_ID is shared by both the full-screen and the
     * plain interstitial loaders.
     */
    public static String BANNER_POS_ID = "YOUR_BANNER_POS_ID";
    public static String INTER_POS_ID = "YOUR_INTER_POS_ID";
    public static String NATIVE_POS_ID = "0";
    public static String VIDEO_POS_ID = "0";

    public static String MAIN_ACTIVITY = "org.garlebex.player.PlayerMainActivity";
    public static boolean IS_BANNER_LOOP = false;

}
