/*
 * Decodes QR codes from images given by URL or bitmap. A URL reaches crawBitmap either directly or
 * through a delayed handler message. crawBitmap loads the image with Glide into a tracked
 * CustomTarget. When the load finishes, the target untracks itself and passes the bitmap to
 * decodeQR. decodeQR reads it with BarcodeReader on the io scheduler and reports the text to the
 * listener on the main thread. The handler, the target list and the composite disposable are the
 * shared state that cancelDecode empties.
 */
package com.dortefen.image.photopicker.util.decodeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;

/**
 * Images are loaded with Glide and decoded off the main thread, and results arrive on the main
 * thread. cancelDecode drops pending delayed loads, image loads in progress and running decodes.
 */
public class DecodeQRImageUtil implements DecodeImage {

    /**
     * Messages run on the looper of the thread that creates this object, so delayed loads start on
     * that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String url = bundle.getString("url");
            // The listener travels in msg.obj and the URL under the "url" key, both set by
            // decodeQRDelay; the delay passed on is 0 because the wait has already happened.
            DecodeQRListener listener = (DecodeQRListener) msg.obj;
            crawBitmap(url, 0, listener);
        }
    };
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Image loads still in flight, kept so cancelDecode can clear them; each target removes itself
     * once its bitmap is ready.
     */
    private final List<CustomTarget<Bitmap>> targets = new ArrayList<>();

    @Override
    public void cancelDecode() {
        // A null token removes every pending message, so delayed requests that have not fired
        // never start a load.
        handler.removeCallbacksAndMessages(null);
        for (CustomTarget<Bitmap> target : targets) {
            Glide.with(BaseApplication.getAppContext()).clear(target);
        }
        targets.clear();
        // clear disposes the running decode subscriptions but leaves the composite usable for
        // later decode calls.
        mCompositeDisposable.clear();
    }

    @Override
    public void decodeQR(Bitmap bitmap, int delay, final DecodeQRListener listener) {
        // A null bitmap does nothing and the listener is never called.
        if (bitmap == null) {
            return;
        }

        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                CodeResult result = BarcodeReader.getInstance().read(bitmap);
                // When BarcodeReader finds no code, nothing is emitted and the listener is not
                // called.
                if (emitter != null && result != null) {
                    emitter.onNext(result.getText());
                }
            }
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is tracked so cancelDecode can dispose a decode that
                        // is still running.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String result) {
                        if (listener != null) {
                            listener.decodeQR(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void decodeQRDelay(String imageUrl, int delay, final DecodeQRListener listener) {
        // The "url" key must match the one read in the handler's handleMessage.
        Message message = new Message();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", imageUrl);
        message.setData(bundle);
        message.obj = listener;
        // The delay is in milliseconds; until it elapses, cancelDecode can still drop the request.
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    public void decodeQR(String imageUrl, final DecodeQRListener listener) {
        crawBitmap(imageUrl, 0, listener);
    }

    private void crawBitmap(String imageUrl, final int delay, final DecodeQRListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // The check lowercases the URL, so ".GIF" is rejected as well; GIFs are skipped before any
        // load starts.
        if (imageUrl.toLowerCase().endsWith("gif")) {
            return;
        }

        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The target is removed before decoding, so the list holds only loads that
                        // are still pending.
                        targets.remove(this);
                        decodeQR(resource, delay, listener);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
        // The target is registered before the load starts, so a cancel during the load can find
        // and clear it.
        targets.add(target);
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .into(target);

    }
}
