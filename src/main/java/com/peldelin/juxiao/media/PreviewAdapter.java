/*
 * Supplies ViewPager pages, one PhotoView per image, each loaded from that image's path. Pages are
 * built on demand, added to the container and returned as their own key objects. isViewFromObject
 * therefore compares by identity, and destroyItem removes that same view. Tapping any page
 * finishes the host activity.
 */
package com.peldelin.juxiao.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.view.photoview.PhotoView;

import java.util.List;

public class PreviewAdapter extends PagerAdapter {
    private Activity activity;
    private List<Image> images;

    public PreviewAdapter(Activity activity, List<Image> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return images == null ? 0 : images.size();
    }

    public void setImages(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(@NonNull ViewGroup container, int position) {
        // 新建一个view作为viewpage的item，设置点击事件，退出当前界面
        PhotoView view = new PhotoView(container.getContext());
        view.setOnClickListener(v -> onPhotoClick(v));

        // Expects position to fall within the list, as ViewPager only asks for indices below
        // getCount.
        final String path = images.get(position).getPath();
        ImageLoaderUtils.load(view, path);

        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT,
                ViewPager.LayoutParams.MATCH_PARENT);
        return view;
    }

    private void onPhotoClick(View v) {
        activity.finish();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager recreate every page after notifyDataSetChanged,
        // so a removed image leaves no stale page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Compares by identity because instantiateItem returns the page view itself as its key.
        return view == o;
    }
}
