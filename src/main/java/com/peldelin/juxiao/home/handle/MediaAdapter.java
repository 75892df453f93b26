/*
 * Backs the media grid of a record entry, binding picked images or a video plus a trailing
 * add-button cell. getItemCount decides whether the extra add slot exists, getItemViewType marks
 * which position is that slot, and bindItem binds either a media cell or the add button to match.
 * Taps are forwarded to the MediaClickListener with the adapter position; an add tap passes a null
 * Image and isAddImg true.
 */
package com.peldelin.juxiao.home.handle;

import android.view.View;
import android.widget.ImageView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.utils.ImageLoaderUtils;

import java.util.List;

public class MediaAdapter extends BaseRecyclerAdapter<Image, BaseViewHolder> {
    /**
     * View type for cells showing an item from the data list.
     */
    private static final int TYPE_MEDIA = 1;
    /**
     * View type for the add-button cell, which has no data item behind it.
     */
    private static final int TYPE_ADD = 2;

    /**
     * The raw List is expected to hold Image items, since convert and getItemViewType read them as
     * such.
     */
    public MediaAdapter(List list) {
        super(R.layout.item_add_media, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Image image) {
        ImageView iv = (ImageView) helper.getView(R.id.media);
        // Loads from the local path, so unuploaded pictures still show.
        ImageLoaderUtils.load(iv, image.getPath());
        helper.setOnClickListener(R.id.close, v -> onRemoveClick(helper, v));
        iv.setOnClickListener(v -> onMediaClick(helper, image, v));
        // Media cells show the close button; bindAddButton hides it again when a recycled holder
        // becomes the add cell.
        helper.setGone(R.id.close, false);
    }

    private void onRemoveClick(BaseViewHolder helper, View view) {
        // Without a listener the tap is ignored; the reported position is the adapter position,
        // which includes any header rows.
        if (listener != null)
            listener.onCloseClick(view, helper.getAdapterPosition());
    }

    private void onMediaClick(BaseViewHolder helper, Image image, View v) {
        if (listener == null) return;
        listener.onMediaClick(v, helper.getAdapterPosition(), image, false);
    }

    private void bindAddButton(final BaseViewHolder helper) {
        ImageView iv = (ImageView) helper.getView(R.id.media);
        iv.setImageResource(R.mipmap.icon_add_img);
        helper.setGone(R.id.close,true);
        iv.setOnClickListener(v -> onAddClick(helper, v));
    }

    private void onAddClick(BaseViewHolder helper, View v) {
        if (listener == null) return;
        listener.onMediaClick(v, helper.getAdapterPosition(), null, true);
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int position) {
        try {
            // Branches on the holder's view type rather than the position, so the cell kind always
            // follows getItemViewType.
            if (baseViewHolder.getItemViewType() == TYPE_ADD) {
                bindAddButton(baseViewHolder);
            } else {
                // Header rows are subtracted so adapter position maps to the data index.
                convert(baseViewHolder, getItem(position - getHeaderLayoutCount()));
            }
        } catch (Exception e) {
            // Binding errors are printed and not rethrown, so the cell keeps whatever it last
            // showed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data makes position 0 the add button; a single video makes its one cell media; a
        // single image falls through to the checks below.
        switch (getData().size()) {
            case 0:
                return TYPE_ADD;
            case 1:
                if (getData().get(0).isVideo()) {
                    return TYPE_MEDIA;
                }
        }

        // With 9 items every position is media, matching getItemCount, which gives no add slot at
        // nine.
        if (getData().size() == 9) {
            return TYPE_MEDIA;
        }
        // Example: 3 images make positions 0–2 media and position 3, the extra slot, the add
        // button.
        if (position < getData().size()) {
            return TYPE_MEDIA;
        }
        return TYPE_ADD;
    }

    // One extra slot for the add button, unless a video is shown or the grid already holds 9 items
    @Override
    public int getItemCount() {
        // Worked counts: 0 items gives 1 (add only), 1 image gives 2, 1 video gives 1, 4 images
        // give 5, 9 images give 9.
        List<Image> list = getData();

        int count = getData().size();

        switch (count) {
            case 0:
                count = 1;
                break;
            case 1:
                if (!list.get(0).isVideo()) {
                    count++;
                }
                break;
            default:
                // Only the first item is checked for video, so any list starting with a video gets
                // no add slot.
                if (!list.get(0).isVideo() && count != 9) {
                    count++;
                }
                break;
        }
        return count;
    }

    /**
     * Null until setListener is called; the click handlers check for that.
     */
    private MediaClickListener listener;

    public interface MediaClickListener {
        void onMediaClick(View view, int postion, Image media, boolean isAddImg);

        void onCloseClick(View view, int postion);
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }
}
