/*
 * Full-screen image previewer that pages through a list of images and can optionally delete them.
 * The static start overloads pack the list, the starting index and a delete flag into a bundle.
 * initData reads these back from saved state or from that bundle, finishes when there are no
 * images, and then wires up the pager, the page listener and the title counter. The position field
 * tracks the visible page and is shared by the counter, deletion and saved state. Deletion posts a
 * DeleteImg event and then shrinks the list that the adapter also holds.
 */
package com.peldelin.juxiao.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.event.DeleteImg;
import com.peldelin.juxiao.view.photoview.HackyViewPager;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    HackyViewPager mViewPager;

    private PreviewAdapter adapter;
    private int position;
    private ArrayList<Image> images;
    private boolean isNeedDelete;

    /**
     * Wraps a single image in a one-element list that opens at index 0 with deletion off.
     */
    public static void start(Activity activity, Image image) {
        ArrayList<Image> images = new ArrayList<>(1);
        images.add(image);
        start(activity, images);
    }

    public static void start(Activity activity, ArrayList<Image> images) {
        start(activity, images, 0);
    }

    public static void start(Activity activity, ArrayList<Image> images, int position) {
        start(activity, images, position, false);
    }

    /**
     * initData reads this bundle back as the intent extra named after the class's simple name,
     * using the same three keys.
     */
    public static void start(Activity activity, ArrayList<Image> images, int position, boolean isNeedDeleteImg) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_IMAGE_LIST", images);
        bundle.putInt("EXTRA_IMAGE_POSITION", position);
        bundle.putBoolean("EXTRA_IMAGE_DELETE", isNeedDeleteImg);
        navigateFrom(activity, PreviewActivity.class, bundle);
    }

    @Override
    protected TitleBar createTitleBarHelper(View view) {
        // Gives a white title on a gray bar with a white back icon, then hides the back button.
        return new TitleBar(view).setTitleColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.text_gray))
                .setBackIconRes(R.mipmap.icon_back_white)
                .hideBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_preview;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The status bar takes the same gray as the title bar, with alpha 0.
        StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        isNeedDelete = false;
        if (savedInstanceState != null) {
            // Saved state wins over the intent.
            images = savedInstanceState.getParcelableArrayList("EXTRA_IMAGE_LIST");
            position = savedInstanceState.getInt("EXTRA_IMAGE_POSITION");
            isNeedDelete = savedInstanceState.getBoolean("EXTRA_IMAGE_DELETE");
        } else {
            Intent intent = getIntent();
            // finish does not stop this method, so the return is needed to skip binding the pager.
            if (intent == null) {
                finish();
                return;
            }
            Bundle bundle = intent.getBundleExtra(PreviewActivity.class.getSimpleName());
            if (bundle == null) {
                finish();
                return;
            }
            images = bundle.getParcelableArrayList("EXTRA_IMAGE_LIST");
            position = bundle.getInt("EXTRA_IMAGE_POSITION");
            isNeedDelete = bundle.getBoolean("EXTRA_IMAGE_DELETE");
        }

        // A null or empty list ends the screen before the adapter or counter can see it.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        if (isNeedDelete) {
            // The delete icon appears only when the caller asked for deletion.
            titleBarHelper.setRightIcon(R.mipmap.icon_del_pre, this::onDeleteClick);
        }

        adapter = new PreviewAdapter(this, images);
        mViewPager.setAdapter(adapter);
        // A negative start index opens the first page.
        mViewPager.setCurrentItem(position <= 0 ? 0 : position);

        // The listener is added after the initial setCurrentItem, so the starting page's counter
        // comes from the updateCounter call below.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the field on the visible page so deletion and saved state act on it.
                PreviewActivity.this.position = position;
                updateCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateCounter();
    }

    private void onDeleteClick(View view) {
        deleteCurrentImage();
    }

    // Removes the current image and notifies listeners of its position
    private void deleteCurrentImage() {
        DeleteImg event = new DeleteImg();
        // The event carries the index the image had before it is removed.
        event.position = position;
        EventBus.getDefault().post(event);
        // The adapter holds this same list, and notifyDataSetChanged rebuilds its pages because of
        // POSITION_NONE.
        images.remove(position);
        adapter.notifyDataSetChanged();
        updateCounter();
    }

    private void updateCounter() {
        int size = images.size();
        // When the last image is deleted, the screen closes.
        if (size == 0) {
            finish();
        }
        // The counter is one-based; for example, position 1 of 4 images reads "2/4".
        titleBarHelper.setTitle((position + 1) + "/" + size);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving under the intent's keys lets initData restore the same list, page and delete mode
        // after recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("EXTRA_IMAGE_LIST", images);
        outState.putInt("EXTRA_IMAGE_POSITION", position);
        outState.putBoolean("EXTRA_IMAGE_DELETE", isNeedDelete);
    }
}
