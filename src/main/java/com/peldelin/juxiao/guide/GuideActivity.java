/*
 * Drives a first-run guide screen. It forces simplified Chinese, starts a guide load through the
 * presenter, and waits for the lets_go click, which shows a policy dialog until that dialog is
 * confirmed once and then requests permissions. The permission answer and the load answer can
 * arrive in either order, and guideLoadDone and flowWaiting let whichever comes second call
 * enterGuideFlow. With data, a category list is shown, a chosen category opens a list of items,
 * and the checked items are submitted. Submit success, skip or absent data each end in
 * MainActivity with the task cleared.
 */
package com.peldelin.juxiao.guide;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.dialog.PolicyDialog;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.GuideEntity;
import com.peldelin.juxiao.model.GuideItemEntity;
import com.peldelin.juxiao.model.GuideResponse;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
        GuideContract.GuideView {

    @BindView(R.id.container)
    FrameLayout mContainer;
    /**
     * Set when the step's view is added; showSecondStep also resets hasShownThirdStep to false.
     */
    private boolean hasShownSecondStep;
    private boolean hasShownThirdStep;
    /**
     * Kept from the latest successful load; showSecondStep reads guideEntities from it, and
     * enterGuideFlow reaches that only while hasGuideData is true.
     */
    private GuideResponse guideResponse;
    /**
     * False after any failed load, including the language reload, so enterGuideFlow then skips to
     * the main screen.
     */
    private boolean hasGuideData;
    // Set once the first guide load has answered, and when the flow waits for that answer.
    private boolean guideLoadDone, flowWaiting;
    private View thirdStepView;
    private PolicyDialog policyDialog;
    private View secondStepView;
    private String systemLanguage;

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createGuidePresenter();
    }

    protected GuideContract.GuidePresenter createGuidePresenter() {
        return new GuidePresenterImpl();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The locale is set on Constants.LocaleConstants and stored under LANGUAGE_TYPE before the
        // first load, and enterGuideFlow later compares that stored value against the system
        // language.
        applyLanguage(LanguageManager.LANGUAGE_CHINESE_SIMPLIFIED);
        dismissEmptyView(false);
        EventUtils.event("guide_1go_show");
        ((GuideContract.GuidePresenter) presenter).loadGuideData(false);
        // After one second onStartDelayed runs, which calls noOp and changes nothing.
        new Handler()
                .postDelayed(GuideActivity.this::onStartDelayed, 1000);
        systemLanguage = LanguageManager.getInstance().getSystemLanguage();
    }

    private void onStartDelayed() {
        noOp();
    }

    /**
     * Confirming requests permissions and stores HAS_SHOW_PRIVACY, so later clicks skip the
     * dialog; cancelling only dismisses it, so the next click shows it again.
     */
    private void showPolicyDialog(View view) {
        policyDialog = new PolicyDialog(this);
        policyDialog.setListener(new PolicyDialog.Listener() {
            @Override
            public void onConfirm() {
                requestPermissions();
                SharedPreferencesUtil.getInstance(GuideActivity.this).put("HAS_SHOW_PRIVACY", true);
                if (policyDialog != null) {
                    policyDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (policyDialog != null) {
                    policyDialog.dismiss();
                }
            }
        });
        policyDialog.show();
    }

    @Override
    public void onGuideLoaded(GuideResponse guideResponse, boolean isChangedLanguage) {
        // Example: if permissions were answered first, flowWaiting is true and this call runs
        // enterGuideFlow(false). If this answer comes first, nothing happens now, and the later
        // permission answer finds guideLoadDone set and enters the flow itself.
        hasGuideData = true;
        guideLoadDone = true;
        this.guideResponse = guideResponse;
        // A true flag marks the reload started by enterGuideFlow, so the flow resumes with
        // changedLanguage true and cannot ask for a further reload.
        if (isChangedLanguage) {
            enterGuideFlow(true);
        } else if (flowWaiting) {
            enterGuideFlow(false);
        } else {
            noOp();
        }
    }

    @Override
    public void onGuideLoadFailed(boolean isChangedLanguage) {
        // The flow still continues, but hasGuideData false sends it to the main screen.
        hasGuideData = false;
        guideLoadDone = true;
        if (isChangedLanguage) {
            enterGuideFlow(true);
        } else if (flowWaiting) {
            enterGuideFlow(false);
        } else {
            noOp();
        }
    }

    @Override
    public void onSubmitSucceeded() {
        // submit select success
        goToMain(false);
    }

    @Override
    public void onSubmitFailed() {
        ToastUtils.showShortNow("add fail,please retry");
    }

    /**
     * cancelGuide travels as EXTRA_CANCEL_GUIDE inside a Bundle stored under MainActivity's simple
     * class name; skip passes true, while submit success and the no-data path pass false.
     */
    private void goToMain(boolean cancelGuide) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_CANCEL_GUIDE", cancelGuide);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so Back from MainActivity
        // cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.class.getSimpleName(), bundle);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.lets_go)
    @Override
    public void onClick(View v) {
        // Until the dialog has been confirmed once, the click opens it instead of requesting
        // permissions.
        boolean hasShowPrivacy = SharedPreferencesUtil.getInstance(this).get("HAS_SHOW_PRIVACY", false);
        if (!hasShowPrivacy) {
            showPolicyDialog(v);
        } else {
            requestPermissions();
        }
    }

    private void applyLanguage(int languageType) {
        String locale = LanguageManager.getInstance().updateLanguage(languageType);
        Constants.LocaleConstants.setLocale(locale);
        SharedPreferencesUtil.getInstance(getApplicationContext())
                .put("LANGUAGE_TYPE", locale);
    }


    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // READ_EXTERNAL_STORAGE is requested only from API 16, the level that introduced it; both
        // branches go on to enterGuideFlow the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // RxPermissions emits one Boolean for the whole set, true only when every permission
            // was granted.
            new RxPermissions(this)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    )
                    .subscribe(this::onPermissionResult);
        } else {
            new RxPermissions(this)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    )
                    .subscribe(this::onPermissionResultLegacy);
        }
    }

    /**
     * The guide goes on whether or not the permissions were granted.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        enterGuideFlow(false);
    }

    /**
     * The guide goes on whether or not the permissions were granted.
     */
    private void onPermissionResultLegacy(Boolean granted) throws Exception {
        enterGuideFlow(false);
    }

    /**
     * Time picker data is loaded on every entry. With guide data, the second step shows if the
     * language just changed or the system language contains the stored one. Otherwise the guide
     * reloads with flag true. That reload's callback passes the first check, so it reloads at most
     * once. Without data, the app is marked as opened and goes to the main screen. Before the
     * first load has answered, the flow waits and that answer starts it.
     */
    private void enterGuideFlow(boolean changedLanguage) {
        // Before the first load answers, only flowWaiting is set; onGuideLoaded or
        // onGuideLoadFailed re-enters this method once guideLoadDone is true.
        if (!guideLoadDone) {
            flowWaiting = true;
            return;
        }
        initTimePicker();
        if (hasGuideData) {
            // The stored LANGUAGE_TYPE is the locale that applyLanguage wrote in initData, and it
            // is checked against the lowercased system language. On a mismatch, the reload's
            // callback comes back with changedLanguage true and takes this branch.
            if (changedLanguage || systemLanguage.toLowerCase().contains(SharedPreferencesUtil.getInstance(getApplicationContext()).get("LANGUAGE_TYPE", ""))) {
                showSecondStep();
            } else {
                ((GuideContract.GuidePresenter) presenter).loadGuideData(true);
            }
        } else {
            // Recorded only on this no-data path; the guide steps that follow a successful load do
            // not set it here.
            SharedPreferencesUtil.getInstance(getApplicationContext())
                    .put("IS_NOT_FIRST_OPEN_APP", true);
            goToMain(false);
        }
    }

    @SuppressLint("CheckResult")
    private void initTimePicker() {
        // Runs the time picker load on a new thread and delivers the result on the main thread,
        // where it is only logged and not kept by this screen.
        CalendarTimeManager.getInstance().loadTimePickerData(true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<TimePickerEntity>() {
                    @Override
                    public void onResult(TimePickerEntity timePickerEntity) {
                        L.d("TAG_DEBUG", "================init time picker data complete==========");
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        L.e("TAG_DEBUG", e.getMessage());
                    }
                });
    }

    private void showSecondStep() {
        EventUtils.event("guide_2subgect_show");
        hasShownSecondStep = true;
        hasShownThirdStep = false;
        // Inflating with a null root drops the layout root's own layout parameters, so addView
        // gives the view the container's defaults.
        secondStepView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_two,
                null);
        // Each call adds a new view on top of the container's existing children without removing
        // earlier ones.
        mContainer.addView(secondStepView);
        secondStepView.findViewById(R.id.skip).setOnClickListener(view -> onSkipClicked(view));
        RecyclerView secondList = (RecyclerView) secondStepView.findViewById(R.id.list);
        secondList.setLayoutManager(new CustomLinearLayoutManager(this));
        secondList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = Utils.dp2px(27.0F);
            }
        });
        GuideAdapter secondAdapter = new GuideAdapter(this.guideResponse.guideEntities);
        // A tap in the adapter marks the category and opens the third step for it.
        secondAdapter.setItemClickListener(GuideActivity.this::onSubguideSelected);
        secondList.setAdapter(secondAdapter);
    }

    private void onSkipClicked(View view) {
        EventUtils.event("guide_2subgect_skip");
        goToMain(true);
    }

    private void onSubguideSelected(GuideEntity child) {
        showThirdStep(child);
        EventUtils.event("guide_2subgect_select","sort",child.type);
    }

    private void showThirdStep(GuideEntity child) {
        EventUtils.event("guide_3select_show");
        hasShownThirdStep = true;
        thirdStepView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_three,
                null);
        // The third-step view is added over the second-step view, which stays in the container.
        mContainer.addView(thirdStepView);
        View more = thirdStepView.findViewById(R.id.more);
        RecyclerView children = (RecyclerView) thirdStepView.findViewById(R.id.list);
        children.setLayoutManager(new CustomLinearLayoutManager(this));
        TextView next = (TextView) thirdStepView.findViewById(R.id.next);
        GuideChildAdapter adapter = new GuideChildAdapter(child.guideItemEntities);
        // The adapter reports after each row bind whether any item is checked. The model
        // pre-checks the first three items of each category, so Next turns enabled as soon as one
        // of those rows binds.
        adapter.setOnChangeListener(enabled -> updateNextButton(next, enabled));
        children.setAdapter(adapter);
        next.setOnClickListener(view -> submitSelection(adapter, view));
        children.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = Utils.dp2px(20.0F);
            }
        });
        final LinearLayoutManager layoutManager = (LinearLayoutManager) children.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Example: with 8 items and index 4 as the last visible one, 8 > 5 and the scroll hint
        // shows. If no layout pass has run yet, the index is -1, so any non-empty list shows the
        // hint.
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (layoutManager.getItemCount() > (lastVisibleItem + 1)) {
            // Moves the hint by one pixel and back every 500 ms, repeating without end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(more, "translationY",
                    0, 1, 0);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(500);
            animator.start();
            more.setVisibility(View.VISIBLE);
        }
        children.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) children.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 8 items, the end is reached when index 7 is visible. The hint is then
                // hidden and the listener removes itself, so this runs at most once.
                if ((lastVisibleItem + 1) == layoutManager.getItemCount()) {
                    //reach to the end access
                    more.setVisibility(View.GONE);
                    children.removeOnScrollListener(this);
                }
            }
        });
    }

    private void updateNextButton(TextView next, boolean checked) {
        next.setEnabled(checked);
        if (checked) {
            next.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));
        } else {
            next.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.color_99));
        }
    }

    private void submitSelection(GuideChildAdapter adapter, View view) {
        // This is the adapter's live list, filled as checked rows are bound.
        List<GuideItemEntity> checkedItems = adapter.getCheckedItems();
        // The presenter trims the last comma with substring(0, length - 1), which would throw on
        // an empty list, so nothing is submitted without a checked item.
        if (checkedItems == null || checkedItems.isEmpty()) {
            return;
        }
        ((GuideContract.GuidePresenter) presenter).submitSelectedItems(checkedItems);
    }

    private void noOp() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }
}
