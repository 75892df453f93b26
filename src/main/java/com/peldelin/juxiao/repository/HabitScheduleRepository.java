/*
 * Loads one page of a habit schedule by trying memory, then disk, then the network, and returns
 * the first non-null result as a Maybe. The three sources are concatenated, so each is subscribed
 * only after the one before completes. firstElement stops at the first emission, so a memory hit
 * means disk and network are never touched. A network response is stamped with the requested
 * status and written to both caches, so later calls with the same arguments can be served locally.
 */
package com.peldelin.juxiao.repository;

import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.DiskCacheStore;
import com.peldelin.juxiao.cache.MemoryCacheStore;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;

import java.util.List;

public class HabitScheduleRepository {


    /**
     * Lazy holder singleton; the private constructor keeps other code from creating a second
     * repository.
     */
    private static final class InstanceHolder {
        private static HabitScheduleRepository INSTANCE = new HabitScheduleRepository();
    }

    public static HabitScheduleRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private HabitScheduleRepository() {

    }

    /**
     * Pages above 2 always force a network fetch. For example, page 3 with forceUpdate false
     * becomes true, while page 2 stays false. A caller's true is never reset.
     */
    public Maybe<HabitDetailResponse> getHabitSchedule(boolean forceUpdate, String token, int status, int page, int pageSize) {
        if(!forceUpdate) {
            if(page>2) {
                forceUpdate = true;
            }else {
                forceUpdate = false;
            }
        }
        // Cached sources are skipped when an update is forced. Each status, page and page size
        // has its own cache entry.
        final String key = "KEY_SAVE_HABIT_SCHEDULE"+status+"_"+page+"_"+pageSize;
        // The filter value is fixed here from forceUpdate as adjusted above, while the cache read
        // itself waits until concat subscribes to this source.
        Observable<HabitDetailResponse> memoryObservable = MemoryCacheStore.getInstance().<HabitDetailResponse>getObject(key).onErrorResumeNext(RxHelper.<HabitDetailResponse>onErrorReturnEmpty()).filter(RxHelper.constantPredicate(!forceUpdate));
        // A disk hit is returned as is and is not copied into the memory cache; only the network
        // path writes to memory.
        Observable<HabitDetailResponse> diskObservable = DiskCacheStore.getInstance().<HabitDetailResponse>getObject(key).onErrorResumeNext(RxHelper.<HabitDetailResponse>onErrorReturnEmpty()).filter(RxHelper.constantPredicate(!forceUpdate));
        // Every entity in the response gets its status set to the requested status before the
        // response is cached or emitted.
        Observable<HabitDetailResponse> remoteObservable = RxHelper.applyHttpTransformer(ApiClient.getInstance().getService().getHabitSchedule(token,status,page,pageSize)).flatMap(new Function<HabitDetailResponse, ObservableSource<HabitDetailResponse>>() {
            @Override
            public ObservableSource<HabitDetailResponse> apply(final HabitDetailResponse response) throws Exception {
                // Emits the same response object synchronously after changing its entities in
                // place, so the status set here is also what both caches store.
                return new Observable<HabitDetailResponse>() {
                    @Override
                    protected void subscribeActual(Observer<? super HabitDetailResponse> observer) {
                        observer.onSubscribe(Disposables.empty());
                        List<HabitDetailEntity> habitDetailEntities = response.habitDetailEntities;
                        if(habitDetailEntities!=null && !habitDetailEntities.isEmpty()) {
                            for(HabitDetailEntity habitDetailEntity : habitDetailEntities) {
                                habitDetailEntity.status = status;
                            }
                        }
                        observer.onNext(response);
                        observer.onComplete();
                    }
                };
            }
        }).map(new Function<HabitDetailResponse, HabitDetailResponse>() {
            @Override
            public HabitDetailResponse apply(HabitDetailResponse response) throws Exception {
                // These writes run in map as the value passes downstream, so both caches are
                // filled before firstElement takes the value and disposes the chain.
                MemoryCacheStore.getInstance().put(key,response);
                DiskCacheStore.getInstance().put(key,response);
                return response;
            }
        });
        // If both caches complete empty, the Maybe ends however the network stream ends: success
        // with the stamped response, or the error the network chain signals.
        return Observable.concat(memoryObservable,diskObservable,remoteObservable).filter(new Predicate<HabitDetailResponse>() {
            @Override
            public boolean test(HabitDetailResponse habitDetailResponse) throws Exception {
                return habitDetailResponse!=null;
            }
        }).firstElement();
    }
}
