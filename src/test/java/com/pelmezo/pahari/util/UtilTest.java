/*
 * Tests Util's SharedPreferences-backed values, its ad and rate-dialog rules, and its clipboard,
 * share and font helpers under Robolectric. Robolectric gives each test a fresh application, so
 * the preferences start empty.
 */
package com.pelmezo.pahari.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pelmezo.pahari.R;
import com.pelmezo.pahari.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gson leaves keys that are not given at null or 0. Util.saveSetting stores the result and
     * also counts one app open.
     */
    private void saveSetting(String json) {
        Util.saveSetting(context, new Gson().fromJson(json, Setting.class));
    }

    @Test
    public void userIdIsEmptyUntilSaved() {
        assertEquals("", Util.getUserId(context));
        Util.saveUserId(context, "42");
        assertEquals("42", Util.getUserId(context));
    }

    @Test
    public void rateDialogShowsOnThirdOpenUntilRated() {
        // Two opens are not enough for the rate dialog; the third makes it due.
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowRateDialog(context));
        // Once the app is rated, the dialog stays off whatever the count.
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void serverSettingsAreReadBack() {
        saveSetting("{exit_image_link: 'e', youtube_api_key: 'yk', local_ad_img_type: 'video', local_ad_img_link: 'a'}");
        assertEquals("e", Util.getExitImageLink(context));
        assertEquals("a", Util.getLocalAdImageLink(context));
        assertEquals("video", Util.getLocalAdImageType(context));
        assertEquals("yk", Util.getYoutubeApiKey(context));
        // Saving settings raised the open count from 0 to 1.
        assertEquals(1, Util.getAppOpenCount(context));

        // A key saved locally overrides the one from the server.
        Util.saveYoutubeApiKey(context, "own");
        assertEquals("own", Util.getYoutubeApiKey(context));
        // Saving settings without a key clears that override too. The getter then falls back to
        // the apiKey string resource.
        saveSetting("{}");
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));
    }

    @Test
    public void adsFollowServerVisibilityAndLocalAdFrequency() {
        // With the video share count stored as 0 and no settings saved yet, ads are expected to
        // show.
        context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE).edit().putInt(Util.VIDEO_SHARE_COUNT, 0).apply();
        assertTrue(Util.shouldShowAds(context));
        // After this save the open count is 1. With a frequency of 2, the local ad dialog is off
        // now and on once the count reaches 2.
        saveSetting("{ads_visibility: 0, local_ad_frequency: 2}");
        assertFalse(Util.shouldShowAds(context));
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        Util.updateAppOpenCount(context);
        assertTrue(Util.shouldShowLocalAdsDialog(context));

        // This save raises the count to 3, but a frequency of 0 keeps the dialog off.
        saveSetting("{local_ad_frequency: 0}");
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void copyTextPutsTextOnClipboard() {
        var clipboard = context.getSystemService(ClipboardManager.class);
        // Copying null must change nothing and show no toast, so "link" stays on the clipboard and
        // exactly one "Copied" toast appears.
        Util.copyText(context, "link");
        Util.copyText(context, null);
        assertEquals("link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareIntentStartsChooserWithSubjectAndLink() {
        // shareIntent starts its chooser from an activity, so a real one is built for Robolectric
        // to record what it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.shareIntent(activity, "Song", "link");
        // The started intent is a chooser titled with share_via. It carries the send intent, with
        // subject and link, in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(context.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Song", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("link", send.getStringExtra(Intent.EXTRA_TEXT));

        // A null link starts nothing.
        Util.shareIntent(activity, "Song", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fontsLoadFromAssets() {
        // Each font constant must name a typeface that loads from the assets.
        for (String font : new String[]{Util.MUKTAVANI_BOLD, Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_MEDIUM}) {
            assertNotNull(Util.getTypeface(context, font));
        }
    }
}
