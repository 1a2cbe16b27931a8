/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each annotation maps arguments onto form fields, query parameters, path
 * segments or a full URL. Almost every method returns an RxJava Observable of a Result wrapper
 * around the response type. The two sign-up and login methods that return LoginResultInfo directly
 * are the exceptions, so their callers read that object without the wrapper. These Observable
 * return types need an RxJava call adapter registered on the Retrofit builder, and a request is
 * sent only when the Observable is subscribed. Paths that start with a slash resolve from the host
 * root rather than under the base URL's path. Some paths are declared twice or three times with
 * different result types, so the same response is parsed into whichever bean the chosen method
 * names.
 */
package app.net2;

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
import com.hx.hxcloud.bean.CreditSchoolHourBean;
import com.hx.hxcloud.bean.ExamRsultBean;
import com.hx.hxcloud.bean.FunModuleBean;
import com.hx.hxcloud.bean.HobbysBean;
import com.hx.hxcloud.bean.HospitalListBean;
import com.hx.hxcloud.bean.ImgUploadResultBean;
import com.hx.hxcloud.bean.JoinUserBean;
import com.hx.hxcloud.bean.LiveQuestionsBean;
import com.hx.hxcloud.bean.LivesBean;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.bean.MemberCodeBean;
import com.hx.hxcloud.bean.MemberInfoResult;
import com.hx.hxcloud.bean.MemberServiceBean;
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
import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.bean.SchoolHourConfig;
import com.hx.hxcloud.bean.SchoolHourDetailBean;
import com.hx.hxcloud.bean.SearchResult;
import com.hx.hxcloud.bean.SpecialDetailBean;
import com.hx.hxcloud.bean.StudyHisItemBean;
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

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit2 service类
 */
public interface LessonApiService {

    /**
     * 更新头像
     * @param token
     * @param img
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-user/api/user/updateAvatar")
    Observable<Result<Object>> updateAvatar(@Field("token")String token, @Field("avatar")String img);

    /**
     * 获取会员信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/member/memberInfo")
    Observable<Result<MemberInfoResult>> getMemberInfo(@FieldMap Map<String, Object> params);

    /**
     * 获取医生数据
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/doctor/findById")
    Observable<Result<docInfoBean>> getDoctorById(@QueryMap Map<String, String> params);

    /**
     * 热词搜索
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/lesson-doctor/api/search/list")
    Observable<Result<SearchResult>> searchList(@FieldMap Map<String, Object> params);

    /**
     * 获取文献详情
     * @param literatureId
     * @return
     */
    @GET("lesson-doctor/api/literature/findById")
    Observable<Result<newsDetailBean>> getLiteratureById(@Query("literatureId")String literatureId);
    /**
     * 常用单位列表
     * @param params
     * @return
     */
    @GET("lesson-user/api/units/findCommonList")
    Observable<Result<List<CommUnitsBean>>> getCommonUnits(@QueryMap Map<String, Object> params);

    /**
     * 修改医生信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/updateInfo")
    Observable<Result<Object>> updateDoctorInfo(@FieldMap Map<String, Object> params);

    /**
     * 更新会员身份
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-user/api/user/transform")
    Observable<Result<Object>> transformUser(@FieldMap Map<String, String> params);

    /**
     * 注销账户(更新会员状态)
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-user/api/user/updateState")
    Observable<Result<Object>> updateMemberState(@FieldMap Map<String, String> params);

    /**
     * 删除问卷记录
     * @param id
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/practice/remove/{recordId}/{token}")
    Observable<Result<Object>> removePractise(@Path("recordId") String id, @Path("token") String token);

    /**
     * 课程讲师交流提问
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/submit")
    Observable<Result<Object>> submitProjectQuestion(@FieldMap Map<String, Object> params);

    /**
     * 更新时间
     * @param token
     * @param type
     * @param recordId
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/module/updateTimes")
    Observable<Result<Object>> updateModuleTimes(@Field("token")String token, @Field("type")String type, @Field("recordId")String recordId);

    /**
     * 评论列表
     * @param recordId
     * @param pageSize
     * @param pageNo
     * @return
     */
    @GET("lesson-doctor/api/comment/getList")
    Observable<Result<List<CommentsBean>>> getComments(@Query("recordId")String recordId, @Query("pageSize")int pageSize, @Query("pageNo")int pageNo);

