package com.peldelin.juxiao.base.net;

import com.peldelin.juxiao.model.AppConfigEntity;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.UploadResult;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Behind api(): the check-in screen. Here deleteRecord cancels today's check-in of a habit, getConfig
 * is read as the image host config, and uploadImage answers the image host's reply, unwrapped.
 */
public interface SignApi {

    @FormUrlEncoded
    @POST("habit/sign")
    Observable<BaseHttpResponse<SignEntity>> signRecord(@Field("date") String date, @Field("habit_id") long habitId);

    @FormUrlEncoded
    @POST("record/add")
    Observable<BaseHttpResponse<IdEntity>> submitRecord(@Field("message") String content, @Field("habit_id") long habitId,
                                                        @Field("is_open") int isPublic, @Field("urls") String urls);

    @FormUrlEncoded
    @POST("habit/unsign")
    Observable<BaseHttpResponse<Object>> deleteRecord(@Field("habit_id") long habitId);

    @GET("strategy/list")
    Observable<BaseHttpResponse<List<StrategyDetail>>> getStrategies(@Query("habit_id") long habitId);

    @GET("habit/signinfo")
    Observable<BaseHttpResponse<SignEntity>> getSign(@Query("habit_id") long habitId);

    /**
     * Public records of the habit's topic.
     */
    @GET("record/topic")
    Observable<BaseHttpResponse<RecordListEntity>> getRecords(@Query("habit_id") long habitId);

    /**
     * The image host shares the server's address.
     */
    @Multipart
    @POST("image/upload")
    Observable<UploadResult> uploadImage(@Part MultipartBody.Part file, @Part("token") RequestBody token);

    @GET("config/get")
    Observable<BaseHttpResponse<AppConfigEntity>> getConfig(@Query("name") String name);
}
