/*
 * Keeps one process-wide table from event code to the subjects handed out by register, and post
 * pushes a value into every subject currently listed under a code. register and both unRegister
 * forms lock the instance, while post reads without locking and relies on the concurrent map and
 * copy-on-write lists. A value posted under a code with no list, or before a subscriber is
 * attached, is dropped.
 */
package com.dortefen.mobile.imkit.utils.rxbus;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {

    /**
     * One PublishSubject per register call; a code leaves the map once its list is cleared or
     * emptied.
     */
    private ConcurrentHashMap<String,List<Subject>> subjectsByKey = new ConcurrentHashMap<>();

    private static volatile RxBus instance;

    private RxBus() {
    }

    private boolean isNullOrEmpty(Collection<Subject> collection){
        return collection == null || collection.isEmpty();
    }

    public static RxBus getInstance() {
        if (null == instance) {
            synchronized (RxBus.class) {
                if (null == instance) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 发送事件
     */
    public void post(@NonNull String eventCode, Object content) {
        // Iteration walks a snapshot of the CopyOnWriteArrayList, so a concurrent register or
        // unRegister does not disturb the loop. content must not be null, since RxJava 2 subjects
        // throw on a null onNext value.
        List<Subject> subjects = subjectsByKey.get(eventCode);
        if(!isNullOrEmpty(subjects)){
            for(Subject subject : subjects){
                subject.onNext(content);
            }
        }
    }

    
    /**
     * 注册事件源
     */
    public synchronized <T> Observable<T> register(@NonNull String eventCode) {
        // Synchronized so two first registrations for one code cannot each create and put a list,
        // losing one.
        List<Subject> subjects = subjectsByKey.get(eventCode);
        if(subjects == null){
            subjects = new CopyOnWriteArrayList<>();
            subjectsByKey.put(eventCode,subjects);
        }
        PublishSubject<T> subject = PublishSubject.create();
        subjects.add(subject);
        return subject;
    }

    /**
     * 取消订阅
     */
    public synchronized void unRegister(@NonNull String eventCode){
        List<Subject> subjects = subjectsByKey.get(eventCode);
        if(null != subjects){
            // Dropped subjects get no onComplete, so their subscribers just stop receiving.
            subjects.clear();
            subjectsByKey.remove(eventCode);
        }
    }


    /**
     * 取消订阅
     */
    public synchronized void unRegister(@NonNull String eventCode,@NonNull Observable<?> observable){
        if(observable == null) return;
        List<Subject> subjects = subjectsByKey.get(eventCode);
        if(!isNullOrEmpty(subjects)){
            // A subject's equals is identity, so only the exact Observable returned by register
            // matches.
            if(subjects.contains(observable)){
                subjects.remove(observable);
                if(isNullOrEmpty(subjects)){
                    subjectsByKey.remove(eventCode);
                }
            }
        }
    }
}