    /**
     * 医药代表预约
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/mReportHospital/add")
    Observable<Result<MemberInfoResult>> addReportHospital(@FieldMap Map<String, Object> params);

    /**
     * 添加计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/save")
    Observable<Result<Object>> savePlan(@FieldMap Map<String, Object> params);

    /**
     * 学习计划直播课程
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/alliance/findModuleList")
    Observable<Result<List<LivesBean>>> getAllianceModuleLives(@QueryMap Map<String, Object> params);

    /**
     * 问卷详情
     * @param recordId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/practice/findList")
    Observable<Result<PractiseDetailBean>> getPractiseDetail(@Query("recordId")String recordId, @Query("token") String token);

    /**
     * 提交授课课程学习记录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/teachLearnRecord/submit")
    Observable<Result<playRecordBean>> submitTeachLearnRecord(@FieldMap Map<String, String> params);

    /**
     * 获取播放记录
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findPlayRecord")
    Observable<Result<StudyPlayRecord>> getStudyPlayRecord(@Field("token")String token);

    /**
     * 获取考试信息
     * @param recordId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/examConfig/findById/{recordId}")
    Observable<Result<SchoolHourConfig>> getExamConfigById(@Path("recordId") String recordId, @Query("token") String token);

    /**
     * 问卷列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/practice/listPractice")
    Observable<Result<List<PractiseListBean>>> listPractise(@QueryMap Map<String, Object> params);
    /**
     * 直播列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/live/findList")
    Observable<Result<List<LivesBean>>> findLiveList(@FieldMap Map<String, Object> params);

    /**
     * 通过链接查询接口
     * @param url
     * @return
     */
    @GET
    Observable<Result<String>> getByUrl(@Url String url);

    @Multipart
    @POST("lesson-doctor/api/public/upload/")
    Observable<Result<List<ImgUploadResultBean>>> uploadImage(@Part MultipartBody.Part file);

    /**
     * 获取专题详情
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/findTopicList")
    Observable<Result<SpecialDetailBean>> findTopicList(@FieldMap Map<String, Object> params);

    /**
     * 获取直播信息
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findLiveBroadcast")
    Observable<Result<List<PlanItemBean>>> findLiveBroadcastPlans(@Field("token")String token);

    /**
     * 学习课程浏览记录
     * @param token
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/teachLearnRecord/learnRecordList/{token}")
    Observable<Result<List<StudyHisItemBean>>> getLearnRecordList(@Path("token")String token, @QueryMap Map<String, Object> params);

    /**
     * 提交考试信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/teachExamRecord/submit")
    Observable<Result<ExamRsultBean>> submitTeachExamRecord(@FieldMap Map<String, Object> params);

    /**
     * 考试验证
     * @param recordId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/examConfig/verification/{recordId}")
    Observable<Result<Object>> verifyExamConfig(@Path("recordId") String recordId, @Query("token") String token);

    /**
     * 获取功能模块
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/functionModule/findAll")
    Observable<Result<List<FunModuleBean>>> getFunctionModules(@QueryMap Map<String, String> params);

    /**
     * 播放率提交
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/playRate/submit")
    Observable<Result<Object>> submitPlayRate(@FieldMap Map<String, Object> params);

    /**
     * 首页学分课程
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/homeList")
    Observable<Result<List<CreditHourBean>>> getHomeCourses(@QueryMap Map<String, Object> params);

    /**
     * 问卷题目数量
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/practice/questionCount")
    Observable<Result<Integer>> getPractiseQuestionCount(@QueryMap Map<String, Object> params);

    /**
     * 云课堂与授课课程合并列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/unionAll")
    Observable<Result<List<CloudAndTeachClassBean>>> getUnionAll(@FieldMap Map<String, Object> params);

    /**
     * 微信支付
     * @param orderId
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/order/weixin/{orderId}")
    Observable<Result<OrderVerifyWeChatBean>> payWeChatOrder(@Path("orderId") String orderId, @FieldMap Map<String, Object> params);
    /**
     * 关于我们
     * @param type
     * @return
     */
    @GET("lesson-doctor/api/about/{type}")
    Observable<Result<String>> getAbout(@Path("type") String type);

