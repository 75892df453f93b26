/*
 * Lets the user pick one of three widget skins (night, trans and bai) and stores the index 0, 1 or
 * 2 under "WIDGET_TYPE" in shared preferences. The stored index is restored when the screen opens.
 * Choosing a skin also opens a GuideOpenPermissionDialog, and either of its buttons records
 * "GUIDE_GUIDE_PERMISSION_SHOW" as true.
 */
package com.peldelin.juxiao.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.dialog.GuideOpenPermissionDialog;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.GuideOpenPermission;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

public class WidgetSkinActivity extends BaseActivity {

    @BindView(R.id.select_night)
    TextView mSelectNight;
    @BindView(R.id.select_trans)
    TextView mSelectTrans;
    @BindView(R.id.select_bai)
    TextView mSelectBai;
    @BindView(R.id.check_night)
    View mCheckNight;
    @BindView(R.id.check_trans)
    View mCheckTrans;
    @BindView(R.id.check_bai)
    View mCheckBai;

    @Override
    protected int getLayoutId() {
        return R.layout.act_widget_skin;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    @Override
    protected TitleBar createTitleBarHelper(View titleBarView) {
        return new TitleBar(titleBarView).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
                .setBackIconRes(R.mipmap.icon_back_white).setTitleColor(Color.WHITE).hideBack().setTitleRes(R.string.title_widget);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        // -1 is the default when nothing has been stored yet. In that case no skin is marked,
        // since selectSkin treats any value other than 0 or 1 as the third skin.
        int widgetType = SharedPreferencesUtil.getInstance(getApplicationContext()).get("WIDGET_TYPE", -1);
        if (widgetType == -1)
            return;
        selectSkin(widgetType);
    }

    @OnClick({R.id.layout_night, R.id.layout_trans, R.id.layout_bai, R.id.intro_add})
    public void handleOnclick(View v) {
        switch (v.getId()) {
            case R.id.layout_night:
                // The selection is saved before the guide dialog opens, so dismissing the dialog
                // does not undo it; the dialog follows every skin tap.
                selectSkin(0);
                showPermissionGuide();
                break;
            case R.id.layout_trans:
                selectSkin(1);
                showPermissionGuide();
                break;
            case R.id.layout_bai:
                selectSkin(2);
                showPermissionGuide();
                break;
            case R.id.intro_add:
                navigateTo(IntroAddWidgetActivity.class);
                break;
        }
    }

    private boolean guideShown;

    private void showPermissionGuide() {
        EventUtils.event("guide_startup_show");
        // A new helper is created for each dialog and captured by the confirm lambda, which calls
        // its jumpStartInterface with the application context.
        GuideOpenPermission permission = new GuideOpenPermission();
        new GuideOpenPermissionDialog.Builder(this).setCancelListener(this::onGuideCancelled)
                .setConfirmListener(v -> onGuideConfirmed(permission, v))
                .build()
                .show();
        guideShown = true;
    }

    /**
     * Cancelling and confirming both set "GUIDE_GUIDE_PERMISSION_SHOW" to true. Only confirming
     * also logs an event and calls jumpStartInterface.
     */
    private void onGuideCancelled(View v) {
        SharedPreferencesUtil.getInstance(this.getApplicationContext()).put("GUIDE_GUIDE_PERMISSION_SHOW", true);
    }

    private void onGuideConfirmed(GuideOpenPermission permission, View v) {
        EventUtils.event("guide_startup_ok");
        SharedPreferencesUtil.getInstance(this.getApplicationContext()).put("GUIDE_GUIDE_PERMISSION_SHOW", true);
        permission.jumpStartInterface(getApplicationContext());
    }

    /**
     * Clears all three skins first so exactly one ends up selected: 0 marks night, 1 marks trans,
     * and any other value marks bai, so a stored 3 would show bai. The index is then saved, which
     * rewrites the same value when called from initData.
     */
    private void selectSkin(int position) {
        mSelectNight.setSelected(false);
        mSelectTrans.setSelected(false);
        mSelectBai.setSelected(false);
        mCheckNight.setVisibility(View.GONE);
        mCheckTrans.setVisibility(View.GONE);
        mCheckBai.setVisibility(View.GONE);
        if (position == 0) {
            mSelectNight.setSelected(true);
            mCheckNight.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            mSelectTrans.setSelected(true);
            mCheckTrans.setVisibility(View.VISIBLE);
        } else {
            mSelectBai.setSelected(true);
            mCheckBai.setVisibility(View.VISIBLE);
        }
        SharedPreferencesUtil.getInstance(this.getApplicationContext()).put("WIDGET_TYPE", position);
    }

}
