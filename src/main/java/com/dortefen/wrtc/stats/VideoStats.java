/*
 * Holds one collection round's video figures for both directions as report-ready text, plus two
 * raw cumulative byte counters. The collector fills the send half from an outgoing video ssrc
 * entry and the receive half from an incoming one, passing most stats values through as strings.
 * The counters are diffed by the next round to derive the bitrates and are never serialized.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class VideoStats {
    private final String TAG = VideoStats.class.getSimpleName();
    /**
     * Loss ratios from the collector: six decimal places such as "0.025000", or "0" when either
     * packet count is "0".
     */
    public String packetsSendLoss;
    public String packetsRecvLoss;
    /**
     * Average encode time from googAvgEncodeMs, passed through as text. An absent key becomes ""
     * rather than null, so it is still written.
     */
    public String encodeMs;
    /**
     * Input frame rate, height and width, taken from the googFrame*Input stats values as raw
     * strings.
     */
    public String inputFps;
    public String inputHeight;
    public String inputWidth;
    public String sendCodec;
    /**
     * Formatted like "976Kbps". It stays null on a baseline round or when bytesSent was missing,
     * and is then left out of toJson.
     */
    public String sendBitrate;
    /**
     * Sent frame rate, height and width are read after bytesSent, so a missing counter leaves all
     * three null.
     */
    public String sendFps;
    public String sendHeight;
    public String sendWidth;
    /**
     * Receive-side timing and frame rates, from googDecodeMs, googFrameRateDecoded and
     * googFrameRateOutput.
     */
    public String decodeMs;
    public String decodedFps;
    public String outputFps;
    /**
     * Set only when an earlier round exists. It is computed from the bytesReceived delta over the
     * measured interval.
     */
    public String recvBitrate;
    public String recvFps;
    public String recvHeight;
    public String recvWidth;
    /**
     * NACK counts as strings. The collector fills nackSent from googNacksReceived on the send
     * entry and nackRecv from googNacksSent on the receive entry.
     */
    public String nackSent;
    public String nackRecv;

    /**
     * Cumulative counters used only as the next round's baseline. A bean that never saw a video
     * entry keeps 0 here.
     */
    private long bytesSent;
    private long bytesReceived;

    public void setEncodeMs(String encodeMs) {
        this.encodeMs = encodeMs;
    }

    public void setInputFps(String inputFps) {
        this.inputFps = inputFps;
    }

    public void setInputHeight(String inputHeight) {
        this.inputHeight = inputHeight;
    }

    public void setInputWidth(String inputWidth) {
        this.inputWidth = inputWidth;
    }

    public void setSendFps(String sendFps) {
        this.sendFps = sendFps;
    }

    public void setSendHeight(String sendHeight) {
        this.sendHeight = sendHeight;
    }

    public void setSendWidth(String sendWidth) {
        this.sendWidth = sendWidth;
    }

    public void setDecodeMs(String decodeMs) {
        this.decodeMs = decodeMs;
    }

    public void setDecodedFps(String decodedFps) {
        this.decodedFps = decodedFps;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setOutputFps(String outputFps) {
        this.outputFps = outputFps;
    }

    /**
     * The collector sets this before computing the bitrate, and the next round reads it back
     * through lastCollection.
     */
    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public String getEncodeMs() {
        return encodeMs;
    }

    public String getInputFps() {
        return inputFps;
    }

    public String getInputHeight() {
        return inputHeight;
    }

    public String getInputWidth() {
        return inputWidth;
    }

    public String getSendFps() {
        return sendFps;
    }

    public String getSendHeight() {
        return sendHeight;
    }

    public String getSendWidth() {
        return sendWidth;
    }

    public String getDecodeMs() {
        return decodeMs;
    }

    public String getDecodedFps() {
        return decodedFps;
    }

    public String getOutputFps() {
        return outputFps;
    }

    public String getRecvFps() {
        return recvFps;
    }

    public String getRecvHeight() {
        return recvHeight;
    }

    public String getRecvWidth() {
        return recvWidth;
    }

    public String getNackSent() {
        return nackSent;
    }

    public String getNackRecv() {
        return nackRecv;
    }

    public void setRecvFps(String recvFps) {
        this.recvFps = recvFps;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setRecvHeight(String recvHeight) {
        this.recvHeight = recvHeight;
    }

    public String getPacketsSendLoss() {
        return packetsSendLoss;
    }

    public void setRecvWidth(String recvWidth) {
        this.recvWidth = recvWidth;
    }

    public String getPacketsRecvLoss() {
        return packetsRecvLoss;
    }

    public String getSendBitrate() {
        return sendBitrate;
    }

    public void setNackSent(String nackSent) {
        this.nackSent = nackSent;
    }

    public String getSendCodec() {
        return sendCodec;
    }


    public void setNackRecv(String nackRecv) {
        this.nackRecv = nackRecv;
    }

    public String getRecvBitrate() {
        return recvBitrate;
    }

    /**
     * Like bytesSent, this is read by the following round. A value of 0 there makes the whole
     * current counter count as one interval's bytes.
     */
    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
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


    public void setRecvBitrate(String recvBitrate) {
        this.recvBitrate = recvBitrate;
    }


    /**
     * Writes all twenty text fields under snake_case keys. Null fields are dropped by org.json,
     * while fields filled from a missing stats key hold "" and are still written. The byte
     * counters never appear.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packets_send_loss", getPacketsSendLoss());
            jsonObject.put("packets_recv_loss", getPacketsRecvLoss());
            jsonObject.put("encodems", getEncodeMs());
            jsonObject.put("input_fps", getInputFps());
            jsonObject.put("input_height", getInputHeight());
            jsonObject.put("input_width", getInputWidth());
            jsonObject.put("send_codec", getSendCodec());
            jsonObject.put("send_bitrate", getSendBitrate());
            jsonObject.put("send_fps", getSendFps());
            jsonObject.put("send_height", getSendHeight());
            jsonObject.put("send_width", getSendWidth());

            jsonObject.put("decodems", getDecodeMs());
            jsonObject.put("decoded_fps", getDecodedFps());
            jsonObject.put("output_fps", getOutputFps());
            jsonObject.put("recv_bitrate", getRecvBitrate());
            jsonObject.put("recv_fps", getRecvFps());
            jsonObject.put("recv_height", getRecvHeight());
            jsonObject.put("recv_width", getRecvWidth());
            jsonObject.put("nack_sent", getNackSent());
            jsonObject.put("nack_recv", getNackRecv());


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


}
