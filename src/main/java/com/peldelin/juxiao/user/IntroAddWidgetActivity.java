/*
 * Screen that shows a fixed layout explaining how to add a widget. The base activity hooks supply
 * the layout id, a gray title bar with a white title, and no presenter. initData tints the status
 * bar the same gray.
 */
package com.peldelin.juxiao.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;

public class IntroAddWidgetActivity extends BaseActivity {

    @Override
    protected TitleBar createTitleBarHelper(View titleBarView) {
        return new TitleBar(titleBarView)
                .setTitleColor(Color.WHITE)
                .setTitleRes(R.string.title_how_to_add_widget)
                .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
                .hideBack()
                .setBackIconRes(R.mipmap.icon_back_white);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Uses the same text_gray resource as the title bar background so the two bars match.
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_intro_add_widget;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // The screen has no presenter, so this hook returns null.
        return null;
    }
}