    /**
     * 科室列表
     * @param params
     * @return
     */
    @GET("lesson-user/api/office/listOffice")
    Observable<Result<List<OfficeListBean>>> listOffices(@QueryMap Map<String, Object> params);
    /**
     * 搜索热词
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/bizSearch/findList")
    Observable<Result<List<searchHotWds>>> findSearchHotWords(@Query("token")String token);


    /**
     * 普通注册账户(不注册科室及职称)
     * @param userName
     * @param passWord
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/lesson-user/api/user/signUpNoOrg")
    Observable<LoginResultInfo> signUpWithoutOrg(@Field("userName") String userName, @Field("passWord") String passWord, @Field("from") String type);

    /**
     * 删除学习计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/del")
    Observable<Result<Object>> deleteStudyPlan(@FieldMap Map<String, Object> params);

    /**
     * 支付宝支付
     * @param orderId
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/order/alipay/{orderId}")
    Observable<Result<String>> payAlipayOrder(@Path("orderId") String orderId, @FieldMap Map<String, String> params);

    /**
     * 删除学分
     * @param token
     * @param id
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/delete")
    Observable<Result<Object>> deleteBizCourse(@Query("token")String token, @Query("coursesId") String id);

    /**
     * 获取课程信息
     * @param id
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/schoolHour/findById/{id}")
    Observable<Result<SchoolHourDetailBean>> getSchoolHourById(@Path("id")String id, @FieldMap Map<String, Object> params);

    /**
     * 通过id获取云联盟
     * @param id
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/alliance/getById/{id}")
    Observable<Result<UnionListBean>> getAllianceById(@Path("id")String id, @QueryMap Map<String, Object> params);
    /**
     * 学分申报
     * @param token
     * @param courseId
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizCourses/claimSave")
    Observable<Result<CreditApplyBean>> claimCreditSave(@Field("token") String token, @Field("coursesId")String courseId);
    /**
     * 授课考试记录中获取题目列表
     * @param teachId
     * @param token
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/teachExamRecord/listQuestion/{teachId}/{token}")
    Observable<Result<List<QuestionBean>>> listQuestions(@Path("teachId")String teachId, @Path("token") String token, @QueryMap Map<String, Object> params);

    /**
     * 获取地市级列表
     * @param params
     * @return
     */
    @GET("lesson-user/api/region/findCityList")
    Observable<Result<List<CityBean>>> findCityList(@QueryMap Map<String, String> params);

    /**
     * 通知详情
     * @param noticeId
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/notice/getById/{noticeId}")
    Observable<Result<NoticeListBean>> getNoticeById(@Path("noticeId") String noticeId, @QueryMap Map<String, Object> params);

    /**
     *删除我的收藏
     */
    @GET("lesson-doctor/api/collection/remove")
    Observable<Result<List<CollectionBean>>> removeCollection(@Query("token")String token, @Query("schoolHourId") String schoolHourId);
    /**
     * 自动播放广告页,全部联盟广告页
     */
    @GET("lesson-doctor/api/alliance/alliancePhotoList")
    Observable<Result<List<UnionADbean>> > getAlliancePhotos(@QueryMap Map<String, Object> params);

    /**
     * 登陆
     * @param mobile
     * @param code
     * @param from
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/login")
    Observable<LoginResultInfo> loginDoctor(@Field("mobile") String mobile, @Field("code")String code, @Field("from") String from);

    /**
     * 收藏联盟
     * @param token
     * @param allianceId
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/submit")
    Observable<Result<Object>> submitAlliance(@Field("token")String token, @Field("allianceId")String allianceId);
    /**
     * 回复课程讲师交流
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/reply")
    Observable<Result<Object>> replyProjectQuestion(@FieldMap Map<String, Object> params);
    /**
     * 激活会员码
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/redCode/activation")
    Observable<Result<Object>> activateRedCode(@FieldMap Map<String, String> params);
    /**
     * 会员码 运营码验证
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/redCode/verification")
    Observable<Result<Object>> verifyRedCode(@FieldMap Map<String, Object> params);

    /**
     * 提交问卷调查
     * @param recordId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/practice/submit")
    Observable<Result<Object>> submitPractise(@Query("recordId") String recordId, @Query("token") String token);

    /**
     *
     * 参加学习计划的人
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/module/buyList")
    Observable<Result<List<JoinUserBean>>> getBuyList(@QueryMap Map<String, Object> params);

    /**
     * 云联盟 学习计划间隔时间播放
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findByList")
    Observable<Result<List<VideoHourDetailBean>>> findAllianceVideos(@FieldMap Map<String, Object> params);

    /**
     * 提交喜欢的课程
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/savorUnits/submit")
    Observable<Result<HobbysBean>> submitSavorUnits(@FieldMap Map<String, String> params);

    /**
     * 获取验证码
     * @param mobile
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/validate/{mobile}")
    Observable<Result<Object>> validateMobile(@Path("mobile") String mobile, @FieldMap Map<String, String> params);

    /**
     * 删除我喜爱的课程
     * @param token
     * @param id
     * @return
     */
    @GET("lesson-doctor/api/savorUnits/delete")
    Observable<Result<HobbysBean>> deleteSavorUnit(@Query("token")String token, @Query("id") String id);

