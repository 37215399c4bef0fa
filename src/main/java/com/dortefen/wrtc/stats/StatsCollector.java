/*
 * Turns periodic WebRTC stats report arrays into connection, video and audio summaries and posts
 * them as JSON; it also posts one-off action reports. collectReport walks each entry and
 * dispatches ssrc, bandwidth, candidate-pair and local-candidate entries to parsers that fill a
 * fresh CollectionBean. Bitrates come from diffing byte counters against the previous round's
 * bean. firstReport, lastCollection and lastCollectionTime are shared state: the first round after
 * construction or reset() only sets a baseline and is not posted. All uploads go through one
 * single-thread executor, so they run one at a time in submission order.
 */
package com.dortefen.wrtc.stats;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wrtc.api.EasyPermissions;
import com.dortefen.wrtc.util.AsyncHttpURLConnection;
import com.dortefen.wrtc.util.WrtcUtil;

import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.wrtc.StatsReport;

public class StatsCollector {

    public final String TAG = StatsCollector.class.getSimpleName();

    /**
     * Eagerly created instance returned by getInstance(). The constructor is public, so other
     * instances with their own state and executor can also exist.
     */
    public static StatsCollector instance = new StatsCollector();


    /**
     * Seconds since the previous round. It is overwritten at the start of each collectReport and
     * read by formatBitrate to turn byte deltas into per-second rates.
     */
    private float intervalSeconds = 10;


    /**
     * Starts at 0, so before any reset the first interval is measured from the epoch. That round
     * computes no rates, so the value goes unused.
     */
    private long lastCollectionTime = 0;

    /**
     * Previous round's bean, which every byte-counter difference is taken against. It is null
     * until the first round completes.
     */
    private CollectionBean lastCollection = null;

    private long sequenceNumber;

    /**
     * While true, no bitrate is computed and no data report is posted, even if lastCollection is
     * set; this is how reset() forces a fresh baseline.
     */
    private boolean firstReport = true;


    public BaseInfo baseInfo;


    private ExecutorService executor;

    public StatsCollector() {
        baseInfo = new BaseInfo();
        baseInfo.setOsType("android");
        baseInfo.setClientVersion("1.2.1");

        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Fills the video send side from an outgoing video ssrc entry. getLong and getString throw on
     * missing keys, and the catch ends parsing at that point. Without bytesSent, the send rate,
     * sent frame size, fps and NACK fields stay unset for this round.
     */
    private void parseVideoSend(JSONObject values, CollectionBean collectionBean) {
        VideoStats vs = collectionBean.getVideoStats();

        try {
            String packetsLost = values.optString("packetsLost", "0");
            String packetsSent = values.optString("packetsSent", "0");
            vs.setPacketsSendLoss(computeLossRate(packetsLost, packetsSent));
            String encodeMs = values.optString("googAvgEncodeMs");
            vs.setEncodeMs(encodeMs);
            String inputFps = values.optString("googFrameRateInput");
            String inputHeight = values.optString("googFrameHeightInput");
            String inputWidth = values.optString("googFrameWidthInput");
            vs.setInputFps(inputFps);
            vs.setInputHeight(inputHeight);
            vs.setInputWidth(inputWidth);
            vs.setSendCodec(values.optString("googCodecName"));

            long bytesSent = values.getLong("bytesSent");
            vs.setBytesSent(bytesSent);


            if (lastCollection != null && !firstReport) {
                // Example: 1,250,000 bytes now and 0 last round over 10 s gives 1,250,000 × 8 / 10
                // = 1,000,000 bps, shown as "976Kbps". A previous bean that never saw video holds
                // 0, so the whole counter counts as the delta.
                vs.setSendBitrate(formatBitrate(bytesSent - lastCollection.getVideoStats().getBytesSent()));

            }
            vs.setSendFps(values.optString("googFrameRateSent"));
            vs.setSendHeight(values.optString("googFrameHeightSent"));
            vs.setSendWidth(values.optString("googFrameWidthSent"));
            vs.setNackSent(values.optString("googNacksReceived"));
            // This goes into the round's BweStats, not VideoStats. Because it is read last, a
            // missing key here loses no other field.
            collectionBean.getBweStats().setFirstFrameReceived(values.getString("googFirsReceived"));


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "analysisVideoSend() called with: JSONException = [" + e.toString() + "]");
            e.printStackTrace();
        }
    }


    public static StatsCollector getInstance() {
        return instance;
    }

