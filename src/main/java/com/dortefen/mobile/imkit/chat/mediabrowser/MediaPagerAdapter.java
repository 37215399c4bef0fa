/*
 * Pages through a chat media gallery that mixes videos and still images, backed by the holder
 * bookkeeping inherited from BaseAdapter. The constructor wraps the model list in a DataSet whose
 * formatter reads each model's paths. onCreateViewHolder builds a video or zoomable-image holder
 * and records it in activeHolders, and the lifecycle methods send pause, resume, quit and
 * configuration changes to those holders. selectedIndex is seeded by initSelectItemIndex and
 * advanced by onItemMayUnvisiable; onPause and onResume act on the holder at that index.
 * setPrimaryItem starts a video only the first time a video page becomes primary.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imageviewer.BaseAdapter;
import com.dortefen.mobile.imageviewer.ImageLoader.GlideImageLoader;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.base.ViewHolder;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.widget.video.PlayerView;

import java.util.HashSet;
import java.util.List;

public class MediaPagerAdapter extends BaseAdapter<ViewHolder> {
    private int previousIndex = -1;
    /**
     * -1 means no page is selected; onPause and onResume then do nothing.
     */
    private int selectedIndex = -1;
    /**
     * Set once the first video has been started by setPrimaryItem, and never cleared in this
     * class, so later video pages are not auto-started.
     */
    private boolean videoStarted = false;

    public MediaPagerAdapter(Context context, List<MediaViewerModel> models) {
        this.context = context;
        imageLoader = new GlideImageLoader();
        // The formatter reads each accessor straight from the model, including the video URL that
        // video pages need.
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
                return model.getVideoUrl();
            }
        });
        // Every holder this adapter creates is added here, so the lifecycle fan-out methods can
        // reach pages however they are keyed.
        activeHolders = new HashSet<>();
        enabled = true;
    }

    /**
     * Returns the player of the first active video holder that reports isPlaying, or null if none
     * is playing. HashSet iteration order is unspecified, so if several are playing, any one of
     * them may be returned.
     */
    public PlayerView getCurrentPlayingItem() {
        for (ViewHolder activeHolder : activeHolders) {
            if (activeHolder != null && activeHolder instanceof VideoItemHolder) {
                PlayerView playView = ((VideoItemHolder) activeHolder).getPlayView();
                if (playView!= null && playView.isPlaying()) {
                    return playView;
                }
            }
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Seeds both indices with the same value, so the first page change records it as the previous
     * page.
     */
    public void initSelectItemIndex(int selectItemIndex) {
        this.selectedIndex = selectItemIndex;
        this.previousIndex = this.selectedIndex;
    }

    /**
     * Video and image holders each handle rotation themselves; any other holder type is ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (ViewHolder activeHolder : activeHolders) {
            if (activeHolder != null && activeHolder instanceof VideoItemHolder) {
                ((VideoItemHolder) activeHolder).onConfigurationChanged(newConfig);
            } else if (activeHolder != null && activeHolder instanceof ScaleableImageViewHolder) {
                ((ScaleableImageViewHolder) activeHolder).onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // viewType is used as an index into the data list, so the layout depends on whether the
        // model at that index is a video.
        if (((MediaViewerModel) dataSet.getData().get(viewType)).isVideo()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_player_view_player, parent, false);
            // The adapter's context must be an Activity here, otherwise this cast throws
            // ClassCastException.
            viewHolder = new VideoItemHolder(view, (Activity)context);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_image_preview_layout, parent, false);
            viewHolder = new ScaleableImageViewHolder(view, context, dataSet, imageLoader);
        }
        activeHolders.add(viewHolder);
        return viewHolder;
    }


    /**
     * Only video holders need an explicit quit to release their players; image holders are left as
     * they are.
     */
    public void onDestroy() {
        for (ViewHolder activeHolder : activeHolders) {
            if (activeHolder != null && activeHolder instanceof VideoItemHolder) {
                ((VideoItemHolder) activeHolder).quit();
            }
        }
    }

    /**
     * Stops the video on currentPageInx, pauses video on every other tracked page, then shifts the
     * indices. For example, with selectedIndex 2, a call with 3 sets previousIndex 2 and
     * selectedIndex 3.
     */
    public void onItemMayUnvisiable(int currentPageInx, int nextPageInx) {
        if (currentPageInx != -1) {
            ViewHolder holder = holders.get(currentPageInx);
            if (holder != null && holder instanceof VideoItemHolder) {
                ((VideoItemHolder) holder).stop();
            }
        }

        int count = holders.size();
        // holders is walked by key, so the comparison with currentPageInx uses page indices, not
        // slot order.
        for (int i = 0; i < count; i ++) {
            ViewHolder holder = holders.valueAt(i);
            if (holders.keyAt(i) == currentPageInx) {
                continue;
            }
            if (holder instanceof VideoItemHolder) {
                ((VideoItemHolder) holder).pause();
            }
        }

        previousIndex = selectedIndex;
        selectedIndex = currentPageInx;

    }

    /**
     * Only the selected page can be playing, so only its holder is paused.
     */
    public void onPause() {
        if (selectedIndex != -1) {
            ViewHolder holder = holders.get(selectedIndex);
            if (holder != null && holder instanceof VideoItemHolder) {
                ((VideoItemHolder) holder).pause();
            }
        }
    }

    public void onResume() {
        if (selectedIndex != -1) {
            ViewHolder holder = holders.get(selectedIndex);
            if (holder != null && holder instanceof VideoItemHolder) {
                ((VideoItemHolder) holder).resume();
            }
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Guards the holder lookup against a -1 position.
        if (position != -1) {
            ViewHolder viewHolder = holders.get(position);
            if (viewHolder != null && viewHolder instanceof VideoItemHolder && ! videoStarted) {
                ((VideoItemHolder) viewHolder).start();
                videoStarted = true;
            }
        }
    }

}
