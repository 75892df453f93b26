/*
 * Loads the mood list from the memory cache, then the disk cache, then the network, and emits at
 * most one list. Network results are first given Image objects built from their url strings, then
 * stored in both caches under one fixed key.
 */
package com.peldelin.juxiao.repository.content;

import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.DiskCacheStore;
import com.peldelin.juxiao.cache.MemoryCacheStore;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.MoodEntity;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MoodRepository {

  private MoodRepository(){}

  public static MoodRepository getInstance(){
    return MoodRepository.SingletonHolder.INSTANCE;
  }

  public Maybe<List<MoodEntity>> getMoods(boolean refresh_cache , String distId){

    // The key does not include distId, so a cached list is returned whatever distId is passed.
    Observable<List<MoodEntity>> fromMemory = MemoryCacheStore.getInstance().getObject
        ("KEY_SAVE_MOOD_ENTITY");

    Observable<List<MoodEntity>> fromDisk = DiskCacheStore.getInstance().getObject
        ("KEY_SAVE_MOOD_ENTITY");

    Observable<List<MoodEntity>> fromNetwork =
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getService().getMoods(distId,"common"))
            .map(new Function<List<MoodEntity>, List<MoodEntity>>() {
              @Override
              public List<MoodEntity> apply(List<MoodEntity> moodEntities) throws Exception {

                // Each mood with a non-empty urls list gets a new images list: one Image per url,
                // in the same order, with the url as its path. Moods without urls keep their
                // current images value.
                for (MoodEntity mood : moodEntities){

                  if (mood.urls != null && !mood.urls.isEmpty()){

                    List<Image> images = new ArrayList<Image>(mood.urls.size());

                    for (String url : mood.urls){

                      Image image = new Image();
                      image.setPath(url);
                      images.add(image);
                    }
                    mood.images = images;
                  }
                }
                // Stored under the key the cached reads use.
                MemoryCacheStore.getInstance().put("KEY_SAVE_MOOD_ENTITY", new ArrayList<MoodEntity>(moodEntities));
                DiskCacheStore.getInstance().put("KEY_SAVE_MOOD_ENTITY", new ArrayList<MoodEntity>(moodEntities));
                return moodEntities;
              }
            });

        // refresh_cache is passed negated to RxHelper.constantPredicate on both cached sources.
        // The network source has no such filter.
        return Observable.concat( fromMemory.onErrorResumeNext(RxHelper.<List<MoodEntity>>onErrorReturnEmpty())
            .filter(RxHelper.<List<MoodEntity>>constantPredicate(!refresh_cache)),

            fromDisk.onErrorResumeNext(RxHelper.<List<MoodEntity>>onErrorReturnEmpty())
            .filter(RxHelper.<List<MoodEntity>>constantPredicate(!refresh_cache)),

            fromNetwork
        ).filter(new Predicate<List<MoodEntity>>() {
      @Override
      public boolean test(List<MoodEntity> entityList) throws Exception {
        // A null list is skipped, so the next source can still answer.
        return (entityList != null);
      }
    })
            .firstElement();

  }


  private static final class SingletonHolder{
    private static MoodRepository INSTANCE = new MoodRepository();
  }
}