    /**
     * Receive-side counterpart of parseVideoSend. A missing bytesReceived throws, which leaves
     * recvBitrate unset while the fields read before it are kept.
     */
    private void parseVideoRecv(JSONObject values, CollectionBean collectionBean) {
        VideoStats vs = collectionBean.getVideoStats();

        try {
            String packetsLost = values.optString("packetsLost", "0");
            String packetsReceived = values.optString("packetsReceived", "0");
            vs.setPacketsRecvLoss(computeLossRate(packetsLost, packetsReceived));
            vs.setDecodeMs(values.optString("googDecodeMs"));
            vs.setDecodedFps(values.optString("googFrameRateDecoded"));
            vs.setOutputFps(values.optString("googFrameRateOutput"));
            vs.setRecvFps(values.optString("googFrameRateReceived"));
            vs.setRecvWidth(values.optString("googFrameWidthReceived"));
            vs.setRecvHeight(values.optString("googFrameHeightReceived"));
            vs.setNackRecv(values.optString("googNacksSent"));
            long bytesReceived = values.getLong("bytesReceived");
            vs.setBytesReceived(bytesReceived);

            if (lastCollection != null && !firstReport) {

                vs.setRecvBitrate(formatBitrate(bytesReceived - lastCollection.getVideoStats().getBytesReceived()));

            }


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "analysisVideoRecv() called with: JSONException = [" + e.toString() + "]");
            e.printStackTrace();
        }
    }


    /**
     * Returns lost/sent as a plain decimal string with six places, rounded half up, or "0" when
     * either string is exactly "0". Example: "5" and "200" give 0.025f. BigDecimal takes that
     * float's exact binary value, and setScale trims it to "0.025000".
     */
    private String computeLossRate(String packetLost, String packetSend) {
        String result = "0";
        if (!(packetLost.equals("0") || packetSend.equals("0"))) {

            float lossRate = Float.parseFloat(packetLost) / Float.parseFloat(packetSend);

            BigDecimal bigDecimal = new BigDecimal(lossRate);

            result = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString();

        }

        return result;
    }


    /**
     * Copies four identity fields into baseInfo, and a missing key becomes "" through optString.
     * Invalid JSON throws in the constructor before any setter runs, leaving baseInfo unchanged.
     */
    public void setUserInfo2(String info) {

        WrtcUtil.LogD(TAG, "setUserInfo() called with: mInfoJson = [" + info + "]");
        try {
            JSONObject obj = new JSONObject(info);
            baseInfo.setImAppId(obj.optString("im_appid"));
            baseInfo.setSource(obj.optString("source"));
            baseInfo.setUserId(obj.optString("userid"));
            baseInfo.setRtcAppId(obj.optString("rtc_appid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null or empty ids are ignored, so the current value, initially "00000", stays in place.
     */
    public void setClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        baseInfo.setClientId(clientId);
    }


    /**
     * Same rule as setClientId: null or empty input leaves the current room id.
     */
    public void setRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        baseInfo.setRoomId(roomId);
    }


    /**
     * firstReport makes the next round a baseline with no rates or upload, and lastCollectionTime
     * restarts the interval clock. lastCollection is kept but ignored while firstReport is true.
     */
    public void reset() {
        WrtcUtil.LogD(TAG, "reSet() called with: ");
        this.firstReport = true;
        this.lastCollectionTime = System.currentTimeMillis();
        this.sequenceNumber = 0;
        setClientId("00000");
        setRoomId("00000");
    }


    /**
     * A null array is ignored and leaves timing state untouched. An empty array still builds a
     * bean, which carries only the base fields once past the baseline.
     */
    public void collectReport(StatsReport[] statsReports) {
        if (statsReports == null) {
            return;
        }

        // Example: 10,000 ms since the last round gives 10.0 s. This is stored before parsing
        // because formatBitrate reads it during the parsers.
        float timeInterval = (System.currentTimeMillis() - lastCollectionTime) / 1e3f;
        this.intervalSeconds = timeInterval;
        WrtcUtil.LogD(TAG, "collectionReport() called with: timeInterval = [" + timeInterval + "]");
        CollectionBean mCurCollectionBean = new CollectionBean(baseInfo);

        for (StatsReport report : statsReports) {
            WrtcUtil.LogD(TAG, "collectionReport() called with: stats = [" + report + "]");
            try {
                mCurCollectionBean.getBweStats().setFirstStreamReceived(sequenceNumber + "");
                // A JSONException from one entry is caught inside the loop, so the remaining
                // entries are still processed.
                JSONObject value = new JSONObject(report.toJson());

                // Only ssrc entries whose id contains "send" or "recv" reach the media parsers,
                // with mediaType choosing video or audio. Other entry types fall through to the
                // checks below or are ignored.
                if (report.type.equals("ssrc") && report.id.contains("ssrc")) {

                    if (report.id.contains("send")) {
                        if (value.has("values")) {
                            JSONObject values = value.getJSONObject("values");
                            if (values.has("mediaType")) {
                                String mediaType = (String) values.opt("mediaType");
                                if (mediaType.equals("video")) {
                                    parseVideoSend(values, mCurCollectionBean);

                                } else if (mediaType.equals("audio")) {
                                    parseAudioSend(values, mCurCollectionBean);

                                }
                            }

                        }
                    } else if (report.id.contains("recv")) {
                        if (value.has("values")) {
                            JSONObject values = value.getJSONObject("values");
                            if (values.has("mediaType")) {
                                String mediaType = (String) values.opt("mediaType");
                                if (mediaType.equals("video")) {
                                    parseVideoRecv(values, mCurCollectionBean);

                                } else if (mediaType.equals("audio")) {
                                    parseAudioRecv(values, mCurCollectionBean);

                                }
                            }
                        }
                    }

                } else if (report.type.equals("VideoBwe") && report.id.equals("bweforvideo")) {

                    if (value.has("values")) {
                        JSONObject values = value.getJSONObject("values");
                        // Already a rate, so it goes straight to formatBps. A missing value reads
                        // as 0 and yields "0bps".
                        mCurCollectionBean.getBweStats().setActualEncBitrate(formatBps(values.optLong("googActualEncBitrate")));
                    }


                } else if (report.type.equals("googCandidatePair")) {
                    if (value.has("values")) {
                        JSONObject values = value.getJSONObject("values");
                        // Only an active pair feeds the counters and types. With several active
                        // pairs, the last one walked overwrites the others.
                        boolean active = values.optBoolean("googActiveConnection");
                        if (active) {
                            long bytesSent = values.optLong("bytesSent");
                            long bytesReceived = values.optLong("bytesReceived");

                            mCurCollectionBean.getBweStats().setBytesSent(bytesSent);
                            mCurCollectionBean.getBweStats().setBytesReceived(bytesReceived);

                            mCurCollectionBean.getBweStats().setRtt(values.optString("googRtt"));
                            mCurCollectionBean.getBweStats().setLocalCandidateType(values.optString("googLocalCandidateType"));
                            mCurCollectionBean.getBweStats().setRemoteCandidateType(values.optString("googRemoteCandidateType"));
                            mCurCollectionBean.getBweStats().setTransportType(values.optString("googTransportType"));

                            // When the current counter is lower than the previous round's, the
                            // difference is clamped to 0, so the rate reads "0bps".
                            if (lastCollection != null && !firstReport) {

                                Long sentDiff = mCurCollectionBean.getBweStats().getBytesSent() - lastCollection.getBweStats().getBytesSent();

                                Long receiveDiff = mCurCollectionBean.getBweStats().getBytesReceived() - lastCollection.getBweStats().getBytesReceived();

                                if (sentDiff > 0) {
                                    sentDiff = sentDiff.longValue();
                                } else {
                                    sentDiff = 0L;
                                }

                                if (receiveDiff > 0) {
                                    receiveDiff = receiveDiff.longValue();
                                } else {
                                    receiveDiff = 0L;
                                }
                                mCurCollectionBean.getBweStats().setConnSendBitrate(formatBitrate(sentDiff));

                                mCurCollectionBean.getBweStats().setConnRecvBitrate(formatBitrate(receiveDiff));

                            }

                        }


                    }

                } else if (report.type.equals("localcandidate")) {

                    if (value.has("values")) {
                        JSONObject values = value.getJSONObject("values");
                        if (values.has("networkType")) {
                            mCurCollectionBean.getBweStats().setNetworkType(values.optString("networkType"));
                        }


                    }


                }

            } catch (JSONException e) {
                WrtcUtil.LogD(TAG, "collectionReport called with: JSONException = [" + e.getMessage() + "]");
                e.printStackTrace();
            }

        }

        // Empty only when baseInfo is null or serialization failed. The early return also skips
        // the updates below, so the previous baseline stays in place.
        String dataValue = mCurCollectionBean.toJson();
        if (TextUtils.isEmpty(dataValue)) {
            return;
        }

        if (lastCollection != null && !firstReport) {

            new ReportHttpRequest("POST", ReportUrls.getDataUrl(), dataValue, new AsyncHttpURLConnection.AsyncHttpEvents() {
                @Override
                public void onHttpComplete(String response) {
                    WrtcUtil.LogD(TAG, "collectionReport  onHttpComplete() called with: response = [" + response + "]");

                }

                @Override
                public void onHttpError(String errorMessage) {
                    WrtcUtil.LogD(TAG, "collectionReport  onHttpError() called with: errorMessage = [" + errorMessage + "]");
                }
            }).executeOn(executor);
        }

        // These updates must come after parsing, because the parsers read firstReport and
        // lastCollection as the previous round. Assigning lastCollection earlier would diff the
        // round against itself and give zero rates.
        firstReport = false;
        lastCollectionTime = System.currentTimeMillis();
        lastCollection = mCurCollectionBean;
        WrtcUtil.LogD(TAG, "collectionReport() called with: mCurCollectionBean = [" + lastCollection.toJson() + "]");

    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


    /**
     * Posts to the process URL instead of the data URL. It shares the executor with data uploads,
     * so it queues behind any pending upload.
     */
    public void reportAction(String type, String msg) {
        String jsonValue = new ActionBean2(baseInfo, type, msg).toJson();
        if (TextUtils.isEmpty(jsonValue)) {
            return;
        }

        WrtcUtil.LogD(TAG, "actionEvent() called with: message = [" + jsonValue + "]");
        new ReportHttpRequest("POST", ReportUrls.getProcessUrl(), jsonValue, new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpComplete(String response) {
                WrtcUtil.LogD(TAG, "actionEvent onHttpComplete() called with: response = [" + response + "]");
            }

            @Override
            public void onHttpError(String errorMessage) {
                WrtcUtil.LogD(TAG, "actionEvent onHttpError() called with: errorMessage = [" + errorMessage + "]");
            }
        }).executeOn(executor);
    }

    /**
     * Setting this to true makes the next collectReport a baseline round.
     */
    public void setFirstReport(boolean firstReport) {
        this.firstReport = firstReport;
    }


    /**
     * A null context does nothing. Each permission found missing posts its own action report of
     * type "1" with a separate code.
     */
    public void checkPermissions(Context context) {
        if (context == null) {
            return;
        }
        WrtcUtil.LogD(TAG, "checkPermission() called with: []");
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
            reportAction("1", "10402");
        }
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            reportAction("1", "10403");
        }

    }

    // Converts a byte delta over the last collection interval into a readable bitrate.
    private String formatBitrate(long bitrate) {

        // Example: 1,250,000 bytes over 10 s gives 1,000,000 bps and then "976Kbps". The long
        // product is divided as a float and truncated toward zero. A negative delta from a media
        // parser stays negative, so -1,000 bytes over 10 s prints "-800bps".
        long bitrateResult = (long) (bitrate * 8 / intervalSeconds);
        return formatBps(bitrateResult);

    }


    // Formats a rate already in bits per second, truncated, with 1024-based units.
    private String formatBps(long bps) {
        // The comparison is strict greater-than: 1024 prints "1024bps", 1,048,576 prints
        // "1024Kbps", and 2,000,000 prints "1Mbps" because integer division drops the fraction.
        if (bps > 1024 * 1024) {
            return bps / (1024 * 1024) + "Mbps";
        } else if (bps > 1024) {
            return bps / 1024 + "Kbps";
        }
        return bps + "bps";
    }


    /**
     * Audio send side. The codec is read after getLong, so a missing bytesSent leaves both the
     * bitrate and the codec unset.
     */
    private void parseAudioSend(JSONObject values, CollectionBean collectionBean) {
        AudioStats as = collectionBean.getAudioStats();

        try {

            String packetsLost = "0";
            if (values.has("packetsLost")) {
                packetsLost = values.optString("packetsLost");

            }
            String packetsSent = values.optString("packetsSent", "0");
            as.setPacketsSendLoss(computeLossRate(packetsLost, packetsSent));

            long bytesSent = values.getLong("bytesSent");
            as.setBytesSent(bytesSent);


            if (lastCollection != null && !firstReport) {
                as.setSendBitrate(formatBitrate(bytesSent - lastCollection.getAudioStats().getBytesSent()));

            }


            as.setSendCodec(values.optString("googCodecName"));


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "analysisAudioSend() called with: JSONException = [" + e.toString() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Audio receive side. The codec, expand rate and current delay are read after bytesReceived,
     * so they are lost along with the bitrate when that key is missing.
     */
    private void parseAudioRecv(JSONObject values, CollectionBean collectionBean) {


        AudioStats as = collectionBean.getAudioStats();

        try {
            String packetsLost = values.optString("packetsLost", "0");
            String packetsReceived = values.optString("packetsReceived", "0");
            as.setPacketsRecvLoss(computeLossRate(packetsLost, packetsReceived));
            long bytesReceived = values.getLong("bytesReceived");
            as.setBytesReceived(bytesReceived);

            if (lastCollection != null && !firstReport) {
                as.setRecvBitrate(formatBitrate(bytesReceived - lastCollection.getAudioStats().getBytesReceived()));

            }
            as.setRecvCodec(values.optString("googCodecName"));


            as.setExpandRate(values.optString("googExpandRate"));
            as.setCurrentDelay(values.optString("googCurrentDelayMs"));


        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "analysisAudioRecv() called with: JSONException = [" + e.toString() + "]");
            e.printStackTrace();
        }
    }
}
