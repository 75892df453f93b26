package com.peldelin.juxiao.base.holder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.ImageLoaderUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holder that caches child views by id and routes clicks on bound ids to the adapter's item
 * listeners. setHolderAdapter must be called before any bound view is clicked, since the handlers
 * and getDataPosition use the adapter without a null check.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Base class for all BaseViewHolder, it implements most base view-setting operation.
     */
    /**
     * Views indexed with their IDs
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * click event id set.
     */
    private final LinkedHashSet<Integer> clickIds = new LinkedHashSet<>();
    /**
     * long click event id set
     */
    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();
    /**
     * click event of child view
     */
    private final HashSet<Integer> childClickIds = new HashSet<>();
    /**
     * Null until setHolderAdapter is called.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * tag object
     */
    Object tag;

    /**
     * @param itemView The view of this ViewHolder's item.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Get position of data
     *
     * @return position of data
     */
    private int getDataPosition() {
        // Layout position counts header rows, so the header count is subtracted. For example,
        // layout position 5 with 2 headers gives data position 3. A position inside the header
        // area maps to 0 rather than a negative index, so it reports the first data item.
        if (getLayoutPosition() >= adapter.getHeaderLayoutCount()) {
            return getLayoutPosition() - adapter.getHeaderLayoutCount();
        }
        return 0;
    }

    /**
     * get long click event id set
     *
     * @return longClicckIds
     */
    public HashSet<Integer> getLongClickIds() {
        // Returns the live field, not a copy, so changes made by callers change this holder's
        // state. The set keeps insertion order.
        return longClickIds;
    }

    /**
     * get click event id set
     *
     * @return clickIds
     */
    public HashSet<Integer> getClickIds() {
        return clickIds;
    }

    /**
     * Will set text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {

        TextView view = getView(viewId);
        // Null and empty input both become "", so text left on a recycled row is always cleared.
        if (TextUtils.isEmpty(value)) {
            view.setText("");
        } else {
            view.setText(value);
        }
        return this;
    }

    /**
     * set String by the string id.
     *
     * @param viewId        The view id.
     * @param strResourceId string id.
     * @return BaseViewHolder
     */
    public BaseViewHolder setTextResource(@IdRes int viewId, @StringRes int strResourceId) {
        TextView view = getView(viewId);
        view.setText(strResourceId);
        return this;
    }


    /**
     * set image resource by the resource id.
     *
     * @param viewId     The view id.
     * @param resourceId resource id.
     * @return BaseViewHolder
     */
    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resourceId) {
        ImageView view = getView(viewId);
        view.setImageResource(resourceId);
        return this;
    }

    /**
     * set background color of view
     *
     * @param viewId The view id.
     * @param color  color.
     * @return BaseViewHolder
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * set background resource of view
     *
     * @param viewId     The view id.
     * @param resourceId resourceId.
     * @return BaseViewHolder
     */
    public BaseViewHolder setBackgroundResource(@IdRes int viewId, @DrawableRes int resourceId) {
        View view = getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * set color of text
     *
     * @param viewId     The view id.
     * @param colorResId color int.
     * @return BaseViewHolder
     */
    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int colorResId) {
        TextView view = getView(viewId);
        view.setTextColor(colorResId);
        return this;
    }

    /**
     * set image drawable
     *
     * @param viewId   The view id.
     * @param drawable drawable.
     * @return BaseViewHolder
     */
    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }


    /**
     * set image bitmap
     *
     * @param viewId The view id.
     * @param bitmap bitmap.
     * @return BaseViewHolder
     */
    public BaseViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * @param viewId The view id.
     * @param value  0f fully transparent, 1f opaque.
     * @return BaseViewHolder
     */
    public BaseViewHolder setAlpha(@IdRes int viewId, float value) {
        // API 11 and later use View.setAlpha. Older devices fake it with an animation, and value
        // should stay within 0..1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Pre-honeycomb
            // had
            // no alpha
            // control
            getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // Zero duration with fillAfter holds the given alpha as a lasting state. Without
            // fillAfter the view would return to full opacity once the animation ends.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * set a view gone or visible
     *
     * @param viewId     The view id.
     * @param visibility true for GONE, false for VISIBLE
     * @return BaseViewHolder
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visibility) {
        // The flag is inverted compared with setVisible: true hides with GONE, which also frees
        // the layout space.
        getView(viewId).setVisibility(visibility ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * @param viewId The view id.
     * @return BaseViewHolder
     */
    public BaseViewHolder addLinks(@IdRes int viewId) {
        Linkify.addLinks((TextView) getView(viewId), Linkify.ALL);
        return this;
    }

    /**
     * help to set font.
     *
     * @return BaseViewHolder.
     */
    public BaseViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // The flag is ORed in so that paint flags already on the view are kept.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * @return BaseViewHolder.
     */
    public BaseViewHolder setTypefaceForIds(Typeface typeface, int... ids) {
        for (int id : ids) {
            setTypeface(id, typeface);
        }
        return this;
    }

    /**
     * Set the progress, min is 0.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @return The BaseViewHolder for chaining.
     * @see ProgressBar # setProgress(int)
     */
    public BaseViewHolder setProgress(@IdRes int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Set the progress, min is 0
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @param max      The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     * @see ProgressBar # setMax(int)
     */
    public BaseViewHolder setProgressAndMax(@IdRes int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // the order reversed, progress 150 with an old max of 100 and a new max of 200 would end
        // at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * Set the max value of a ProgressBar
     *
     * @param viewId The view id.
     * @param max    The max value of a ProgressBar.
     * @return The BaseViewHolder for chaining.
     * @see ProgressBar # setMax(int)
     */
    public BaseViewHolder setMax(@IdRes int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * Set the rating, min is 0
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @return The BaseViewHolder for chaining.
     * @see RatingBar # setRating(float)
     */
    public BaseViewHolder setRating(@IdRes int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * Set the rating, min is 0
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @param max    The range of the RatingBar.
     * @return The BaseViewHolder for chaining.
     * @see RatingBar # setRating(float)
     */
    public BaseViewHolder setRatingAndMax(@IdRes int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Max goes first for the same reason: the rating is clamped against the current max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * Set a view visibility to VISIBLE (true) or INVISIBLE (false).
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for INVISIBLE.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Add an action to set the image of the image view.
     *
     * @param viewId The view id.
     * @param url    The image url.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder loadImage(@IdRes int viewId, String url) {
        // Throws ClassCastException if the id is not an ImageView.
        ImageLoaderUtils.load((ImageView) getView(viewId), url);
        return this;
    }

    /**
     * @param viewId     The view id.
     * @param url        图片地址
     * @param defaultRes 默认图
     */
    public BaseViewHolder loadImageWithPlaceholder(@IdRes int viewId, String url, @DrawableRes int defaultRes) {

        ImageLoaderUtils.load((ImageView) getView(viewId), url, defaultRes);
        return this;
    }

    /**
     * 设置圆形图片
     *
     * @param viewId
     * @param url
     */
    public BaseViewHolder loadCircleImage(@IdRes int viewId, String url) {
        // Always uses default_avatar as the placeholder.
        ImageLoaderUtils.loadAsCircle((ImageView) getView(viewId), url, R.mipmap.default_avatar);
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewId
     * @param resId
     */
    public BaseViewHolder loadImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageLoaderUtils.load((ImageView) getView(viewId), resId);
        return this;
    }

    /**
     * Set a on click listener for the specified view id.
     *
     * @param viewId   The view id.
     * @param listener The on click listener;
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setOnClickListener(@IdRes int viewId,
                                              View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 获取子View需要添加监听,比如删除按钮等
     *
     * @return childClickIds
     */
    public Set<Integer> getChildClickIds() {
        return childClickIds;
    }

    /**
     * add a click event listener.
     *
     * @param viewId The view id.
     * @return BaseViewHolder
     */
    public BaseViewHolder bindItemClick(final @IdRes int viewId) {
        // The id is recorded before the lookup, so it stays in clickIds even when the view is not
        // found. Any click listener already on the view is replaced.
        clickIds.add(viewId);
        View view = getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read on every click, so one set on the adapter after binding
                    // still fires. The position is computed at click time, so it tracks the holder
                    // after items move.
                    if (adapter.getOnItemClickListener() != null) {
                        adapter.getOnItemClickListener().onItemClick(adapter, v, getDataPosition());
                    }
                }
            });
        }
        return this;
    }

    /**
     * add a long click event listener.
     *
     * @param viewId The view id.
     * @return BaseViewHolder
     */
    public BaseViewHolder bindItemLongClick(@IdRes int viewId) {
        longClickIds.add(viewId);
        View view = getView(viewId);
        if (view != null) {
            if (!view.isLongClickable()) {
                view.setLongClickable(true);
            }

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, leaving the long press unconsumed.
                    return adapter.getOnItemLongClickListener() != null
                            && adapter.getOnItemLongClickListener().onItemLongClick(adapter, v, getDataPosition());
                }
            });
        }

        return this;
    }

    /**
     * click event & long click event
     *
     * @param viewId The view id.
     * @return BaseViewHolder
     */
    public BaseViewHolder bindClickAndLongClick(@IdRes int viewId) {
        bindItemClick(viewId);
        bindItemLongClick(viewId);
        // Only this combined method adds the id to childClickIds. bindItemClick and
        // bindItemLongClick alone leave it out.
        childClickIds.add(viewId);
        return this;
    }


    /**
     * Set a on touch listener for the specified view id.
     * 不建议使用
     *
     * @param viewId   The view id.
     * @param listener The on touch listener;
     * @return The BaseViewHolder for chaining.
     */
    @Deprecated
    public BaseViewHolder setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    /**
     * Set a on long click listener for the specified view id.
     * 不建议使用
     *
     * @param viewId   The view id.
     * @param listener The on long click listener;
     * @return The BaseViewHolder for chaining.
     */
    @Deprecated
    public BaseViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    /**
     * Set a on-click listener for the specified list view id.
     * 不建议使用
     *
     * @param viewId   The list-view id.
     * @param listener The ListView on-item-click listener.
     * @return The BaseViewHolder for chaining.
     */
    @Deprecated
    public BaseViewHolder setOnItemClickListener(@IdRes int viewId, AdapterView.OnItemClickListener listener) {
        ((AdapterView) getView(viewId)).setOnItemClickListener(listener);
        return this;
    }

    /**
     * Set a on-long-click listener for the specified list view id.
     *
     * @param viewId   The view id.
     * @param listener The AdapterView on-item-long-click listener.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setOnItemLongClickListener(@IdRes int viewId, AdapterView.OnItemLongClickListener listener) {
        ((AdapterView) getView(viewId)).setOnItemLongClickListener(listener);
        return this;
    }

    /**
     * Set a on selection listener for the specified list view id.
     *
     * @param viewId   The view id.
     * @param listener The AdapterView on-item-selected-click listener.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setOnItemSelectedListener(@IdRes int viewId, AdapterView.OnItemSelectedListener listener) {
        ((AdapterView) getView(viewId)).setOnItemSelectedListener(listener);
        return this;
    }


    /**
     * Set an on-checked-change listener.
     *
     * @param viewId   The view id.
     * @param listener The CompoundButton on-item-checked-change listener.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setOnCheckedChangeListener(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
        return this;
    }

    public BaseViewHolder setTagObject(@IdRes int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * Android rejects keys that are not application resource ids with IllegalArgumentException.
     */
    public BaseViewHolder setTagWithKey(@IdRes int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * Sets the checked status of a checkable.
     *
     * @param viewId  The view id.
     * @param checked The checked status;
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that do not implement Checkable are silently left unchanged.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }


    public BaseViewHolder setAdapter(@IdRes int viewId, Adapter adapter) {
        AdapterView view = (AdapterView) getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller. A
     * missing id caches null, and because SparseArray.get also returns null for absent keys, the
     * view is searched again on each call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * get tag
     *
     * @return tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Stored on the holder itself and unrelated to the view tags set by setTagObject and
     * setTagWithKey.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * set adapter
     *
     * @param adapter adapter
     * @return BaseViewHolder
     */
    public BaseViewHolder setHolderAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }
}
