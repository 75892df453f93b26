/*
 * Retrofit endpoint declarations for habit detail, record paging, record and habit deletion, and
 * the push switch. Each call gives an RxJava Observable of the server's BaseHttpResponse wrapper,
 * and the request goes out when that Observable is subscribed.
 */
package com.peldelin.juxiao.base.net;

import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.RecordListEntity;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Behind getApi(): one habit, its records and the push setting. Here getHabitDetail takes a habit
 * id and deleteRecord deletes a record.
 */
public interface HabitRecordApi {

    /**
     * Form-encoded POST that sends open as a string alongside the push token.
     */
    @FormUrlEncoded
    @POST("setting/push")
    Observable<BaseHttpResponse<Object>> setPush(@Field("open") String open, @Field("token") String token);

    /**
     * Pages through one habit's records, with page and pageSize sent as query parameters.
     */
    @GET("record/list")
    Observable<BaseHttpResponse<RecordListEntity>> getRecords(@Query("habit_id") long habitId, @Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("record/delete")
    Observable<BaseHttpResponse<Object>> deleteRecord(@Field("id") long recordId);

    @GET("habit/detail")
    Observable<BaseHttpResponse<HabitDetailEntity>> getHabitDetail(@Query("id") long habitId);

    /**
     * Unlike record/delete, this removes the habit itself, by its id.
     */
    @FormUrlEncoded
    @POST("habit/delete")
    Observable<BaseHttpResponse<Object>> deleteHabit(@Field("id") long habitId);
}
