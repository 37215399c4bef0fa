/*
 * Backs one zoomable still-image page in the media browser. The constructor casts the context to
 * MediaBrowserTransparentActivity and the item view to ImagePreviewLayout, then takes the cover
 * and photo views from that layout. bind loads either a drawable resource or a set of paths; for
 * images taller than the view's aspect ratio it opens at fit-to-width. For image messages it also
 * wires the layout's forward and save actions, gated by the message's direction, send status and
 * remote URL. isTop, isBottom, isScaled and resetScale read or reset the pan and zoom state of the
 * SubsamplingScaleImageView.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.imageviewer.ImageLoader.ImageLoader;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.base.ViewHolder;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.photoview.OnScaleChangedListener;
import com.dortefen.mobile.widget.ImagePreviewLayout;
import com.dortefen.mobile.widget.video.OperatorListener;

public class ScaleableImageViewHolder extends ViewHolder implements OnScaleChangedListener {

    protected ImageLoader imageLoader;
    private MediaBrowserTransparentActivity activity;
    private ImagePreviewLayout previewLayout;
    private SubsamplingScaleImageView photoView;
    private ImageView coverView;
    protected ImageViewer.DataSet<?> dataSet;

    /**
     * The context must be a MediaBrowserTransparentActivity and itemView an ImagePreviewLayout, or
     * these casts throw ClassCastException.
     */
    public ScaleableImageViewHolder(View itemView, Context context, ImageViewer.DataSet dataSet, ImageLoader imageLoader) {
        super(itemView);
        this.activity = (MediaBrowserTransparentActivity) context;
        this.dataSet = dataSet;
        this.imageLoader = imageLoader;
        previewLayout = (ImagePreviewLayout) itemView;
        coverView = previewLayout.getCover();
        photoView = previewLayout.getPhotoView();
    }

    /**
     * Scale changes need no handling here.
     */
    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
    }

    @Override
    public void bind(int position, Object item) {
        if (imageLoader != null) {
            // For resource-backed entries, the origin data is cast to an int resource id and no
            // ready listener is installed.
            if (dataSet.drawableResource(position)) {
                imageLoader.display(activity, coverView, photoView, (int) dataSet.getOriginData(position));
            } else {
                // Installed before display so that onReady fires for this load.
                photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                    @Override
                    public void onReady() {
                        // Cross-multiplication compares the aspect ratios without dividing. A
                        // 1000x4000 source in a 1080x1920 view gives 4000*1080 = 4,320,000 >
                        // 1000*1920 = 1,920,000, so it counts as tall; defaultScale = 1080/1000 =
                        // 1.08, the maximum scale becomes 2.16, and the source point (0,0) is
                        // requested as the centre.
                        if (photoView.getSHeight() * photoView.getWidth() > photoView.getSWidth() * photoView.getHeight()) {
                            final float defaultScale = photoView.getWidth() / (float) photoView.getSWidth();
                            photoView.setMaxScale(defaultScale * 2);
                            photoView.setScaleAndCenter(defaultScale, new PointF(0f, 0f));
                        }
                    }

                    @Override
                    public void onImageLoaded() {

                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {

                    }

                    @Override
                    public void onImageLoadError(Exception e) {

                    }

                    @Override
                    public void onTileLoadError(Exception e) {

                    }

                    @Override
                    public void onPreviewReleased() {

                    }
                });
                imageLoader.display(activity, coverView, photoView, dataSet.format(position), dataSet.thumb(position), dataSet.isFull(position), dataSet.full(position));
            }
        }
        // May be null for a position with no backing message; forward and save are then not wired.
        IMessage lastMessage = activity.getOriginMessage(position);
        // 30 is the image message body type
        if (lastMessage != null && lastMessage.getMessageBodyType() == IMessageBodyType.MESSAGE_IMAGE_TYPE) {
            IMessageImageBody content = (IMessageImageBody) lastMessage.getMessageBody();
            // A sent message can be forwarded only once its status is SENT or READ; a received
            // message can always be forwarded. A message still in flight gets the refusal toast.
            // The non-short-circuit | gives the same result as || because both sides are plain
            // booleans.
            boolean canForward = (lastMessage.getMessageDirection() == IMessage.IMessageDirection.SEND
                    && (lastMessage.getSentStatus().getValue() == IMessage.SentStatus.SENT.getValue()
                    || lastMessage.getSentStatus().getValue() == IMessage.SentStatus.READ.getValue()))
                    | lastMessage.getMessageDirection() == IMessage.IMessageDirection.RECEIVE;
            // Saving needs a remote URL; an image with only a local copy cannot be saved.
            boolean canSave = !TextUtils.isEmpty(content.getRemoteUrl());
            previewLayout.setOperationListener(new OperatorListener() {
                @Override
                public void forward() {
                    if (canForward) {
                        // The image body itself travels to ForwardActivity as a parcelable or
                        // serializable extra.
                        Intent intent = new Intent(activity, ForwardActivity.class);
                        intent.putExtra("extra_message_body", content);
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "暂不可转发", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void save() {
                    if (canSave) {
                        // The "started" toast appears only when online, but the download is
                        // attempted either way, and its callback reports success or failure.
                        if (NetworkUtils.isConnected(BaseApplication.getAppContext())) {
                            Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                        }
                        ImageViewerUtil.downloadImage(activity, content.getRemoteUrl(), true, new SaveImageCallback() {
                            @Override
                            public void onSuccess(String path) {
                                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(activity, "暂不能保存", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * True when the view's bottom edge maps, after rounding, to the image's last source row or
     * below it; false while the mapping is null because the image is not ready.
     */
    @Override
    public boolean isBottom() {
        PointF viewPointF = new PointF(0, photoView.getHeight());
        PointF src = photoView.viewToSourceCoord(viewPointF);
        if (src != null) {
            return Math.round(src.y) >= photoView.getSHeight();
        }
        return false;
    }

    @Override
    public boolean isScaled() {
        float scale = photoView.getScale();
        float minScale = photoView.getMinScale();
        return scale > minScale;
    }

    /**
     * True when the view's top edge maps, after rounding, to source row 0 or above it; false while
     * the mapping is null.
     */
    @Override
    public boolean isTop() {
        PointF viewPointF = new PointF(0, 0);
        PointF src = photoView.viewToSourceCoord(viewPointF);
        if (src != null) {
            return Math.round(src.y) <= 0;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (previewLayout != null) {
            previewLayout.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void resetScale() {
        photoView.resetScaleAndCenter();
    }
}
