package com.peldelin.juxiao.add.write;

import android.app.Activity;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.AddHabitEntity;
import com.peldelin.juxiao.model.IdEntity;

import io.reactivex.Observable;

/**
 * Groups the view, presenter and model roles of the add/edit habit screen.
 */
public class AddHabitContract {

  interface AddHabitView extends ViewContracts.ViewContract {

    void onSaveResult(boolean success, long habitId);
  }

  /**
   * Both operations take the Activity because a successful save either starts another screen or
   * finishes this one.
   */
  interface AddHabitPresenter extends ViewContracts.Presenter<AddHabitView> {

    void addHabit(Activity activity, AddHabitEntity entity);

    void updateHabit(Activity activity, AddHabitEntity entity);
  }

  interface AddHabitModel extends ViewContracts.Marker {

    /**
     * add a new habit
     *
     * @param entity habit content
     * @return id
     */
    Observable<IdEntity> addHabit(AddHabitEntity entity);

    /**
     * update a habit
     *
     * @param entity habit content
     * @return the response
     */
    Observable<Object> updateHabit(AddHabitEntity entity);
  }
}
