/*
 * Applies side effects to each incoming chat message except notices. It attaches the sender user
 * through SyncUserManager, then shakes the chat content view for shake messages or posts a
 * remind_notice bus event for group notices. Both visual effects need the view's content view to
 * be present.
 */
package com.dortefen.mobile.imkit.chat;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.logic.sync.user.ISyncUserCallBack;
import com.dortefen.mobile.imkit.logic.sync.user.SyncUserManager;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.user.IMUser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChatMessageProcessor {

    private Contract.View view;

    /**
     * With this constructor, view stays null, so only proceedShakeMessage can be used on the
     * instance.
     */
    public ChatMessageProcessor() {
    }

    ChatMessageProcessor(Contract.View view) {
        this.view = view;
    }

    /**
     * 发送提醒通知事件
     */
    private void showRemindNotice(IMessage message) {
        MyEventBus.getInstance().haveNewRemind("remind_notice", message.getTargetId());
    }

    void processMessage(@NonNull final Context context, @NonNull final IMessage message) {
        if (message.isNotice()) return;

        // 填充IMUser实例到IMessage
        SyncUserManager.getInstance().getUser(message, new ISyncUserCallBack() {
            @Override
            public void onSuccess(IMUser imUser) {
                message.setUser(imUser);
            }

            @Override
            public void onUIThreadFail(String errorMsg) {

            }
        });
        // Without a content view, neither the shake nor the notice runs.
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_SHAKE_TYPE && view.getContentView() != null) {
            proceedShakeMessage(context, view.getContentView());
        } else if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_GROUP_NOTICE && view.getContentView() != null) {
            showRemindNotice(message);
        }
    }

    public void proceedShakeMessage(@NonNull final Context context, @NonNull final View contentView) {
        // The observable emits nothing and only completes on an io thread, so onComplete runs on
        // the main thread, where the animation must start.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The shake animation comes from the chat_window_shake resource.
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.chat_window_shake);//加载动画资源文件
                contentView.startAnimation(shake); //给组件播放动画效果
            }
        });
    }
}
