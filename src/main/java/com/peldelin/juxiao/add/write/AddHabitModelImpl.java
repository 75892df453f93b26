/*
 * Turns an AddHabitEntity into habit API calls. Both methods pass the same ten fields, id
 * included, to the API from the ApiClient singleton. Each wraps the resulting Observable with
 * RxHelper.applyHttpTransformer before the presenter subscribes to it.
 */
package com.peldelin.juxiao.add.write;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.AddHabitEntity;
import com.peldelin.juxiao.model.IdEntity;

import io.reactivex.Observable;

public class AddHabitModelImpl extends NetCanceller implements AddHabitContract.AddHabitModel {

  /**
   * Create request; the emitted IdEntity holds the id that the presenter then uses for the
   * calendar entry and the posted events.
   */
  @Override public Observable<IdEntity> addHabit(AddHabitEntity entity) {
    return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitApi().addHabit(
        entity.id,
        entity.title,
        entity.desc,
        entity.beginTime,
        entity.endTime,
        entity.week,
        entity.actionBeginTime,
        entity.actionEndTime,
        entity.remindTime,
        entity.sound
    ));
  }

  /**
   * Update request; the response is typed as Object and the presenter never reads it.
   */
  @Override public Observable<Object> updateHabit(AddHabitEntity entity) {
    return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitApi().updateHabit(
        entity.id,
        entity.title,
        entity.desc,
        entity.beginTime,
        entity.endTime,
        entity.week,
        entity.actionBeginTime,
        entity.actionEndTime,
        entity.remindTime,
        entity.sound
    ));
  }
}