    /**
     * 学习计划列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findList")
    Observable<Result<List<PlanItemBean>>> findStudyPlans(@FieldMap Map<String, Object> params);

    /**
     * 首页云课堂
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/lesson/findList")
    Observable<Result<List<CloudClassBean>>> findLessonList(@FieldMap Map<String, Object> params);

    /**
     * 添加学习计划
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/addPlans")
    Observable<Result<saveOrderResult>> addStudyPlans(@FieldMap Map<String, Object> params);

    /**
     * 参加学分课程
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/save")
    Observable<Result<saveOrderResult>> saveBizCourse(@QueryMap Map<String, String> params);

    /**
     * 取消订单
     * @param token
     * @param orderId
     * @return
     */
    @GET("/lesson-doctor/api/order/cancel")
    Observable<Result<Object>> cancelOrder(@Query("token") String token, @Query("orderId") String orderId);

    /**
     * 完成的学习计划数量
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/studyPlan/findCountcomplete")
    Observable<Result<Object>> countCompletedPlans(@Field("token")String token);

    /**
     * 获取学分模块类型
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/getType")
    Observable<Result<Integer>> getBizCourseType(@Query("token")String token);

    /**
     * 获取喜爱的课程列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/savorUnits/findList")
    Observable<Result<List<HobbysBean>>> findSavorUnits(@QueryMap Map<String, Object> params);

    /**
     * 添加到订单信息里面
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/lesson-doctor/api/order/save")
    Observable<Result<saveOrderResult>> saveOrder(@FieldMap Map<String, Object> params);

    /**
     * 执业人员登陆
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/doctor/signIn")
    Observable<Result<LoginResultInfo>> signInDoctor(@FieldMap Map<String, String> params);

    /**
     * 通知列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/notice/findList")
    Observable<Result<List<NoticeListBean>>> findNotices(@QueryMap Map<String, Object> params);

    /**
     * 获取配置值
     * @param configKey
     * @return
     */
    @GET("/lesson-user/api/sysConfig/getConfigValueByKey")
    Observable<Result<String>> getConfigValue(@Query("configKey")String configKey);

    /**
     * 提交评论信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/comment/submit")
    Observable<Result<Object>> submitComment(@FieldMap Map<String, Object> params);

    /**
     * 推荐课程列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/rewrite/recommendList")
    Observable<Result<List<VideoHourDetailBean>>> getRecommendList(@FieldMap Map<String, Object> params);

    /**
     * 获取云课堂课程详情
     * @param lessonId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/lesson/getById/{lessonId}")
    Observable<Result<CloudClassDetailBean>> getLessonById(@Path("lessonId") String lessonId, @Query("token") String token);

    /**
     * 获取学分列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/creditList")
    Observable<Result<CreditApplyBean>> getCreditList(@QueryMap Map<String, Object> params);

    /**
     * 问卷结果
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/practice/resultList")
    Observable<Result<PractiseResultBean>> getPractiseResults(@QueryMap Map<String, Object> params);

    /**
     * 修改密码
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-user/api/user/modifyPassword")
    Observable<Result<Object>> modifyPassword(@FieldMap Map<String, String> params);

    /**
     * 云联盟列表页
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findList")
    Observable<Result<List<UnionListBean>>> findAllianceList(@FieldMap Map<String, Object> params);

    /**
     * 医生圈交流提问列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizProjectQuestion/findList")
    Observable<Result<List<LiveQuestionsBean>>> findProjectQuestions(@FieldMap Map<String, Object> params);
    /**
     * 学分课程学时列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/bizCourses/learnInfoList")
    Observable<Result<List<CreditSchoolHourBean>>> getLearnInfoList(@QueryMap Map<String, Object> params);
    /**
     * 云联盟新闻展示页面间隔时间播放
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/alliance/findByList")
    Observable<Result<List<UnionNewsBean>>> findUnionNews(@FieldMap Map<String, Object> params);
    /**
     * 移除在我的圈子中点击收藏的专区
     */
    @GET("lesson-doctor/api/alliance/remove/{token}")
    Observable<Result<Object>> removeAlliance(@Path("token") String token,@Query("allianceId") String allianceId);

