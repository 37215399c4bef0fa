/*
 * Defines the two halves of the group QR code screen: View methods the presenter calls to update
 * the screen or to ask for its layout, and Presenter methods the screen calls on start and on user
 * actions.
 */
package com.dortefen.mobile.imkit.chat.detail.group.orcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.dortefen.mobile.base.app.support.mvp.BasePresenter;
import com.dortefen.mobile.base.app.support.mvp.BaseView;
import com.dortefen.mobile.imkit.chat.view.ShareItem;

import java.util.List;

public interface QRCodeContract {

    interface View extends BaseView {

        void showAvatarView(CharSequence url);

        void showRoseView(CharSequence content);

        void showNumsView(CharSequence content);

        void showQRCodeView(Bitmap qrCode);

        void showQRFailed();

        void showSaveResult(boolean ret);

        /**
         * Asks the view to pass its clip region back to Presenter.clipBitmap, used right before
         * the bitmap is saved or forwarded.
         */
        void clipTargetView();

        void showSharePlatform(List<ShareItem> shareItems);

        void dismissSharePlatform();

        void shareClipView();

        void shareFailed(String message);

    }

    interface Presenter extends BasePresenter {

        void onStart();

        void clipBitmap(Context context, ViewGroup layout);

        void onSaveClick(Context context);

        void onShareClick(Context context);

        void onShareEvent(Context context, ShareItem item);

        void onWeChatShare(Context context, android.view.View layout);

    }

}
