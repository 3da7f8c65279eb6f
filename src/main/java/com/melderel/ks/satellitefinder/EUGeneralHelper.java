package com.melderel.ks.satellitefinder;

/**
 * Shared ad settings: the unit ids in use, the FastSave keys they are stored under, and the flags
 * the screens pass to each other.
 */
public class EUGeneralHelper {

    /**
     * Address of the ad-code list that SplashActivity reads: a setting, by default a server on
     * this machine (see README).
     */
    public static String ad_api = "http://localhost:8080/ad_codes.txt";

    public static String ad_mob_pub_id = "";
    public static String ad_mob_banner_ad_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String ad_mob_reward_ad_id = "";
    public static String ad_mob_open_ads_ad_id = "";
    public static String ad_mob_banner_rectangle_ad_id = "";
    /**
     * "1" for AdMob, "2" for Ad Manager; any other value loads no ads.
     */
    public static String ad_type = "";

    // FastSave keys
    public static final String banner_code = "banner_code";
    public static final String interstitial_code = "interstitial_code";
    public static final String native_code = "native_code";
    public static final String reward_code = "reward_code";
    public static final String open_code = "open_code";
    public static final String adtype = "adtype";
    public static final String pub_id_code = "pub_id_code";

    public static boolean is_show_open_ad = true;
    public static boolean is_come_from_splash = false;

    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    public static final String roboto_font_path = "Quicksand-Bold.otf";
}
