/*
 * Holds one collection round's audio figures as report-ready text, plus raw cumulative byte
 * counters kept so the next round can compute bitrates from the difference. The collector fills
 * the send fields from an outgoing audio ssrc entry and the receive fields from an incoming one.
 * toJson writes only the text fields.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class AudioStats {

    private final String TAG = AudioStats.class.getSimpleName();
    /**
     * Loss ratios as the collector produces them, e.g. "0.025000" for 5 lost out of 200, or "0"
     * when either count is "0".
     */
    public String packetsSendLoss;
    public String packetsRecvLoss;
    /**
     * Preformatted rates such as "976Kbps". They stay null on a baseline round, when there is no
     * earlier round to diff against.
     */
    public String sendBitrate;
    public String sendCodec;
    public String recvBitrate;
    public String recvCodec;
    /**
     * Filled from googCurrentDelayMs and googExpandRate as raw strings. An absent stats key gives
     * "" through optString, so the key is still written.
     */
    public String currentDelay;
    public String expandRate;
    /**
     * Cumulative counters, not rates. They are left out of toJson and read by the next round as
     * its baseline, and stay 0 when no audio entry was seen.
     */
    private long bytesSent = 0;
    private long bytesReceived = 0;

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public String getPacketsSendLoss() {
        return packetsSendLoss;
    }

    public String getPacketsRecvLoss() {
        return packetsRecvLoss;
    }

    public String getSendBitrate() {
        return sendBitrate;
    }


    public String getSendCodec() {
        return sendCodec;
    }

    public String getCurrentDelay() {
        return currentDelay;
    }

    public String getExpandRate() {
        return expandRate;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public String getRecvBitrate() {
        return recvBitrate;
    }

    public String getRecvCodec() {
        return recvCodec;
    }

    public void setPacketsSendLoss(String packetsSendLoss) {
        this.packetsSendLoss = packetsSendLoss;
    }

    public void setPacketsRecvLoss(String packetsRecvLoss) {
        this.packetsRecvLoss = packetsRecvLoss;
    }

    public void setSendBitrate(String sendBitrate) {
        this.sendBitrate = sendBitrate;
    }

    public void setSendCodec(String sendCodec) {
        this.sendCodec = sendCodec;
    }

    public void setCurrentDelay(String currentDelay) {
        this.currentDelay = currentDelay;
    }

    public void setExpandRate(String expandRate) {
        this.expandRate = expandRate;
    }

    /**
     * With org.json, putting a null value removes the key, so text fields never set this round are
     * absent rather than written as null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packets_send_loss", getPacketsSendLoss());
            jsonObject.put("packets_recv_loss", getPacketsRecvLoss());
            jsonObject.put("send_bitrate", getSendBitrate());
            jsonObject.put("send_codec", getSendCodec());
            jsonObject.put("current_delay", getCurrentDelay());
            jsonObject.put("expand_rate", getExpandRate());
            jsonObject.put("recv_bitrate", getRecvBitrate());
            jsonObject.put("recv_codec", getRecvCodec());

        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public void setRecvBitrate(String recvBitrate) {
        this.recvBitrate = recvBitrate;
    }


    public void setRecvCodec(String recvCodec) {
        this.recvCodec = recvCodec;
    }


}
