/*
 * Declares the three roles of the guide screen. The view receives load and submit outcomes, the
 * model exposes the guide fetch and the submit request as Observables, and the presenter sits
 * between them, handing the isChangedLanguage flag from loadGuideData back unchanged to the view's
 * callbacks.
 */
package com.peldelin.juxiao.guide;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.GuideItemEntity;
import com.peldelin.juxiao.model.GuideResponse;

import io.reactivex.Observable;

import java.util.List;

public class GuideContract {

    /**
     * GuideActivity implements this; the presenter calls it only while it still holds a view.
     */
    interface GuideView extends ViewContracts.ViewContract {

        /**
         * 加载进入引导成功
         *
         * @param guideResponse
         */
        void onGuideLoaded(GuideResponse guideResponse, boolean isChangedLanguage);

        /**
         * 加载引导失败
         */
        void onGuideLoadFailed(boolean isChangedLanguage);

        /**
         * 提交成功
         */
        void onSubmitSucceeded();

        /**
         * 提交失败
         */
        void onSubmitFailed();
    }

    /**
     * GuidePresenterImpl builds the ids argument as item ids joined by commas.
     */
    interface GuideModel extends ViewContracts.Marker {

        /**
         * 引导父级数据
         */
        Observable<GuideResponse> fetchGuide();


        /***
         * 提交已经选择的GuideItems
         * @param ids 已选中的GuideItems拼成的字符串对象
         */
        Observable<Object> submitGuideItems(String ids);
    }

    interface GuidePresenter extends ViewContracts.Presenter<GuideView> {
        /**
         * 提交三级分类已经选择的小项目
         *
         * @param checkedItems
         */
        void submitSelectedItems(List<GuideItemEntity> checkedItems);

        /**
         * 加载引导
         */
        void loadGuideData(boolean isChangedLanguage);
    }
}
