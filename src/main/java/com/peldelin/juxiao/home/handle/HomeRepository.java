/*
 * Implements HomeModel by wrapping each ApiClient endpoint in an RxHelper transformer and
 * returning the resulting Observable. Every call goes through applyHttpTransformer except
 * uploadImage, which uses applyTransformer. sign and loadRecords also post-process the response,
 * parsing each record's raw images field into imageList with ImageListParser so callers get ready
 * Image lists. It extends NetCanceller.
 */
package com.peldelin.juxiao.home.handle;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.AppConfigEntity;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.UploadResult;
import com.peldelin.juxiao.topic.record.ImageListParser;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeRepository extends NetCanceller implements HomeContract.HomeModel {
    @Override
    public Observable<SignEntity> sign(long habitId, String date) {
        // signRecord takes the date before the habit id, the reverse of this method's parameter
        // order.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .signRecord(date, habitId))
                .map(new Function<SignEntity, SignEntity>() {
                    @Override
                    public SignEntity apply(SignEntity signEntity) throws Exception {
                        // The null and empty guards let a response without records pass through
                        // unchanged instead of failing the map.
                        if (signEntity != null && signEntity.recordEntities != null && !signEntity.recordEntities.isEmpty()) {
                            for (RecordItemEntity entity : signEntity.recordEntities) {
                                entity.imageList = ImageListParser
                                        .getInstance()
                                        .parse(entity.images);
                            }
                        }
                        return signEntity;
                    }
                });
    }

    @Override
    public Observable<IdEntity> submitRecord(long habitId, String content, int isPublic, String url) {
        // The endpoint takes content before habitId; url is the comma-joined string built by the
        // presenter, or "" when there are no images.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .submitRecord(content, habitId, isPublic, url));
    }

    @Override
    public Observable<Object> deleteRecord(long habitId) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .deleteRecord(habitId));
    }

    @Override
    public Observable<List<StrategyDetail>> loadStrategies(long habitId) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .getStrategies(habitId));
    }

    @Override
    public Observable<SignEntity> loadSign(long habitId) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .getSign(habitId));
    }

    @Override
    public Observable<RecordListEntity> loadRecords(long habitId) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .api()
                .getRecords(habitId))
                .map(new Function<RecordListEntity, RecordListEntity>() {
                    @Override
                    public RecordListEntity apply(RecordListEntity recordListEntity) throws Exception {
                        // Same per-record parsing as in sign, so both record sources expose
                        // imageList in the same form.
                        if (recordListEntity != null && recordListEntity.recordItemEntities != null && !recordListEntity.recordItemEntities.isEmpty()) {
                            for (RecordItemEntity entity : recordListEntity.recordItemEntities) {
                                entity.imageList = ImageListParser
                                        .getInstance()
                                        .parse(entity.images);
                            }
                        }
                        return recordListEntity;
                    }
                });
    }

    @Override
    public Observable<UploadResult> uploadImage(MultipartBody.Part formdata, RequestBody token) {
        // The only call here that uses applyTransformer rather than applyHttpTransformer.
        return RxHelper.applyTransformer(ApiClient.getInstance()
                .api()
                .uploadImage(formdata, token));

    }

    @Override
    public Observable<AppConfigEntity> loadConfig() {
        // Requests the "common" config group; the presenter reads album.token from the result for
        // uploads.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().api().getConfig("common"));
    }
}
