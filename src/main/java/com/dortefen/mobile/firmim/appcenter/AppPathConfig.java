package com.dortefen.mobile.firmim.appcenter;

import androidx.collection.ArrayMap;

import com.dortefen.mobile.firmim.appcenter.appscondition.aplus.APlusCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.bidaily.BiDailyCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.charge.ChargeCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.conferencing.ConferencingCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.daka.DakaCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.dun.Dun58Condition;
import com.dortefen.mobile.firmim.appcenter.appscondition.file.FileCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.house.HouseH5Condition;
import com.dortefen.mobile.firmim.appcenter.appscondition.icode.IcodeCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.invoice.InvoiceCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.knowledgebase.KnowledgeBaseCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.learning.LearningCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.meeting.MeetingCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.oa.KaoQinCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.oa.OaCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.qrcode.QRCodeCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.receipt.ReceiptCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.redpacket.RedPacketCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.repair.RepairCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.sharescreen.ShareScreenCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.suishoulu.SuishouluCondition;
import com.dortefen.mobile.firmim.appcenter.appscondition.workday.WorkDayCondition;
import com.dortefen.mobile.firmim.appcenter.condition.Condition;

public class AppPathConfig {

    /**
     * Intent action strings used as values in actionByAppId; several are shared by more than one
     * appId.
     */
    public static final String ALL_APPS_ACTION = "mis.intent.action.ALL_APPS";
    public static final String CSC_ACTION = "mis.intent.action.CSC";
    public static final String MEETING_ACTION = "mis.intent.action.MEETING";
    public static final String WEB_ACTION = "mis.intent.action.WEB";
    public static final String PUNCH_CARD_ACTION = "mis.intent.action.PUNCH_CARD";
    public static final String MAGIC_HOME_ACTION = "mis.intent.action.MAGIC_HOME";
    public static final String VIDEO_MEETING_ACTION = "mis.intent.action.meeting";
    public static final String HONOUR_ACTION = "mis.intent.action.honour";
    public static final String RECEIPT_ACTION = "mis.intent.action.receipt";
    public static final String INVOICE_ACTION = "mis.intent.action.INVOICE";
    public static final String LIFE_ACTION = "mis.intent.action.life";
    public static final String ASSETS_ACTION = "mis.intent.action.assets";
    public static final String FILE_ACTION = "mis.intent.action.file";
    public static final String RED_ENVELOPE_ACTION = "mis.intent.action.red.envelope";
    public static final String CHILD_APPS_ACTION = "mis.intent.action.ChildApps";
    public static final String QR_CODE_ACTION = "mis.intent.action.QRCode";
    /**
     * These two are route URLs rather than action strings, yet FACE_SIGN_COLLECT_URL goes into the
     * same map as the actions.
     */
    public static final String WBLIVE_PLAY_URL = "mis://wblive/wblivePlay";
    public static final String FACE_SIGN_COLLECT_URL = "mis://faceSign/collect";
    public static final String SHARE_SCREEN_ACTION = "mis.intent.action.SHARE_SCREEN";

    public static final String APLUS_ACTION = "mis.intent.action.APLUS";

    public static final String DUN_OPT_ACTION = "mis.intent.action.misdunopt";
    /**
     * The only private constant here, used by the livePusher entry.
     */
    private static final String LIVE_PUSHER_ACTION = "mis.intent.action.LIVE_PUSHER";
    public static final String SCHEDULE_MAIN_ACTION = "mis.intent.action.ScheduleMain";


     /**
      * Caller-owned map that this class writes into. Only the reference is stored, so the caller
      * sees each entry.
      */
     private final ArrayMap<String, String> actionByAppId;

     private final ArrayMap<String, Class<? extends Condition>> conditionClasses;

     /**
      * Package-private, so only code in this package can build the tables. Both maps must be
      * non-null and mutable. Actions are registered before conditions, though neither step reads
      * the other map.
      */
     AppPathConfig(ArrayMap<String, String> actionMaps, ArrayMap<String,
            Class<? extends Condition>> conditionMaps) {

        actionByAppId = actionMaps;
        conditionClasses = conditionMaps;

        registerActions();
        registerConditions();
    }

