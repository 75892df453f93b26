/*
 * Turns home screen requests into HomeModel calls and routes each result back to the HomeView,
 * checking getView() for null first because the view may have detached by then. Images go up in
 * two steps. uploadImages loads the config for its token, compresses and uploads each picture, and
 * zips the results into Images holding local path and remote url. submitRecord then matches those
 * against the current selection by path, comma-joins the urls and submits them. Errors usually
 * show a toast, and EventUtils records analytics outcomes. The one field, uploadObserver, lets a
 * newer upload dispose of the previous one.
 */
package com.peldelin.juxiao.home.handle;

import android.text.TextUtils;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.AppConfigEntity;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.UploadResult;
import com.peldelin.juxiao.utils.EventUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;

public class HomePresenterImpl extends BasePresenter implements HomeContract.HomePresenter {

    /**
     * Delegates to createHomeModel; every method casts getModel() to HomeModel, so whatever is
     * returned must implement it.
     */
    @Override
    protected ViewContracts.Marker createModel() {
        return createHomeModel();
    }

    /**
     * Overridable factory whose default is the network-backed HomeRepository.
     */
    protected HomeContract.HomeModel createHomeModel() {
        return new HomeRepository();
    }

    @Override
    public void sign(long habitId, String date) {
        // Posts the sign for the given date; success reaches the view through onSignLoaded, while
        // loadSign uses onSignUpdated instead.
        subscribeSingle(((HomeContract.HomeModel) getModel()).sign(habitId, date), new ResponseObserver<SignEntity>() {
            @Override
            public void response(SignEntity signEntity) {
                // Returning here also skips the success analytics event when no view is attached.
                if (getView() == null) return;
                ((HomeContract.HomeView) getView()).onSignLoaded(signEntity);

                EventUtils.event("tab1_today_record_click", "ok");
            }

            @Override
            public void error(BaseException e) {
                // The toast comes before the view check, so it still shows after the view has
                // gone.
                ToastUtils.showShortNow(e.getMessage());

                if (getView() == null) return;
                ((HomeContract.HomeView) getView()).onSignError();

                EventUtils.event("tab1_today_record_click", "fail", e.getMessage());
            }
        });
    }

