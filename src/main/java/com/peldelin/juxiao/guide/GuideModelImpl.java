/*
 * Fetches guide data for the current locale and, before handing it on, marks the first three items
 * of every category as checked; it also sends the chosen item ids. Both requests pass through
 * RxHelper.applyHttpTransformer. The fetch result is then re-emitted by a hand-built Observable
 * that changes the response in place.
 */
package com.peldelin.juxiao.guide;

import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.GuideEntity;
import com.peldelin.juxiao.model.GuideResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class GuideModelImpl extends NetCanceller implements GuideContract.GuideModel {
    @Override
    public Observable<GuideResponse> fetchGuide() {
        // currentLocale is read when fetchGuide is called, not when the returned Observable is
        // subscribed.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getService().getGuide(Constants.LocaleConstants.currentLocale))
                .flatMap(new Function<GuideResponse, ObservableSource<GuideResponse>>() {
            @Override
            public ObservableSource<GuideResponse> apply(GuideResponse guideResponse) throws Exception {
                return new Observable<GuideResponse>() {
                    @Override
                    protected void subscribeActual(Observer<? super GuideResponse> observer) {
                        // Null or empty data is emitted as it is; the presenter's check turns it
                        // into an error.
                        if (guideResponse == null || guideResponse.guideEntities == null || guideResponse.guideEntities.isEmpty()) {
                            observer.onNext(guideResponse);
                            observer.onComplete();
                            return;
                        }
                        // parent
                        for (GuideEntity parent : guideResponse.guideEntities) {
                            // Categories without items are left alone.
                            if (parent.guideItemEntities == null || parent.guideItemEntities.isEmpty()) {
                                continue;
                            }
                            // child: the first three are checked by default
                            for (int i = 0; i < parent.guideItemEntities.size(); i++) {
                                // Example: a category with 5 items gets indices 0, 1 and 2
                                // checked, while indices 3 and 4 keep whatever flag they arrived
                                // with. A 2-item category gets both items checked.
                                if (i<3){
                                    parent.guideItemEntities.get(i).isChecked = true;
                                }
                            }
                        }

                        // result
                        observer.onNext(guideResponse);
                        observer.onComplete();
                    }
                };
            }
        });
    }

    @Override
    public Observable<Object> submitGuideItems(String ids) {
        // ids is passed through unchanged; the presenter builds the comma-separated form.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getService().submitGuide(ids));
    }
}
