/*
 * Sends a user-info upload (avatar file or URL, nickname and extra fields) through
 * HttpRequester2.uploadUserInfo and reports every outcome as a NameAvatarResponse to one
 * registered callback. Each public upload method funnels into executeUpload. executeUpload rejects
 * a call with code -10 when all optional fields are empty; otherwise it keeps the running request
 * so cancelRequest can stop it. Network errors map to -11 and cancellation to -12. Set the
 * callback before uploading: with none set, results are dropped.
 */
package com.dortefen.loginsdk.activity.account;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.io.File;

public class UploadUserInfoController {
    /**
     * Read when a result arrives, not when the upload starts, so a callback replaced mid-request
     * receives that request's result.
     */
    private ICallback<NameAvatarResponse> callback;
    private static final String TAG = "UploadUserInfoController";
    /**
     * Overwritten by each upload, so cancelRequest only reaches the most recent one.
     */
    private WuBaRequest request;

    private void notifyCallback(NameAvatarResponse response){
        if(callback != null){
            callback.call(response);
        }
    }

    private void executeUpload(String userId,String encryptParams, @Nullable File file, @Nullable String headerUrl, @Nullable String nickName, String platformType, @Nullable String device){
        // Only the five optional fields are checked; userId and encryptParams are not. For
        // example, uploadNickname(params, "") leaves all five empty and returns -10 without any
        // network call.
        if(TextUtils.isEmpty(nickName) && file == null&& TextUtils.isEmpty(headerUrl)
                && TextUtils.isEmpty(platformType) && TextUtils.isEmpty(device))
        {
            notifyCallback(new NameAvatarResponse(-10, "参数不合法"));
            return ;
        }
        // Stored before execute runs, so cancelRequest can reach a request that is already in
        // flight.
        request = HttpRequester2.uploadUserInfo(userId, encryptParams, nickName, file, headerUrl, platformType, device, new ResponseCallback<NameAvatarResponse>() {
            @Override
            public void onSuccess(NameAvatarResponse response) {
                notifyCallback(response);
            }

            @Override
            public void onCancel() {
                notifyCallback(new NameAvatarResponse(-12, "上传取消"));
            }

            @Override
            public void onError(Exception e) {
                notifyCallback(new NameAvatarResponse(-11, "上传异常"));
            }
        }).execute();
    }

    public void uploadAvatar(String encryptParams, File file){
        // Arguments bind by position: encryptParams goes as encryptParams and the file as face.
        executeUpload(null, encryptParams, file, null, null, null, null);
    }

    public void uploadAvatarWithName(String userId,String encryptParams, File file){
        executeUpload(userId, encryptParams, file, null, null, null, null);
    }
    public void uploadNickname(String encryptParams, String nickname){
        executeUpload(null, encryptParams, null, null, nickname, null, null);
    }

    public void uploadUserInfo(@Nullable File file, @Nullable String headerUrl, @Nullable String nickname, String localId, @Nullable String contentType){
        executeUpload(null,ApiUrls.saveUserInfoPlainUrl(), file, headerUrl, nickname, localId, contentType);
    }

    public void setCallback(ICallback<NameAvatarResponse> callback){
        this.callback = callback;
    }
    public void cancelRequest(){
        // Clearing the reference after cancelling makes a second call a no-op.
        if(request != null){
            request.cancel();
            request = null;
        }
    }
}
