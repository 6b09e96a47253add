/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface: Retrofit builds an
 * implementation whose methods each return a Call that performs one GET when executed or enqueued.
 * Every path is relative and resolves against the base URL of the Retrofit instance that creates
 * it. Most paths carry a fixed dbname query built from the shared constant, and the annotated
 * parameters are appended after it as further query pairs. The three ad endpoints send no dbname
 * and identify the user as uid instead of userid.
 */
package com.pelmezo.pahari.services;

import com.pelmezo.pahari.model.Ad;
import com.pelmezo.pahari.model.Category;
import com.pelmezo.pahari.model.Favourite;
import com.pelmezo.pahari.model.Setting;
import com.pelmezo.pahari.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant and
     * can be concatenated into the annotation values below; changing it changes the dbname sent by
     * every endpoint that includes it.
     */
    String name = "google_pahari_song";

    /**
     * The reply is deserialized into a single Setting, the same type Util.saveSetting copies into
     * preferences field by field.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int count);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories3();

    /**
     * Paged list endpoints take an offset that is passed through unchanged. A null filter is left
     * out of the URL by Retrofit rather than sent as text.
     */
    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    /**
     * History, favourites and suggestions send the package name under the query name package,
     * alongside the user id.
     */
    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("package") String packageName);

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryid, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subcategoryid, @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter);

    /**
     * State-changing calls are issued as GET requests too. Returning ResponseBody skips body
     * conversion, so the caller receives the raw body and must close it.
     */
    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid,
                                     @Query("videoid") String videoid, @Query("package") String packageName);

    /**
     * The parameter order here is userid, package, videoid, while removeHistory takes videoid
     * before package. Query names, not positions, decide what the server receives, so callers must
     * follow each signature's own order.
     */
    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userid, @Query("package") String packageName,
                                            @Query("videoid") String videoid);

    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userid, @Query("package") String packageName,
                                         @Query("videoid") String videoid);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package") String packageName);

    /**
     * Endpoints typed Call<String> need a converter registered on the Retrofit instance that can
     * produce a String from the response body.
     */
    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason,
                                  @Query("videoid") String videoId, @Query("userid") String userId);

    /**
     * categoryid is a primitive int, so it is always sent, even when it is 0. The reply is parsed
     * as a Favourite rather than as a video list.
     */
    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoid,
                                       @Query("categoryid") int categoryid, @Query("package") String packageName);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    /**
     * No dbname is added here, and the user id goes out under uid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userid, @Query("package") String packageName);

    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userid,
                                             @Query("package") String packageName,
                                             @Query("adid") String adid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userid,
                                                   @Query("package") String packageName,
                                                   @Query("adid") String adid);


    /**
     * Exchanges a device id for a user id; Util.saveUserId is where such an id is kept locally.
     */
    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoId, @Query("catid") String catId);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoId);

    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

}
