/*
 * Runs ApiService endpoints with blocking execute calls against an AppServer that is started
 * before each test and stopped after it. Each test checks content, order, paging, and which calls
 * are refused. AppServer keeps users, history, favourites and seen ads in memory, so every test
 * starts with none.
 */
package com.pelmezo.pahari.services;

import static org.junit.Assert.*;

import android.content.Context;

import com.pelmezo.pahari.R;
import com.pelmezo.pahari.model.Video;
import com.pelmezo.pahari.stubs.AppServer;
import com.pelmezo.pahari.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    private static final String PKG = "com.pelmezo.pahari";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * ApiClient caches one service for the process, so every test shares it. Its base URL is the
     * same resource the server binds to.
     */
    private final ApiService api = ApiClient.getApiService(context);
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(context.getString(R.string.base_url));
    }

    @After
    public void stopServer() {
        // Stopping releases the address so the next test's server can bind it again.
        server.stop();
    }

    private static <T> T body(Call<T> call) throws Exception {
        return call.execute().body();
    }

    /**
     * True only for a 2xx status. AppServer answers a refused call with 400 and an accepted one
     * with 200.
     */
    private static boolean tookEffect(Call<?> call) throws Exception {
        return call.execute().isSuccessful();
    }

    /**
     * Joins the ids with single spaces so a whole ordered page can be compared as one string.
     */
    private static String ids(List<Video> videos) {
        return videos.stream().map(Video::getVideoid).collect(Collectors.joining(" "));
    }

    @Test
    public void deviceKeepsItsUserId() throws Exception {
        String first = body(api.getUserId("device-a"));
        assertEquals(first, body(api.getUserId("device-a")));
        assertNotEquals(first, body(api.getUserId("device-b")));
        // With no device id, the call must be refused.
        assertFalse(tookEffect(api.getUserId(null)));
    }

    @Test
    public void settingsTurnAdsOffForAdFreeUser() throws Exception {
        // The second argument is the app open count, as MainActivity sends it.
        var setting = body(api.getSettings("7", 1));
        assertEquals("stub-key", setting.getYoutube_api_key());
        assertEquals(1, setting.getAds_visibility());
        // Marking user 7 ad-free must turn ads_visibility to 0 in later settings answers, and
        // shouldShowAds then returns false.
        body(api.updateOnServerThatUserMadeAdFree("7"));
        setting = body(api.getSettings("7", 2));
        Util.saveSetting(context, setting);
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void threeCategoryLists() throws Exception {
        // Each category endpoint serves its own list, told apart here by the first entry.
        assertEquals("Folk", body(api.getCategories()).get(0).getName());
        assertEquals(11, body(api.getCategories2()).get(0).getId());
        assertEquals(21, body(api.getCategories3()).get(0).getId());
    }

    @Test
    public void browsingPagesAndOrders() throws Exception {
        // AppServer pages four videos at a time, so offset 4 skips the first four and returns the
        // second page.
        assertEquals("v5 v6 v7 v8", ids(body(api.getHomeVideos("7", 4, ""))));
        // The category and subcategory lists are filtered first, then paged from offset 0.
        assertEquals("v1 v4 v6 v9", ids(body(api.getHomeVideosByCategoryId(0, 1, ""))));
        assertEquals("v2 v4 v7 v8", ids(body(api.getHomeVideosBySubCategoryId(0, 12, ""))));
        // Trending sorts by views, highest first. Latest reverses the order in which the videos
        // were added.
        assertEquals("v9 v2 v4 v7", ids(body(api.getTrendingVideos(0, ""))));
        assertEquals("v10 v9 v8 v7", ids(body(api.getLatestVideos(0, ""))));
        assertEquals("v2 v4 v6 v8", ids(body(api.getHDVideos(0))));
        // The last argument keeps only titles containing it, case-sensitively, and is applied
        // after the newest-first ordering.
        assertEquals("v9 v6 v4 v1", ids(body(api.getLatestVideos(0, "Song"))));
    }

    @Test
    public void searchMatchesTitlesIgnoringCase() throws Exception {
        // The keyword matches titles regardless of case.
        assertEquals("v2 v5 v8", ids(body(api.getSearchVideos("7", "dance", 0))));
        // An empty keyword matches nothing rather than everything.
        assertTrue(body(api.getSearchVideos("7", "", 0)).isEmpty());
    }

    @Test
    public void historyListsNewestFirst() throws Exception {
        // A plain-text "1" means the watch was recorded.
        assertEquals("1", body(api.insertUserVideo("7", "v3", "3")));
        body(api.insertUserVideo("7", "v1", "1"));
        // History lists the latest watch first, so v1, inserted after v3, leads.
        assertEquals("v1 v3", ids(body(api.getHistoryVideos("7", 0, PKG))));
        assertTrue(tookEffect(api.removeHistory("7", "v1", PKG)));
        assertEquals("v3", ids(body(api.getHistoryVideos("7", 0, PKG))));
        // Watching an id the server does not know is refused.
        assertFalse(tookEffect(api.insertUserVideo("7", "nope", "1")));
    }

    @Test
    public void favouritesAddRemoveAndToggle() throws Exception {
        assertTrue(tookEffect(api.addFavouriteVideo("7", PKG, "v2")));
        assertEquals("v2", ids(body(api.getFavouriteVideos("7", PKG))));
        assertTrue(tookEffect(api.removeFavouriteVideo("7", PKG, "v2")));

        // setFavouriteVideo toggles. The first call adds v4 and answers 1 with the updated
        // favourites list. The second call removes it and answers 0.
        var favourite = body(api.setFavouriteVideo("7", "v4"));
        assertEquals(1, favourite.getFavourite());
        assertEquals("v4", ids(favourite.getVideos()));
        assertEquals(0, body(api.setFavouriteVideo("7", "v4")).getFavourite());
    }

    @Test
    public void suggestedVideosShareTheCategory() throws Exception {
        body(api.addFavouriteVideo("7", PKG, "v3"));
        // Suggestions for v3 in category 3 report whether v3 is a favourite and list the other
        // videos of that category, without v3 itself.
        var suggested = body(api.getSuggestedVideos("7", "v3", 3, PKG));
        assertEquals(1, suggested.getFavourite());
        assertEquals("v7 v10", ids(suggested.getVideos()));
    }

    @Test
    public void notificationIsNewestUnwatchedVideo() throws Exception {
        // The notification video is the newest one the user has not watched, so watching v10 moves
        // it on to v9.
        assertEquals("v10", body(api.getNotificationVideo("7")).getVideoid());
        body(api.insertUserVideo("7", "v10", "3"));
        assertEquals("v9", body(api.getNotificationVideo("7")).getVideoid());
        // The list form pages through the same unwatched, newest-first order.
        assertEquals("v9 v8 v7 v6", ids(body(api.getNotificationVideos("7", 0, ""))));
    }

    @Test
    public void errorReportsAndReviewsNeedText() throws Exception {
        // A report needs a reason and a review needs text; empty ones are refused with 400.
        assertEquals("1", body(api.updateVideoError("No sound", "v1", "7")));
        assertFalse(tookEffect(api.updateVideoError("", "v1", "7")));
        assertEquals("1", body(api.saveReview("7", "Lovely songs")));
        assertFalse(tookEffect(api.saveReview("7", "")));
    }

    @Test
    public void adsMoveOnOnceSeen() throws Exception {
        // Marking an ad as seen must make the next getAds answer a different ad.
        var ad = body(api.getAds("7", PKG));
        assertTrue(tookEffect(api.updateAdsSeen("7", PKG, ad.getId())));
        assertNotEquals(ad.getId(), body(api.getAds("7", PKG)).getId());
    }

    @Test
    public void aboutUsText() throws Exception {
        assertTrue(body(api.aboutUs()).startsWith("Pahari songs"));
    }
}
