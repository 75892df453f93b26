/*
 * Declares the home screen's habit-record contract as three nested interfaces: a view that
 * receives result callbacks, a presenter that the view drives with habit ids and record input, and
 * a model whose methods each return an RxJava Observable for one server call. The presenter calls
 * the model and reports outcomes back through the view, mostly as one success and one error
 * callback per action. Image upload and record submission are separate steps: the first produces
 * the Image list that the second consumes.
 */
package com.peldelin.juxiao.home.handle;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.AppConfigEntity;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.UploadResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeContract {
  interface HomeView extends ViewContracts.ViewContract {
    void onSignLoaded(SignEntity signEntity);

    void onSignError();

    void onStrategiesLoaded(List<StrategyDetail> data);

    void onSignUpdated(SignEntity signEntity);

    void onUpdateError();

    void onRecordsLoaded(RecordListEntity recordListEntity);

    void onImagesUploaded(List<Image> images);

    /**
     * The presenter passes the new record's id as recordId and the comma-joined uploaded image
     * urls as images.
     */
    void onSubmitSuccess(long recordId, String content, String images);

    void onSubmitError();

    void onDeleteSuccess(long habitId);

    void onDeleteError();

    void onUploadError();
  }

  interface HomePresenter extends ViewContracts.Presenter<HomeView> {
    void loadSign(long habitId);

    void loadRecords(long habitId);

    void loadStrategies(long habitId);

    void sign(long habitId, String date);

    /**
     * uploadedImages are the results of an earlier uploadImages call and addImages is the current
     * selection; only uploads whose path is still selected are submitted.
     */
    void submitRecord(long habitId, String content, int isPublic, List<Image> uploadedImages, List<Image> addImages);

    void uploadImages(final List<Image> addImages);

    void deleteRecord(long habitId);
  }

  interface HomeModel extends ViewContracts.Marker {
    Observable<SignEntity> loadSign(long habitId);

    Observable<RecordListEntity> loadRecords(long habitId);

    Observable<List<StrategyDetail>> loadStrategies(long habitId);

    Observable<SignEntity> sign(long habitId, String date);

    //habitId, content, isPublic, url
    Observable<IdEntity> submitRecord(long habitId, String content, int isPublic, String url);

    //删除记录
    Observable<Object> deleteRecord(long habitId);

    Observable<UploadResult> uploadImage(MultipartBody.Part formdata, RequestBody token);

    /**
     * Supplies the album token that every image upload sends.
     */
    Observable<AppConfigEntity> loadConfig();
  }
}
