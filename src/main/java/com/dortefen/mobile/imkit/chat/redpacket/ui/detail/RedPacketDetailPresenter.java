/*
 * Loads the red packet detail list page by page for the view. onCreate reads redpackId and
 * redpacket_record_flag from the arguments and the user id from SpHelper, then shows loading and
 * requests cursor "1", page 1. Each getRpLuckes call builds a fresh RedPacketDetailTask and runs
 * it through UseCaseHandler. A success is shown and then decides whether load more stays on; a
 * failure shows the failed state and turns load more off.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.detail;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Luckers;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCaseHandler;

import java.util.HashMap;

public class RedPacketDetailPresenter extends RedPacketDetailContract.Presenter {

    private String redpacketId;
    private String userId;
    private RedPacketDetailTask detailTask;
    private boolean recordFlag;
    /**
     * Cursor of the latest request; the view supplies it on every call, with "1" paired with page
     * 1.
     */
    private String lastLuckes = "1";
    private static final int PAGE_SIZE = 20;


    @Override
    public void getRpLuckes(String lastLuckes,int page) {
        detailTask = new RedPacketDetailTask();
        this.lastLuckes = lastLuckes;
        RedPacketDetailTask.RequestValues requestValues = new RedPacketDetailTask.RequestValues(redpacketId, this.lastLuckes, page, PAGE_SIZE,userId);
        UseCaseHandler.provideUseCaseHandler().execute(detailTask, requestValues, new UseCase.UseCaseCallback<Luckers>() {
            @Override
            public void onError(String errorCode, String errorType, String s, HashMap externInfo) {
                // Both callbacks skip the view when mView is null.
                if(mView!=null){
                    mView.showLoadFailed();
                    mView.finishLoadAnim(false);
                }

            }

            @Override
            public void onSuccess(String status, Luckers luckers, HashMap externInfo) {
                if(mView!=null){
                    mView.showRpLuckes(luckers);
                    // Load more turns off when the list size equals luckersTotalNumber or falls
                    // below PAGE_SIZE: with a total of 25, a first reply of 20 leaves it on and a
                    // second reply of 5 turns it off.
                    if(luckers.luckers.size() == luckers .luckersTotalNumber){
                        mView.finishLoadAnim(false);
                    }else if(luckers.luckers.size() <PAGE_SIZE ){
                        mView.finishLoadAnim(false);
                    }else {
                        mView.finishLoadAnim(true);
                    }
                    // The refund text appears only when bottom is non-empty, and nothing here
                    // hides it again.
                    if(!TextUtils.isEmpty(luckers.bottom)){
                        mView.showReFundView(luckers.bottom);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        redpacketId = mArgs.getString("redpackId");
        recordFlag = mArgs.getBoolean("redpacket_record_flag", false);
        userId = SpHelper.getInstance().getString("userID");
        mView.showLoading();
        getRpLuckes("1", 1);
        // The record list opens this screen with the flag set to true, so there the record button
        // is hidden.
        if(recordFlag){
            mView.hideRedpacketRecord();
        }
    }
}
