/*
 * Loads user profiles for messages and conversations, first from the local user cache in
 * IMUserHelper and otherwise with a personInfo network request per user id. Requests are merged
 * through callBacks: the first caller for an id creates the waiting list and starts the request,
 * and later callers only join it. The first caller's ISyncUserCallBack then fans the result out
 * through updateCallBacks or drops the list through clearCallBacks. Batch methods walk their items
 * on IO threads, fill users from the cache, request the rest, then post events or call one
 * completion callback. clean cancels tracked requests, fails every waiting callback and empties
 * both collections.
 */
package com.dortefen.mobile.imkit.logic.sync.user;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imkit.utils.rxbus.RxBus;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.request.contact.PersonInfo;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class SyncUserManager extends BaseRequestCenter {

    private static final String TAG = "SyncUserManager";
    /**
     * Every request started by requestUserInfo, kept so clean can cancel them; entries are removed
     * only by clean, not when a request finishes.
     */
    private ArrayList<MyRequestRunnable2> requests = new ArrayList<>();
    /**
     * User id to the callbacks waiting on one in-flight request; a present key means a request for
     * that id is already running, so new callers just append.
     */
    private ConcurrentHashMap<String, List<ISyncUserCallBack>> callBacks = new ConcurrentHashMap<String, List<ISyncUserCallBack>>() {
    };
    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile SyncUserManager instance;

    private SyncUserManager() {
    }

    /**
     * Blocks the calling thread until the latch reaches zero, then posts onSuccess(null) to the
     * main thread; null here marks the whole batch as done rather than naming a user. An
     * interrupted wait is printed and the callback is still posted.
     */
    private void notifySuccessAfter(final CountDownLatch latch, final ISyncUserCallBack callback) {
        try {
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ExecutorUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    private void loadLocalUserInBackground(IMessage msg) throws Exception {
        getMsgWithLocalUser(msg);
    }

    /**
     * Returns an ObservableOnSubscribe typed as Object, which the caller casts back; each
     * subscription starts its own fetch for the message.
     */
    private Object createUserEmitter(final IMessage message) throws Exception {
        ObservableOnSubscribe subscribe2 = new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                fetchUserToEmitter(message, emitter);
            }
        };
        return subscribe2;
    }

    public static void Logout() {
        getInstance().clean();
    }

    /**
     * Synchronized so checking for an existing list, creating it and starting the request happen
     * as one step across threads. Example: calls for id u1 with callbacks a then b create [a],
     * start one request carrying a, then make the list [a, b]; when a receives the user,
     * updateCallBacks calls both. An empty id logs and returns without ever calling back.
     */
    private synchronized void requestUserInfo(final String userId, final ISyncUserCallBack back) {
        if (TextUtils.isEmpty(userId)) {
            MisLog.d(TAG, "getUserReal , userId 为空");
            return;
        }
        if (callBacks.get(userId) == null) {
            List<ISyncUserCallBack> backs = new CopyOnWriteArrayList<>();
            backs.add(back);
            callBacks.put(userId, backs);

            ParamsArrayList urlParams = new ParamsArrayList();
            urlParams.addString("personid", userId);
            // Only the first caller's callback is handed to the request, so the other callers for
            // this id hear the result only through the manager's list.
            MyRequestRunnable2 myRequestRunnable2 = new MyRequestRunnable2(userId, "personInfo", null, urlParams, back) {
                @Override
                public void run() {
                    Log4Utils.d(TAG, "execute" + userId);
                    new PersonInfo(callback, userId, false).execute(requestID, tag, urlParams, bodyParams);

                }
            };
            requests.add(myRequestRunnable2);
            execute(TAG, myRequestRunnable2);

        } else {
            callBacks.get(userId).add(back);
        }
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static SyncUserManager getInstance() {
        if (instance == null) {
            synchronized (SyncUserManager.class) {
                if (instance == null) {
                    instance = new SyncUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adapts the callback lookup to an Rx emitter: success stores the user on the message, emits
     * it and completes; failure emits an error carrying the failure text. accept(message) records
     * the id that the failure path clears.
     */
    private void fetchUserToEmitter(final IMessage message, final ObservableEmitter emitter) throws Exception {
        getUserList(message, new ISyncUserCallBack() {
            @Override
            public void onSuccess(IMUser user) {
                Log4Utils.d("SyncUser", user.id + " onSuccess-->" + user.username + " " + message.getMessageBody().getDigest());
                message.setUser(user);
                emitter.onNext(user);
                emitter.onComplete();
            }

            @Override
            public void onUIThreadFail(String requestId) {
                Log4Utils.e("requestID", requestId);
                emitter.onError(new Exception(requestId));
            }
        }.accept(message));
    }

    private void loadLocalUserForSync(IMessage msg) throws Exception {
        getMsgWithLocalUser(msg);
    }

    private boolean canRequestUser(IMessage msg) throws Exception {
        return shouldRequest(msg);
    }

    private void loadConversationLocalUser(IConversation conv) throws Exception {
        getConversationWithLocalUser(conv);
    }

    /**
     * Stricter than canRequestUser: after the cache fill the message must still have an empty user
     * name, so conversation sync skips messages the cache already named.
     */
    private boolean needsUserRequest(IMessage msg) throws Exception {
        return shouldRequest(msg) && TextUtils.isEmpty(msg.getUserName());
    }

    /**
     * On success the conversation list is refreshed through the event bus; failures are only
     * logged.
     */
    private void syncConversationUser(final IMessage message) throws Exception {
        getInstance().getUserList(message, new ISyncUserCallBack() {
            @Override
            public void onSuccess(IMUser user) {
                Log4Utils.d("SyncUser", user.id + " onSuccess-->" + user.username + " " + message.getMessageBody().getDigest());
                message.setUser(user);
                MyEventBus.getInstance().updateConversationList();
            }

            @Override
            public void onUIThreadFail(String requestId) {
                Log4Utils.e("requestID", requestId);
            }
        }.accept(message));
    }

    /**
     * On success posts CHAT_SYNC_USERINFO with the message's local id on RxBus; failures are only
     * logged.
     */
    private void syncUserInfoToChat(final IMessage message) throws Exception {
        getUserList(message, new ISyncUserCallBack() {
            @Override
            public void onSuccess(IMUser user) {
                Log4Utils.d("SyncUser", user.id + " onSuccess-->" + user.username + " " + message.getMessageBody().getDigest());
                message.setUser(user);
                RxBus.getInstance().post("CHAT_SYNC_USERINFO", message.getMessageLocalId());
            }

            @Override
            public void onUIThreadFail(String requestId) {
                Log4Utils.e("requestID", requestId);
            }
        }.accept(message));
    }


    /**
     * Order matters: requests are cancelled, then every waiting callback is told of failure with
     * an empty message, and only then are both collections cleared, since clearing first would
     * leave those callbacks uncalled. Synchronized with requestUserInfo so no request or callback
     * is added midway.
     */
    public synchronized void clean() {
        Flowable.fromIterable(requests).doOnNext(new Consumer<MyRequestRunnable2>() {
            @Override
            public void accept(MyRequestRunnable2 myRequestRunnable2) throws Exception {
                myRequestRunnable2.cancel();

            }
        }).subscribe(new Consumer<MyRequestRunnable2>() {
            @Override
            public void accept(MyRequestRunnable2 myRequestRunnable2) throws Exception {
                Log4Utils.d("cancel", myRequestRunnable2.toString() + " onSuccess-->");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();

            }
        });

        // The chain sets no scheduler, so it runs on the calling thread and every callback is
        // notified before the clears below. Example: {u1: [a, b], u2: [c]} becomes entries, then
        // lists, then a, b and c, each passed to ThrowingErrorConsumer.
        Flowable.just(callBacks).map(new Function<ConcurrentHashMap<String, List<ISyncUserCallBack>>, Set<Map.Entry<String, List<ISyncUserCallBack>>>>() {
            @Override
            public Set<Map.Entry<String, List<ISyncUserCallBack>>> apply(ConcurrentHashMap<String, List<ISyncUserCallBack>> stringListConcurrentHashMap) throws Exception {
                return stringListConcurrentHashMap.entrySet();
            }
        }).flatMapIterable(SetIdentityFunction.INSTANCE)
                .map(new Function<Map.Entry<String, List<ISyncUserCallBack>>, List<ISyncUserCallBack>>() {
                    @Override
                    public List<ISyncUserCallBack> apply(Map.Entry<String, List<ISyncUserCallBack>> stringListEntry) throws Exception {
                        return stringListEntry.getValue();

                    }
                })

                .flatMap(new Function<List<ISyncUserCallBack>, Publisher<ISyncUserCallBack>>() {
                    @Override
                    public Publisher<ISyncUserCallBack> apply(List<ISyncUserCallBack> iSyncUserCallBacks) throws Exception {
                        return Flowable.fromIterable(iSyncUserCallBacks);
                    }
                })
                .subscribe(ThrowingErrorConsumer.INSTANCE, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                    }
                });
        requests.clear();
        callBacks.clear();
    }


    /**
     * Drops one user's queue without calling its callbacks, so the next request for the id starts
     * a fresh network call.
     */
    public synchronized void clearCallBacks(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            callBacks.remove(userId);
        } else {
            Log4Utils.e(TAG, "void clearCallBacks param->userId should not be null");
        }
    }

    /**
     * Does nothing when the conversation or its last message is null.
     */
    public void getConversationWithLocalUser(IConversation c) {
        if (c != null && c.getLastMessage() != null) {
            getMsgWithLocalUser(c.getLastMessage());
        }
    }

    /**
     * Sets the message's user from the local user cache, except for system group messages.
     */
    public void getMsgWithLocalUser(IMessage message) {
        // A missing body or body user leaves the message unchanged; the cache lookup uses the body
        // user's id.
        if (message.getMessageBody() != null) {
            if (message.getMessageBody().getImUser() != null) {
                if (!message.getMessageBody().getImUser().id.equals("SYSTEM_GROUP")) {
                    IMUser user = IMUserHelper.getInstance().getIMUser(message.getMessageBody().getImUser().id);
                    // A cache miss keeps whatever user the message already had.
                    if (user != null) {
                        message.setUser(user);
                    }
                }
            }
        }
    }

    /**
     * A cached user with a non-empty username is returned synchronously on the calling thread;
     * otherwise the result arrives later through the request path, and an empty id means back is
     * never called.
     */
    public void getUser(final String userId, final ISyncUserCallBack back) {
        Log4Utils.d("Message--user---------------------------------------->", "id-->" + userId);
        IMUser user = IMUserHelper.getInstance().getIMUser(userId);
        if (user == null || TextUtils.isEmpty(user.username)) {
            requestUserInfo(userId, back);
        } else {
            back.onSuccess(user);
        }
    }

    /**
     * Skips the cache and always goes through requestUserInfo, keyed by the body user's id rather
     * than getUser(); the message needs a body with a user.
     */
    public void getUserList(IMessage msg, ISyncUserCallBack back) {
        requestUserInfo(msg.getMessageBody().getImUser().id, back);
    }

    /**
     * True only for a non-null message whose user has a non-empty id; the batch methods use it as
     * their request filter.
     */
    public boolean shouldRequest(IMessage msg) {
        return msg != null && msg.getUser() != null && !TextUtils.isEmpty(msg.getUser().getId());
    }

    /**
     * Items are handled on the IO scheduler: each message is filled from the cache, then every
     * message with a user id is requested, even when the cache already supplied it, with same-id
     * requests merged by requestUserInfo. An error ends the stream and is printed.
     */
    public void syncUserInfo(Collection<IMessage> messages) {
        Flowable.fromIterable(messages).observeOn(Schedulers.io()).doOnNext(new Consumer<IMessage>() {
            @Override
            public void accept(IMessage msg) throws Exception {
                loadLocalUserForSync(msg);
            }
        }).filter(new Predicate<IMessage>() {
            @Override
            public boolean test(IMessage msg) throws Exception {
                return canRequestUser(msg);
            }
        }).subscribe(new Consumer<IMessage>() {
            @Override
            public void accept(IMessage msg) throws Exception {
                syncUserInfoToChat(msg);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();

            }
        });
    }

    /**
     * Uses one latch step per message so back fires once, after all are settled. Example: three
     * messages, one without a user id: the latch starts at 3, drops to 2 at once, and two
     * responses bring it to 0, after which back.onSuccess(null) is posted to the main thread. A
     * null or empty list or a null back returns with no call.
     */
    public void syncUserInfoWithCallBack(final List<IMessage> messages, final ISyncUserCallBack back) {
        if (messages == null || messages.size() <= 0 || back == null) {
            return;
        }

        final CountDownLatch latch = new CountDownLatch(messages.size());

        ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (final IMessage msg : messages) {
                    // The cache fill runs before the check, so shouldRequest sees the cached user.
                    getMsgWithLocalUser(msg);
                    if (shouldRequest(msg) && msg.getUser() != null) {
                        getUserList(msg, new ISyncUserCallBack() {
                            @Override
                            public void onSuccess(IMUser user) {
                                Log4Utils.d("SyncUser", user.id + " onSuccess-->" + user.username + " " + msg.getMessageBody().getDigest());
                                msg.setUser(user);
                                latch.countDown();
                            }

                            @Override
                            public void onUIThreadFail(String requestId) {
                                Log4Utils.e("requestID", requestId);
                                // Success and failure both count down, so one failed lookup does
                                // not hold the batch open.
                                latch.countDown();
                            }
                        }.accept(msg));
                    
                    }else{
                        // Messages needing no request count down at once, keeping the total equal
                        // to messages.size().
                        latch.countDown();
                    }
                }
            }
        });

        // The wait runs as its own IO task so the loop task can finish; it holds one IO thread
        // until the latch opens.
        ExecutorUtil.getIOExecutor().execute(()->{
            notifySuccessAfter(latch, back);
        });
    }

    /**
     * Builds one Observable per message that fills from the cache on an IO thread and then fetches
     * the user over the network with no shouldRequest check, then zips them all.
     * back.onSuccess(null) runs on the main thread once every message has produced a user; the
     * first error fails the zip and back.onUIThreadFail gets the throwable's text. An empty list
     * completes with no item, so back is not called.
     */
    public void syncUserInfoWithCallBack2(List<IMessage> messages, final ISyncUserCallBack back) {
        List observables = new ArrayList<>();
        for (IMessage message : messages) {
            Observable observable = Observable.create(new ObservableOnSubscribe<IMessage>() {
                @Override
                public void subscribe(ObservableEmitter<IMessage> emitter) throws Exception {
                    emitter.onNext(message);
                }
            }).subscribeOn(Schedulers.io()).doOnNext(new Consumer<IMessage>() {
                @Override
                public void accept(IMessage msg) throws Exception {
                    loadLocalUserInBackground(msg);

                }
            }).filter(new Predicate<IMessage>() {
                @Override
                public boolean test(IMessage msg) throws Exception {
                    return msg != null;

                }
            }).flatMap(new Function<IMessage, Observable<Object>>() {
                @Override
                public Observable<Object> apply(IMessage message2) throws Exception {
                    return Observable.create((ObservableOnSubscribe<Object>) createUserEmitter(message2));

                }
            });


            observables.add(observable);
        }


        Observable.zip(observables, new Function<Object[], Integer>() {
            @Override
            public Integer apply(Object[] objects) throws Exception {
                // The subscriber ignores this count; only the arrival of the zipped item matters.
                return objects == null ? -1 : objects.length;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (back != null) {
                    back.onSuccess(null);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String msg = throwable.toString();
                if (back != null) {
                    back.onUIThreadFail(msg);
                }
            }
        });
    }

    /**
     * Calls onSuccess on every callback queued for user.id, then removes the key so a later call
     * starts a new request. Synchronized with requestUserInfo, so a concurrent caller either joins
     * before the fan-out and is called, or finds no key and starts its own request. A null user or
     * an id with no queue does nothing.
     */
    public synchronized void updateCallBacks(IMUser user) {
        if (user == null) {
            return;
        }
        List<ISyncUserCallBack> userCallBacks = callBacks.get(user.id);
        if (userCallBacks != null) {
            for (ISyncUserCallBack back : userCallBacks) {
                back.onSuccess(user);
            }
            callBacks.remove(user.id);
        }
    }

    /**
     * Empties every queue without calling any callback and, unlike the one-argument form, without
     * taking the lock.
     */
    public void clearCallBacks() {
        callBacks.clear();
    }

    /**
     * The cache check uses msg.getUser().id, so msg must have a user, but a miss is resolved
     * through the body user's id; a missing body or body user, or a SYSTEM_GROUP id, ends with no
     * callback.
     */
    public void getUser(IMessage msg, ISyncUserCallBack back) {
        IMUser user = IMUserHelper.getInstance().getIMUser(msg.getUser().id);
        if (user == null || TextUtils.isEmpty(user.username)) {
            if (msg.getMessageBody() != null) {
                if (msg.getMessageBody().getImUser() != null) {
                    if (!msg.getMessageBody().getImUser().id.equals("SYSTEM_GROUP"))
                        getUser(msg.getMessageBody().getImUser().id, back);
                }
            }
        } else {
            back.onSuccess(user);
        }
    }

    /**
     * On the IO scheduler each conversation's last message is filled from the cache, and only
     * messages with a user id but still no name are requested; each success refreshes the
     * conversation list.
     */
    public void syncUserInfo(List<IConversation> convs) {
        Flowable.fromIterable(convs).observeOn(Schedulers.io()).doOnNext(new Consumer<IConversation>() {
            @Override
            public void accept(IConversation conv) throws Exception {
                loadConversationLocalUser(conv);

            }
        }).map(new Function<IConversation, IMessage>() {
            @Override
            public IMessage apply(IConversation conv) throws Exception {
                return conv.getLastMessage();
            }
        }).filter(new Predicate<IMessage>() {

            @Override
            public boolean test(IMessage msg) throws Exception {
                return needsUserRequest(msg);
            }
        }).subscribe(new Consumer<IMessage>() {
            @Override
            public void accept(IMessage msg) throws Exception {
                syncConversationUser(msg);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();

            }
        });

    }


}
