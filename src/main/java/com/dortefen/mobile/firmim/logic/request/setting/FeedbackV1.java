/*
 * Sends feedback with image attachments to the feedbacks endpoint. Before sending, execute
 * replaces the file list held in the third body parameter with a JSON array of Base64 strings
 * under attachFiles, using getFileBytes to read each file. onResult then reports success with no
 * payload.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

public class FeedbackV1 extends BaseRequest {

    public FeedbackV1(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/tac/feedbacks";
    }

    /**
     * Reads a whole file into memory in 64 KB chunks. For example, a 150 KB file takes reads of
     * 64, 64 and 22 KB before read returns -1. It returns null only when opening the file fails,
     * because the output stream is created after the input stream.
     */
    public static byte[] getFileBytes(File file) {
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;

        byte[] buf = new byte[64 * 1024];
        int len = 0;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bos == null ? null : bos.toByteArray();
    }


    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        // Index 2 must hold a List of File; bodies with two or fewer parameters are sent
        // unchanged.
        if (bodyParams != null && bodyParams.size() > 2) {
            RequestParams params = bodyParams.get(2);
            List<File> files = (List<File>) params.mValue;
            if (files != null && files.size() > 0) {
                JsonArray imgs = new JsonArray();
                for (File f : files) {
                    // Null or missing files are skipped silently. A file that cannot be opened
                    // aborts the whole request with PARAMETER_ERROR before anything is sent.
                    if (f != null && f.exists()) {
                        byte[] bytes = getFileBytes(f);
                        if (bytes == null) {
                            reportFail(replyTag, ErrorCode.PARAMETER_ERROR.getValue() + "", ErrorCode.PARAMETER_ERROR.getMessage(), null);
                            return;
                        }
                        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                        imgs.add(base64);
                    }
                }
                if (!imgs.isJsonNull()) {
                    // The file parameter is removed and attachFiles is appended at the end of the
                    // list, so parameters that followed it shift down one position.
                    bodyParams.remove(2);//把原来个文件去掉
                    bodyParams.addString("attachFiles", imgs.toString());
                }
            }
        }
        try {
            // Any exception thrown while sending is turned into a PARAMETER_ERROR failure instead
            // of reaching the caller.
            getStringResponse(replyTag, netConfig, headerParams, bodyParams);
        } catch (Exception e) {
            reportFail(replyTag, ErrorCode.PARAMETER_ERROR.getValue() + "", ErrorCode.PARAMETER_ERROR.getMessage(), null);
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {

        reportSuccess(replyTag, null, null);
    }
}
