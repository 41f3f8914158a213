/*
 * Retrofit's description of the app server's endpoints. NetworkApi.getApi turns it into a working
 * client for one base URL, and ViewModels call the suspend functions through request or
 * requestAndCode, which unwrap the ApiResponse envelope that each function returns. Query
 * endpoints take a QueryMap that the caller fills, and body endpoints take a RequestBody that the
 * caller builds. preloadHtml alone skips the envelope. When a call goes through NetworkApi's
 * client, each 2xx reply whose JSON success is true is also stored under its path.
 */
package com.privetia.app.network

import com.privetia.app.model.AdvertConfig
import com.privetia.app.model.ApiResponse
import com.privetia.app.model.AppConfigBean
import com.privetia.app.model.AvatarBean
import com.privetia.app.model.AvatarVO
import com.privetia.app.model.CaptchaCheckBean
import com.privetia.app.model.CheckVersionBean
import com.privetia.app.model.CollectBean
import com.privetia.app.model.ForgotInitBean
import com.privetia.app.model.HomeRecomdBean
import com.privetia.app.model.MallInfo
import com.privetia.app.model.MessageBean
import com.privetia.app.model.MovieDetailBean
import com.privetia.app.model.NoticeData
import com.privetia.app.model.RankingItemBean
import com.privetia.app.model.ReviewVO
import com.privetia.app.model.ServerTimeBean
import com.privetia.app.model.ShareInfoBean
import com.privetia.app.model.ShortVideoAllBean
import com.privetia.app.model.TokenBean
import com.privetia.app.model.UserCaptchaBean
import com.privetia.app.model.UserInfoBean
import com.privetia.app.model.VideoDetailBean
import com.privetia.app.model.social.PostFile
import com.privetia.app.model.social.SocialPostBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Keeps Kotlin from writing wildcard generic types into the Java signatures that Retrofit reads by
 * reflection, so parameter types reach Retrofit as declared.
 */
@JvmSuppressWildcards
interface Api {
    /**
     * The leading slash makes Retrofit resolve each path from the host root, so any path part of
     * the base URL is dropped.
     */
    @GET("/api/v1/movie/list")
    suspend fun queryMovieList(@QueryMap map: Map<String, String>): ApiResponse<List<VideoDetailBean>>

    @GET("/api/v1/movie/detail")
    suspend fun getMovieDetail(@QueryMap map: Map<String, String>): ApiResponse<MovieDetailBean>

    @GET("/api/v1/lottery/status")
    suspend fun getLotteryStatus(@QueryMap map: Map<String, String>): ApiResponse<List<MallInfo>>

    @GET("/api/v1/notice/index")
    suspend fun getNotices(@QueryMap map: Map<String, String>): ApiResponse<List<NoticeData>>

    /**
     * A POST with a RequestBody, unlike the query endpoints around it. data is typed String, so
     * Gson reads the data field as a string.
     */
    @POST("/api/v1/movie/index_label")
    suspend fun indexLabelList(@Body body: RequestBody): ApiResponse<String>

    @GET("/api/v1/app/config")
    suspend fun getAppConfig(@QueryMap map: Map<String, String>): ApiResponse<AppConfigBean>

    /**
     * data is an Array, not a List, of HomeRecomdBean groups.
     */
    @GET("/api/v1/movie/index_recommend")
    suspend fun indexList(@QueryMap map: Map<String, String>): ApiResponse<Array<HomeRecomdBean>>

    @GET("/api/v1/app/avatar_list")
    suspend fun getAvatarList(): ApiResponse<List<AvatarVO>>

    /**
     * The only QueryMap with Any values; Retrofit sends each value through its string form.
     */
    @GET("/api/v1/app/share_info")
    suspend fun getShareInfo(@QueryMap map: Map<String, Any>): ApiResponse<ShareInfoBean>

    @GET("/api/v1/short_video/display_list")
    suspend fun getShortVideoDisplayList(@Query("num") num: Int): ApiResponse<ShortVideoAllBean>

    @GET("/api/v1/post/recommend/list")
    suspend fun getRecommendPostList(@QueryMap map: Map<String, String>): ApiResponse<SocialPostBean>

    @GET("/api/v1/advert/gif")
    suspend fun getAdsGif(@QueryMap map: Map<String, String>): ApiResponse<List<PostFile>>

    @GET("/api/v1/advert/config")
    suspend fun getAdvert(@QueryMap map: Map<String, String>): ApiResponse<AdvertConfig>

    @GET("/api/v1/search/ranking")
    suspend fun searchRanking(@QueryMap map: Map<String, String>): ApiResponse<List<RankingItemBean>>

