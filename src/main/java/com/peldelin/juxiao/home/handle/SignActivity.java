/*
 * Runs the daily check-in screen for one habit. It reads a HabitDetailEntity from the saved state
 * or the launch bundle, then shows either the normal sign button or a last-day state, and lets the
 * user sign, cancel a sign, write a mood record with up to nine pictures, and share. User actions
 * go to a HomeContract.HomePresenter, whose results come back through the HomeView callbacks such
 * as onSignLoaded, onImagesUploaded and onSubmitSuccess. Pictures start uploading as soon as they
 * are picked, and saving either waits for that upload through the hasPendingUpload,
 * uploadRetryNeeded and submitRequested flags or submits at once. Ad state arrives through a
 * sticky AdEvent and the ActivityHandler timeout, and other screens learn of changes through
 * EventBus posts.
 */
package com.peldelin.juxiao.home.handle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.SplashADActivity;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.Constants.LocaleConstants;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.dialog.ProgressHelper;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.media.PreviewActivity;
import com.peldelin.juxiao.model.ConfigEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.AdEvent;
import com.peldelin.juxiao.model.event.DeleteImg;
import com.peldelin.juxiao.model.event.MessageStatusChange;
import com.peldelin.juxiao.model.event.RecordHandleEvent;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.model.event.RefreshHome;
import com.peldelin.juxiao.model.event.Sign;
import com.peldelin.juxiao.model.event.SignStatusChange;
import com.peldelin.juxiao.model.event.SignSuccess;
import com.peldelin.juxiao.topic.record.ImageListParser;
import com.peldelin.juxiao.topic.record.RecordAdapter;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.RecordLikePresenter;
import com.peldelin.juxiao.topic.record.list.MouldRecordActivity;
import com.peldelin.juxiao.utils.AdManager;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.GifSizeFilter;
import com.peldelin.juxiao.utils.Glide4Engine;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.MediaManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CustomGridLayoutManager;
import com.peldelin.juxiao.view.TickView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignActivity extends BaseActivity implements HomeContract.HomeView {

    private static final int STATE_IDLE = 1;
    private static final int REQUEST_PICK_IMAGE = 0x17;
    private static final int REQUEST_SIGN_AD = 0X268;
    /**
     * Message codes for ActivityHandler: the first ends the wait for an ad, the second advances
     * the upload counter text.
     */
    private static final int MSG_DELAY_TIMEOUT = 0X6D;
    private static final int MSG_UPLOAD_PROGRESS = 0X6E;

    @BindView(R.id.center_line)
    View mCenterLine;
    @BindView(R.id.tick_view_accent)
    TickView mTickView;
    @BindView(R.id.desc)
    TextView mDesc;
    @BindView(R.id.btn_do)
    TextView mBtnDo;
    @BindView(R.id.btn_accept)
    TextView mBtnAccept;
    @BindView(R.id.bg_circle)
    View mBgCircle;
    @BindView(R.id.content_title)
    TextView mContentTitle;
    @BindView(R.id.title_content)
    TextView mTitleContent;
    @BindView(R.id.look_more)
    TextView mLookMore;
    @BindView(R.id.content_container)
    RecyclerView mContentContainer;
    @BindView(R.id.re_sign_content)
    TextView mReSignContent;
    @BindView(R.id.re_sign_content_2)
    TextView mReSignContent2;
    @BindView(R.id.container_layout)
    ConstraintLayout mContainerLayout;
    @BindView(R.id.progress)
    ProgressWheel mProgress;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.status_sign)
    View mStatusSign;
    @BindView(R.id.layout_share)
    View mLayoutShare;
    @BindView(R.id.under_line)
    View mUnderLine;
    @BindView(R.id.layout_invalid)
    View mLayoutInvalid;
    @BindView(R.id.line_share)
    View mLineShare;
    @BindView(R.id.content_native_cotainer)
    FrameLayout mContentNative;
    @BindView(R.id.addon_native_cotainer)
    FrameLayout mAddonNativeContainer;
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;
    @BindView(R.id.introduce_content)
    View mIntroduceContent;
    @BindView(R.id.introduce)
    ImageView mIntroduce;
    @BindView(R.id.sign_icon)
    View mSignIcon;
    @BindView(R.id.save)
    View mBtnSave;
    @BindView(R.id.cancel_save)
    View mBtnCancelSave;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.public_content)
    View mPublicContent;
    @BindView(R.id.public_dynamic)
    CheckBox mCheckBoxPublicDynamic;
    @BindView(R.id.choose_img_list)
    RecyclerView mChooseImgList;

    private Vibrator vibrator;
    private AnimationDrawable guideAnimation;
    private ImageView guideImage;
    private ProgressHelper progressHelper;
    private RecordAdapter recordAdapter;
    private RecordLikePresenter recordLikePresenter;

    /**
     * Description shown under the sign button while unsigned. It starts as the habit's own text
     * and is replaced by the notice from each sign response, so cancelling and unsigning restore
     * the latest notice.
     */
    private String originalDesc;

    /**
     * adInitSuccess mirrors the last AdEvent; adFailed is set when an ad reports failure or the
     * wait for it times out.
     */
    private boolean adInitSuccess, adFailed;
    private View overlayView;
    private ActivityHandler handler;
    /**
     * Comes from the launch extra or the saved state. When true the screen exists only to write a
     * record, so saving, cancelling and Back finish the activity instead of returning to the sign
     * view.
     */
    private boolean inputMode;
    /**
     * Holds the picked pictures; setupImageList replaces it with an empty adapter each time edit
     * mode is turned on.
     */
    private MediaAdapter imageAdapter;

    // Handles the ad wait timeout and ticks the upload progress text while images upload
    private static class ActivityHandler extends Handler {

        /**
         * Held weakly so a delayed message still in the queue does not keep a finished activity in
         * memory; both branches drop the message once the activity is gone.
         */
        WeakReference<SignActivity> activityRef;

        ActivityHandler(SignActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignActivity activity = activityRef.get();
            int what = msg.what;
            if (what == MSG_DELAY_TIMEOUT) {
                if (activity == null) {
                    return;
                }
                // On timeout the screen stops waiting, marks the ad as failed and moves to the
                // re-sign state anyway, with a toast.
                L.d(activity.simpleName, "delay time, next step");
                activity.hideLoading();
                activity.adFailed = true;
                activity.showResignState();
                ToastUtils.showShortNow(R.string.toast_not_punish);
            } else if (what == MSG_UPLOAD_PROGRESS) {
                if (activity == null) {
                    return;
                }
                // obj carries the last shown step, and each tick adds one. Example with three
                // pictures: save posts 1 after 1000 ms, this tick shows "2/3" and reposts 2; the
                // next tick computes 3, which setUploadingState clamps to "2/3" again.
                int progress = (int) msg.obj + 1;
                activity.setUploadingState(true, progress);
                Message message = new Message();
                message.what = MSG_UPLOAD_PROGRESS;
                message.obj = progress;
                // The delay grows by half a second per step (step 2 waits 1000 ms, step 3 waits
                // 1500 ms). The loop runs until onImagesUploaded or onUploadError removes the
                // pending message.
                sendMessageDelayed(message, (progress * 1000) / 2);
            }
        }
    }

    /**
     * Whether the record input, picture grid and save buttons are showing now; onBackPressed uses
     * it to choose between leaving edit mode and finishing.
     */
    private boolean inEditMode;

    /**
     * Creates the handler before anything can post to it, then asks for phone state, storage and
     * location permissions and only logs the answer.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.event("tab1_today_record_show");
        handler = new ActivityHandler(this);
        requestStartupPermissions();
    }

    /**
     * Forwards resume to AdManager before the base class; onPause does the same for pause.
     */
    @Override
    protected void onResume() {
        AdManager.getInstance().onResume(getApplicationContext());
        super.onResume();
    }

    /**
     * Restores the habit and inputMode from the saved state, or reads them from the bundle stored
     * under this class's simple name in the launch intent. It finishes when the intent, the bundle
     * or the habit is missing. A signed habit, or any habit not on its last day, takes the normal
     * sign flow; only an unsigned last-day habit gets the last-day state.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        dismissEmptyView(false);

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            habit = (HabitDetailEntity) savedInstanceState.getSerializable("KEY_SAVE_HABIT_DETAIL");
            inputMode = savedInstanceState.getBoolean("KEY_STATUS_INPUT", false);
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            Bundle bundle = intent.getBundleExtra(SignActivity.class.getSimpleName());
            if (bundle == null) {
                finish();
                return;
            }
            habit = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
            inputMode = bundle.getBoolean("EXTRA_STATUS_INPUT", false);
            // enableBackFlag marks a launch from a notification. It is read only from the intent,
            // so a recreated screen keeps the value the field already holds.
            enableBackFlag = bundle.getBoolean("KEY_IS_FRMO_NOTIFI");
        }

        if (habit == null) {
            finish();
            return;
        }

        setupViews();

        if (habit.sign || habit.dayType != HabitDetailEntity.TYPE_LAST_DAY) {
            startSignFlow();
        } else {
            showLastDayState();
        }

        // In input mode the screen goes straight into the editor after the sign or last-day setup.
        if (inputMode)
            setEditMode(true);

        // A notification launch is reported with the habit title (empty when content is null) and
        // the device model.
        if (enableBackFlag && habit != null) {
            Map<String, String> params = EventUtils.createPublicParams();
            params.put("type", null == habit.content ? "" : habit.content.title);
            params.put("device", Build.MODEL);
            EventUtils.event("push_click", params);
        }
    }

    /**
     * For a reused instance only the notification flag is read and the click is reported; the
     * habit on screen is not replaced by the new intent's detail.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(SignActivity.class.getSimpleName());
            HabitDetailEntity detail = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
            enableBackFlag = bundle.getBoolean("KEY_IS_FRMO_NOTIFI");
            if (enableBackFlag && detail != null) {
                Map<String, String> params = EventUtils.createPublicParams();
                params.put("type", null == detail.content ? "" : detail.content.title);
                params.put("device", Build.MODEL);
                EventUtils.event("push_click", params);
            }
        }
    }

    /**
     * Binds the title and prepares the progress wheel and the record list. It reads habit.content,
     * so content must be present.
     */
    private void setupViews() {
        mTitleContent.setText(habit.content.title);
        progressHelper = new ProgressHelper(getApplication());
        progressHelper.setProgressWheel(mProgress);
        mContentContainer.setHasFixedSize(true);
        mContentContainer.setLayoutManager(new LinearLayoutManager(this));
        mContentContainer.setNestedScrollingEnabled(false);
    }

    /**
     * A signed habit loads its records and an unsigned one loads strategies, whose callback loads
     * a native ad. Both then set up the tick view and the one-time finger guide.
     */
    private void startSignFlow() {
        mLineShare.setVisibility(View.VISIBLE);
        mCenterLine.setVisibility(View.GONE);
        recordLikePresenter = new RecordLikePresenter();

        if (habit.sign)
            ((HomeContract.HomePresenter) presenter).loadRecords(habit.id);
        else
            ((HomeContract.HomePresenter) presenter).loadStrategies(habit.id);

        setupTickView();
        showSignGuide();
    }

    /**
     * Captures the habit description as originalDesc, hooks the end of the tick animation and
     * draws the current sign state. showResignState calls it again, which replaces the listener
     * and redraws.
     */
    private void setupTickView() {
        originalDesc = habit.content.desc;
        mTickView.getConfig().setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public void onTickAnimationStart(TickView tickView) {

            }

            @Override
            public void onTickAnimationEnd(TickView tickView) {
                // At the end of the animation the tick is swapped for the signed status icon.
                mTickView.clearAnimation();
                mTickView.setVisibility(View.GONE);
                mStatusSign.setVisibility(View.VISIBLE);
                mSignIcon.setVisibility(View.VISIBLE);

                // In last-day mode the sign ends without opening the record editor.
                if (!lastDayMode)
                    setEditMode(true);
            }
        });

        updateSignState(habit.sign);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Set only by showLastDayState and never cleared here. While set, sign responses do not
     * overwrite the description with a notice and do not open edit mode.
     */
    private boolean lastDayMode;

    /**
     * Disables the sign button behind the last-day icon, shows the handled date and the
     * invalid-day panel, and prepares the sign ad that btn_accept later shows.
     */
    private void showLastDayState() {
        lastDayMode = true;
        mLayoutInvalid.setVisibility(View.VISIBLE);
        mBtnDo.setBackgroundResource(R.mipmap.icon_last_habit);
        mBtnDo.setEnabled(false);
        mBtnDo.setText("");
        mBgCircle.setVisibility(View.INVISIBLE);
        mContentTitle.setVisibility(View.VISIBLE);
        mContentTitle.setText(R.string.toast_sign_last_day);
        String date = TimeUtils.getDateOfDay(new Date(habit.datetimeHandle));
        mDesc.setText(date);
        mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99));
        AdManager.getInstance().initSignAd(this);
    }

    /**
     * Reached after the reward ad, after the ad close event or after the ad timeout. It re-enables
     * the sign button so a last-day habit can still be signed, hides the accept button and the
     * second tip, loads a native ad under the tip, and redraws the sign state through
     * setupTickView.
     */
    private void showResignState() {
        hideLoading();
        mBtnDo.setEnabled(true);
        mBtnDo.setText(R.string.done);
        mBtnDo.setBackgroundResource(R.mipmap.bg_done);
        mBgCircle.setVisibility(View.VISIBLE);
        mContentTitle.setVisibility(View.GONE);
        setupTickView();
        mBtnAccept.setVisibility(View.GONE);
        mReSignContent2.setVisibility(View.GONE);
        mReSignContent.setText(R.string.forgot_sign_tip_3);
        AdManager.getInstance().loadNative(this, mAddonNativeContainer);
        mCenterLine.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLayoutInvalid.getLayoutParams();
        params.topMargin = Utils.dp2px(16f);
    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered. Any init or
     * show success removes the pending timeout along with every other queued handler message. A
     * failure only hides loading; closing a video before it completes shows a toast and stays put;
     * any other close moves to the re-sign state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAdEvent(AdEvent event) {
        adInitSuccess = event.initSuccess;
        if (adInitSuccess || event.isShowSuccess) {
            handler.removeMessages(MSG_DELAY_TIMEOUT);
            handler.removeCallbacksAndMessages(null);
        }

        if (event.isFailed) {
            hideLoading();
            adFailed = true;
        } else if (event.closeAd && event.isVideoAd && !event.isCompleted) {
            hideLoading();
            ToastUtils.showShortNow(R.string.toast_video_not_complete);
        } else if (event.closeAd) {
            L.d(simpleName, "ad close, next step");
            showResignState();
        }
    }

    /**
     * Shows the finger guide only once: the flag is written to shared preferences right after the
     * animation starts. The guide is pinned to btn_do, 40 dp from its top and left. Tapping btn_do
     * or status_sign removes it, and onDestroy stops its animation.
     */
    private void showSignGuide() {
        boolean isShowed = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_SHOWED_SIGN_GUIDE", false);
        if (isShowed)
            return;

        guideImage = new ImageView(this);
        guideImage.setBackgroundResource(R.drawable.finger);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.rightToRight = R.id.btn_do;
        params.topToTop = R.id.btn_do;
        params.leftToLeft = R.id.btn_do;
        params.bottomMargin = R.id.btn_do;
        params.topMargin = Utils.dp2px(40f);
        params.leftMargin = Utils.dp2px(40f);
        mContainerLayout.addView(guideImage, params);
        guideAnimation = (AnimationDrawable) guideImage.getBackground();
        guideAnimation.start();

        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_SHOWED_SIGN_GUIDE", true);
    }

    /**
     * Switches between the record editor and the sign view. Entering hides the ad container and
     * the sign layout and rebuilds the picture grid. Leaving restores them and puts a fresh banner
     * in the ad container when ads may show. Either way the native ad is destroyed afterwards.
     */
    private void setEditMode(boolean editMode) {
        inEditMode = editMode;

        if (editMode) {
            mAdContainer.setVisibility(View.GONE);
            mInput.setVisibility(View.VISIBLE);
            mCheckBoxPublicDynamic.setVisibility(View.VISIBLE);
            mPublicContent.setVisibility(View.VISIBLE);
            mIntroduce.setVisibility(View.VISIBLE);
            mChooseImgList.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
            mBtnCancelSave.setVisibility(View.VISIBLE);
            mUnderLine.setVisibility(View.VISIBLE);
            mContainerLayout.setVisibility(View.GONE);

            setupImageList();
        } else {
            mAdContainer.setVisibility(View.VISIBLE);
            mInput.setVisibility(View.GONE);
            mCheckBoxPublicDynamic.setVisibility(View.GONE);
            mPublicContent.setVisibility(View.GONE);
            mIntroduce.setVisibility(View.GONE);
            mChooseImgList.setVisibility(View.GONE);
            mBtnSave.setVisibility(View.GONE);
            mBtnCancelSave.setVisibility(View.GONE);
            mUnderLine.setVisibility(View.GONE);
            mContainerLayout.setVisibility(View.VISIBLE);

            // Old banner views are removed first so repeated exits do not stack banners.
            mAdContainer.removeAllViews();
            if (AdManager.getInstance().canShowAds())
                mAdContainer.addView(AdManager.getInstance().getBannerAd(this));
        }

        destroyNativeAd();
    }

    /**
     * Builds a three-column grid around a new, empty MediaAdapter. Tapping the add cell asks for
     * media permissions and opens the picker. Tapping a picture opens the preview with the whole
     * list and its position. The close mark removes that picture from the adapter only.
     */
    private void setupImageList() {
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(this, 3);
        mChooseImgList.setHasFixedSize(true);
        // The gaps are added on the first entry into edit mode only.
        if (mChooseImgList.getItemDecorationCount() == 0)
            mChooseImgList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.right = Utils.dp2px(3f);
                    outRect.bottom = Utils.dp2px(3f);
                }
            });
        mChooseImgList.setNestedScrollingEnabled(false);
        mChooseImgList.setLayoutManager(customGridLayoutManager);
        imageAdapter = new MediaAdapter(null);
        imageAdapter.setListener(new MediaAdapter.MediaClickListener() {
            @Override
            public void onMediaClick(View view, int position, Image image, boolean isAdd) {
                if (isAdd) {
                    EventUtils.event("record_mood_img_input");
                    requestMediaPermission();
                } else {
                    PreviewActivity.start(SignActivity.this, (ArrayList<Image>) imageAdapter.getData(), position, true);
                }
            }

            @Override
            public void onCloseClick(View view, int position) {
                imageAdapter.removeItem(position);
            }
        });
        mChooseImgList.setAdapter(imageAdapter);
    }

    /**
     * On API 16 and up the request also includes read storage; both branches then open the picker.
     */
    @SuppressLint("CheckResult")
    private void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            new RxPermissions(this)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe((Boolean granted) -> onFullPermissionResult(granted));
        } else {
            new RxPermissions(this)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe((Boolean granted) -> onBasicPermissionResult(granted));
        }
    }

    private void onFullPermissionResult(Boolean granted) throws Exception {
        openImagePicker();
    }

    private void onBasicPermissionResult(Boolean granted) throws Exception {
        openImagePicker();
    }

    /**
     * Caps the selection at nine pictures in total; with four already in the grid, maxCount is 5.
     * The camera option saves through the app's file provider, and the result arrives in
     * onActivityResult under REQUEST_PICK_IMAGE.
     */
    private void openImagePicker() {
        int maxCount = 9 - imageAdapter.getData().size();
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .capture(true)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.peldelin.juxiao.fileprovider", "habit"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .setOnSelectedListener(new com.zhihu.matisse.listener.OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .originalEnable(true)
                .maxOriginalSize(maxCount + 1)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new com.zhihu.matisse.listener.OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(REQUEST_PICK_IMAGE);
    }

    /**
     * Reports each share outcome (success, error, cancel) with a toast, and logs when a share
     * starts and the stack trace of errors.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            L.d("TAG_UMENG", "开始分享 " + share_media.getName());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showShortNow("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showShortNow("分享失败");
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showShortNow("取消分享");
        }
    };

    /**
     * Signed: green circle, sign button hidden, status icon and share row shown, the size_18
     * margin, and the handled date in grey. Unsigned: yellow circle, sign button back, share row
     * hidden, the size_40 margin, and outside last-day mode the stored description in yellow.
     */
    private void updateSignState(boolean sign) {
        if (sign) {
            mBgCircle.setBackgroundResource(R.drawable.circle_green_3);
            mBtnDo.setVisibility(View.GONE);
            mStatusSign.setVisibility(View.VISIBLE);
            mSignIcon.setVisibility(View.VISIBLE);
            mLayoutShare.setVisibility(View.VISIBLE);
            setLineShareTopMargin(getResources().getDimensionPixelSize(R.dimen.size_18));
            mDesc.setText(TimeUtils.getDateOfDay(new Date(habit.datetimeHandle)));
            mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_99));
        } else {
            mBgCircle.setBackgroundResource(R.drawable.circle_yellow_3);
            mBtnDo.setVisibility(View.VISIBLE);
            mStatusSign.setVisibility(View.GONE);
            mSignIcon.setVisibility(View.GONE);
            mLayoutShare.setVisibility(View.GONE);
            setLineShareTopMargin(getResources().getDimensionPixelSize(R.dimen.size_40));
            if (!lastDayMode) {
                mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_yellow_1));
                mDesc.setText(originalDesc);
            }
        }
    }

    /**
     * Changes the margin on the line's existing layout params object.
     */
    private void setLineShareTopMargin(int sizeInPx) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLineShare.getLayoutParams();
        params.topMargin = sizeInPx;
    }

    /**
     * Writes the habit and inputMode under the keys that initData reads back on recreation; the
     * notification flag is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_SAVE_HABIT_DETAIL", habit);
        outState.putBoolean("KEY_STATUS_INPUT", inputMode);
    }

    /**
     * One entry point for all listed views, bound by ButterKnife. An exception from any branch is
     * caught and printed, so steps already done in that branch stay done.
     */
    @OnClick({R.id.btn_accept, R.id.btn_do, R.id.cancel, R.id.introduce, R.id.look_more, R.id.close, R.id.record,
            R.id.input, R.id.public_content, R.id.save, R.id.cancel_save, R.id.share, R.id.confirm, R.id.status_sign})
    public void handleOnclick(View v) {
        try {
            switch (v.getId()) {
                case R.id.input:
                    EventUtils.event("record_mood_text_input");
                    break;
                case R.id.save:
                    // submitRequested lets onImagesUploaded submit the record once a running
                    // upload ends.
                    try {
                        submitRequested = true;
                        // Only an upload that failed earlier is started again here, and it sends
                        // the whole list. The record waits for an upload still running; otherwise
                        // it is submitted at once with whatever selectedImages holds.
                        if (uploadRetryNeeded && !imageAdapter.getData().isEmpty()) {
                            ((HomeContract.HomePresenter) presenter).uploadImages(imageAdapter.getData());
                            uploadRetryNeeded = false;
                            hasPendingUpload = true;
                        }
                        if (!hasPendingUpload) {
                            setUploadingState(false, 0);
                            submitRecord();
                        } else {
                            // The counter starts at 1 when there are two or more pictures and at 0
                            // for one, and the first tick comes after one second. With one picture
                            // the text starts at "0/1" and stays there, because setUploadingState
                            // clamps to imageCount - 1.
                            imageCount = imageAdapter.getData().size();
                            int loopCount = 0;
                            if (imageCount > 1) {
                                loopCount = 1;
                            }
                            setUploadingState(true, loopCount);
                            Message message = new Message();
                            message.what = MSG_UPLOAD_PROGRESS;
                            message.obj = loopCount;
                            handler.sendMessageDelayed(message, 1000);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.introduce:
                    toggleIntroduce();
                    break;
                case R.id.public_content:
                    mCheckBoxPublicDynamic.setChecked(!mCheckBoxPublicDynamic.isChecked());
                    break;
                case R.id.btn_accept:
                    // Shows the loaded reward ad; the reward callback opens the re-sign state.
                    AdManager.getInstance().setAdLoadedShow(this, new AdManager.RewardVideoListener() {
                        @Override
                        public void onRewarded() {
                            showResignState();
                        }
                    });

                    break;
                // Dismisses the unsign confirmation and restores the description in green.
                case R.id.cancel:
                    setConfirmCancelVisible(false);
                    mDesc.setText(originalDesc);
                    mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));
                    EventUtils.event("tab1_today_delecord_select", "no");
                    break;
                case R.id.close:
                    finish();
                    break;
                // In input mode the editor is the whole screen, so cancelling finishes; otherwise
                // Back handling leaves edit mode.
                case R.id.cancel_save:
                    if (inputMode) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
                case R.id.share:
                    EventUtils.event("record_pub_share_click");
                    shareHabit();
                    break;
                // Confirms unsigning: a yellow progress wheel, the delete request and the cancel
                // sound. onDeleteSuccess or onDeleteError then hide the wheel.
                case R.id.confirm:
                    vibrate();
                    progressHelper.setBarColor(ContextCompat.getColor(getApplicationContext(), R.color.color_yellow));
                    mProgress.setVisibility(View.VISIBLE);
                    ((HomeContract.HomePresenter) presenter).deleteRecord(habit.id);
                    MediaManager.getInstance().playCancel();
                    EventUtils.event("tab1_today_delecord_select", "yes");
                    break;
                // Tapping the signed icon asks for confirmation before unsigning, except on the
                // last day, where unsigning is refused with a toast.
                case R.id.status_sign:
                    if (habit.dayType == HabitDetailEntity.TYPE_LAST_DAY) {
                        ToastUtils.showShortNow(R.string.toast_can_not_cancel);
                        return;
                    }
                    if (guideImage != null)
                        mContainerLayout.removeView(guideImage);

                    setConfirmCancelVisible(true);
                    mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_yellow));
                    mDesc.setText(R.string.tip_cancel_habits);
                    EventUtils.event("tab1_today_delecord_click");
                    break;
                case R.id.record:
                    EventUtils.event("record_pub_statis_click");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habit);
                    navigateToWithBundle(HabitRecordActivity.class, bundle);
                    break;
                // Shows the signed colour at once while the sign request runs. onSignLoaded
                // finishes the animation and onSignError puts the unsigned look back. The date
                // sent is the habit's handled time as a date string.
                case R.id.btn_do:
                    if (guideImage != null)
                        mContainerLayout.removeView(guideImage);

                    vibrate();
                    mBgCircle.setBackgroundResource(R.drawable.circle_green_3);
                    mBtnDo.setVisibility(View.GONE);
                    progressHelper.setBarColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));
                    mProgress.setVisibility(View.VISIBLE);
                    ((HomeContract.HomePresenter) presenter).sign(habit.id, TimeUtils.getDateString(habit.datetimeHandle));
                    break;
                case R.id.look_more:
                    openMoodRecord();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties and hides the banner container and releases the banner held by AdManager.
     */
    private void releaseBannerAd() {
        mAdContainer.removeAllViews();
        mAdContainer.setVisibility(View.GONE);
        AdManager.getInstance().releaseBanner();
    }

    @SuppressLint("CheckResult")
    private void requestStartupPermissions() {
        new RxPermissions(this)
                .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe((Boolean granted) -> logPermissionResult(granted));
    }

    /**
     * Callback for the startup permission request; it only logs the result.
     */
    private static void logPermissionResult(Boolean granted) throws Exception {
        L.d("checkPermission result " + granted);
    }

    /**
     * Loaded from AppStore on the first share and kept for later shares.
     */
    private ConfigEntity config;

    /**
     * Starts from a default link, the app name, a stored share text and a bundled icon, and
     * replaces each one with the matching non-empty field of the stored share config. The current
     * locale is appended as a language query parameter. The share panel offers four targets, with
     * shareListener as the callback.
     */
    private void shareHabit() {
        if (null == config)
            config = (ConfigEntity) AppStore.getInstance(getApplicationContext()).get("KEY_SAVE_APP_CONFIG");

        String url = "https://share.example/static/share/index.html";
        String title = getString(R.string.app_name);
        String desc = getString(R.string.share_content);
        UMImage image;

        if (config == null || config.shareConfig == null) {
            image = new UMImage(this, R.mipmap.icon_share);
        } else {
            if (!TextUtils.isEmpty(config.shareConfig.url))
                url = config.shareConfig.url;
            if (!TextUtils.isEmpty(config.shareConfig.title))
                title = config.shareConfig.title;
            if (!TextUtils.isEmpty(config.shareConfig.desc))
                desc = config.shareConfig.desc;

            if (!TextUtils.isEmpty(config.shareConfig.icon)) {
                image = new UMImage(this, config.shareConfig.icon);
            } else {
                image = new UMImage(this, R.mipmap.icon_share);
            }
        }

        UMWeb web = new UMWeb(url + "?language=" + LocaleConstants.currentLocale);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(image);

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .open();
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createHomePresenter();
    }

    /**
     * Every presenter call in this screen casts to HomeContract.HomePresenter. Overriding this
     * method is how another implementation can be supplied.
     */
    protected HomeContract.HomePresenter createHomePresenter() {
        return new HomePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_sign;
    }

    /**
     * false shows the default loading view. true shows the uploading text with a current/total
     * counter held below the total; for example, progress 5 with 3 images shows "2/3".
     */
    private void setUploadingState(boolean show, int progress) {
        if (!show) {
            showDefaultLoading();
        } else {
            int current = progress >= imageCount ? imageCount - 1 : progress;
            showEmptyTip(getString(R.string.uploading), current + "/" + imageCount);
        }
    }

    /**
     * Clears submitRequested first so a later upload callback cannot submit a second time. Empty
     * text stops with a toast and no request. Otherwise it sends the text, the public flag as 1 or
     * 0, the result of the last finished upload (null if none has finished) and the adapter's
     * local pictures.
     */
    private void submitRecord() {
        submitRequested = false;
        Utils.hideSoftInput(this);
        String desc = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            hideLoading();
            ToastUtils.showShortNow(R.string.toast_input_record);
            return;
        }
        ((HomeContract.HomePresenter) presenter).submitRecord(habit.id, desc, mCheckBoxPublicDynamic.isChecked() ? 1 : 0, selectedImages, imageAdapter.getData());
    }

    /**
     * Opening the introduction also lays the overlay over the root, so a tap anywhere closes it.
     */
    private void toggleIntroduce() {
        if (mIntroduceContent.getVisibility() == View.VISIBLE) {
            mIntroduceContent.setVisibility(View.GONE);
        } else {
            mIntroduceContent.setVisibility(View.VISIBLE);
            addOverlay();
        }
    }

    // Transparent view over the root that closes the introduction on tap
    private void addOverlay() {
        if (overlayView == null)
            overlayView = new View(this);

        // The overlay removes itself before toggling, so a later opening can add it to the root
        // again.
        overlayView.setOnClickListener(v -> {
            rootLayout.removeView(overlayView);
            toggleIntroduce();
        });

        rootLayout.addView(overlayView);
    }

    /**
     * Opens the record list for this habit's topic, passing its tid and title in a MoodEntity.
     */
    private void openMoodRecord() {
        MoodEntity entity = new MoodEntity();
        entity.tid = habit.tid;
        entity.title = habit.content.title;

        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MOOD_ENTITY", entity);
        navigateToWithBundle(MouldRecordActivity.class, bundle);
    }

    private void setConfirmCancelVisible(boolean visible) {
        mConfirm.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Picture count taken at save time; it is the total in the upload counter.
     */
    private int imageCount;
    /**
     * Result of the last finished upload, sent with the record; null until an upload succeeds.
     */
    private List<Image> selectedImages;
    /**
     * True from the moment an upload request starts until its success or error callback.
     */
    private boolean hasPendingUpload;
    /**
     * Set by a failed upload so that the next save uploads the whole grid again.
     */
    private boolean uploadRetryNeeded;
    /**
     * Set by save; the upload success callback submits only while it is set.
     */
    private boolean submitRequested;

    /**
     * Every result first goes to the share API for its callbacks. A picker result turns the chosen
     * paths into Image entries, drops those whose path is already in the grid, appends the rest
     * and uploads the whole grid again. A sign-ad result whose result code equals REQUEST_SIGN_AD
     * opens edit mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            List<Uri> uriList = Matisse.obtainResult(data);
            List<String> pathList = Matisse.obtainPathResult(data);

            if (pathList == null || pathList.isEmpty())
                return;

            List<Image> selected = new ArrayList<>(pathList.size());
            for (int i = 0; i < pathList.size(); i++) {
                Image image = new Image();
                image.setPath(pathList.get(i));
                // pathList and uriList are read by the same index, so both lists must be the same
                // length.
                image.setUri(uriList.get(i).getPath());
                selected.add(image);
            }
            // Example: the grid holds /a.jpg and the user picks /a.jpg and /b.jpg; only /b.jpg is
            // added, and the upload then covers both grid entries.
            List<Image> selectedAll = imageAdapter.getData();
            if (!selectedAll.isEmpty()) {
                for (Iterator<Image> iterator = selected.iterator(); iterator.hasNext(); ) {
                    Image image = iterator.next();
                    for (Image select : selectedAll) {
                        if (TextUtils.equals(image.getPath(), select.getPath())) {
                            iterator.remove();
                        }
                    }
                }
            }
            // Marked pending before the request goes out, so a save made during the upload waits
            // for it.
            hasPendingUpload = true;
            imageAdapter.addData(selected);
            uploadRetryNeeded = false;
            ((HomeContract.HomePresenter) presenter).uploadImages(imageAdapter.getData());
            L.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
        } else if (requestCode == REQUEST_SIGN_AD && resultCode == REQUEST_SIGN_AD) {
            setEditMode(true);
        }
    }

    /**
     * In edit mode Back returns to the signed view with the share row; outside edit mode, or in
     * input mode, it finishes.
     */
    @Override
    public void onBackPressed() {
        if (!inEditMode || inputMode)
            finish();
        else {
            setEditMode(false);
            mLayoutShare.setVisibility(View.VISIBLE);
            setLineShareTopMargin(getResources().getDimensionPixelSize(R.dimen.size_18));
        }
    }

    /**
     * Removes the sticky AdEvent so a later subscriber does not receive this screen's old ad
     * state. Errors from releasing the share API or stopping the guide animation are ignored.
     */
    @Override
    protected void onDestroy() {
        AdManager.getInstance().onDestroy(getApplicationContext());
        super.onDestroy();
        AdEvent adEvent = EventBus.getDefault().getStickyEvent(AdEvent.class);
        if (adEvent != null)
            EventBus.getDefault().removeStickyEvent(adEvent);

        try {
            UMShareAPI.get(this).release();
            if (guideImage != null)
                guideImage.clearAnimation();
            if (guideAnimation != null) {
                guideAnimation.stop();
                guideAnimation = null;
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Until IS_NOT_FIRST_OPEN_APP is set, every finish posts a Sign event. It then stops the tick
     * animation and plays the exit transition.
     */
    @Override
    public void finish() {
        try {
            boolean notFirstOpen = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_NOT_FIRST_OPEN_APP", false);
            if (!notFirstOpen) {
                EventBus.getDefault().post(new Sign());
            }
            clearGuideAnimation();
        } catch (Exception e) {
            ;
        }
        super.finish();
        overridePendingTransition(R.anim.tran_exit_in, R.anim.tran_exit_out);
    }

    private void clearGuideAnimation() {
        mTickView.clearAnimation();
    }

    /**
     * The strategies are not displayed here; outside input mode the callback only loads a native
     * ad into the content area.
     */
    @Override
    public void onStrategiesLoaded(List<StrategyDetail> strategies) {
        try {
            if (!inputMode)
                AdManager.getInstance().loadNative(this, mContentNative);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Plays the sign sound and starts the tick animation, whose end handler finishes the switch to
     * the signed look. In last-day mode only the tip text changes; otherwise the notice becomes
     * the description and the returned records are listed. It posts SignStatusChange(true) and
     * SignSuccess, and when ads may show it opens the splash ad for a result, which can also turn
     * on edit mode.
     */
    @Override
    public void onSignLoaded(SignEntity entity) {
        try {
            MediaManager.getInstance().playActive();
            mProgress.setVisibility(View.GONE);
            mTickView.setVisibility(View.VISIBLE);
            mTickView.startTickAnimation();
            if (lastDayMode) {
                mReSignContent.setText(R.string.forgot_sign_tip_4);
                mReSignContent.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_yellow_text));
            } else {
                mCenterLine.setVisibility(View.GONE);
                mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));
                mDesc.setText(entity.notice);
                originalDesc = entity.notice;
                showRecordList(entity.recordEntities);
            }
            EventBus.getDefault().post(new SignStatusChange(true));
            EventBus.getDefault().post(new SignSuccess());

            if (AdManager.getInstance().canShowAds())
                startActivityForResult(new Intent(this, SplashADActivity.class), REQUEST_SIGN_AD);

        } catch (Exception e) {
            ;
        }
    }

    /**
     * A null or empty list shows nothing, so recordAdapter stays null and appendRecordItem then
     * does nothing. A row tap opens the record detail, the row's action view likes or unlikes
     * through RecordLikePresenter, and a long press also opens the detail.
     */
    private void showRecordList(List<RecordItemEntity> detailEntities) {
        if (null == detailEntities || detailEntities.isEmpty())
            return;

        EventUtils.event("record_pub_show");
        mLookMore.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.VISIBLE);
        recordAdapter = new RecordAdapter(detailEntities);
        recordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onRecordItemClick(adapter, view, position);
        });

        recordAdapter.setActionListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                RecordItemEntity recordItem = recordAdapter.getItem(position);
                if (recordItem == null)
                    return;

                // An item already liked is unliked, and only likes are reported as a statistics
                // event.
                if (recordItem.like) {
                    EventUtils.event("record_pub_like");
                    recordLikePresenter.unlikeComment(recordItem.id, "msg", position);
                } else {
                    recordLikePresenter.likeComment(recordItem.id, "msg", position);
                }
            }

            @Override
            public void onChildLongClick(View view, int position) {
                RecordItemEntity recordItem = recordAdapter.getItem(position);
                if (recordItem == null)
                    return;

                openRecordDetail(recordItem);
            }
        });
        mContentContainer.setAdapter(recordAdapter);
    }

    private void onRecordItemClick(BaseRecyclerAdapter adapter, View v, int position) {
        RecordItemEntity recordItem = recordAdapter.getItem(position);
        if (recordItem == null)
            return;

        EventUtils.event("record_pub_click", "id", recordItem.id);
        openRecordDetail(recordItem);
    }

    /**
     * Sets the like flag on each item whose id matches the event's resource id. A like adds one to
     * the count, a cancelLike takes one away, and any other event leaves the count unchanged. The
     * row refreshed is event.position, not the index of the matching item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordHandleEvent(RecordHandleEvent event) {
        boolean needUpdate = false;
        for (RecordItemEntity entity : recordAdapter.getData()) {
            if (entity.id == event.resourceId) {
                entity.like = event.like;
                if (event.like) {
                    entity.likeNum++;
                } else if (event.cancelLike) {
                    entity.likeNum--;
                }
                needUpdate = true;
            }
        }
        if (needUpdate) {
            recordAdapter.notifyItemChanged(event.position);
        }
    }

    /**
     * Removes the grid picture at the event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteImgEvent(DeleteImg event) {
        imageAdapter.removeItem(event.position);
    }

    private void openRecordDetail(RecordItemEntity recordItem) {
        RecordDetailActivity.start(this, recordItem);
    }

    /**
     * Undoes what btn_do showed: leaves edit mode, hides the wheel, draws the unsigned state,
     * hides the confirm buttons and, outside last-day mode, restores the habit's own description.
     */
    @Override
    public void onSignError() {
        try {
            setEditMode(false);
            mProgress.setVisibility(View.GONE);
            updateSignState(false);
            setConfirmCancelVisible(false);

            if (!lastDayMode)
                mDesc.setText(habit.content.desc);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * In input mode it posts the new record's id, text and image URLs together with habit and home
     * refresh events, then finishes. Otherwise it swaps the native ad for a fresh banner, leaves
     * edit mode, shows the share row and puts the new record at the top of the list.
     */
    @Override
    public void onSubmitSuccess(long id, String content, String imgUrls) {
        hideLoading();
        if (inputMode) {
            MessageStatusChange statusChange = new MessageStatusChange();
            statusChange.message = content;
            statusChange.urls = imgUrls;
            statusChange.id = (int) id;
            EventBus.getDefault().post(statusChange);
            EventBus.getDefault().post(new RefreshHabit());
            EventBus.getDefault().post(new RefreshHome());
            finish();
        } else {
            mAdContainer.removeAllViews();
            destroyNativeAd();
            if (AdManager.getInstance().canShowAds())
                mAdContainer.addView(AdManager.getInstance().getBannerAd(this));

            setEditMode(false);
            mLayoutShare.setVisibility(View.VISIBLE);
            setLineShareTopMargin(getResources().getDimensionPixelSize(R.dimen.size_18));
            appendRecordItem((int) id, content, imgUrls);
        }
    }

    private void destroyNativeAd() {
        AdManager.getInstance().destroyNative();
    }

    @Override
    public void onSubmitError() {
        hideLoading();
    }

    /**
     * Builds the list entry locally from the submit result and the current user, stamped with the
     * current time, and inserts it at position 0.
     */
    private void appendRecordItem(int id, String message, String imgUrl) {
        if (recordAdapter == null)
            return;
        RecordItemEntity entity = new RecordItemEntity();
        entity.message = message;
        entity.id = id;
        entity.images = imgUrl;
        entity.imageList = ImageListParser.getInstance().parse(imgUrl);
        entity.createTime = TimeUtils.getNowMillsShort();
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            entity.userId = user.id;
            entity.userName = user.username;
            entity.cover = user.cover;
        }
        recordAdapter.addItem(0, entity);
    }

    /**
     * Returns the screen to the unsigned look with the habit's description and tells other screens
     * through SignStatusChange(false).
     */
    @Override
    public void onDeleteSuccess(long id) {
        try {
            mProgress.setVisibility(View.GONE);
            updateSignState(false);
            setConfirmCancelVisible(false);
            mDesc.setText(habit.content.desc);
            EventBus.getDefault().post(new SignStatusChange(false));
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Only hides the wheel and resets the description colour to green; the confirmation buttons
     * stay visible.
     */
    @Override
    public void onDeleteError() {
        try {
            mProgress.setVisibility(View.GONE);
            mDesc.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Applies the new notice the same way onSignLoaded does, without the animation, and never in
     * last-day mode.
     */
    @Override
    public void onSignUpdated(SignEntity entity) {
        try {
            if (!lastDayMode) {
                mDesc.setText(entity.notice);
                originalDesc = entity.notice;
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public void onUpdateError() {
        mDesc.setText(habit.content.desc);
    }

    @Override
    public void onRecordsLoaded(RecordListEntity entity) {
        showRecordList(entity.recordItemEntities);
    }

    /**
     * Stops the counter ticks, clears both upload flags and keeps the uploaded list. A save that
     * was waiting on this upload is submitted now.
     */
    @Override
    public void onImagesUploaded(List<Image> images) {
        handler.removeMessages(MSG_UPLOAD_PROGRESS);
        hasPendingUpload = false;
        uploadRetryNeeded = false;
        selectedImages = images;
        if (submitRequested)
            submitRecord();

    }

    /**
     * Clears the pending flag and sets the retry flag, so the next save uploads the whole grid
     * again; nothing is retried on its own.
     */
    @Override
    public void onUploadError() {
        hasPendingUpload = false;
        uploadRetryNeeded = true;
        hideLoading();
        handler.removeMessages(MSG_UPLOAD_PROGRESS);
        ToastUtils.showShortNow(R.string.upload_fail);
    }

    /**
     * A 50 ms pulse, skipped while the vibrator service is not yet fetched, which happens in
     * setupTickView.
     */
    private void vibrate() {
        if (vibrator == null)
            return;

        vibrator.vibrate(50);
    }

    /**
     * The habit on screen. initData sets it, and onSaveInstanceState writes it out for recreation.
     */
    private HabitDetailEntity habit;

    @Override
    protected void onPause() {
        AdManager.getInstance().onPause(getApplicationContext());
        super.onPause();
    }
}
