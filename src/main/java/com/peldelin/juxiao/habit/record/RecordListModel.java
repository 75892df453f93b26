/*
 * Fetches one page of a habit's records, passes it through the HTTP transformer, then in flatMap
 * may add the add-record row and finally parses each record's image string into imageList before
 * emitting the page once. Deletion is a single server call. No state is kept between calls; the
 * canSign and pageNum of each request decide the extra row.
 */
package com.peldelin.juxiao.habit.record;

import android.text.TextUtils;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.topic.record.ImageListParser;
import com.peldelin.juxiao.utils.TimeUtils;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Loads records page by page and deletes records. When canSign is true, it adds an add-record row
 * to the first page if no record on it is dated today.
 */
public class RecordListModel extends NetCanceller implements RecordContract.RecordModel {

    @Override
    public Observable<RecordListEntity> requestRecords(long habitId, int pageNum, int pageSize, boolean canSign) {
        return RxHelper
                .applyHttpTransformer(ApiClient.getInstance().getApi().getRecords(habitId, pageNum, pageSize))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return handleRecords((RecordListEntity) o);
                    }

                    public ObservableSource<RecordListEntity> handleRecords(RecordListEntity response) {
                        // Without canSign, and for every page after the first, the response goes
                        // straight to image parsing, so it and its list must be non-null.
                        if (!canSign || pageNum > 1) {
                            return loadRecordImages(response);
                        }
                        // Only on page one with canSign is a null response replaced by an empty
                        // entity, so the add-record row can still be shown.
                        if (response == null) {
                            response = new RecordListEntity();
                        }
                        // A first page with no records gets only the add-record row.
                        if (response.recordItemEntities == null || response.recordItemEntities.isEmpty()) {
                            response.canAddMessage = true;
                            List<RecordItemEntity> items = new ArrayList<>();
                            items.add(createAddRecordItem());
                            response.recordItemEntities = items;
                        } else {
                            // Example: with records dated yesterday and two days back, no record's
                            // day equals today's, so the add-record row is inserted at index 0 and
                            // the page grows from 2 to 3 rows. createTime is in seconds and is
                            // multiplied by 1000 for Date.
                            int today = TimeUtils.getCurrDay();
                            boolean hasTodayRecord = false;
                            for (RecordItemEntity entity : response.recordItemEntities) {
                                int recordDay = TimeUtils.getDay(new Date(entity.createTime * 1000L));
                                if (recordDay == today) {
                                    hasTodayRecord = true;
                                    break;
                                }
                            }
                            if (!hasTodayRecord) {
                                // add(0, ...) needs a mutable list from the response.
                                response.recordItemEntities.add(0, createAddRecordItem());
                                response.canAddMessage = true;
                            }
                        }
                        return loadRecordImages(response);
                    }


                });
    }

    @Override
    public Observable<Object> requestDeleteRecord(long recordId) {
        return RxHelper
                .applyHttpTransformer(ApiClient.getInstance().getApi().deleteRecord(recordId));

    }

    /**
     * The row carries the current time and a localized prompt; addRecord makes the adapter style
     * it as a button and keeps image parsing away from it.
     */
    private RecordItemEntity createAddRecordItem() {
        RecordItemEntity item = new RecordItemEntity();
        item.addRecord = true;
        item.createTime = TimeUtils.getNowMillsShort();
        item.message = App.appContext.getString(R.string.message_add_record);
        return item;
    }

    private Observable<RecordListEntity> loadRecordImages(final RecordListEntity data) {
        return new Observable<RecordListEntity>() {
            @Override
            protected void subscribeActual(Observer<? super RecordListEntity> observer) {
                // An empty disposable is passed, so disposing the subscription does not interrupt
                // the parse, which runs synchronously on the subscribing thread.
                observer.onSubscribe(Disposables.empty());
                // data and its recordItemEntities must be non-null here; a failure goes to onError.
                try {
                    for (RecordItemEntity entity : data.recordItemEntities) {
                        // Add-record rows and records with no image string keep imageList
                        // untouched.
                        if (!entity.addRecord && !TextUtils.isEmpty(entity.images)) {
                            entity.imageList = ImageListParser.getInstance().parse(entity.images);
                        }
                    }
                } catch (Exception e) {
                    observer.onError(e);
                    return;
                }
                // Each entity is updated in place, and the same entity is emitted once before the
                // stream completes.
                observer.onNext(data);
                observer.onComplete();
            }
        };
    }

}
