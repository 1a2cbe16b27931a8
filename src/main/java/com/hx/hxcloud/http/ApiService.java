/*
 * Describes the app's HTTP API as one Retrofit interface, with one method per endpoint on the
 * lesson-doctor and lesson-user services. Retrofit generates the implementation, and each method
 * returns an RxJava Observable that sends its request when subscribed. Most methods wrap the
 * decoded body in Result<T>. Form posts send values through @Field or @FieldMap, GETs through
 * @Query or @QueryMap, and ids are filled into {placeholders} through @Path. The interface holds
 * no shared state: the caller passes the user token on every call that needs it, as a field, a
 * query value or a path segment. Paths that start with "/" resolve from the host root of the base
 * URL, while the others are appended to the base URL's own path.
 */
package com.hx.hxcloud.http;

import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.bean.StudyHisItemBean;
import com.hx.hxcloud.bean.ADbean;
import com.hx.hxcloud.bean.CityBean;
import com.hx.hxcloud.bean.CloudAndTeachClassBean;
import com.hx.hxcloud.bean.CloudClassBean;
import com.hx.hxcloud.bean.CloudClassDetailBean;
import com.hx.hxcloud.bean.CollectionBean;
import com.hx.hxcloud.bean.CommUnitsBean;
import com.hx.hxcloud.bean.CommentsBean;
import com.hx.hxcloud.bean.CreditApplyBean;
import com.hx.hxcloud.bean.CreditHourBean;
import com.hx.hxcloud.bean.CreditHourResult;
import com.hx.hxcloud.bean.HobbysBean;
import com.hx.hxcloud.bean.HospitalListBean;
import com.hx.hxcloud.bean.ImgUploadResultBean;
import com.hx.hxcloud.bean.JoinUserBean;
import com.hx.hxcloud.bean.LiveQuestionsBean;
import com.hx.hxcloud.bean.LivesBean;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.bean.NewsItemBean;
import com.hx.hxcloud.bean.NoticeListBean;
import com.hx.hxcloud.bean.OfficeListBean;
import com.hx.hxcloud.bean.OrderItemBean;
import com.hx.hxcloud.bean.OrderVerifyWeChatBean;
import com.hx.hxcloud.bean.PlanItemBean;
import com.hx.hxcloud.bean.PractiseDetailBean;
import com.hx.hxcloud.bean.PractiseListBean;
import com.hx.hxcloud.bean.PractiseRecordBean;
import com.hx.hxcloud.bean.PractiseResultBean;
import com.hx.hxcloud.bean.QuestionBean;
import com.hx.hxcloud.bean.SchoolHourDetailBean;
import com.hx.hxcloud.bean.SearchResult;
import com.hx.hxcloud.bean.SpecialDetailBean;
import com.hx.hxcloud.bean.StudyPlayRecord;
import com.hx.hxcloud.bean.TeachListBean;
import com.hx.hxcloud.bean.UnionADbean;
import com.hx.hxcloud.bean.UnionListBean;
import com.hx.hxcloud.bean.UnionNewsBean;
import com.hx.hxcloud.bean.VideoHourDetailBean;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.bean.newsDetailBean;
import com.hx.hxcloud.bean.playRecordBean;
import com.hx.hxcloud.bean.saveOrderResult;
import com.hx.hxcloud.bean.searchHotWds;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/validate/{mobile}")
    Observable<Result<Object>> getValid(@Path("mobile") String phonenum, @FieldMap Map<String, String> type);


    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/login")
    Observable<LoginResultInfo> Login(@Field("mobile") String mobile, @Field("code") String code, @Field("from") String from);

    /**
     * 密码登录
     * @param userName
     * @param passWord
     * @param from
     * @return
     */
    @FormUrlEncoded
    @POST("/lesson-user/api/user/signUpNoOrg")
    Observable<LoginResultInfo>LoginByPwd(@Field("userName") String userName,@Field("passWord") String passWord, @Field("from") String from);

    /**
     * 广告接口
     * @param position
     * @return
     */
    @GET("/lesson-doctor/api/advertisement/findList")
    Observable<Result<List<ADbean>>>getAdPics(@Query("position") String position);

    /**
     * Calls the same advertisement list as getAdPics, with the same position query, but declares a
     * raw Result with no type argument. The converter therefore gets no element type for the data,
     * and the caller has to inspect or cast that payload itself instead of receiving ADbean
     * objects. This path has no leading slash, while getAdPics has one. The two resolve to the
     * same URL only when the base URL has no path of its own; with a base such as host/app/, this
     * one becomes host/app/lesson-doctor/... and the other becomes host/lesson-doctor/....
     */
    @GET("lesson-doctor/api/advertisement/findList")
    Observable<Result> getBanners(@Query("position") String position);



    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/signIn")
    Observable<Result<LoginResultInfo>> Rigester(@FieldMap Map<String, String> map);


    /**
     * 按配置键获取热门搜索词
     * @return
     */
    @GET("/lesson-user/api/sysConfig/getConfigValueByKey")
    Observable<Result<String>>getHotKeyWds(@Query("configKey") String configKey);


    /**
     * Fills id into the path segment. Retrofit URL-encodes path values by default, so a "/" inside
     * id is sent as %2F and never adds a segment. A null id throws IllegalArgumentException
     * instead of sending a request. The query map carries any further parameters the caller
     * supplies. The result is a single UnionListBean, the same type that getUnionsList returns for
     * each list entry, so the list screens and the detail view read the same model.
     */
    @GET("lesson-doctor/api/alliance/getById/{id}")
    Observable<Result<UnionListBean>> getUnionsDetail(@Path("id") String id, @QueryMap Map<String, Object> params);


    /**
     * 医联会课时列表
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findByList")
    Observable<Result<List<VideoHourDetailBean>>> getUnionsHourList(@FieldMap Map<String, Object> params);



    /**
     * 课程模块
     * @return
     */
    @GET("lesson-doctor/api/alliance/findModuleList")
    Observable<Result<List<LivesBean>>> getUnionsModules(@QueryMap Map<String, Object> params);


    /**
     * 云课堂查看所有列表 接口
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/unionAll")
    Observable<Result<List<CloudAndTeachClassBean>>> getVideoForAll(@FieldMap Map<String, Object> params);



    /**
     * 专题下接的列表及模块
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/findTopicList")
    Observable<Result<SpecialDetailBean>> getSpecialDetail(@FieldMap Map<String, Object> params);


    /**
     * 增加收藏
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/collection/create")
    Observable<Result<Object>> addCollect(@Field("token") String token, @Field("schoolHourId") String schoolHourId,@Field("module") String module,@Field("recordId") String recordId);

    /**
     * 取消收藏
     * @return
     */
    @GET("lesson-doctor/api/collection/remove")
    Observable<Result<List<CollectionBean>>> cancleCollect(@Query("token") String token, @Query("schoolHourId") String type);

    /**
     * 获取医联会列表
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findList")
    Observable<Result<List<UnionListBean>>> getUnionsList(@FieldMap Map<String, Object> params);





    /**
     * 上传图片
     * @return
     */
    @Multipart
    @POST("lesson-doctor/api/public/upload/")
    Observable<Result<List<ImgUploadResultBean>>> upLoadPics(@PartMap Map<String, MultipartBody.Part> files);
    /**
     * 上传图片
     * @return
     */
    @Multipart
    @POST("lesson-doctor/api/public/upload/")
    Observable<Result<List<ImgUploadResultBean>>> upLoadPic(@Part MultipartBody.Part file);


    /**
     * 用户完善资料
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/updateInfo")
    Observable<Result<Object>> upDateUserInfo(@FieldMap Map<String, Object> params);







    /**
     * 获取个人信息
     */
    @GET("lesson-doctor/api/doctor/findById")
    Observable<Result<docInfoBean>> getDocDetail(@QueryMap Map<String, String> map);





    /**
     * 获取购买用户列表
     */
    @GET("lesson-doctor/api/module/buyList")
    Observable<Result<List<JoinUserBean>>> getBuyList(@QueryMap Map<String, Object> params);



    /**
     * 获取直播详情
     */
    @GET("lesson-doctor/api/live/getById/{liveId}")
    Observable<Result<CloudClassDetailBean>> getLiveDetail(@Path("liveId") String liveId, @Query("token") String token);

    /**
     * 获取教学详情
     */
    @GET("lesson-doctor/api/teach/getById/{teachId}")
    Observable<Result<CloudClassDetailBean>> StudyDetail(@Path("teachId") String teachId, @Query("token") String token);





    /**
     * 获取云课堂列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/lesson/findList")
    Observable<Result<List<CloudClassBean>>> getCloudList(@FieldMap Map<String, Object> params);


    /**
     * 我的收藏
     */
    @GET("lesson-doctor/api/collection/list")
    Observable<Result<List<CollectionBean>>> getMyCollection(@QueryMap Map<String, Object> params);



    /**
     * 获取所有城市
     * @param params
     * @return
     */
    @GET("lesson-user/api/region/findCityList")
    Observable<Result<List<CityBean>>> getAllCity(@QueryMap Map<String, String> params);


    /**
     * 获取医院列表
     * @param params
     * @return
     */
    @GET("lesson-user/api/hospital/findAll")
    Observable<Result<List<HospitalListBean>>> getHospitalList(@QueryMap Map<String, Object> params);


    /**
     * 获取常用单位
     * @param params
     * @return
     */
    @GET("lesson-user/api/units/findCommonList")
    Observable<Result<List<CommUnitsBean>>> getCommonUnits(@QueryMap Map<String, Object> params);


    /**
     * 获取科室列表
     * @param params
     * @return
     */
    @GET("lesson-user/api/office/listOffice")
    Observable<Result<List<OfficeListBean>>> getOfficeList(@QueryMap Map<String, Object> params);

    /**
     * Posts to the same modify-password endpoint as ModifyPassword. This variant accepts
     * Map<String, Object>, and each value is converted to its string form before it is
     * form-encoded. ModifyPassword takes Map<String, String>, so a caller picks whichever matches
     * the map it already holds. On the wire, both send identical key/value pairs for identical
     * input.
     */
    @FormUrlEncoded
    @POST("lesson-user/api/user/modifyPassword")
    Observable<Result<Object>>changgePwd(@FieldMap Map<String, Object> params);





    /**
     * 搜索热词
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/bizSearch/findList")
    Observable<Result<List<searchHotWds>>> getSearchHotKey(@Query("token") String token);



    /**
     * 搜索返回集合
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/lesson-doctor/api/search/list")
    Observable<Result<SearchResult>> getSearchList(@FieldMap Map<String, Object> params);



    /**
     * 获取直播列表
     * */
    @FormUrlEncoded
    @POST("lesson-doctor/api/live/findList")
    Observable<Result<List<LivesBean>>> getLiveList(@FieldMap Map<String, Object> params);



    /**
     * 获取公告列表
     */
    @GET("lesson-doctor/api/notice/findList")
    Observable<Result<List<NoticeListBean>>> getNoticeList(@QueryMap Map<String, Object> map);


    /**
     * Works like getCloudList and getLiveList: the caller chooses the paging and filter keys by
     * what it puts in params, and those keys are posted as form fields. An empty map sends an
     * empty form body, which Retrofit accepts; only a null map, key or value throws. The response
     * is decoded as a list of TeachListBean. A single item's details come from StudyDetail, which
     * puts the id in the path and the token in the query.
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/teach/findList")
    Observable<Result<List<TeachListBean>>> getTeachsList(@FieldMap Map<String, Object> params);




    /**
     * 获取公告详情
     */
    @GET("lesson-doctor/api/notice/getById/{noticeId}")
    Observable<Result<NoticeListBean>> getNoticeDetail(@Path("noticeId") String noticeId, @QueryMap Map<String, Object> map);



    /**
     * 获取课时详情
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/schoolHour/findById/{id}")
    Observable<Result<SchoolHourDetailBean>> getSchoolHourDetail(@Path("id") String id, @FieldMap Map<String, Object> params);
    /**
     *   获取推荐列表
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/recommendList")
    Observable<Result<List<VideoHourDetailBean>>> getRecommendList(@FieldMap Map<String, Object> params);



    /*
     * 课程模块
	*/
    @GET("lesson-doctor/api/alliance/findModuleList")
    Observable<Result<List<CloudClassBean>>> getUnionsModulesCloud(@QueryMap Map<String, Object> params);



    /**
     * 获取新闻列表
     */
    @GET("lesson-doctor/api/literature/findList")
    Observable<Result<List<NewsItemBean>>> getNewsList(@QueryMap Map<String, Object> map);



    /**
     * 获取新闻详情
     */
    @GET("lesson-doctor/api/literature/findById")
    Observable<Result<newsDetailBean>> getNewsDetail(@Query("literatureId") String literatureId);



    /**
     * 获取关于我们
     * */
    @GET("lesson-doctor/api/about/{type}")
    Observable<Result<String>> getAboutUs(@Path("type") String type);



    /**
     * 获取我的订单列表
     */
    @GET("/lesson-doctor/api/order/myOrderList")
    Observable<Result<List<OrderItemBean>>> getOrdersList(@Query("token") String token,
                                                     @QueryMap Map<String, Object> map);

    @GET("/lesson-doctor/api/order/findById")
    Observable<Result<OrderItemBean>> OrderDetail(@Query("token") String token,
                                                  @Query("orderId") String orderId);

    /**
     * 取消订单
     * */
    @GET("/lesson-doctor/api/order/cancel")
    Observable<Result<Object>> cancelOrder(@Query("token") String token,
                                           @Query("orderId") String bespeakId);


    /**
     * 微信支付
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/order/weixin/{orderId}")
    Observable<Result<OrderVerifyWeChatBean>> bespeakWxPay(@Path("orderId") String orderId,
                                                           @FieldMap Map<String, Object> map);



    /**
     * 支付宝支付
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/order/alipay/{orderId}")
    Observable<Result<String>> bespeakALiPay(@Path("orderId") String orderId,
                                             @FieldMap Map<String, String> map);


    /********************************************积分相关********************************************************************/


    /**
     * 获取首页学分课程列表
     */

    @GET("lesson-doctor/api/bizCourses/homeList")
    Observable<Result<List<CreditHourBean>>> getHomeCredit(@QueryMap Map<String, Object> params);


    /**
     * 获取当前类型
     */

    @GET("lesson-doctor/api/bizCourses/getType")
    Observable<Result<Integer>> getCurrentType(@Query("token") String token);

    /**
     * 学分课时列表
     * */

    @FormUrlEncoded
    @POST("lesson-doctor/api/bizCourses/findList")
    Observable<Result<CreditHourResult>> getCreditHourList(@FieldMap Map<String, Object> params);


    /**
     * 申请学分
     */

    @GET("lesson-doctor/api/bizCourses/creditList")
    Observable<Result<CreditApplyBean>> getCreditInfo(@QueryMap Map<String, Object> params);


    /**
     * 提交学分申请
     * @return
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/bizCourses/claimSave")
    Observable<Result<CreditApplyBean>> getCreditClaim(@Field("token")String token,@Field("coursesId")String coursesId);





    /***********************************************直播互动相关************************************************************/
    /**
     * 获取直播提问及回答列表
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/findList")
    Observable<Result<List<LiveQuestionsBean>>> QuestionsAndAnswerList(@FieldMap Map<String, Object> map);

    /**
     * 提交提问
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/submit")
    Observable<Result<Object>> submitQuestions(@FieldMap Map<String, Object> map);




    /*************************************考试*********************************************/

    /**
     *获取题目列表
     * @param map
     * @return
     */
    @GET("lesson-doctor/api/teachExamRecord/listQuestion/{teachId}/{token}")
    Observable<Result<List<QuestionBean>>> getQuestionList(@Path("teachId") String teachId,@Path("token")String token,@QueryMap Map<String, Object> map);

    /**
     * 提交答题结果
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/teachExamRecord/submit")
    Observable<Result<Object>> submitExam(@FieldMap Map<String, Object> map);


    /**
     * Sends every map entry as a query parameter and decodes a list of PractiseListBean. The
     * practice calls split between two styles. getPractiseDetail and collectPractise pass recordId
     * and token as query values, which are omitted when null. unCollectPractise puts both values
     * into path segments, where a null value throws IllegalArgumentException, and where reserved
     * characters such as "/" are percent-encoded rather than splitting the path.
     */
    @GET("lesson-doctor/api/practice/listPractice")
    Observable<Result<List<PractiseListBean>>> getPractiseLists(@QueryMap Map<String, Object> map);


    /**
     * Takes one recordId and the token as query parameters and decodes a single
     * PractiseDetailBean, even though the endpoint path is findList. If recordId is null, Retrofit
     * drops it from the query string and still sends the request, so the server decides what comes
     * back. getPractiseResultList and getPractiseRecordList, by contrast, take their parameters
     * through a map.
     */
    @GET("lesson-doctor/api/practice/findList")
    Observable<Result<PractiseDetailBean>> getPractiseDetail(@Query("recordId") String recordId,@Query("token") String token);



    /**收藏练习 **/
    @GET("lesson-doctor/api/practice/submit")
    Observable<Result<Object>> collectPractise(@Query("recordId") String recordId,@Query("token") String token);

    /**
     * 取消收藏练习
     * @param recordId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/practice/remove/{recordId}/{token}")
    Observable<Result<Object>> unCollectPractise(@Path("recordId") String recordId,@Path("token") String token);

    /**
     * 获取医联会图片列表
     */

    @GET("lesson-doctor/api/alliance/alliancePhotoList")
    Observable<Result<List<UnionADbean>>>getAlliancePhotoList(@QueryMap Map<String, Object> map);




    /**
     * 我的学习记录

     */
    @GET("lesson-doctor/api/teachLearnRecord/learnRecordList/{token}")
    Observable<Result<List<StudyHisItemBean>>> myStudyRecord(@Path("token")  String token, @QueryMap Map<String, Object> map);



    /**
     * 资源下载

     @param path
     @return ResponseBody
     */
    @Streaming
    @Multipart
    @POST
    Observable<ResponseBody> download(@Url String path, @Part("p") RequestBody body);




    /**
     * 获取医联会资讯列表
     */


    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findByList")
    Observable<Result<List<UnionNewsBean>>> getUnionsNewsHourList(@FieldMap Map<String, Object> map);

    /**
     * 加入医联会
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/submit")
    Observable<Result<Object>>  joinUnion(@Field("token") String token,@Field("allianceId") String allianceId);

    /**
     * 退出医联会
     * @return
     */
    @GET("lesson-doctor/api/alliance/remove/{token}")
    Observable<Result<Object>> quitUnion(@Path("token") String  token,@Query("allianceId") String allianceId);


    /**
     * 获取云课堂及教学列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/lesson/lessonAndTeachList")
    Observable<Result<List<CloudAndTeachClassBean>>> getCloudAndTeachList(@QueryMap Map<String, Object> params);


    /**
     * Shares the CloudClassDetailBean response type with getLiveDetail and StudyDetail, so the
     * lesson, live and teach detail screens can decode into one model. The three calls differ only
     * in their path segment (lesson, live or teach) and in the id filled into it, and each sends
     * the token as a query value. Because lessonId is a path value, it must not be null, and any
     * reserved characters in it are percent-encoded.
     */
    @GET("lesson-doctor/api/lesson/getById/{lessonId}")
    Observable<Result<CloudClassDetailBean>> getCloudDetail(@Path("lessonId") String lessonId, @Query("token") String token);


    /**
     * 修改密码
     */

    @FormUrlEncoded
    @POST("lesson-user/api/user/modifyPassword")
    Observable<Result<Object>> ModifyPassword(@FieldMap Map<String, String> map);




    /**
     * 通用GET请求
     * @param url
     * @return
     */

    @GET
    Observable<Result<String>> normalGETQuestion(@Url String url);

    /**
     * 提交学习记录
     */


    @FormUrlEncoded
    @POST("lesson-doctor/api/teachLearnRecord/submit")
    Observable<Result<playRecordBean>> addStudyRecordList(@FieldMap Map<String, String> map);




    /**
     * 我的真题记录
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/practice/recordList")
    Observable<Result<List<PractiseRecordBean>>> getPractiseRecordList(@QueryMap Map<String, Object> params);


    /**
     * 练习结果
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/practice/resultList")
    Observable<Result<PractiseResultBean>> getPractiseResultList(@QueryMap Map<String, Object> params);



    /**
     * 获取评论列表
     * @return
     */
    @GET("lesson-doctor/api/comment/getList")
    Observable<Result<List<CommentsBean>>> getCommentsList(@Query("recordId") String recordId,@Query("pageSize") int pageSize ,@Query("pageNo") int pageNo);




    /**
     * 提交评论
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/comment/submit")
    Observable<Result<Object>> submitComment(@FieldMap Map<String, Object> map);




    /**
     * 保存订单
     * @return
     */


    @FormUrlEncoded
    @POST("/lesson-doctor/api/order/save")
    Observable<Result<saveOrderResult>> saveOrder(@FieldMap Map<String ,Object> map);





    /**
     修改头像
     */

    @FormUrlEncoded
    @POST("lesson-user/api/user/updateAvatar")
    Observable<Result<Object>> updateAvatar(@Field("token") String token,@Field("avatar") String avatar);

    /**
     * 签到或者签退接口
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizCoursesSign/save")
    Observable<Result<Object>> signInOrOut(@FieldMap Map<String ,Object> params);



    /**
     * 我的直播学习
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findLiveBroadcast")
    Observable<Result<List<PlanItemBean>>> getStudyLivingList(@Field("token") String token);



    /**
     * 查询我的计划
     * @param params
     * @return
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findList")
    Observable<Result<List<PlanItemBean>>> getStudyPlanList(@FieldMap Map<String ,Object> params);


    /**
     * 删除计划
     * @param params
     * @return
     */

    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/del")
    Observable<Result<Object>> delPlans(@FieldMap Map<String ,Object> params);

    /**
     * 获取播放记录
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findPlayRecord")
    Observable<Result<StudyPlayRecord>> findPlayRecord(@Field("token")String token);

    /**
     * 获取完成次数
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findCountcomplete")
    Observable<Result<Object>> findPlayRecordNum(@Field("token")String token);


    /**
     * 添加计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/addPlans")
    Observable<Result<Object>> addPlans(@FieldMap Map<String ,Object> params);



    /**
     * 保存计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/save")
    Observable<Result<Object>> savePlans (@FieldMap Map<String ,Object> params);

    /**
     * 提交播放记录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/playRate/submit")
    Observable<Result<Object>> submitPlayRate(@FieldMap Map<String ,Object> params);


    /**
     * 验证直播码
     * @param id
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/module/verification/{id}")
    Observable<Result<Object>> verifyLiveCode(@Path("id") String id,@Field("code") String code);


    /**
     * 增加课程请求
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/save")
    Observable<Result<Object>> addNewClassHour(@Query("token") String token,@Query("moduleId") String moduleId,@Query("module") String module);



    /**
     * 删除课程请求
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/delete")
    Observable<Result<Object>> deleteClassHour(@Query("token") String token, @Query("coursesId") String moduleId);



    /***
     * 增加爱好
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/savorUnits/submit")
    Observable<Result<HobbysBean>> addHobby(@FieldMap Map<String ,String> map);

    /**
     * 删除爱好
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/savorUnits/delete")
    Observable<Result<HobbysBean>> delHobby(@Query("token") String token, @Query("id") String recordId);

    /**
     * 批量提交爱好
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/savorUnits/saveBatch")
    Observable<Result<HobbysBean>> addAllHobby(@FieldMap Map<String ,String> token);

    /**
     * 获取爱好列表
     * @return
     */
    @GET("lesson-doctor/api/savorUnits/findList")
    Observable<Result<List<HobbysBean>>> getMyHobbies(@QueryMap Map<String ,Object> token);

    /**
     * 提交回复
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/reply")
    Observable<Result<Object>> commitQuestionReply(@FieldMap Map<String ,Object> params);

    /**
     *  提交分享次数
     * @param token
     * @param type
     * @param recordId  记录id
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/module/updateTimes")
    Observable<Result<Object>> submitShareTimes(@Field("token") String token,@Field("type") String type,@Field("recordId") String recordId);
}
