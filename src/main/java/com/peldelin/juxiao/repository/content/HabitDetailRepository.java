/*
 * Loads one page of a habit's detail from the memory cache, the disk cache or the network,
 * returning the first non-null result. Every network response is stored in both caches, keyed by
 * page, habitId and pageSize. Pages past the second always skip the caches.
 */
package com.peldelin.juxiao.repository.content;

import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.DiskCacheStore;
import com.peldelin.juxiao.cache.MemoryCacheStore;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.Observable;

public class HabitDetailRepository implements HabitDetailDataSource {

  private HabitDetailRepository(){}

  public static HabitDetailRepository getInstance(){
    return HabitDetailRepository.SingletonHolder.INSTANCE;
  }

  @Override
  public Maybe<HabitDetailResponse> getHabitDetail(boolean refresh_cache, final long habitId, long lastId, final int page, final int pageSize) {

    // This forces pages above 2 to the network. For example, page 3 with refresh_cache false
    // becomes a refresh, while pages 1 and 2 may still be served from cache.
    if (!refresh_cache){
      if (page > 2){

        refresh_cache = true;
      }
    }

    // lastId is not part of the key, so requests that differ only in lastId share one cached
    // entry.
    Observable<HabitDetailResponse> fromMemory = MemoryCacheStore.getInstance().getObject
        (page + "KEY_SAVE_LIST_HABIT_DETAIL" + habitId + pageSize);

    Observable<HabitDetailResponse> fromDisk = DiskCacheStore.getInstance().getObject
        (page + "KEY_SAVE_LIST_HABIT_DETAIL" + habitId + pageSize);

    Observable<HabitDetailResponse> fromNetwork =
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getService()
            .getHabitDetail(habitId, lastId, page, pageSize))
        .map(new Function<HabitDetailResponse, HabitDetailResponse>() {
          @Override
          public HabitDetailResponse apply(HabitDetailResponse habitDetailResponse) throws
              Exception {

            // Even forced pages are written here, whether or not a later call can read them.
            MemoryCacheStore.getInstance().put( page + "KEY_SAVE_LIST_HABIT_DETAIL" + habitId +
                pageSize,habitDetailResponse);

            DiskCacheStore.getInstance().put( page + "KEY_SAVE_LIST_HABIT_DETAIL" + habitId +
                pageSize,habitDetailResponse);

            return habitDetailResponse;
          }
        });

    // This copy is taken after the page rule above, so forced pages also skip both caches.
    final boolean isRefresh = refresh_cache;

   // concat plus firstElement stops at the first non-null item. Later sources, the network
   // included, are then never subscribed.
   return Observable.concat( fromMemory.onErrorResumeNext(RxHelper.<HabitDetailResponse>onErrorReturnEmpty())
            .filter(RxHelper.<HabitDetailResponse>constantPredicate(!isRefresh)),

        fromDisk.onErrorResumeNext(RxHelper.<HabitDetailResponse>onErrorReturnEmpty())
            .filter(RxHelper.<HabitDetailResponse>constantPredicate(!isRefresh)),

        fromNetwork)
        .filter(new Predicate<HabitDetailResponse>() {
          @Override
          public boolean test(HabitDetailResponse habitDetailResponse) throws Exception {
            return (habitDetailResponse != null);
          }
        })
        .firstElement();
  }

  private static final class SingletonHolder{
    private static HabitDetailRepository INSTANCE = new HabitDetailRepository();
  }
}
