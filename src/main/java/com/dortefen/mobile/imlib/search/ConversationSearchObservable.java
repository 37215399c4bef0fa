/*
 * Wraps one global search in an RxJava Observable, so each subscription starts its own search. The
 * callback then emits one result and completes, or emits one error, and both outcomes carry the
 * constructor's request id.
 */
package com.dortefen.mobile.imlib.search;

import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.search.SearchResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class ConversationSearchObservable extends Observable<SearchWchatResult> {

    private String keyword;
    private int limit;
    private String requestId;

    public ConversationSearchObservable(String keyword, int limit, String requestId) {
        this.keyword = keyword;
        this.limit = limit;
        this.requestId = requestId;
    }

    @Override
    protected void subscribeActual(Observer<? super SearchWchatResult> observer) {
        // The empty Disposable only records whether the subscriber disposed; it cannot cancel a
        // search already running.
        final Disposable disposable = Disposables.empty();
        observer.onSubscribe(disposable);


        WChatClient.globalSearch(keyword, 4, limit, new WChatClient.SearchResultCb() {
            @Override
            public void done(int code, String msg, SearchResult searchResult) {

                // A subscriber that disposed before the callback arrived receives no events.
                if(disposable.isDisposed()){
                    return;
                }
                if(code == 0){
                    observer.onNext(SearchWchatResult.onResult(requestId, searchResult));
                    observer.onComplete();
                }else{
                    observer.onError(new SearchWchatError(msg, SearchWchatResult.onError(requestId, code, msg)));
                }
            }
        });
    }
}