    /**
     * Stores the Condition class rather than an instance, so the caller can create and cache one
     * instance per appId on demand. One class may guard several appIds, for example OaCondition
     * for MyWelfare, taxi, workbench and HRservices. Because ArrayMap.put replaces an earlier
     * value for the same key, a repeated appId keeps the last class.
     */
    private void registerConditions() {
        // An appId with a condition but no action entry, such as learning or charge, is still
        // checked before opening. On the native path, if its model also has no URL, it falls back
        // to the auth-check route.
        conditionClasses.put("Aplus", APlusCondition.class);
        conditionClasses.put("daka", DakaCondition.class);
        conditionClasses.put("meetingSign", MeetingCondition.class);
        conditionClasses.put("local_meeting_new", MeetingCondition.class);
        conditionClasses.put("tickets", WorkDayCondition.class);
        conditionClasses.put("MyWelfare", OaCondition.class);
        conditionClasses.put("taxi", OaCondition.class);
        conditionClasses.put("workbench", OaCondition.class);
        conditionClasses.put("kaoqin", KaoQinCondition.class);
        conditionClasses.put("learning", LearningCondition.class);
        conditionClasses.put("suishoulu", SuishouluCondition.class);
        conditionClasses.put("knowledge", KnowledgeBaseCondition.class);
        conditionClasses.put("charge", ChargeCondition.class);
        conditionClasses.put("repair", RepairCondition.class);
        conditionClasses.put("vpribao", BiDailyCondition.class);
        conditionClasses.put("videoMeeting", ConferencingCondition.class);
        conditionClasses.put("icode", IcodeCondition.class);
        conditionClasses.put("workday", WorkDayCondition.class);
        conditionClasses.put("HRservices", OaCondition.class);
        conditionClasses.put("ydcrm", WorkDayCondition.class);
        conditionClasses.put("scanqr", QRCodeCondition.class);
        conditionClasses.put("mine_file", FileCondition.class);
        conditionClasses.put("mine_invoice", InvoiceCondition.class);
        conditionClasses.put("RedEnvelope", RedPacketCondition.class);
        conditionClasses.put("receipt", ReceiptCondition.class);
        conditionClasses.put("wxtp", ShareScreenCondition.class);
        conditionClasses.put("XBFC", HouseH5Condition.class);
        conditionClasses.put("dunopt", Dun58Condition.class);
    }

    private void registerActions() {
        actionByAppId.put("Aplus", APLUS_ACTION);
        actionByAppId.put("appCenter", ALL_APPS_ACTION);
        actionByAppId.put("appCenter_qd", ALL_APPS_ACTION);
        actionByAppId.put("meetingSign", MEETING_ACTION);
        actionByAppId.put("daka", PUNCH_CARD_ACTION);
        actionByAppId.put("csc", CSC_ACTION);
        actionByAppId.put("magicHome", MAGIC_HOME_ACTION);
        actionByAppId.put("magicHome_qd", MAGIC_HOME_ACTION);
        actionByAppId.put("videoMeeting", VIDEO_MEETING_ACTION);
        actionByAppId.put("honor", HONOUR_ACTION);
        actionByAppId.put("mine_invoice", INVOICE_ACTION);
        actionByAppId.put("mine_welfare", LIFE_ACTION);
        actionByAppId.put("mine_assets", ASSETS_ACTION);
        actionByAppId.put("mine_file", FILE_ACTION);
        actionByAppId.put("RedEnvelope", RED_ENVELOPE_ACTION);
        actionByAppId.put("scanqr",QR_CODE_ACTION);
        actionByAppId.put("xrxw",MAGIC_HOME_ACTION);
        actionByAppId.put("receipt",RECEIPT_ACTION);
        actionByAppId.put("livePusher",LIVE_PUSHER_ACTION);
        actionByAppId.put("wxtp",SHARE_SCREEN_ACTION);
        actionByAppId.put("facecollect",FACE_SIGN_COLLECT_URL);
        actionByAppId.put("dunopt",DUN_OPT_ACTION);
        // These two values are written inline as route URLs instead of through a constant.
        actionByAppId.put("apmConfig","mis://apm/config");
        actionByAppId.put("schedule", "mis://schedule/main");
    }
}