    /**
     * 添加收藏记录
     * @param token
     * @param schoolHourId
     * @param module
     * @param recordId
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/collection/create")
    Observable<Result<Object>> createCollection(@Field("token") String token,
                                                        @Field("schoolHourId")String schoolHourId,
                                                        @Field("module")String module,
                                                        @Field("recordId")String recordId);

    /**
     * 验证会员码
     * @param recordId
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/module/verification/{id}")
    Observable<Result<Object>> verifyModuleCode(@Path("id") String recordId, @Field("code") String code);

    /**
     * 云课堂 最多列表(已进行&&推荐)
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/lesson/lessonAndTeachList")
    Observable<Result<List<CloudAndTeachClassBean>>> getLessonAndTeachList(@QueryMap Map<String, Object> params);

    /**
     * 获取广告
     * @param position
     * @return
     */
    @GET("/lesson-doctor/api/advertisement/findList")
    Observable<Result<List<ADbean>>> getAdvertisements(@Query("position") String position);

    /**
     * 授课课程列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/teach/findList")
    Observable<Result<List<TeachListBean>>> findTeachList(@FieldMap Map<String, Object> params);

    /**
     * 订单信息
     * @param token
     * @param orderId
     * @return
     */
    @GET("/lesson-doctor/api/order/findById")
    Observable<Result<OrderItemBean>> getOrderById(@Query("token") String token, @Query("orderId") String orderId);

    /**
     * 文案列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/literature/findList")
    Observable<Result<List<NewsItemBean>>> findLiteratureList(@QueryMap Map<String, Object> params);

    /**
     * 获取授课课程详情
     * @param teachId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/teach/getById/{teachId}")
    Observable<Result<CloudClassDetailBean>> getTeachById(@Path("teachId") String teachId, @Query("token") String token);

    /**
     * 学分课程列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/bizCourses/findList")
    Observable<Result<CreditHourResult>> findCreditCourses(@FieldMap Map<String, Object> params);

    /**
     * 获取会员包
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/setmeal/findList")
    Observable<Result<List<MemberServiceBean>>> getSetmealList(@QueryMap Map<String, Object> params);

    /**
     * 获取学习计划直播课程
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/alliance/findModuleList")
    Observable<Result<List<CloudClassBean>>> getAllianceModuleClasses(@QueryMap Map<String, Object> params);

    /**
     * 获取学习计划云课堂与授课课程
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/alliance/findModuleList")
    Observable<Result<List<CloudAndTeachClassBean>>> getAllianceVideoList(@QueryMap Map<String, Object> params);

    /**
     * 购买记录
     * @param token
     * @param params
     * @return
     */
    @GET("/lesson-doctor/api/order/myOrderList")
    Observable<Result<List<OrderItemBean>>> getMyOrderList(@Query("token") String token, @QueryMap Map<String, Object> params);

    /**
     * 获取收藏列表信息
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/collection/list")
    Observable<Result<List<CollectionBean>>> getCollectionList(@QueryMap Map<String, Object> params);

    /**
     * 获取直播详情
     * @param liveId
     * @param token
     * @return
     */
    @GET("lesson-doctor/api/live/getById/{liveId}")
    Observable<Result<CloudClassDetailBean>> getLiveById(@Path("liveId") String liveId, @Query("token") String token);

    /**
     * 获取问卷记录
     *
     * @param params 请求参数
     * @return 返回结果
     */
    @GET("lesson-doctor/api/practice/recordList")
    Observable<Result<List<PractiseRecordBean>>> getPractiseRecords(@QueryMap Map<String, Object> params);

    /**
     * 保存我喜爱的课程列表
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("lesson-doctor/api/savorUnits/saveBatch")
    Observable<Result<HobbysBean>> saveBatchSavorUnits(@FieldMap Map<String, String> params);

    /**
     * 获取医院信息
     * @param params
     * @return
     */
    @GET("lesson-user/api/hospital/findAll")
    Observable<Result<List<HospitalListBean>>> findHospitals(@QueryMap Map<String, Object> params);

    /**
     * 会员码列表
     * @param params
     * @return
     */
    @GET("lesson-doctor/api/redCode/findList")
    Observable<Result<List<MemberCodeBean>>> findRedCodes(@QueryMap Map<String, Object> params);
}
