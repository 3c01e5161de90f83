/*
 * Wraps the app's default SharedPreferences with string getters and with the key names under which
 * the task counts are stored. The sign-in getters fall back to an empty string when nothing is
 * stored. The target and second getters fall back to "0". encode produces the Base64 form used for
 * tokens sent to the server.
 */
package app.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's stored settings: what the sign-in stored (server, user, ad ids and switches, stop
 * lists) and the task counts that PocketAct stores from ads_limit.php.
 */
public class AppPreferences {

    /**
     * These are the app-wide default preferences, the same store the tests fill before starting a
     * screen.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Of these key names, this class reads back only the three limit keys and the view and click
     * second keys. Nothing here reads or writes the others.
     */
    public final String viewStopKey = "view_stop";
    public final String installStopKey = "install_stop";
    public final String viewSuccessKey = "view_success";
    public final String viewLimitKey = "view_limit";
    public final String viewSecondKey = "view_second";
    public final String installFailKey = "install_fail";
    public final String installSuccessKey = "install_success";
    public final String installLimitKey = "install_limit";
    public final String installSecondKey = "install_second";
    public final String clickSuccessKey = "click_success";
    public final String clickLimitKey = "click_limit";
    public final String clickSecondKey = "click_second";
    public final String totalCountKey = "total_count";

    public AppPreferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The Base64 of the UTF-8 bytes, without line breaks, as the server decodes it.
     */
    public static String encode(String value) {
        // For example, encode("1") gives "MQ==". ApiClient then form-encodes that value as
        // MQ%3D%3D.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getBaseUrl() {
        return sharedPreferences.getString("base_url", "");
    }

    public String getUserId() {
        return sharedPreferences.getString("user_id", "");
    }

    public String getUserKey() {
        return sharedPreferences.getString("user_key", "");
    }

    /**
     * The name of the form field that carries the encoded token.
     */
    public String getTokenKey() {
        return sharedPreferences.getString("token_key", "");
    }

    public String getBannerId() {
        return sharedPreferences.getString("banner_id", "");
    }

    public String getTopBannerStatus() {
        return sharedPreferences.getString("top_banner_status", "");
    }

    public String getBottomBannerStatus() {
        return sharedPreferences.getString("bottom_banner_status", "");
    }

    public String getInterstitialId() {
        return sharedPreferences.getString("interstitial_id", "");
    }

    /**
     * The targets and seconds default to "0" rather than an empty string. A caller that parses
     * them as numbers therefore gets zero before any counts are stored.
     */
    public String getViewTarget() {
        return sharedPreferences.getString(viewLimitKey, "0");
    }

    public String getInstallTarget() {
        return sharedPreferences.getString(installLimitKey, "0");
    }

    public String getClickTarget() {
        return sharedPreferences.getString(clickLimitKey, "0");
    }

    public String getViewSecond() {
        return sharedPreferences.getString(viewSecondKey, "0");
    }

    public String getClickSecond() {
        return sharedPreferences.getString(clickSecondKey, "0");
    }
}
