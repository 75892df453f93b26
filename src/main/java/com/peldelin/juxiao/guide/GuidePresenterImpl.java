/*
 * Connects the guide view to the model. loadGuideData fetches guide data and reports success or
 * failure to the view along with the caller's isChangedLanguage flag, and submitSelectedItems
 * joins the item ids and submits them. Every callback hides loading first and returns quietly if
 * the view is gone.
 */
package com.peldelin.juxiao.guide;

import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.model.GuideItemEntity;
import com.peldelin.juxiao.model.GuideResponse;
import com.peldelin.juxiao.utils.EventUtils;

import java.util.List;

public class GuidePresenterImpl extends BasePresenter implements GuideContract.GuidePresenter {

    @Override
    protected ViewContracts.Marker createModel() {
        return createGuideModel();
    }

    protected GuideContract.GuideModel createGuideModel() {
        return new GuideModelImpl();
    }

    @Override
    public void loadGuideData(boolean isChangedLanguage) {
        ((GuideContract.GuideModel) getModel(isChangedLanguage)).fetchGuide().subscribe(new ResponseObserver<GuideResponse>() {
            @Override
            public void response(GuideResponse guideResponse) {
                hideLoading();
                // Empty data is sent to the observer's onError instead of reaching onGuideLoaded,
                // so onGuideLoaded only ever sees at least one category.
                if (guideResponse == null || guideResponse.guideEntities == null || guideResponse.guideEntities.isEmpty()) {
                    onError(new IllegalArgumentException("result data is empty"));
                    return;
                }
                if (getView() == null) {
                    return;
                }
                ((GuideContract.GuideView) getView()).onGuideLoaded(guideResponse, isChangedLanguage);
            }

            @Override
            public void error(BaseException ex) {
                hideLoading();
                if (getView() == null) {
                    return;
                }
                ((GuideContract.GuideView) getView()).onGuideLoadFailed(isChangedLanguage);
            }
        });
    }

    @Override
    public void submitSelectedItems(List<GuideItemEntity> checkedItems) {
        // collect data
        StringBuilder stringBuilder = new StringBuilder();
        // Example: ids 4 and 9 build "4,9,", and the substring drops the last character to send
        // "4,9".
        for (GuideItemEntity item : checkedItems) {
            stringBuilder.append(item.id);
            stringBuilder.append(",");
        }
        // execute
        ((GuideContract.GuideModel) getModel(true)).submitGuideItems(stringBuilder.substring(0, stringBuilder.length() - 1)).subscribe(new ResponseObserver<Object>() {
            @Override
            public void response(Object o) {
                hideLoading();
                if (getView() == null) {
                    return;
                }
                ((GuideContract.GuideView) getView()).onSubmitSucceeded();
                // The success event is logged only after the view was told, so it is skipped when
                // the view is gone.
                EventUtils.event("guide_3select_sub","ok");
            }

            @Override
            public void error(BaseException ex) {
                hideLoading();
                if (getView() == null) {
                    return;
                }
                ((GuideContract.GuideView) getView()).onSubmitFailed();
                EventUtils.event("guide_3select_sub","error",ex.getMessage());
            }
        });
    }
}
