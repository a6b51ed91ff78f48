/*
 * Declares the server's REST calls as a Retrofit interface and hands out one shared implementation
 * of it, built over OkHttp with RxJava call adapters and Gson conversion. getClient builds the
 * implementation lazily and rebuilds it whenever FlipboardManager reports a different base URL. An
 * interceptor appends the current user's uid to each request URL at send time. The static helpers
 * wrap calls for callers: request delivers a wrapper's result to a Flap callback, getStaticFile
 * turns a body into text, and getShortenedSectionUrl pairs a name with the shortened link.
 */
package flipboard.service;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.board.Topics;
import flipboard.model.Ad;
import flipboard.model.BoardsResponse;
import flipboard.model.CommentaryResult;
import flipboard.model.FlapObjectResult;
import flipboard.model.Metric;
import flipboard.model.Notification;
import flipboard.model.SearchResultCategory;
import flipboard.model.Magazine;
import flipboard.model.UserInfo;
import flipboard.model.flapresponse.FavoritesResponse;
import flipboard.model.flapresponse.RecommendedBoards;
import flipboard.model.flapresponse.SectionFeedResponse;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * The content server ("flap") API. Every request carries the signed-in user's id; the base URL is
 * FlipboardManager's setting.
 */
public class FlapClient {
    public interface FlapService {
        @GET("v1/social/favorites")
        Observable<FavoritesResponse> getFavorites();

        /**
         * A List field is sent as one sectionid entry per element; for example, ids a and b give
         * sectionid=a&sectionid=b.
         */
        @FormUrlEncoded
        @POST("v1/social/addFavorites")
        Observable<FlapObjectResult<Map<String, Integer>>> addFavorites(@Field("version") int version, @Field("sectionid") List<String> sectionIds);

        @FormUrlEncoded
        @POST("v1/social/removeFavorites")
        Observable<FlapObjectResult<Map<String, Integer>>> removeFavorites(@Field("version") int version, @Field("sectionid") List<String> sectionIds);

        /**
         * Retrofit leaves out a field whose value is null, so a null argument omits that profile
         * field from the form.
         */
        @FormUrlEncoded
        @POST("v1/social/updateUserProfile")
        Observable<UserInfo> updateUserProfile(@Field("realName") String fullName, @Field("description") String description,
                                               @Field("imageURL") String imageUrl, @Field("username") String username);

        @FormUrlEncoded
        @POST("v1/flipboard/login")
        Observable<UserInfo> login(@Field("username") String usernameOrEmail, @Field("password") String password);

        @FormUrlEncoded
        @POST("v1/flipboard/createAccount")
        Observable<UserInfo> createAccount(@Field("email") String email, @Field("password") String password, @Field("realName") String fullName);

        @GET("v1/flipboard/checkUsername")
        Observable<FlapObjectResult<Boolean>> checkUsername(@Query("username") String username);

        @GET("v1/social/userInfo")
        Observable<UserInfo> getUserInfo();

        @FormUrlEncoded
        @POST("v1/curator/createMagazine")
        Observable<FlapObjectResult<Magazine>> createMagazine(@Field("title") String title, @Field("description") String description);

        @FormUrlEncoded
        @POST("v1/boards/create")
        Observable<BoardsResponse> createBoard(@Field("title") String title, @Field("rootTopic") String rootTopicId, @Field("topics") List<String> topicIds);

        @FormUrlEncoded
        @POST("v1/boards/addSection")
        Observable<BoardsResponse> updateBoardAddSection(@Field("boardId") String boardId, @Field("sectionid") String sectionId);

        @FormUrlEncoded
        @POST("v1/boards/removeSection")
        Observable<BoardsResponse> updateBoardRemoveSection(@Field("boardId") String boardId, @Field("sectionid") String sectionId);

        @GET("v1/boards/topics")
        Observable<Topics> getBoardTopics(@Query("title") String boardTitle);

        /** A section's subsections (a board's topics). */
        @GET("v1/sections/subsections")
        Observable<Topics> getSubsections(@Query("sectionid") String sectionId);

        @GET("v1/boards/recommended")
        Observable<RecommendedBoards> getRecommendedBoards();

        /**
         * The name fills the {name} path segment, giving v1/static/ followed by the name; the body
         * comes back raw for getStaticFile to read as text.
         */
        @GET("v1/static/{name}")
        Observable<ResponseBody> getStaticFile(@Path("name") String name, @Query("lang") String lang, @Query("locale") String locale);

        /**
         * FLAdManager drops a null or empty result list before any ad is handled.
         */
        @GET("v1/ads/query")
        Observable<FlapObjectResult<List<Ad>>> getAds(@Query("sectionid") String sectionId);

