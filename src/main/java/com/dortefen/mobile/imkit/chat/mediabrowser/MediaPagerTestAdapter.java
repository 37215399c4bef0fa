/*
 * Pages through still images only, and is marked deprecated. Each instantiateItem inflates an
 * image page, adds it to the container, stores it in views under its position, and starts a Glide
 * load using the paths from the DataSet. destroyItem removes the view and its entry. The page
 * object is the view itself, so isViewFromObject is an identity check.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.mobile.imageviewer.ImageLoader.GlideImageLoader;
import com.dortefen.mobile.imageviewer.ImageLoader.ImageLoader;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imkit.R;

import java.util.List;

@Deprecated
public class MediaPagerTestAdapter extends PagerAdapter {
    private Context context;
    private List<MediaViewerModel> models;
    private ImageLoader imageLoader;
    private ImageViewer.DataSet<?> dataSet;
    /**
     * Page views keyed by position; entries are added in instantiateItem and removed in
     * destroyItem.
     */
    private SparseArray<View> views;

    public MediaPagerTestAdapter(Context context, List<MediaViewerModel> models) {
        views = new SparseArray<>();
        this.context = context;
        this.models = models;
        imageLoader = new GlideImageLoader();
        // Same path mapping as the media adapter, but vedioUrl always yields null because these
        // pages never play video.
        dataSet = new ImageViewer.DataSet<>(models, new ImageViewer.Formatter<MediaViewerModel>() {
            @Override
            public String format(MediaViewerModel model) {
                return model.getImagePath();
            }

            @Override
            public String full(MediaViewerModel model) {
                return model.getFullPath();
            }

            @Override
            public boolean isFull(MediaViewerModel model) {
                return model.isFull();
            }

            @Override
            public String thumb(MediaViewerModel model) {
                return model.getThumbPath();
            }

            @Override
            public String vedioUrl(MediaViewerModel model) {
                return null;
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(position);
    }

    @Override
    public int getCount() {
        // The page count follows the list held by reference, so the list must not change without a
        // notifyDataSetChanged call.
        return models.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and attached by hand two lines below, since a PagerAdapter must
        // add its own pages.
        final View convertView = View.inflate(context, R.layout.image_viewer_image_show, null);
        SubsamplingScaleImageView bigImage = convertView.findViewById(R.id.image_viewer_big_image);
        // Rotates the image according to its EXIF orientation tag instead of showing the raw pixel
        // order.
        bigImage.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        ImageView cover = convertView.findViewById(R.id.image_viewer_cover);
        container.addView(convertView);
        views.put(position, convertView);
        // The loader gets both the cover view and the big image, plus preview, thumbnail and
        // full-size paths, and the isFull flag picks between them.
        imageLoader.display(context, cover, bigImage, dataSet.format(position), dataSet.thumb(position), dataSet.isFull(position), dataSet.full(position));
        return convertView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
