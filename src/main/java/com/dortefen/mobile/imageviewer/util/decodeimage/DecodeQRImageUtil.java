/*
 * Decodes QR codes from images. Path-based calls load a bitmap through Glide into a tracked
 * target, and each loaded bitmap goes to decodeQR(Bitmap), which runs BarcodeReader on the IO
 * scheduler and passes the decoded text to the listener on the main thread. Delayed requests are
 * posted as messages to a handler that later starts the same load. cancelDecode undoes all three
 * stages: it drops pending messages, clears outstanding Glide targets and disposes running
 * decodes.
 */
package com.dortefen.mobile.imageviewer.util.decodeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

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

public class DecodeQRImageUtil implements DecodeImage {

    private Context context;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds Glide targets whose bitmap has not yet arrived, so cancelDecode can clear them.
     */
    private final List<SimpleTarget<Bitmap>> targets = new ArrayList<>();

    public DecodeQRImageUtil(Context context) {
        this.context = context;
    }

    private void loadAndDecode(String path, final int sampleSize, final DecodeQRListener listener) {
        if (TextUtils.isEmpty(path))
            return;
        // The comparison ignores case, so both "a.gif" and "a.GIF" are skipped without calling the
        // listener.
        if (path.toLowerCase().endsWith("gif"))
            return;

        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // A target removes itself once its bitmap is ready, so the list keeps only
                        // loads that are still pending.
                        targets.remove(this);
                        decodeQR(bitmap, sampleSize, listener);
                    }
                };
        targets.add(target);
        Glide.with(context).asBitmap()
                .load(path)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .into(target);
    }

    /**
     * Messages are handled on the looper of the thread that constructs this object.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.getData().getString("url");
            DecodeQRListener listener = (DecodeQRListener) msg.obj;
            // Delayed requests always decode with a sample size of 0.
            loadAndDecode(path, 0, listener);
        }
    };

    @Override
    public void cancelDecode() {
        // A null token removes every pending delayed request, not just one.
        handler.removeCallbacksAndMessages(null);
        for (SimpleTarget<Bitmap> target : targets) {
            Glide.with(context).clear(target);
        }
        targets.clear();
        disposables.clear();
    }

    @Override
    public void decodeQR(final Bitmap bitmap, int sampleSize, final DecodeQRListener listener) {
        // A null bitmap returns silently, and the listener is never called.
        if (bitmap == null)
            return;
        Observable.create(new ObservableOnSubscribe<CodeResult>() {
            @Override
            public void subscribe(ObservableEmitter<CodeResult> e) throws Exception {
                CodeResult codeResult = null;
                try {
                    codeResult =  BarcodeReader.getInstance().read(bitmap);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // When reading throws or finds no code, the stream just completes, so the listener
                // is called only for a successful decode.
                if (codeResult != null) {
                    e.onNext(codeResult);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CodeResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets cancelDecode stop a decode that is still in
                        // progress.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CodeResult codeResult) {
                        if (listener != null) {
                            listener.decodeQR(codeResult.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void decodeQRDelay(String path, int sampleSize, DecodeQRListener listener) {
        Message message = new Message();
        Bundle bundle = new Bundle(1);
        bundle.putString("url", path);
        message.setData(bundle);
        message.obj = listener;
        // The sampleSize argument serves as the delay in milliseconds; for example, 500 starts the
        // load half a second later.
        handler.sendMessageDelayed(message, sampleSize);
    }

    @Override
    public void decodeQR(String path, DecodeQRListener listener) {
        loadAndDecode(path, 0, listener);
    }

}
