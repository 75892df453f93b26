/*
 * Shows one strategy article. The StrategyDetail passed in the launching Intent is drawn at once.
 * A fresh copy is then fetched by its id and drawn again over the first through the same
 * showDetail. The HTML body goes into a WebView, and the plain TextView is used instead if that
 * step throws. No presenter is created, and the back button just finishes the activity.
 */
package com.peldelin.juxiao.home.handle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.jaeger.library.StatusBarUtil;

public class ContentDetailActivity extends BaseActivity {

    @BindView(R.id.title_detail)
    TextView mTitle;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.content_detail)
    TextView mContentDetail;
    @BindView(R.id.web)
    WebView mWebView;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        // The caller must put a Bundle under this class's simple name, holding the StrategyDetail
        // under EXTRA_DATA_STRATEGY_DETAIL. If the Intent, the Bundle or the detail is missing,
        // the screen closes without showing anything.
        Bundle bundle = intent.getBundleExtra(ContentDetailActivity.class.getSimpleName());
        if (null == bundle) {
            finish();
            return;
        }
        StrategyDetail strategyDetail = (StrategyDetail) bundle.getSerializable("EXTRA_DATA_STRATEGY_DETAIL");
        if (null == strategyDetail) {
            finish();
            return;
        }
        // The passed copy is drawn first, so content shows before the network call returns;
        // loadDetail then redraws the screen with the server's version.
        showDetail(strategyDetail);
        loadDetail(strategyDetail.id);
    }

    private void showDetail(StrategyDetail strategyDetail) {
        try {
            // The status bar colour is set again on every call, including the redraw after
            // loading.
            StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
            this.mTitle.setText(strategyDetail.title);
            ImageLoaderUtils.loadAsRadius(mAvatar, strategyDetail.mainUrl, false);


            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Loaded as plain UTF-8 text, so characters such as '%' and '#' in the HTML are kept
            // as they are.
            mWebView.loadDataWithBaseURL(null, strategyDetail.content, "text/html", "UTF-8", null);
        } catch (Exception e) {
            // Fall back to plain text when the web view can't show the content
            mContentDetail.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            this.mContentDetail.setText(strategyDetail.content);
        }
    }

    private void loadDetail(long strategyId) {
        RxHelper.applyHttpTransformer(
                ApiClient.getInstance().getApiService().getStrategyDetail(strategyId)
        ).subscribe(new ResponseObserver<StrategyDetail>() {
            @Override
            public void response(StrategyDetail data) {
                onDetailLoaded(data);
            }

            @Override
            public void error(BaseException e) {
                // A failed fetch leaves the passed copy on screen and only shows the error message
                // as a toast.
                ToastUtils.showShortNow(e.getMessage());
            }

            public void onDetailLoaded(StrategyDetail data) {
                showDetail(data);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_content_detail;
    }

    @OnClick(R.id.btn_back)
    public void handleOnclick() {
        finish();
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // Returning null means this screen supplies no presenter to BaseActivity.
        return null;
    }


}