    @Override
    public void submitRecord(final long habitId,
                             final String content,
                             int isPublic,
                             final List<Image> uploadedImages,
                             final List<Image> addImages) {
        // The url join runs inside Observable.create so it happens on the schedulers applied by
        // schedulersTransformer, before the network call.
        Observable<IdEntity> single = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // If either list is null an empty url string is sent, and the record is submitted
                // without images.
                if (uploadedImages != null && addImages != null) {
                    StringBuilder builder = new StringBuilder();

                    // The outer loop over addImages keeps urls in selection order, and uploads
                    // whose path was since removed are skipped. Example: selection a,b with
                    // uploads b→u2, a→u1, c→u3 gives "u1,u2,".
                    for (Image addImage : addImages) {
                        for (Image uploadedImage : uploadedImages) {
                            if (TextUtils.equals(addImage.getPath(), uploadedImage.getPath())) {
                                builder.append(uploadedImage.getUrl()).append(",");
                            }
                        }
                    }

                    // Drops the trailing comma, so "u1,u2," becomes "u1,u2"; with no matches the
                    // result is "".
                    String joinUrl = builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
                    e.onNext(joinUrl);
                } else {
                    e.onNext("");
                }
            }
        }).compose(RxHelper.<String>schedulersTransformer())
                .flatMap(new Function<String, ObservableSource<IdEntity>>() {
                    @Override
                    public ObservableSource<IdEntity> apply(final String urls) throws Exception {
                        // The map copies the submitted urls onto IdEntity.url so the success
                        // callback can hand them to onSubmitSuccess.
                        return ((HomeContract.HomeModel) getModel())
                                .submitRecord(habitId, content, isPublic, urls)
                                .map(new Function<IdEntity, IdEntity>() {
                                    @Override
                                    public IdEntity apply(IdEntity idEntity) throws Exception {
                                        idEntity.url = urls;
                                        return idEntity;
                                    }
                                });
                    }
                });

        subscribeSingle(single, new ResponseObserver<IdEntity>() {
            @Override
            public void response(IdEntity idEntity) {
                // Logged before the null checks, so it counts successes even when the view or
                // response is missing.
                EventUtils.event("record_mood_sub", "ok");
                if (getView() == null || idEntity == null) return;
                ((HomeContract.HomeView) getView()).onSubmitSuccess(idEntity.id, content, idEntity.url);
            }

            @Override
            public void error(BaseException e) {
                if (getView() != null) {
                    ((HomeContract.HomeView) getView()).onSubmitError();
                }
                ToastUtils.showShortNow(e.getMessage());

                EventUtils.event("record_mood_sub", "fail", e.getMessage());
            }
        });
    }

    /**
     * Subscribes directly rather than through subscribeSingle, and echoes the same id back to
     * onDeleteSuccess.
     */
    @Override
    public void deleteRecord(final long habitId) {
        ((HomeContract.HomeModel) getModel())
                .deleteRecord(habitId)
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void response(Object o) {
                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onDeleteSuccess(habitId);

                        EventUtils.event("tab1_today_delecord_select", "suc");
                    }

                    @Override
                    public void error(BaseException e) {
                        ToastUtils.showShortNow(e.getMessage());

                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onDeleteError();

                        EventUtils.event("tab1_today_delecord_select", "error", e.getMessage());
                    }
                });
    }

    @Override
    public void loadStrategies(long habitId) {
        ((HomeContract.HomeModel) getModel())
                .loadStrategies(habitId)
                .subscribe(new ResponseObserver<List<StrategyDetail>>() {
                    @Override
                    public void response(List<StrategyDetail> strategyDetails) {
                        // A null or empty list is routed into error(), whose body is empty, so the
                        // view receives no callback at all.
                        if (strategyDetails == null || strategyDetails.isEmpty()) {
                            error(new BaseException("data is empty"));
                            return;
                        }
                        
                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onStrategiesLoaded(strategyDetails);
                    }

                    @Override
                    public void error(BaseException e) {

                    }
                });
    }

    /**
     * Refreshes sign state, reporting through onSignUpdated and onUpdateError rather than the
     * callbacks sign() uses.
     */
    @Override
    public void loadSign(long habitId) {
        ((HomeContract.HomeModel) getModel())
                .loadSign(habitId)
                .subscribe(new ResponseObserver<SignEntity>() {
                    @Override
                    public void response(SignEntity signEntity) {
                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onSignUpdated(signEntity);
                    }

                    @Override
                    public void error(BaseException e) {
                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onUpdateError();
                    }
                });
    }

    /**
     * Only success reaches the view; the empty error handler means a failure produces no callback.
     */
    @Override
    public void loadRecords(long habitId) {
        ((HomeContract.HomeModel) getModel())
                .loadRecords(habitId)
                .subscribe(new ResponseObserver<RecordListEntity>() {
                    @Override
                    public void response(RecordListEntity recordListEntity) {
                        if (getView() == null) return;
                        ((HomeContract.HomeView) getView()).onRecordsLoaded(recordListEntity);
                    }

                    @Override
                    public void error(BaseException e) {

                    }
                });
    }

    /**
     * Observer of the most recent upload batch, kept so the next call can dispose of it.
     */
    private ResponseObserver<List<Image>> uploadObserver;

    @Override
    public void uploadImages(final List<Image> images) {
        // An empty request returns without a callback and leaves any running upload in place.
        if (images == null || images.isEmpty()) return;

        // Filled inside the flatMap below, with one upload Observable per image, in the same order
        // as images.
        final List<Observable<UploadResult>> observables = new ArrayList<>();

        // The config is loaded first because its album.token is attached to every upload.
        Observable<List<Image>> single = ((HomeContract.HomeModel) getModel())
                .loadConfig().flatMap(new Function<AppConfigEntity, ObservableSource<List<Image>>>() {
            @Override
            public ObservableSource<List<Image>> apply(final AppConfigEntity entity) throws Exception {
                for (final Image image : images) {
                    // compress the picture before uploading it
                    List<File> compressedFiles = Luban.with(App.appContext)
                            .load(image.getPath())
                            .get();
                    // Luban's get() compresses synchronously on the thread running this function,
                    // and only the first returned file is used for the one input path.
                    File compressedFile = compressedFiles.get(0);
                    RequestBody fileBody = RequestBody.create(MediaType.get("image/jpg"), compressedFile);
                    // Sent as the multipart field "file" under the compressed file's own name,
                    // typed image/jpg.
                    MultipartBody.Part formdata = MultipartBody.Part.createFormData("file", compressedFile.getName(), fileBody);

                    // 上传文件 formdata 及 token
                    RequestBody token = RequestBody.create(MediaType.get("multipart/form-data"),
                            entity.album.token);
                    Observable<UploadResult> upload = ((HomeContract.HomeModel) getModel())
                            .uploadImage(formdata, token)
                            .flatMap(new Function<UploadResult, ObservableSource<UploadResult>>() {
                                @Override
                                public ObservableSource<UploadResult> apply(final UploadResult result) throws Exception {
                                    // Tags the result with its source path so the zip below can
                                    // pair each remote url with the local picture.
                                    result.localPath = image.getPath();
                                    return Observable.create(new ObservableOnSubscribe<UploadResult>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<UploadResult> e) throws Exception {
                                            e.onNext(result);
                                        }
                                    });
                                }
                            });
                    observables.add(upload);
                }

                // Builds one Image per UploadResult, with path set to the local path and url set
                // to s_url. submitRecord later matches these by path, not by position.
                return Observable.zip(observables, new Function<Object[], List<Image>>() {
                    @Override
                    public List<Image> apply(Object[] objects) throws Exception {
                        List<Image> images = new ArrayList<>();
                        for (Object object : objects) {
                            Image image = new Image();
                            UploadResult result = (UploadResult) object;
                            image.setPath(result.localPath);
                            image.setUrl(result.sUrl);
                            images.add(image);
                        }
                        return images;
                    }
                });
            }
        });

        // A new upload sends the whole list, so the one still running is dropped and only the
        // newest result reaches the view.
        if (uploadObserver != null) {
            uploadObserver.dispose();
        }
        uploadObserver = new ResponseObserver<List<Image>>() {
            @Override
            public void response(List<Image> imageList) {
                if (getView() == null) return;
                ((HomeContract.HomeView) getView()).onImagesUploaded(imageList);
            }

            @Override
            public void error(BaseException e) {
                if (getView() == null) return;
                ((HomeContract.HomeView) getView()).onUploadError();
            }
        };
        // The observer is stored before subscribing, so a later uploadImages call can dispose of
        // this batch.
        subscribeSingle(single, uploadObserver);
    }
}
