/*
 * Shows the topic list tab and opens a topic's record screen when a row, or any image in it, is
 * tapped. The base list fragment drives loading: loadData starts a reset refresh, and each
 * startRefresh passes the reset flag on to the topic presenter. The presenter feeds its results
 * back through the base list callbacks. The title bar and its back button are hidden.
 */
package com.peldelin.juxiao.topic;

import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseListFragment;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.topic.record.list.MouldRecordActivity;
import com.peldelin.juxiao.utils.EventUtils;

/**
 * 话题
 *
 */

public class TopicFragment extends BaseListFragment {

  @Override protected ViewContracts.Presenter createPresenter() {
    return createTopicPresenter();
  }

  @Override protected BaseRecyclerAdapter createAdapter() {
    TopicAdapter mAdapter = new TopicAdapter(null);
    mAdapter.setOnItemChildClickListener(
        (BaseRecyclerAdapter adapter, View view, int position) -> onTopicClick(mAdapter, adapter,
            view, position));
    return mAdapter;
  }

  /**
   * Looks the item up by position and stops if it is null. Otherwise it logs a click event with
   * the title and passes the whole entity as a Serializable under "EXTRA_MOOD_ENTITY" to
   * MouldRecordActivity.
   */
  private void onTopicClick(TopicAdapter adapter, BaseRecyclerAdapter baseAdapter, View view,
      int position) {
    MoodEntity entity = adapter.getItem(position);
    if (entity == null) {
      return;
    }
    EventUtils.event("tab1_topic_click", entity.title);
    Bundle bundle = new Bundle();
    bundle.putSerializable("EXTRA_MOOD_ENTITY", entity);
    navigateTo(MouldRecordActivity.class, bundle);
  }

  @Override protected void loadData() {
    super.loadData();
    EventUtils.event("tab1_topic_show");
    startRefresh(true);
  }

  /**
   * Overridable factory that createPresenter returns. startRefresh later casts the presenter to
   * TopicContract.Presenter, so any replacement must implement that interface.
   */
  protected TopicContract.Presenter createTopicPresenter() {
    return new TopicPresenter();
  }

  @Override protected void initView(View view, Bundle savedInstanceState) {
    super.initView(view, savedInstanceState);
    titleBarHelper.showTitleBar(false);
    titleBarHelper.showBack(false);
  }

  @Override public void startRefresh(boolean isReset) {
    super.startRefresh(isReset);
    ((TopicContract.Presenter) presenter).loadTopics(isReset);
  }

  @Override public void finishRefresh(int page) {
    super.finishRefresh(page);
  }

  @Override protected int getLayoutId() {
    return R.layout.fmt_topic;
  }

}
