/*
 * Sends the chat module's red-packet and linked-account calls to the server, and every public
 * method follows one path. It fills a JSONObject, and encryptBody stamps it and AES-encrypts it
 * with the stored "sec" value. The ciphertext goes into a ParamsArrayList under "data", and a
 * MyRequestRunnable is queued on AsyncTaskManager. When the runnable runs, it MD5-hashes that same
 * ciphertext, RSA-encodes the hash with the stored "pub_key" value as the sign, and passes the
 * sign to a request object for that endpoint. In every method except getPayResult, a failure while
 * building the body is reported at once to the caller's UseCaseCallback.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.redpacket.usecase.UseCase;
import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.moblie.rsa.RSA;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class TasksRepository implements TasksDataSource {
    /**
     * One shared generator supplies the nonce for every request body built by this class.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Changes the caller's params in place: it adds "timestamp" (epoch milliseconds as a string)
     * and "nonce" (0 to 9999 as a string, so a draw of 42 is sent as "42"). The "sec" value is
     * read again on each call, so a newly stored value applies to the next request. Any JSON or
     * AES exception goes up to the public method's catch block.
     */
    private String encryptBody(JSONObject params) throws Exception {
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("nonce", NONCE_RANDOM.nextInt(10000) + "");
        String pv = SpHelper.getInstance().getString("sec", "");
        return AES.encrypt(params.toString(), pv);
    }

    @Override
    public void bspWechats(String code, final UseCase.UseCaseCallback callback) {
        // Carries the encrypted body as its only entry; no plain fields are added beside "data".
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("bspId", SpHelper.getInstance().getString("userID"));
            // The body is final because the anonymous runnable captures it, and the sign is
            // derived from this exact ciphertext, so the sign always matches the "data" that is
            // sent.
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            // The runnable gets "bspWechats" as its first two arguments; the error path below
            // reports with the same first argument, so success and failure carry one request id.
            AsyncTaskManager.getInstance().executeTask("bspWechats", new MyRequestRunnable("bspWechats", "bspWechats", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    // The sign is computed on the worker when run executes, not at submission, so
                    // "pub_key" is read at that moment.
                    BspWechatsRequest request = new BspWechatsRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The error code is empty, the message is the exception's, and extras is a fresh empty
            // map.
            callback.onError("bspWechats", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void deleteBspWechats(final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("bspId", SpHelper.getInstance().getString("userID"));
            // The only field is the stored user id; encryptBody still adds the timestamp and
            // nonce.
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("deleteBspWechats", new MyRequestRunnable("deleteBspWechats", "deleteBspWechats", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    DeleteBspWechatsRequest request = new DeleteBspWechatsRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("deleteBspWechats", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void getBspWechats(final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("bspId", SpHelper.getInstance().getString("userID"));
            // The request fields are the same as in deleteBspWechats, but the task name and
            // request class differ.
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("getBspWechats", new MyRequestRunnable("getBspWechats", "getBspWechats", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    GetBspWechatsRequest request = new GetBspWechatsRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("getBspWechats", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void getPayResult(String redpacketId, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("redpacketId", redpacketId);
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            // The task name is "getPayResult", but the request id handed to the runnable is
            // "getPayResult_1".
            AsyncTaskManager.getInstance().executeTask("getPayResult", new MyRequestRunnable("getPayResult_1", "getPayResult", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    PayResultRequest request = new PayResultRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            // Here a build failure is only logged, and the callback receives no call.
            e.printStackTrace();
        }
    }

    @Override
    public void getRedPacketDetail(String redPacketId, String rpDetailId, int pageNumer, int pageSize, String type, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("redpacketId", redPacketId);
            params.put("subpacketId", rpDetailId);
            // pageSize and pageNumber are put as ints, so they are sent as JSON numbers.
            params.put("pageSize", pageSize);
            params.put("bspId", type);
            params.put("pageNumber", pageNumer);
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("getRedPacketDetail", new MyRequestRunnable("getRedPacketDetail_1", "getRedPacketDetail", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    RedPacketDetailRequest request = new RedPacketDetailRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("getRedPacketDetail_1", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void getRedPacketRecord(String type, String subpacketId, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            // The page size is fixed at 20 and is sent as the string "20", not as a number.
            params.put("pageSize", 20 + "");
            params.put("subpacketId", subpacketId);
            params.put("bspId", SpHelper.getInstance().getString("userID"));
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            // The request id appends the type, so type "2" gives "history2", and the error path
            // below uses the same id. Record requests of different types share the task name
            // "history" but differ in id.
            AsyncTaskManager.getInstance().executeTask("history", new MyRequestRunnable("history" + type, "history", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    RedPacketRecordRequest request = new RedPacketRecordRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("history" + type, "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void openRedPacket(String bspId, String redPacketId, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("redpacketId", redPacketId);
            // The snatcher id comes from the bspId argument, not from the stored "userID".
            params.put("snatcherBspId", bspId);
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("openRedPacket", new MyRequestRunnable("openRedPacket_1", "openRedPacket", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    OpenRedPacketRequest request = new OpenRedPacketRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("openRedPacket_1", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void sendRedPacket(int type, String to, Double money, int count, String des, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("toType", type);
            params.put("toTargetId", to);
            // money goes in as a Double and count goes in under "number"; the sender id is always
            // taken from the stored "userID".
            params.put("money", money);
            params.put("number", count);
            params.put("description", des);
            params.put("fromBspId", SpHelper.getInstance().getString("userID"));
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("sendRp", new MyRequestRunnable("sendRp_1", "sendRp", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    SendRpRequest request = new SendRpRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("sendRp_1", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void snatchRedPacket(String bspId, String redPacketId, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("redpacketId", redPacketId);
            // The body fields are the same as in openRedPacket; only the endpoint class and the
            // ids differ.
            params.put("snatcherBspId", bspId);
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("snatchRedPacket", new MyRequestRunnable("snatchRedPacket_1", "snatchRedPacket", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    SnatchRequest request = new SnatchRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("snatchRedPacket_1", "", e.getMessage(), new HashMap());
        }
    }

    @Override
    public void validatePassword(String password, final UseCase.UseCaseCallback callback) {
        ParamsArrayList tmpPayload = new ParamsArrayList();
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
            params.put("bspId", SpHelper.getInstance().getString("userID"));
            // The body carries the password together with the stored "userID" and "oaName" values,
            // and all of it is AES-encrypted before it leaves the device.
            params.put("oaName", SpHelper.getInstance().getString("oaName"));
            final String body = encryptBody(params);
            tmpPayload.addString("data", body);
            AsyncTaskManager.getInstance().executeTask("validatepwd", new MyRequestRunnable("validatepwd", "validatepwd", null, tmpPayload, new RequestUICallBack(callback)) {
                @Override
                public void run() {
                    ValidatePasswordRequest request = new ValidatePasswordRequest(callback, encryptWithPublicKey(Md5.encoderByMd5(body)));
                    request.execute(requestID, tag, urlParams, bodyParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("validatepwd", "", e.getMessage(), new HashMap());
        }
    }

    /**
     * Passes the UI-thread success and failure results unchanged to the UseCaseCallback, keeping
     * the request id, data or error fields, and extras.
     */
    private static class RequestUICallBack extends IRequestUICallBack {
        final UseCase.UseCaseCallback callback;

        public RequestUICallBack(UseCase.UseCaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onUIThreadFail(String requestId, String errorCode, String errorMsg, HashMap extras) {
            callback.onError(requestId, errorCode, errorMsg, extras);
        }

        @Override
        public void onUIThreadSuccess(String requestId, Object data, HashMap extras) {
            callback.onSuccess(requestId, data, extras);
        }
    }

    /**
     * Reads "pub_key" on every call and RSA-encodes the given MD5 text with it. Any exception from
     * RSA.encode is logged and gives an empty string, which the request then receives as its sign.
     */
    private static String encryptWithPublicKey(String signtext) {
        String publickKey = SpHelper.getInstance().getString("pub_key");

        String result;
        try {
            result = RSA.encode(signtext, publickKey);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
