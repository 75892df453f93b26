/*
 * Loads each cell of a nine-grid from its image path, with an error placeholder. Image taps are
 * relayed to one optional listener along with the tapped index and the whole image list.
 */
package com.peldelin.juxiao.topic;

import android.content.Context;
import android.widget.ImageView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.util.List;

public class TopicImageAdapter extends NineGridImageViewAdapter<Image> {

  // 显示单张图片
  @Override protected void onDisplayImage(Context context, ImageView imageView, Image image) {
    ImageLoaderUtils.load(imageView, image.getPath(), R.mipmap.ic_error_img);
  }

  public interface OnItemClickListener {
    void onItemClick(int position, List<Image> imageInfo);
  }

  private OnItemClickListener onItemClickListener;

  // 点击图片时回调
  @Override protected void onItemImageClick(Context context, ImageView imageView, int index,
      List<Image> list) {
    // The library's own click handling runs first; then the listener, if set, gets the same index
    // and list.
    super.onItemImageClick(context, imageView, index, list);
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(index, list);
    }
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    onItemClickListener = listener;
  }

}
