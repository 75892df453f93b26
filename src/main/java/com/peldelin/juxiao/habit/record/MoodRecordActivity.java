/*
 * Shows the mood records of one habit as a paged list, using RecordListPresenter for loading and
 * deleting and MoodRecordAdapter for rows. The habit comes from the saved state or from the
 * launching intent, and without it the screen finishes; once it is set, initExtras titles and
 * colours the header and starts loading page one. New records announced by MessageStatusChange
 * events are put at the top of the list, and a delete confirmed in this screen's dialog comes back
 * either as onRecordRemoved or as a DeleteRecord event that reloads the list.
 */
package com.peldelin.juxiao.habit.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseListActivity;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.dialog.CommonDialog;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.event.DeleteRecord;
import com.peldelin.juxiao.model.event.MessageStatusChange;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoodRecordActivity extends BaseListActivity implements RecordContract.RecordView {

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.title_content)
    TextView mTitle;
    @BindView(R.id.title_bg)
    View mTitleBg;

    /**
     * Needed by every load and by the delete dialog; it is also what onSaveInstanceState stores
     * for recreation.
     */
    private HabitDetailEntity habitDetail;
    private MoodRecordAdapter adapter;


    private CommonDialog dialog;
    private int deletePosition, deleteRecordId;


    @Override
    protected ViewContracts.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_mood_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //延迟加载
        loadOnStart = false;
        // loadOnStart is cleared before super.onCreate so it is already in place during the base
        // setup; the first load comes from initExtras instead, once habitDetail is known.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new MoodRecordAdapter(null);
        adapter.setOnItemChildClickListener(this::onItemClick);
        adapter.setAddClickListener(this::onAddClick);
        adapter.setOnItemDeleteListener(this::onDeleteRequest);
        return adapter;
    }

    private void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        RecordDetailActivity.start(MoodRecordActivity.this, this.adapter.getItem(position));
    }

    private void onAddClick(View view) {
        Bundle bundle = new Bundle();
        // SignActivity receives the whole habit plus EXTRA_STATUS_INPUT set to true.
        bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habitDetail);
        bundle.putBoolean("EXTRA_STATUS_INPUT", true);
        navigateToWithBundle(SignActivity.class, bundle);
    }

    private void onDeleteRequest(int position, int recordId) {
        showDeleteDialog(position, recordId);
    }

    private void showDeleteDialog(int position, int recordId) {
        // Built once and reused; the confirm listener reads the position and recordId of the
        // latest call.
        deletePosition = position;
        deleteRecordId = recordId;
        if (dialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            // A null or empty highColor falls back to colorPrimary; since the dialog is built
            // once, the colour and icon stay those of the habit when it was first shown.
            int color = TextUtils.isEmpty(habitDetail.content.highColor) ?
                    ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary) :
                    Color.parseColor(habitDetail.content.highColor);
            dialog = builder.setIconBgColor(color)
                    .setIconUrl(habitDetail.content.whiteIcon)
                    .setContentText(getString(R.string.tip_del_record))
                    .setConfirmText(getString(R.string.yes))
                    .setCancelText(getString(R.string.no))
                    .setCancelListener(this::onDeleteCancel)
                    .setConfirmListener(view -> this.onDeleteConfirm(deletePosition, deleteRecordId, view))
                    .build();
        }
        // A second delete request while the dialog is open only updates the position and id the
        // confirm listener will use.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDeleteCancel(View view) {
        dialog.dismiss();
    }

    /**
     * The dialog closes before the request; the outcome comes back as onRecordRemoved, or as a
     * DeleteRecord event when the presenter has no view.
     */
    private void onDeleteConfirm(int position, int recordId, View view) {
        dialog.dismiss();
        ((RecordContract.RecordPresenter) presenter).deleteRecord(position, recordId);
    }

    protected RecordContract.RecordPresenter newPresenter() {
        return new RecordListPresenter();
    }


    @Override
    protected void initExtras(@Nullable Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        // Restored state wins over the intent, so a recreated screen keeps the habit it had.
        if (savedInstanceState != null) {
            habitDetail = (HabitDetailEntity) savedInstanceState.getSerializable(KEY_SAVE_HABIT_DETAIL);
        } else {
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            // The launcher's bundle is stored under this class's simple name, the key
            // "MoodRecordActivity", and carries the habit under "EXTRA_DATA_HABIT_DETAIL".
            Bundle bundle = intent.getBundleExtra(MoodRecordActivity.class.getSimpleName());
            if (bundle == null) {
                finish();
                return;
            }
            habitDetail = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
            if (habitDetail == null) {
                finish();
                return;
            }
        }

        // Catches a restored state that held no habit; the intent branch has already returned in
        // that case.
        if (habitDetail == null) {
            finish();
            return;
        }
        // An exception at any other step skips the rest of the block, including the refresh
        // listener and the first startRefresh.
        try {
            mTitle.setText(habitDetail.content.title);
            ImageLoaderUtils.load(mIcon, habitDetail.content.whiteIcon);
            if (!TextUtils.isEmpty(habitDetail.content.highColor)) {
                // An unparsable colour leaves the default colours and skips nothing else.
                try {
                    com.jaeger.library.StatusBarUtil.setColor(this, Color.parseColor(habitDetail.content.highColor), 0);
                    mTitleBg.setBackgroundColor(Color.parseColor(habitDetail.content.highColor));
                } catch (IllegalArgumentException ignored) {
                }
            }

            EventUtils.event("habits_info_mood_show");

            listHelper.getRecyclerView().setBackgroundColor(Color.WHITE);

            listHelper.setEmptyClickListener(this::onEmptyClick);
            startRefresh();
        } catch (Exception e) {
        }
    }

    /**
     * The empty view's button restarts loading after a failed load (the flag is false then).
     */
    private void onEmptyClick(View view, boolean success) {
        //不在刷新中，切换到刷新中
        if (!success) {
            startRefresh();
        }
    }

    @Override
    public void startRefresh() {
        // Always reloads page one with page size 10; habitDetail.canSign decides whether
        // RecordListModel may add the add-record row.
        super.startRefresh();
        ((RecordContract.RecordPresenter) presenter)
                .loadRecords(habitDetail.id, 1, 10, habitDetail.canSign);
    }

    @Override
    public void finishRefresh(int currentPage) {
        // Loads the page number chosen by the base list; the page size must stay 10 like
        // startRefresh, because the presenter compares the row count with it to decide whether
        // more pages follow.
        super.finishRefresh(currentPage);
        ((RecordContract.RecordPresenter) presenter)
                .loadRecords(habitDetail.id, currentPage, 10, habitDetail.canSign);
    }

    @OnClick(R.id.back_icon)
    public void handleOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            default:
        }
    }

    @Override
    public void onRecordAdded(int id, String message) {
        //变成头一个的记录
        adapter.removeItem(0);
        // Row 0 is removed before inserting, on the assumption that it is the add-record row
        // RecordListModel puts first on page one when no record is dated today; the new record
        // takes its place with the current time from TimeUtils.getNowMillsShort.
        RecordItemEntity record = new RecordItemEntity();
        record.createTime = TimeUtils.getNowMillsShort();
        record.message = message;
        record.id = id;
        adapter.addItem(0, record);
        adapter.onRecordsUpdated();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (listHelper != null) {
            listHelper.setLoadMoreEnabled(enabled);
        }
    }

    @Override
    public void onRecordRemoved(int position) {
        // Removing the first row also reloads page one, so RecordListModel decides the add-record
        // row again; the local removal still runs at once while that load is under way.
        if (position == 0) {
            startRefresh();
        }
        adapter.removeItem(position);
    }

    private static final String KEY_SAVE_HABIT_DETAIL = "KEY_SAVE_HABIT_DETAIL";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with initExtras, which reads the habit back under the same key.
        outState.putSerializable(KEY_SAVE_HABIT_DETAIL, habitDetail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMessage(MessageStatusChange message) {
        if (message == null) {
            return;
        }
        // Only events carrying text add a row, and the record goes to the top through
        // onRecordAdded.
        if (TextUtils.isEmpty(message.message)) {
            return;
        }
        onRecordAdded(message.id, message.message);
    }

    /**
     * A record deleted from its detail screen is gone from the server: the list loads again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteRecord(DeleteRecord event) {
        // A failed delete posts success false and leaves the list as it is.
        if (event.success) {
            startRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
