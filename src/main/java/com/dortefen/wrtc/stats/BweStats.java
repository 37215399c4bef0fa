/*
 * Holds connection-level figures for one collection round: the active candidate pair's byte
 * counters, RTT, candidate and transport types, network type, the encoder's actual bitrate and two
 * marker fields. The collector stores the counters first. It then derives conn_send_bitrate and
 * conn_recv_bitrate by diffing them against the previous round's BweStats, clamping negative
 * differences to zero.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class BweStats {

    private final String TAG = BweStats.class.getSimpleName();

    /**
     * Formatted rates such as "976Kbps". They are set only when a previous round exists and an
     * active candidate pair was seen this round.
     */
    public String connRecvBitrate;
    public String connSendBitrate;

    /**
     * Raw cumulative byte counter of the active pair. It is kept for the next round's difference
     * and is not serialized.
     */
    private long bytesSent;


    public void setRemoteCandidateType(String remoteCandidateType) {
        this.remoteCandidateType = remoteCandidateType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    /**
     * The collector fills this from the googFirsReceived value of an outgoing video ssrc entry.
     */
    public void setFirstFrameReceived(String firstFrameReceived) {
        this.firstFrameReceived = firstFrameReceived;
    }

    /**
     * The collector sets this to its sequenceNumber as text for each entry it walks. Within
     * collectReport it is therefore set whenever the report array is non-empty.
     */
    public void setFirstStreamReceived(String firstStreamReceived) {
        this.firstStreamReceived = firstStreamReceived;
    }

    /**
     * Receives formatBps of googActualEncBitrate, a value already in bits per second, so unlike
     * the connection rates it is not divided by the interval.
     */
    public void setActualEncBitrate(String actualEncBitrate) {
        this.actualEncBitrate = actualEncBitrate;
    }

    /**
     * Set only when a localcandidate entry carries networkType. With several such entries, the
     * last one walked wins.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    private long bytesReceived;
    public String rtt;
    public String localCandidateType;
    public String remoteCandidateType;
    public String transportType;
    public String firstFrameReceived;
    public String firstStreamReceived;
    public String actualEncBitrate;
    public String networkType;


    public long getBytesReceived() {
        return bytesReceived;
    }

    public String getConnRecvBitrate() {
        return connRecvBitrate;
    }

    public String getConnSendBitrate() {
        return connSendBitrate;
    }

    public String getRtt() {
        return rtt;
    }

    public String getLocalCandidateType() {
        return localCandidateType;
    }

    public String getRemoteCandidateType() {
        return remoteCandidateType;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getFirstFrameReceived() {
        return firstFrameReceived;
    }

    public String getFirstStreamReceived() {
        return firstStreamReceived;
    }

    public String getActualEncBitrate() {
        return actualEncBitrate;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    /**
     * Writes the ten string fields only. The two byte counters are omitted, and null fields drop
     * out of the object.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conn_recv_bitrate", getConnRecvBitrate());
            jsonObject.put("conn_send_bitrate", getConnSendBitrate());
            jsonObject.put("rtt", getRtt());
            jsonObject.put("local_candidate_type", getLocalCandidateType());
            jsonObject.put("remote_candidate_type", getRemoteCandidateType());
            jsonObject.put("transport_type", getTransportType());
            jsonObject.put("first_frame_received", getFirstFrameReceived());
            jsonObject.put("first_stream_received", getFirstStreamReceived());
            jsonObject.put("actual_enc_bitrate", getActualEncBitrate());
            jsonObject.put("network_type", getNetworkType());

        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    public void setConnRecvBitrate(String connRecvBitrate) {
        this.connRecvBitrate = connRecvBitrate;
    }

    public void setConnSendBitrate(String connSendBitrate) {
        this.connSendBitrate = connSendBitrate;
    }

    public void setRtt(String rtt) {
        this.rtt = rtt;
    }

    public void setLocalCandidateType(String localCandidateType) {
        this.localCandidateType = localCandidateType;
    }
}
