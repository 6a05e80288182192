/*
 * Declares the HTTP endpoints that Retrofit turns into calls against the base URL the interface
 * was created with. Most methods return an RxJava Observable of BaseDataEntity wrapping the parsed
 * JSON data. removeFavorites returns a plain BaseResponseEntity, and the two @Url methods return a
 * raw Call whose body the caller reads. Request bodies are maps that the Gson converter serializes
 * to JSON; when the interface is created through RetrofitFactory, calls pass through its header,
 * logging and cache interceptors.
 */
package com.dalvovio.common.net.monitor;

import com.dalvovio.common.beans.AnimationDate;
import com.dalvovio.common.beans.ArticleInfoDate;
import com.dalvovio.common.beans.ChannelIndextreeDate;
import com.dalvovio.common.beans.DictDate;
import com.dalvovio.common.beans.LoginDate;
import com.dalvovio.common.beans.MebaseDate;
import com.dalvovio.common.beans.SearchDate;
import com.dalvovio.common.beans.StudyListDate;
import com.dalvovio.common.beans.UserInfoDate;
import com.dalvovio.common.beans.ViodDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseResponseEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface LinkMonitorApi {
    @GET("portal/web/api/person/info/{personId}")
    Observable<BaseDataEntity<ChannelIndextreeDate>> getPersonInfoDate(@Path("personId") String personId);


    @GET("portal/web/api/article/info/{articleId}")
    Observable<BaseDataEntity<ArticleInfoDate>> getArticleInfo(@Path("articleId") String articleId);

    @GET("portal/web/api/channel/index/content/{idOrcode}")
    Observable<BaseDataEntity<List<ChannelIndextreeDate>>> getChannelIndextTreeDate(@Path("idOrcode") String idOrcode);

    @GET("portal/web/api/channel/index/{code}")
    Observable<BaseDataEntity<List<ChannelIndextreeDate>>> ChannelIndextree(@Path("code") String code);

    @GET("portal/web/api/channel/info/{idOrcode}")
    Observable<BaseDataEntity<ChannelIndextreeDate>> getChannelInfoDate(@Path("idOrcode") String idOrcode);

    /**
     * The body map is serialized as a single JSON object by the configured Gson, null values
     * included.
     */
    @POST("admin/system/index/login")
    Observable<BaseDataEntity<LoginDate>> setIndexLogin(@Body Map<String,Object> params);

    @GET("portal/web/api/member/register/code/{phone}")
    Observable<BaseDataEntity<String>> getRegisterCode(@Path("phone") String phone);


    @GET("portal/web/api/tbl/findBookByPid/{id}")
    Observable<BaseDataEntity<List<ViodDate>>> getFindBookByPid(@Path("id") String id);


    @GET("business/operations/api/tbl/video/info/{id}")
    Observable<BaseDataEntity<ViodDate>> getRedimagesInfoDate(@Path("id") String id);

    @POST("portal/web/api/member/register")
    Observable<BaseDataEntity<String>> setMemberRegister(@Body Map<String, Object> params);

    @POST("business/operations/api/member/updatePassword")
    Observable<BaseDataEntity<String>> UpdatePassword(@Body Map<String, Object> params);


    @GET("portal/web/api/dict/{code}")
    Observable<BaseDataEntity<DictDate>> getDictCode(@Path("code") String code);


    @POST("portal/web/api/search")
    Observable<BaseDataEntity<SearchDate>> setSearch(@Body Map<String, Object> params);

    /**
     * These POSTs take no parameters, so the request carries nothing beyond the headers the
     * interceptors add.
     */
    @POST("business/operations/api/member/info")
    Observable<BaseDataEntity<UserInfoDate>> getMemberInfo();

    @POST("business/operations/api/tbl/study/list")
    Observable<BaseDataEntity<StudyListDate>> getStudyList();

    @POST("business/operations/api/tbl/favorites/list")
    Observable<BaseDataEntity<List<MebaseDate>>> getFavoritesList();

    @POST("business/operations/api/tbl/comments/list")
    Observable<BaseDataEntity<List<MebaseDate>>> getCommentsList();

    @POST("business/operations/api/member/update")
    Observable<BaseDataEntity<String>> setMemberUpdate(@Body Map<String, Object> params);

    @GET("business/operations/api/member/cancel/user")
    Observable<BaseDataEntity<String>> getCancelUser();

    @POST("business/operations/api/tbl/study/add")
    Observable<BaseDataEntity<String>> setTblStudyAdd(@Body Map<String, Object> params);

    @POST("business/operations/api/tbl/comments/add")
    Observable<BaseDataEntity<String>> setTblCommentsAdd(@Body Map<String, Object> params);

    @POST("business/operations/api/tbl/venve/add")
    Observable<BaseDataEntity<String>> setTblVenveAdd(@Body Map<String, Object> params);

    @POST("business/operations/api/tbl/favorites/add")
    Observable<BaseDataEntity<String>> setTblFavoritesAdd(@Body Map<String, Object> params);

    /**
     * Unlike its neighbours, this GET returns the bare BaseResponseEntity rather than a
     * BaseDataEntity.
     */
    @GET("business/operations/api/tbl/favorites/remove/{id}")
    Observable<BaseResponseEntity> removeFavorites(@Path("id") String id);

    @Multipart
    @POST("admin/system/index/fileUpload")
    Observable<BaseDataEntity<String>> uploadFaceUrl(@Part MultipartBody.Part file);

    @GET
    Call<ResponseBody> WXLogin(@Url String path);

    @GET
    Call<ResponseBody> getWXLoginUserifo(@Url String path);

    @POST("admin/system/index/wechat/login")
    Observable<BaseDataEntity<LoginDate>> WechatLogin(@Body Map<String, Object> params);

    /**
     * Placeholders bind by name, not by parameter position. Here limit comes before page in the
     * Java signature, yet page=2, limit=10 for channel "c1" still produces article/list/c1/2/10.
     */
    @GET("portal/web/api/article/list/{channelId}/{page}/{limit}")
    Observable<BaseDataEntity<ChannelIndextreeDate>> getArticleList(@Path("channelId") String channelId, @Path("limit") int limit, @Path("page") int page);

    @GET("portal/web/api/banner/animation")
    Observable<BaseDataEntity<List<AnimationDate>>> getAnimation();

}