        /**
         * The event fills the path, giving v1/ads/click or v1/ads/impression from FLAdManager.
         */
        @FormUrlEncoded
        @POST("v1/ads/{event}")
        Observable<ResponseBody> logAdEvent(@Path("event") String event, @Field("value") String value, @Field("url") List<String> trackingUrls);

        /**
         * A null limit leaves that parameter out of the query.
         */
        @GET("v1/social/commentary")
        Observable<CommentaryResult> getCommentary(@Query("oid") String itemId, @Query("limit") Integer limit);

        @FormUrlEncoded
        @POST("v1/social/like")
        Observable<CommentaryResult> like(@Field("oid") String itemId, @Field("like") boolean like);

        /**
         * A null pageKey is left out of the query; passing a previous response's pageKey asks for
         * the page after it.
         */
        @GET("v1/sections/feed")
        Observable<SectionFeedResponse> getSectionFeed(@Query("sectionid") String sectionId, @Query("pageKey") String pageKey, @Query("limit") int limit);

        @FormUrlEncoded
        @POST("v1/curator/acceptInvite")
        Observable<FlapObjectResult<Object>> acceptInvite(@Field("sectionid") String sectionId);

        @FormUrlEncoded
        @POST("v1/curator/removeItem")
        Observable<FlapObjectResult<Object>> removeItem(@Field("sectionid") String sectionId, @Field("oid") String itemId);

        @GET("v1/social/metrics")
        Observable<FlapObjectResult<List<Metric>>> getUserMetrics(@Query("uid") String uid);

        @GET("v1/social/notifications")
        Observable<FlapObjectResult<List<Notification>>> getNotifications();

        @GET("v1/social/sectionSearch")
        Observable<FlapObjectResult<List<SearchResultCategory>>> searchSections(@Query("q") String query, @Query("type") String type);

        @GET("v1/social/shortenSection")
        Observable<FlapObjectResult<String>> shortenSection(@Query("sectionid") String sectionId, @Query("title") String title, @Query("imageURL") String imageUrl);
    }

    /**
     * The shared implementation and the base URL it was built with, both guarded by getClient's
     * lock.
     */
    private static FlapService service;
    private static String serviceBaseUrl;

    /** The API at the current base URL (rebuilt when the setting changes). */
    public static synchronized FlapService getClient() {
        String baseUrl = FlipboardManager.instance.getFlapBaseUrl();
        // Rebuilt on first use or when the setting differs from the URL the current instance was
        // built with; otherwise the same instance is returned.
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
                // The user is read on each request, not when the client is built, so a sign-in or
                // sign-out after the build still changes which uid is sent; with no user or uid,
                // the URL goes out unchanged.
                User user = FlipboardManager.instance.user;
                HttpUrl.Builder url = chain.request().url().newBuilder();
                if (user != null && user.uid != null) {
                    // Added to the URL query for every method, POST included, not to the form
                    // body.
                    url.addQueryParameter("userid", user.uid);
                }
                return chain.proceed(chain.request().newBuilder().url(url.build()).build());
            }).build();
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(FlapService.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }

    /** Hands a request's result, or its failure, to a Flap callback on the main thread. */
    @SuppressWarnings("unchecked")
    public static void request(Observable<? extends FlapObjectResult<?>> call, Flap.TypedResultObserver observer) {
        // Subscribes on an io thread and calls back on the main thread; success passes only the
        // wrapper's result field, and failure passes only the throwable's message, which may be
        // null.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> observer.onSuccess(response.result), error -> observer.onError(error.getMessage()));
    }

    /** A static file's text. */
    public static Observable<String> getStaticFile(String name, String lang, String locale) {
        // No scheduler is set here, so the read runs on whatever thread the caller subscribes on.
        return getClient().getStaticFile(name, lang, locale).map(body -> {
            try {
                // Reads the whole body into a string; an IOException is rethrown unchecked so it
                // reaches subscribers as onError.
                return body.string();
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        });
    }

    /** Emits (display name, short URL) for sharing a section. */
    public static Observable<Pair<String, String>> getShortenedSectionUrl(FlipboardActivity activity, String sectionId, String displayName, String imageUrl, boolean showProgress) {
        // The display name passed in is paired with the server's result string; the request and
        // the mapping run on io, and the pair arrives on the main thread.
        return getClient().shortenSection(sectionId, displayName, imageUrl).map(result -> Pair.create(displayName, result.result))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Topics> getBoardTopics(String boardTitle) {
        // Returned with no schedulers, so the caller picks the threads.
        return getClient().getBoardTopics(boardTitle);
    }
}
