/*
 * Small replacement written for this project; it is not the code of the NineGridImageView library
 * (com.jaeger.ninegridimageview). It holds only the members the app uses, under the library's
 * public names.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out up to nine images in a square grid: three columns (two for exactly four images), each
 * cell a square a third of the width. The adapter shows each image and handles the taps.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_SIZE = 9;

    private final int gap;
    private NineGridImageViewAdapter<T> adapter;
    private List<T> imagesData = new ArrayList<>();
    private final List<ImageView> imageViews = new ArrayList<>();
    private int columnCount = 3;
    private int cellSize;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the first nine items of {@code list}, one ImageView each, and asks the adapter to
     * display them. An empty or null list leaves the grid empty.
     */
    public void setImagesData(List<T> list) {
        removeAllViews();
        imagesData = new ArrayList<>();
        if (list != null) {
            imagesData.addAll(list.subList(0, Math.min(list.size(), MAX_SIZE)));
        }
        int count = imagesData.size();
        columnCount = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            addView(imageView, generateDefaultLayoutParams());
            if (adapter != null) {
                adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
            }
        }
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        if (position < imageViews.size()) {
            return imageViews.get(position);
        }
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && position < imagesData.size()) {
                    adapter.onItemImageClick(getContext(), imageView, position, imagesData);
                }
            }
        });
        imageViews.add(imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = imagesData.size();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        cellSize = Math.max(0, (contentWidth - 2 * gap) / 3);
        int rows = count == 0 ? 0 : (count + columnCount - 1) / columnCount;
        int height = rows == 0 ? 0
                : rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columnCount;
            int column = i % columnCount;
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
