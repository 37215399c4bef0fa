/*
 * Joins a room with one POST of the prepared join message and passes the result to the listener.
 * Success arrives as onConnected with the parsed RoomInfo. Failure arrives as onError with code 0
 * for a transport failure, the server's own errcode for a refusal, or -1 when the answer cannot be
 * read.
 */
package com.dortefen.wrtc;

import com.dortefen.wrtc.util.AsyncHttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.IceCandidate;
import org.wrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the join message to the room server and turns its answer into a RoomInfo:
 * {"errcode":0,"params":{"is_initiator":"true","client_id":..,"wss_url":..,"register_param":..,
 * "offer_sdp":..,"candidates":[{"id","label","candidate"}]}}; any other errcode is an error.
 */
class RoomConnector {

    interface RoomConnectorListener {
        void onConnected(SignalingClient.RoomInfo roomInfo);

        void onError(int stateCode, String desc);
    }

    private final String url;
    private final String message;
    private final RoomConnectorListener listener;

    RoomConnector(String url, String message, RoomConnectorListener listener) {
        this.url = url;
        this.message = message;
        this.listener = listener;
    }

    void connect() {
        new AsyncHttpURLConnection("POST", url, message, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(String response) {
                parse(response);
            }

            @Override
            public void onHttpError(String errorMessage) {
                listener.onError(0, errorMessage);
            }
        }).send();
    }

    private void parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing errcode counts as -1, so an answer without one is treated as an error, not
            // a success.
            int errcode = json.optInt("errcode", -1);
            if (errcode != 0) {
                listener.onError(errcode, json.optString("errmsg"));
                return;
            }
            JSONObject params = json.getJSONObject("params");
            // offer_sdp is optional; without it the RoomInfo carries a null offer. client_id and
            // wss_url are required, and their absence throws, as does any malformed candidate
            // entry, ending as error -1.
            SessionDescription offer = params.has("offer_sdp")
                    ? new SessionDescription(SessionDescription.Type.OFFER, params.getString("offer_sdp")) : null;
            List<IceCandidate> candidates = new ArrayList<>();
            JSONArray array = params.optJSONArray("candidates");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                candidates.add(new IceCandidate(c.getString("id"), c.getInt("label"), c.getString("candidate")));
            }
            // Only an is_initiator whose text is exactly "true", as a string or a boolean, makes
            // this client the initiator. A missing value gives false.
            listener.onConnected(new SignalingClient.RoomInfo(
                    "true".equals(params.optString("is_initiator")),
                    params.getString("client_id"),
                    params.getString("wss_url"),
                    params.optString("register_param"),
                    offer,
                    candidates));
        } catch (JSONException e) {
            listener.onError(-1, "room response parse error: " + e.getMessage());
        }
    }
}
