/*
 * Runs the room's message channel over plain HTTP POSTs under one base URL. After a single
 * register, a loop polls for queued messages, while sends and the final leave go out as their own
 * POSTs. The volatile state moves from NEW to CONNECTED on connect or register. It becomes
 * REGISTERED when the register POST succeeds, ERROR when that POST fails, and CLOSED on disconnect
 * or a failed poll. Register results, polled messages and the channel-closed event are handed to
 * the executor, so they reach the listener in order on the signaling thread.
 */
package com.dortefen.wrtc;

import com.dortefen.wrtc.util.AsyncHttpURLConnection;
import com.dortefen.wrtc.util.RoomTransport;
import com.dortefen.wrtc.util.WrtcUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.URLEncoder;

/**
 * The room's message channel. The room server here speaks plain HTTP, so the channel registers,
 * sends and leaves with POSTs under its URL and receives by polling "poll" for the messages queued
 * for this client (a JSON array of message envelopes). Events reach the listener on the
 * signaling's executor, in the order the server queued them.
 */
class WebSocketChannel {

    enum WebSocketState { NEW, CONNECTED, REGISTERED, CLOSED, ERROR }

    interface WebSocketListener {
        void onWebSocketMessage(String message);

        void onWebSocketError(String type, String description);

        void onChannelClosed();

        void onRoomConnectedSuccess();
    }

    private static final String TAG = "WSChannel";
    /**
     * Pause between polls, so there are at most about ten polls a second.
     */
    private static final long POLL_INTERVAL_MS = 100;

    private final RoomTransport executor;
    private final WebSocketListener listener;
    /**
     * Read without locking by the poll loop and by senders. Only the two transitions that must not
     * race, register completing and disconnect, take the object's lock.
     */
    private volatile WebSocketState state = WebSocketState.NEW;
    private String url;
    private String roomId;
    private String clientId;
    private String registerParam;

    WebSocketChannel(RoomTransport executor, WebSocketListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    WebSocketState getState() {
        return state;
    }

    void connect(String wssUrl) {
        url = wssUrl;
        // connect only records the base URL; nothing is sent until register.
        state = WebSocketState.CONNECTED;
    }

    void register(String roomId, String clientId, String registerParam) {
        this.roomId = roomId;
        this.clientId = clientId;
        this.registerParam = registerParam;
        state = WebSocketState.CONNECTED;
        post("register", registerParam == null ? "" : registerParam, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(String response) {
                // Checked under the same lock disconnect uses. A disconnect while the register
                // POST is in flight therefore wins, and the channel stays CLOSED instead of
                // starting to poll.
                synchronized (WebSocketChannel.this) {
                    if (state != WebSocketState.CONNECTED) {
                        return;
                    }
                    state = WebSocketState.REGISTERED;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRoomConnectedSuccess();
                    }
                });
                // poll blocks this callback's thread for as long as the registration lasts.
                poll();
            }

            @Override
            public void onHttpError(final String errorMessage) {
                state = WebSocketState.ERROR;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWebSocketError("register", errorMessage);
                    }
                });
            }
        }).send();
    }

    /**
     * Sends on the calling thread (the signaling's executor), so messages keep their order.
     */
    void send(String message) {
        // Messages sent before registration completes, or after close, are dropped with a log
        // entry, not queued.
        if (state != WebSocketState.REGISTERED) {
            WrtcUtil.LogE(TAG, "send in state " + state + ": " + message);
            return;
        }
        post("send", message, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(String response) {
            }

            @Override
            public void onHttpError(String errorMessage) {
                listener.onWebSocketError("send", errorMessage);
            }
        }).sendSync();
    }

    void reconnect() {
        // Only a channel that was closed after connect set its URL registers again, reusing the
        // saved room, client and register parameter. NEW, ERROR and REGISTERED channels are left
        // alone.
        if (state == WebSocketState.CLOSED && url != null) {
            register(roomId, clientId, registerParam);
        }
    }

    void disconnect(boolean waitForComplete) {
        final boolean wasRegistered;
        // State is read and set together under the lock, so only one caller sees REGISTERED and
        // sends the leave.
        synchronized (this) {
            wasRegistered = state == WebSocketState.REGISTERED;
            state = WebSocketState.CLOSED;
        }
        if (wasRegistered) {
            AsyncHttpURLConnection leave = post("leave", "", new AsyncHttpURLConnection.AsyncHttpEvents() {
                @Override
                public void onHttpComplete(String response) {
                }

                @Override
                public void onHttpError(String errorMessage) {
                }
            });
            // With waitForComplete the caller blocks until the leave POST finishes.
            if (waitForComplete) {
                leave.sendSync();
            } else {
                leave.send();
            }
        }
    }

    /**
     * Runs on the register request's thread until the channel leaves REGISTERED.
     */
    private void poll() {
        // Each poll is sent synchronously, so polls never overlap. The loop ends at the next check
        // once the state leaves REGISTERED, or at once if the thread is interrupted during the
        // pause.
        while (state == WebSocketState.REGISTERED) {
            post("poll", "", new AsyncHttpURLConnection.AsyncHttpEvents() {
                @Override
                public void onHttpComplete(String response) {
                    try {
                        final JSONArray messages = new JSONArray(response);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The state is rechecked for each message, so messages still
                                // pending when the channel closes are not delivered.
                                for (int i = 0; i < messages.length() && state == WebSocketState.REGISTERED; i++) {
                                    listener.onWebSocketMessage(messages.optString(i));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        WrtcUtil.LogE(TAG, "poll answer: " + response);
                    }
                }

                @Override
                public void onHttpError(String errorMessage) {
                    // Only the first failing poll while registered closes the channel and reports
                    // onChannelClosed; the loop then stops.
                    if (state == WebSocketState.REGISTERED) {
                        state = WebSocketState.CLOSED;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onChannelClosed();
                            }
                        });
                    }
                }
            }).sendSync();
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private AsyncHttpURLConnection post(String action, String body, AsyncHttpURLConnection.AsyncHttpEvents events) {
        // e.g. base B, action poll, room "a b" and client c1 give "B/poll?roomid=a+b&clientid=c1".
        String target = url + "/" + action + "?roomid=" + encode(roomId) + "&clientid=" + encode(clientId);
        return new AsyncHttpURLConnection("POST", target, body, events);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