    /**
     * Takes no parameters, so the request carries only what the client's interceptor adds.
     */
    @GET("/api/v1/app/server_time")
    suspend fun getServerTime(): ApiResponse<ServerTimeBean>

    @GET("/api/v1/search/tips")
    suspend fun searchTipList(@QueryMap map: Map<String, String>): ApiResponse<List<String>>

    @GET("/api/v1/user/info")
    suspend fun getUserInfo(@QueryMap map: Map<String, String>): ApiResponse<UserInfoBean>

    @GET("/api/v1/app/version")
    suspend fun requestVersion(@QueryMap map: Map<String, String>): ApiResponse<CheckVersionBean>

    @GET("/api/v1/notice/list")
    suspend fun requestNotices(@QueryMap map: Map<String, String>): ApiResponse<MessageBean>

    @POST("/api/v1/theme/list")
    suspend fun themeList(@Body body: RequestBody): ApiResponse<String>

    /**
     * data is typed Any, so Gson builds plain maps, lists, strings or doubles from whatever the
     * server sends.
     */
    @POST("/api/v1/user/change_avatar")
    suspend fun changeAvatar(@Body body: RequestBody): ApiResponse<Any>

    @GET("/api/v1/user/avatar_review")
    suspend fun userAvatarReview(@QueryMap map: Map<String, String>): ApiResponse<ReviewVO>

    @GET("/api/v1/user/remove_avatar")
    suspend fun removeAvatar(@QueryMap map: Map<String, String>): ApiResponse<Any>

    @POST("/api/v1/user/change_email")
    suspend fun changeEmail(@Body body: RequestBody): ApiResponse<List<String>>

    @POST("/api/v1/user/change_phone")
    suspend fun changePhone(@Body body: RequestBody): ApiResponse<List<String>>

    @POST("/api/v1/user/change_password")
    suspend fun changePassword(@Body body: RequestBody): ApiResponse<List<String>>

    @GET("/api/v1/user/send_code")
    suspend fun getCode(@QueryMap map: Map<String, String>): ApiResponse<List<String>>

    /**
     * Multipart upload: the caller builds the Part with its form name, file name and content, and
     * the reply's AvatarBean carries the resulting url.
     */
    @Multipart
    @POST("/api/v1/user/set_avatar")
    suspend fun setAvatar(@Part part: MultipartBody.Part): ApiResponse<AvatarBean>

    @POST("/api/v1/user/set_nickname")
    suspend fun setNickName(@Body body: RequestBody): ApiResponse<Array<String>>

    @POST("/api/v1/user/set_username")
    suspend fun setUserName(@Body body: RequestBody): ApiResponse<Array<String>>

    /**
     * Goes out through the same interceptors as every other call, so the Authorization header
     * holds whatever token is stored at that moment.
     */
    @GET("/api/v1/auth/refresh_token")
    suspend fun refreshToken(@QueryMap map: Map<String, String>): ApiResponse<TokenBean>

    /**
     * Nothing here stores the returned tokens; the token interceptor reads MMKVUtil.token afresh
     * for each request.
     */
    @POST("/api/v1/auth/login")
    suspend fun login(@Body body: RequestBody): ApiResponse<TokenBean>

    @GET("/api/v1/auth/captcha")
    suspend fun getUserCaptcha(): ApiResponse<UserCaptchaBean>

    @POST("/api/v1/auth/check_captcha")
    suspend fun checkCaptcha(@Body body: RequestBody): ApiResponse<CaptchaCheckBean>

    @POST("/api/v1/auth/forgot_init")
    suspend fun forgotPwdInit(@Body body: RequestBody): ApiResponse<ForgotInitBean>

    @POST("/api/v1/auth/forgot_send_code")
    suspend fun forgotPwdSendCode(@Body body: RequestBody): ApiResponse<List<String>>

    @POST("/api/v1/auth/forgot_password")
    suspend fun forgotPwdSetPassword(@Body body: RequestBody): ApiResponse<List<String>>

    @POST("/api/v1/user/bind_invite")
    suspend fun bindInviteCode(@Body body: RequestBody): ApiResponse<List<String>>

    /**
     * NetworkApi stores a successful reply under /api/v1/user/movie_collect/list.
     * ChaseDramaActivity shows CacheUtil's collection cache before this call answers.
     */
    @GET("/api/v1/user/movie_collect/list")
    suspend fun getCollectList(@QueryMap map: Map<String, String>): ApiResponse<CollectBean>

    @GET
    suspend fun preloadHtml(@Url url: String): Response<String>
}
