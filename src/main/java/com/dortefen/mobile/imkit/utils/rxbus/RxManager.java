/*
 * Gives one owner a scope for RxBus subscriptions. on subscribes a handler on the Android main
 * thread and records the subject per code. clear disposes every subscription and unregisters the
 * recorded subjects. clear is final: after CompositeDisposable.dispose, any later add is disposed
 * at once, so a manager serves one lifetime.
 */
package com.dortefen.mobile.imkit.utils.rxbus;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RxManager {

    private RxBus rxBus;
    private CompositeDisposable disposables;
    //解绑RXBUS
    private Map<String, Observable<?>> observablesByKey;

    public RxManager() {
        rxBus = RxBus.getInstance();
        disposables = new CompositeDisposable();
        observablesByKey = new HashMap<>();
    }

    public void add(@NonNull Disposable m) {
        disposables.add(m);
    }

    public void clear() {
        disposables.dispose();
        // Runs after dispose, which has already fired the deferred unregisters added by on;
        // entries stay in the map.
        for (Map.Entry<String, Observable<?>> entrySet : observablesByKey.entrySet()) {
            rxBus.unRegister(entrySet.getKey(), entrySet.getValue());
        }
    }

    /**
     * RxBus消费事件的实际逻辑处理方法
     */
    public <T> void on(@NonNull String eventCode, @NonNull Consumer<T> action1) {
        Observable<T> mObservable = rxBus.register(eventCode);
        // A second on for the same code keeps both subscriptions, and the replaced subject stays
        // registered until clear disposes this action. Example: on(A,f) then on(A,g) leaves two
        // subjects on A, so one post calls both f and g.
        final Observable<?> previous = observablesByKey.put(eventCode, mObservable);
        if (previous != null) {
            disposables.add(Disposables.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    rxBus.unRegister(eventCode, previous);
                }
            }));
        }
        // An exception thrown by action1 also lands in the error consumer and ends this
        // subscription, so later posts are not handled.
        disposables.add(
                mObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Same subscription path as on, but a replaced subject for the code is not tracked, so clear
     * unregisters only the last one.
     */
    public <T> void onDebounce(@NonNull String eventCode, @NonNull Consumer<T> action1) {
        Observable<T> mObservable = rxBus.register(eventCode);
        observablesByKey.put(eventCode, mObservable);
        disposables.add(
                mObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(action1, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }));
    }
}
