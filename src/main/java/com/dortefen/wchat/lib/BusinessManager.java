/*
 * Sends file checks, file review notices and evaluation card results to the server as JSON posts
 * through the shared universal tools object, then hands each result back to the caller. Each
 * method builds a JSON body, posts it to a fixed path, and on response switches to ClientManager's
 * callback thread before calling the caller's callback. When Client.getUniversalTools() returns
 * null, nothing is posted and the callback is never called. notifyHunter also asks MessageManager
 * whether the message was interrupted, and on code 43002 passes the message to scheduleMessage
 * instead of answering at once.
 */
package com.dortefen.wchat.lib;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.lib.evaluation.EvaluationCard1Result;
import com.dortefen.wchat.lib.evaluation.EvaluationCard2Result;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.user.Pair;

import org.json.JSONException;
import org.json.JSONObject;

class BusinessManager implements IBusinessService {

    /**
     * Lazy singleton through the holder class: the JVM creates INSTANCE once, on the first call,
     * without explicit locking.
     */
    public static BusinessManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Private, so SingleHolder is the only place an instance is created.
     */
    private BusinessManager() {
    }

    @Override
    public void checkFile(String wosFileName, String toSource, String url, final WChatClient.CallBack callback) {
        // If this is null the method returns silently and the callback is never invoked.
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            JSONObject json = new JSONObject();
            // If a put throws, the stack trace is printed and the request is still posted with the
            // fields added before the failure.
            try {
                json.put("wos_file_name", wosFileName);
                json.put("to_source", toSource);
                json.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response body s is ignored; only the error info reaches the caller.
            ut.requestSessionPost("/rich_text/check_file", json, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, String s) {
                    // Moves the callback off the thread that delivered the response, so caller
                    // code always runs on the callback thread.
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // The server's code and message are passed through unchanged,
                                // whether the request succeeded or failed.
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void notifyHunter(final String wosFileName, String url, String type, String fileFormat, long fileSize,
                             final Message message, final WChatClient.CallBack callback) {
        IUniversalTools ut = Client.getUniversalTools();
        // message is required because the receiver fields come from it; a null message means no
        // request and no callback.
        if (ut != null && message != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("wos_file_name", wosFileName);
                json.put("url", url);
                json.put("type", type);
                json.put("file_format", fileFormat);
                json.put("file_size", fileSize);
                // The sender is always the current logged-in user from the connection service, not
                // a parameter.
                json.put("sender_id", WChatClient.getConnectionService().getUserId());
                json.put("sender_source", WChatClient.getConnectionService().getSource());
                json.put("to_id", message.mReceiver.id);
                json.put("to_source", message.mReceiver.source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ut.requestSessionPost("/rich_text/notify_hunter", json, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the callback thread at response time; if the message was
                            // interrupted, the caller's callback is never called.
                            boolean interrupted = MessageManager.getInstance().checkInterrupted(message);
                            if (!interrupted) {
                                // Code 43002 hands the message to scheduleMessage, keyed by
                                // wosFileName, and the caller hears back only when scheduleMessage
                                // reports its own result.
                                if (info.errorCode == 43002) {
                                    MessageManager.getInstance().scheduleMessage(wosFileName, message, new WChatClient.CallBack() {
                                        @Override
                                        public void done(int errorCode, String errorMessage) {
                                            if (callback != null) {
                                                callback.done(errorCode, errorMessage);
                                            }
                                        }
                                    });
                                } else {
                                    // Every code other than 43002 reaches the caller as 0 with a
                                    // null message.
                                    if (callback != null) {
                                        callback.done(0, null);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Holder class whose static field is created when the class is first loaded, which makes
     * getInstance lazy.
     */
    private static class SingleHolder {
        static final BusinessManager INSTANCE = new BusinessManager();
    }

    @Override
    public void commitEvaluationCard1Result(long msgId, Pair sender, Pair receiver, String showType, String busScene,
                                            EvaluationCard1Result result, final WChatClient.CallBack callback) {

        // Parameter checks run before the tools lookup, so ERROR_INVALID_PARAM is reported
        // synchronously on the calling thread, even when tools are unavailable.
        if (sender == null || receiver == null) {
            if (callback != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callback.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        if (result == null) {
            if (callback != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callback.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            JSONObject json = new JSONObject();
            try {
                // The id is sent as a string, so 123 becomes "123".
                json.put("msg_id", String.valueOf(msgId));
                json.put("sender_id", sender.id);
                json.put("sender_source", sender.source);
                json.put("to_id", receiver.id);
                json.put("to_source", receiver.source);
                json.put("show_type", showType);
                json.put("bus_scene", busScene);
                // The card result goes in as whatever encode() returns.
                json.put("result", result.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both card types share this endpoint; only the encoded result differs between them.
            ut.requestSessionPost("/msg/set_evaluation", json, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(info.errorCode, info.errorMessage);
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Same flow as commitEvaluationCard1Result, with an EvaluationCard2Result as the result.
     */
    @Override
    public void commitEvaluationCard2Result(long msgId, Pair sender, Pair receiver, String showType, String busScene,
                                            EvaluationCard2Result result, final WChatClient.CallBack callback) {

        if (sender == null || receiver == null) {
            if (callback != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callback.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        // A null result fails with the same invalid-parameter error as a missing sender or
        // receiver.
        if (result == null) {
            if (callback != null) {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                callback.done(error.getErrorCode(), error.getErrorMessage());
            }
            return;
        }
        IUniversalTools ut = Client.getUniversalTools();
        if (ut != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg_id", String.valueOf(msgId));
                json.put("sender_id", sender.id);
                json.put("sender_source", sender.source);
                json.put("to_id", receiver.id);
                json.put("to_source", receiver.source);
                json.put("show_type", showType);
                json.put("bus_scene", busScene);
                json.put("result", result.encode());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The server's code and message are forwarded on the callback thread, exactly as for
            // card 1.
            ut.requestSessionPost("/msg/set_evaluation", json, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(info.errorCode, info.errorMessage);
                            }
                        }
                    });

                }
            });
        }

    }

}
