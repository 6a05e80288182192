/*
 * Wraps LinkMonitorApi in typed methods so callers pass plain arguments instead of building
 * request maps. One instance, created lazily through the nested holder, gets its LinkMonitorApi
 * proxy once from RetrofitFactory using the server URL current at that moment; later URL changes
 * reach only instances created afterwards. Methods either forward straight to the proxy or pack
 * their arguments into a fresh ArrayMap that Gson sends as the JSON body, with some credentials
 * MD5-hashed first. The returned Observables send nothing until subscribed, and threading is left
 * to the caller.
 */
package com.dalvovio.common.net.netService;

import androidx.collection.ArrayMap;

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
import com.dalvovio.common.net.ApiConfig;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseResponseEntity;
import com.dalvovio.common.net.RetrofitFactory;
import com.dalvovio.common.net.monitor.LinkMonitorApi;
import com.dalvovio.common.net.utils.MD5Utils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class BaseAPIService {
    /**
     * This proxy is bound to the Retrofit instance built in the constructor and is never replaced.
     */
    private final LinkMonitorApi mLoginApi;

    public BaseAPIService() {
        // create(url, ...) rebuilds the factory's shared Retrofit, so ApiConfig must already hold
        // a valid server URL here. The public constructor lets callers make extra instances bound
        // to a newer URL.
        mLoginApi = RetrofitFactory.getInstance().create(ApiConfig.getServerUrl(),LinkMonitorApi.class);
    }

    /**
     * Returns the holder's instance; the first call triggers construction.
     */
    public static BaseAPIService getInstance() {
        return LoginServiceHolder.S_INSTANCE;
    }

    public Observable<BaseDataEntity<List<ChannelIndextreeDate>>> getChannelIndextree(String code) {
        return mLoginApi.ChannelIndextree(code);
    }
    public Observable<BaseDataEntity<List<ChannelIndextreeDate>>> getChannelIndextTreeDate(String idOrcode) {
        return mLoginApi.getChannelIndextTreeDate(idOrcode);
    }

    public Observable<BaseDataEntity<ChannelIndextreeDate>> getChannelInfoDate(String idOrcode) {
        return mLoginApi.getChannelInfoDate(idOrcode);
    }

    public Observable<BaseDataEntity<ArticleInfoDate>> getArticleInfo(String articleId) {
        return mLoginApi.getArticleInfo(articleId);
    }

    public Observable<BaseDataEntity<ChannelIndextreeDate>> getPersonInfoDate(String personId) {
        return mLoginApi.getPersonInfoDate(personId);
    }

    public Observable<BaseDataEntity<String>> getRegisterCode(String phone) {
        return mLoginApi.getRegisterCode(phone);
    }

    public Observable<BaseDataEntity<ViodDate>> getRedimagesInfoDate(String id) {
        return mLoginApi.getRedimagesInfoDate(id);
    }

    public Observable<BaseDataEntity<List<ViodDate>>> getFindBookByPid(String id) {
        return mLoginApi.getFindBookByPid(id);
    }

    public Observable<BaseDataEntity<DictDate>> getDictCode(String code) {
        return mLoginApi.getDictCode(code);
    }

    public Observable<BaseDataEntity<String>> setTblStudyAdd(int courseId,
                                                             String courseName,
                                                             String createTime,
                                                             double duration,
                                                             String id, int state, int userId,
                                                             String userName) {
        // ArrayMap iterates by key hash, so the JSON field order need not match the put order. A
        // null argument is sent as JSON null because Gson is configured with serializeNulls.
        Map<String, Object> map = new ArrayMap<>();
        map.put("courseId", courseId);
        map.put("courseName", courseName);
        map.put("createTime", createTime);
        // duration is a double, so Gson writes it with a decimal point; for example, 30 becomes
        // 30.0.
        map.put("duration", duration);
        map.put("id", id);
        map.put("state", state);
        map.put("userId", userId);
        map.put("userName", userName);
        return mLoginApi.setTblStudyAdd(map);
    }

    public Observable<BaseDataEntity<String>> setTblCommentsAdd(String content, String postId) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("content", content);
        map.put("postId", postId);
        return mLoginApi.setTblCommentsAdd(map);
    }

    public Observable<BaseDataEntity<String>> setTblFavoritesAdd(String postId) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("postId", postId);
        return mLoginApi.setTblFavoritesAdd(map);
    }

    /**
     * The id goes into the URL path rather than a body.
     */
    public Observable<BaseResponseEntity> removeFavorites(String id) {
        return mLoginApi.removeFavorites(id);
    }

    public Observable<BaseDataEntity<String>> setMemberUpdate(String description,
                                                              String headUrl,
                                                              String identify,
                                                              String jobName,
                                                              String name,
                                                              String nickname,
                                                              String openId,
                                                              String phone, int sex,
                                                              String workUnit) {

        // Every profile field is sent on each update; a null argument is sent as an explicit JSON
        // null rather than being left out.
        Map<String, Object> map = new ArrayMap<>();
        map.put("description", description);
        map.put("headUrl", headUrl);
        map.put("identify", identify);
        map.put("jobName", jobName);
        map.put("name", name);
        map.put("nickname", nickname);
        map.put("openId", openId);
        map.put("phone", phone);
        map.put("sex", sex);
        map.put("workUnit", workUnit);
        return mLoginApi.setMemberUpdate(map);
    }

    public Observable<BaseDataEntity<LoginDate>> loginByLocalPhone(String code,
                                                                   String openId,
                                                                   String password,
                                                                   String phone,
                                                                   String username) {

        Map<String, Object> map = new ArrayMap<>();
        // Login hashes code, openId and password with MD5Utils before sending; phone and username
        // are sent as given.
        map.put("code", MD5Utils.getMD5Encode(code));
        map.put("openId", MD5Utils.getMD5Encode(openId));
        map.put("password", MD5Utils.getMD5Encode(password));
        map.put("phone", phone);
        map.put("username", username);
        return mLoginApi.setIndexLogin(map);
    }


    public Observable<BaseDataEntity<String>> setMemberRegister(String code,
                                                                String name,
                                                                String openId,
                                                                String password,
                                                                String phone,
                                                                String username) {

        Map<String, Object> map = new ArrayMap<>();
        // Registration sends the code as given and hashes only openId and password, unlike the
        // login above, which also hashes the code.
        map.put("code", code);
        map.put("name", name);
        map.put("openId", MD5Utils.getMD5Encode(openId));
        map.put("password", MD5Utils.getMD5Encode(password));
        map.put("phone", phone);
        map.put("username", username);
        return mLoginApi.setMemberRegister(map);
    }

    public Observable<BaseDataEntity<String>> UpdatePassword(String code,
                                                             String name,
                                                             String openId,
                                                             String password,
                                                             String phone,
                                                             String username) {

        Map<String, Object> map = new ArrayMap<>();
        // Uses the same field set and hashing as registration, posted to the password-update
        // endpoint.
        map.put("code", code);
        map.put("name", name);
        map.put("openId", MD5Utils.getMD5Encode(openId));
        map.put("password", MD5Utils.getMD5Encode(password));
        map.put("phone", phone);
        map.put("username", username);
        return mLoginApi.UpdatePassword(map);
    }


    public Observable<BaseDataEntity<String>> uploadFaceUrl(MultipartBody.Part photo) {
        return mLoginApi.uploadFaceUrl(photo);
    }

    public Observable<BaseDataEntity<List<MebaseDate>>> getCommentsList() {
        return mLoginApi.getCommentsList();
    }

    public Observable<BaseDataEntity<List<MebaseDate>>> getFavoritesList() {
        return mLoginApi.getFavoritesList();
    }

    public Observable<BaseDataEntity<UserInfoDate>> getMemberInfo() {
        return mLoginApi.getMemberInfo();
    }

    public Observable<BaseDataEntity<StudyListDate>> getStudyList() {
        return mLoginApi.getStudyList();
    }

    public Observable<BaseDataEntity<SearchDate>> setSearch(String keyword, int limit, int pages) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("keyword", keyword);
        map.put("limit", limit);
        // The page number travels under the key "pages", not "page".
        map.put("pages", pages);
        return mLoginApi.setSearch(map);
    }

    public Observable<BaseDataEntity<ChannelIndextreeDate>> getArticleList(String channelId, int page, int limit) {
        // The arguments are reordered to match the interface signature (channelId, limit, page);
        // the URL still places page before limit because placeholders bind by name.
        return mLoginApi.getArticleList(channelId, limit, page);
    }

    public Observable<BaseDataEntity<List<AnimationDate>>> getAnimation() {
        return mLoginApi.getAnimation();
    }

    /**
     * This is a GET with no arguments, carrying nothing but the interceptor headers.
     */
    public Observable<BaseDataEntity<String>> getCancelUser() {
        return mLoginApi.getCancelUser();
    }


    public Observable<BaseDataEntity<String>> setTblVenveAdd(String address,
                                                             List<String> imageUrls,
                                                             String latitude,
                                                             String longitude,
                                                             int personCount,
                                                             String title,
                                                             int wasteCount, String type) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("address", address);
        // The list is serialized as a JSON array of strings; latitude and longitude stay strings,
        // so they appear quoted in the body.
        map.put("imageUrls", imageUrls);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("personCount", personCount);
        map.put("title", title);
        map.put("wasteCount", wasteCount);
        map.put("type", type);
        return mLoginApi.setTblVenveAdd(map);


    }


   /**
    * Returns an unexecuted Call for a full URL; the caller must execute or enqueue it and close
    * the ResponseBody.
    */
   public Call<ResponseBody> WXLogin(String url){
        return  mLoginApi.WXLogin(url);
    }

    /**
     * Same pattern for the second full-URL request; its body comes back raw and unparsed.
     */
    public Call<ResponseBody> getWXLoginUserifo(String path) {
        return mLoginApi.getWXLoginUserifo(path);
    }



    public Observable<BaseDataEntity<LoginDate>> WechatLogin(String headimgurl,
                                                             String nickname,
                                                             String openId,
                                                             int sex) {

        Map<String, Object> map = new ArrayMap<>();
        map.put("headimgurl", headimgurl);
        map.put("nickname", nickname);
        // Here openId is sent unhashed, unlike in the phone login and registration paths.
        map.put("openId", openId);
        map.put("sex", sex);
        return mLoginApi.WechatLogin(map);
    }

    /**
     * The holder class is initialized on first access to S_INSTANCE, so BaseAPIService is
     * constructed lazily and once, with JVM class-initialization locking guarding concurrent first
     * calls.
     */
    private static class LoginServiceHolder {
        private static final BaseAPIService S_INSTANCE = new BaseAPIService();
    }
}
