package flipboard.service;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.board.Topics;
import flipboard.model.BoardsResponse;
import flipboard.model.FlapObjectResult;
import flipboard.model.UserInfo;
import flipboard.model.flapresponse.FavoritesResponse;
import flipboard.model.flapresponse.RecommendedBoards;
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
import rx.exceptions.Exceptions;

/**
 * The content server ("flap") API. Every request carries the signed-in user's id; the base URL is
 * FlipboardManager's setting.
 */
public class FlapClient {
    public interface FlapService {
        @GET("v1/social/favorites")
        Observable<FavoritesResponse> getFavorites();

        @FormUrlEncoded
        @POST("v1/social/addFavorites")
        Observable<FlapObjectResult<Map<String, Integer>>> addFavorites(@Field("version") int version, @Field("sectionid") List<String> sectionIds);

        @FormUrlEncoded
        @POST("v1/social/removeFavorites")
        Observable<FlapObjectResult<Map<String, Integer>>> removeFavorites(@Field("version") int version, @Field("sectionid") List<String> sectionIds);

        @FormUrlEncoded
        @POST("v1/social/updateUserProfile")
        Observable<UserInfo> updateUserProfile(@Field("realName") String fullName, @Field("description") String description,
                                               @Field("imageURL") String imageUrl, @Field("username") String username);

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

        @GET("v1/boards/recommended")
        Observable<RecommendedBoards> getRecommendedBoards();

        @GET("v1/static/{name}")
        Observable<ResponseBody> getStaticFile(@Path("name") String name, @Query("lang") String lang, @Query("locale") String locale);

        @GET("v1/social/shortenSection")
        Observable<FlapObjectResult<String>> shortenSection(@Query("sectionid") String sectionId, @Query("title") String title, @Query("imageURL") String imageUrl);
    }

    private static FlapService service;
    private static String serviceBaseUrl;

    /** The API at the current base URL (rebuilt when the setting changes). */
    public static synchronized FlapService getClient() {
        String baseUrl = FlipboardManager.instance.getFlapBaseUrl();
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
                User user = FlipboardManager.instance.user;
                HttpUrl.Builder url = chain.request().url().newBuilder();
                if (user != null && user.uid != null) {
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

    /** A static file's text. */
    public static Observable<String> getStaticFile(String name, String lang, String locale) {
        return getClient().getStaticFile(name, lang, locale).map(body -> {
            try {
                return body.string();
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        });
    }

    /** Emits (display name, short URL) for sharing a section. */
    public static Observable<Pair<String, String>> getShortenedSectionUrl(FlipboardActivity activity, String sectionId, String displayName, String imageUrl, boolean showProgress) {
        return getClient().shortenSection(sectionId, displayName, imageUrl).map(result -> Pair.create(displayName, result.result));
    }

    public static Observable<Topics> getBoardTopics(String boardTitle) {
        return getClient().getBoardTopics(boardTitle);
    }
}
