/*
 * Declares the Retrofit endpoints of the server. Each method returns an Observable of
 * BaseHttpResponse wrapping the payload type, and its relative path resolves against the baseUrl.
 * The Observables are cold, so each subscription sends its own HTTP request. The grouping comments
 * only name the ApiClient accessor a method is meant for; all accessors return one proxy of this
 * whole interface. Retrofit omits a @Query or @Field argument whose value is null and URL-encodes
 * the rest.
 */
package com.peldelin.juxiao.base.net;

import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.ConfigEntity;
import com.peldelin.juxiao.model.CountEntity;
import com.peldelin.juxiao.model.GuideResponse;
import com.peldelin.juxiao.model.HabitCalendarEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.MouldEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.ReplyListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.User;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's main service, behind getService, getApiService, getHabitApi, getHabitService,
 * getUserApi, getRecordService and getRecordApi. Reads are query GETs and writes form POSTs, the
 * two kinds SignInterceptor signs. getHabitDetail(long) here is a template's detail, and
 * getConfig is read as the ad and share config.
 */
public interface ApiService {

    // getService()

    @GET("habit/schedule")
    Observable<BaseHttpResponse<HabitDetailResponse>> getHabitSchedule(@Query("device_id") String deviceId, @Query("status") int status,
                                                                      @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Uses the same begin_time and end_time parameter names as habit/day below, plus habit_id to
     * pick one habit.
     */
    @GET("habit/calendar")
    Observable<BaseHttpResponse<HabitCalendarEntity>> getHabitCalendar(@Query("habit_id") long habitId, @Query("begin_time") long startTime,
                                                                      @Query("end_time") long endTime);

    /**
     * The habits of one day: the caller passes the day's begin and end in seconds.
     */
    @GET("habit/day")
    Observable<BaseHttpResponse<HabitDetailResponse>> getHabitDetail(@Query("begin_time") long beginTime, @Query("end_time") long endTime,
                                                                    @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Both parameters are strings, so a null leaves that parameter out of the request.
     */
    @GET("topic/list")
    Observable<BaseHttpResponse<List<MoodEntity>>> getMoods(@Query("dist_id") String distId, @Query("type") String type);

    /**
     * The locale goes out as the "language" query parameter, a value such as "zh-CN". This is
     * separate from the language header sent on each request.
     */
    @GET("guide/list")
    Observable<BaseHttpResponse<GuideResponse>> getGuide(@Query("language") String locale);

    /**
     * All ids travel as one form field; how they are joined is up to the caller.
     */
    @FormUrlEncoded
    @POST("guide/submit")
    Observable<BaseHttpResponse<Object>> submitGuide(@Field("ids") String ids);

    // getApiService()

    @GET("habit/count")
    Observable<BaseHttpResponse<CountEntity>> getCount(@Query("device_id") String deviceId);

    /**
     * name selects which config entry the server returns.
     */
    @GET("config/get")
    Observable<BaseHttpResponse<ConfigEntity>> getConfig(@Query("name") String name);

    /**
     * info carries a JSON text inside a form field, so Retrofit form-encodes it like any other
     * value.
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<BaseHttpResponse<Object>> editUser(@Field("token") String token, @Field("info") String json);

    /**
     * The Object payload type makes Gson yield generic maps and lists for whatever data comes
     * back, so callers only look at the envelope.
     */
    @FormUrlEncoded
    @POST("user/logout")
    Observable<BaseHttpResponse<Object>> logout(@Field("token") String token);

    /**
     * Posts the same path with the same two fields as reportLanguage below, so the two requests
     * are identical on the wire.
     */
    @FormUrlEncoded
    @POST("setting/language")
    Observable<BaseHttpResponse<Object>> updateLanguage(@Field("token") String token, @Field("language") String language);

    @FormUrlEncoded
    @POST("setting/language")
    Observable<BaseHttpResponse<Object>> reportLanguage(@Field("token") String token, @Field("language") String language);

    /**
     * Requests strategy/detail by the strategy's id, sent as the "id" query parameter.
     */
    @GET("strategy/detail")
    Observable<BaseHttpResponse<StrategyDetail>> getStrategyDetail(@Query("id") long id);

    /**
     * The resource_id and type pair names the liked item; cancelLike below must receive the same
     * pair to undo it.
     */
    @FormUrlEncoded
    @POST("like/add")
    Observable<BaseHttpResponse<Object>> like(@Field("resource_id") long resourceId, @Field("type") String type);

    @FormUrlEncoded
    @POST("like/cancel")
    Observable<BaseHttpResponse<Object>> cancelLike(@Field("resource_id") long resourceId, @Field("type") String type);

    /**
     * tid is an int here, while getMyRecords takes a long tid.
     */
    @GET("record/template")
    Observable<BaseHttpResponse<MouldEntity>> getMouldRecords(@Query("tid") int tid, @Query("page") int page, @Query("pageSize") int size);

    /**
     * A template's detail; the caller passes the template id.
     */
    @GET("template/detail")
    Observable<BaseHttpResponse<HabitDetailEntity>> getHabitDetail(@Query("id") long tid);

    // getHabitApi()

    @GET("template/list")
    Observable<BaseHttpResponse<HabitDetailResponse>> getHabitDetails(@Query("type") int type, @Query("page") int page,
                                                                     @Query("pageSize") int count);

    /**
     * Returns an IdEntity, so the caller learns the id of the created habit from the response.
     */
    @FormUrlEncoded
    @POST("habit/add")
    Observable<BaseHttpResponse<IdEntity>> addHabit(@Field("id") long id, @Field("title") String title, @Field("desc") String desc,
                                                    @Field("begin_time") long beginTime, @Field("end_time") long endTime,
                                                    @Field("week") String week, @Field("action_begin_time") String actionBeginTime,
                                                    @Field("action_end_time") String actionEndTime, @Field("remind_time") String remindTime,
                                                    @Field("sound") String sound);

    /**
     * Takes the same ten fields in the same order as addHabit, so one set of values can feed
     * either request. Here id names the habit to change.
     */
    @FormUrlEncoded
    @POST("habit/update")
    Observable<BaseHttpResponse<Object>> updateHabit(@Field("id") long id, @Field("title") String title, @Field("desc") String desc,
                                                     @Field("begin_time") long beginTime, @Field("end_time") long endTime,
                                                     @Field("week") String week, @Field("action_begin_time") String actionBeginTime,
                                                     @Field("action_end_time") String actionEndTime, @Field("remind_time") String remindTime,
                                                     @Field("sound") String sound);

    // getHabitService()

    @FormUrlEncoded
    @POST("habit/sign")
    Observable<BaseHttpResponse<SignEntity>> completeHabit(@Field("date") String datetime, @Field("habit_id") long id);

    /**
     * is_open is an int flag. All image urls go in one string field.
     */
    @FormUrlEncoded
    @POST("record/add")
    Observable<BaseHttpResponse<IdEntity>> sendHabitMessage(@Field("message") String message, @Field("habit_id") long id,
                                                            @Field("is_open") int isOpen, @Field("urls") String urls);

    /**
     * Cancels today's check-in of the habit.
     */
    @FormUrlEncoded
    @POST("habit/unsign")
    Observable<BaseHttpResponse<Object>> cancelSign(@Field("habit_id") long habitId);

    // getUserApi()

    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseHttpResponse<User>> login(@Field("type") String type, @Field("uid") String uid, @Field("access_token") String accessToken);

    // getRecordService()

    @GET("record/detail")
    Observable<BaseHttpResponse<RecordItemEntity>> getRecordDetail(@Query("id") long recordId);

    /**
     * Returns a bare list of comments, while replies below come wrapped in ReplyListEntity.
     */
    @GET("comment/list")
    Observable<BaseHttpResponse<List<CommentEntity>>> getComments(@Query("record_id") long recordId, @Query("page") int page,
                                                                  @Query("pageSize") int size);

    /**
     * The caller's "offset" is a 1-based page number of replies.
     */
    @GET("reply/list")
    Observable<BaseHttpResponse<ReplyListEntity>> getReplies(@Query("comment_id") long commentId, @Query("page") int offset,
                                                             @Query("pageSize") int limit);

    /**
     * The comment attaches to a record by record_id.
     */
    @FormUrlEncoded
    @POST("comment/add")
    Observable<BaseHttpResponse<Object>> sendComment(@Field("record_id") long recordId, @Field("content") String content);

    /**
     * comment_id names the thread; reply_id names the reply being answered.
     */
    @FormUrlEncoded
    @POST("reply/add")
    Observable<BaseHttpResponse<Object>> sendReply(@Field("comment_id") long commentId, @Field("reply_id") long replyId,
                                                   @Field("content") String content);

    /**
     * Like editUser, the changes travel as one JSON text field.
     */
    @FormUrlEncoded
    @POST("record/edit")
    Observable<BaseHttpResponse<Object>> editRecord(@Field("id") long recordId, @Field("info") String json);

    // getRecordApi()

    @GET("record/mine")
    Observable<BaseHttpResponse<RecordListEntity>> getMyRecords(@Query("tid") long tid, @Query("page") int pageNo,
                                                                @Query("pageSize") int pageSize);
}
