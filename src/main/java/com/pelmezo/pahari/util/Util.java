/*
 * Provides static helpers around one private SharedPreferences file named by SHARED_PREFS, plus
 * font loading, clipboard copy and share intents. Server settings enter through saveSetting, which
 * writes image links, the YouTube key, the local-ad frequency and type, and an ads-visibility
 * flag. The getters read these back, falling back to string resources or literals when nothing is
 * stored. The app-open counter is incremented by both updateAppOpenCount and saveSetting.
 * shouldShowRateDialog and shouldShowLocalAdsDialog test that counter with a modulus, so how many
 * increments happen per launch sets how often those dialogs fire.
 */
package com.pelmezo.pahari.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.pelmezo.pahari.R;
import com.pelmezo.pahari.model.Setting;

public class Util {
    /**
     * Most constants are keys in the SHARED_PREFS file, and renaming a value orphans data already
     * stored under the old key. The last three are font file names under assets/fonts.
     */
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String USER_ID = "userid";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";

    /**
     * A font name becomes a path under assets/fonts/; for example, MUKTAVANI_BOLD resolves to
     * fonts/MuktaVaani-Bold.ttf. createFromAsset throws if the asset is absent, and each call
     * builds a new Typeface.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        String fontPath = "fonts/" + fontName;
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    // save userid to shared prefs
    public static void saveUserId(Context context, String userId) {
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so a
        // following getUserId sees it.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        // Returns an empty string, not null, when no id has been saved yet, so callers test for
        // emptiness.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(USER_ID, "");
    }

    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // This is a read-modify-write that starts from 0 when the key is absent, so the first call
        // stores 1.
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(APP_OPEN_COUNT, count + 1);
        edit.apply();
    }

    public static void saveYoutubeApiKey(Context context, String apiKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(YOUTUBE_API_KEY, apiKey);
        editor.apply();
    }

    public static int getAppOpenCount(Context context) {
        // Falls back to 1 when no count exists, while the incrementing methods start from 0.
        // Before any increment this reports 1, and after the first increment it also reports 1.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        // A key stored by saveYoutubeApiKey or saveSetting wins; otherwise the bundled
        // R.string.apiKey resource is returned.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    public static void copyText(Context context, String text) {
        // A null text does nothing, and no toast appears.
        if (text != null) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String subject, String link) {
        // Only the link is checked, so the subject may be null. Starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which is not set here.
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
        }
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPrefs.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPrefs.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // When saveSetting has not run, this falls back to the same exit-image resource default
        // that getExitImageLink uses.
        return sharedPrefs.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPrefs.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to the literal "app" when no type is stored.
        return sharedPrefs.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    public static boolean shouldShowAds(Context context) {
        // Ads show only if all three conditions hold: the ADS_VISIBILITY preference (default true)
        // is set, the two share counters are not both 0, and the ADS_VISIBILITY string resource
        // equals YES.
        boolean showAds = true;
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // With the defaults of 10 and 1, a fresh install never hides ads through this test. Only
        // when both stored counters are exactly 0 is showAds false; for example, fb 0 with video 1
        // still shows ads.
        int fb_count = prefs.getInt(VIDEO_FB_SHARE_COUNT, 10);
        int video_count = prefs.getInt(VIDEO_SHARE_COUNT, 1);
        if (fb_count == 0 && video_count == 0) {
            showAds = false;
        }
        // The resource comparison is case-sensitive, so "yes" turns ads off.
        return prefs.getBoolean(ADS_VISIBILITY, true) && showAds && context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Once saveAppRatedToTrue has run, the rate dialog never shows again.
        if (prefs.getBoolean(IS_APP_RATED, false)) {
            return false;
        }
        int appOpenCount = prefs.getInt(APP_OPEN_COUNT, 1);
        // Fires on every third count: counts 3, 6 and 9 return true, while 1, 2 and 4 return
        // false. An absent count defaults to 1, which gives false.
        return appOpenCount % 3 == 0;
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int freq = prefs.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        // A frequency of 0, the default until saveSetting stores one, turns the dialog off and
        // keeps the modulus below from dividing by zero.
        if (freq == 0) return false;
        int appOpenCount = prefs.getInt(APP_OPEN_COUNT, 1);
        // With freq 4, counts 4 and 8 return true and 5 returns false.
        return appOpenCount % freq == 0;
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // All writes go into one editor and are committed together by the single apply at the end.
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());

        // Any positive ads_visibility enables ads in preferences; 0 or a negative value disables
        // them.
        if (setting.getAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        // Saving settings also counts as an app open. The stored count (default 0) is incremented
        // and written in the same apply, so a stored 5 becomes 6.
        int appOpenCount = sharedPrefs.getInt(APP_OPEN_COUNT, 0);
        editor.putInt(APP_OPEN_COUNT, ++appOpenCount);
        editor.apply();
    }
}
