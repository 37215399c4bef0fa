/*
 * Holds the chat library's shared values: message read, send and play states, intent extra keys,
 * search type bits, analytics event ids and field keys, network and connection states, message
 * extension flags, permission request codes, and an Error enum that pairs numeric codes with
 * Chinese messages. ContentWrapper is the only part with logic; it turns a JSON content string
 * into its nested "data" object. Other code compares against these numbers and keys or sends them,
 * so changing a value changes behavior wherever it is read.
 */
package com.dortefen.wchat.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WChat常量
 */
public final class WChatConstant {

    /**
     * 未读消息
     */
    public static final int MSG_UNREAD = 0;

    /**
     * 已读消息
     */
    public static final int MSG_READ = 1;

    /**
     * 未发送
     */
    public static final int MSG_UNSENT = 0;

    /**
     * 发送中 或 播放未读
     */
    public static final int MSG_SENDING = 1;
    /**
     * Play state reuses the send-state numbers. 0 is both MSG_UNSENT and MSG_NOT_PLAYED, and 1 is
     * both MSG_SENDING and MSG_PLAYED, so a stored value only has meaning once you know which
     * scale the field holds.
     */
    public static final int MSG_NOT_PLAYED = 0;

    /**
     * 发送失败
     */
    public static final int MSG_SEND_FAILED = 2;

    /**
     * 已发送 或 播放已读
     */
    public static final int MSG_SENT = 3;
    /**
     * MSG_PLAYED is 1, equal to MSG_SENDING and not MSG_SENT. The comment above groups it with
     * "sent" by meaning only; the number follows the separate 0/1 play scale.
     */
    public static final int MSG_PLAYED = 1;

    /**
     * 假消息
     */
    public static final int MSG_FAKE_MSG = 4;

    /**
     * 临时消息
     */
    public static final int MSG_TEMP_MSG = 6;

    /**
     * 用户id
     */
    public static final String EXTRA_USER_ID = "id";

    /**
     * 用户source
     */
    public static final String EXTRA_USER_SOURCE = "source";

    /**
     * 用户昵称
     */
    public static final String EXTRA_NAME = "name";

    /**
     * 用户备注信息
     */
    public static final String EXTRA_REMARK = "remark";

    /**
     * 用户头像
     */
    public static final String EXTRA_AVATAR = "avatar";

    /**
     * 用户refer
     */
    public static final String EXTRA_REFER = "refer";

    /**
     * 群组邀请人数
     */
    public static final String EXTRA_INVITE_CNT = "inviteCnt";

    /**
     * 是否是群管理员
     */
    public static final String EXTRA_IS_GROUP_ADMIN = "isGroupAdmin";

    /**
     * 是否是好友
     */
    public static final String EXTRA_IS_FRIEND = "isFriend";

    /**
     * 所有
     */
    public static final int GLOBAL_SEARCHTYPE_ALL = 7;

    /**
     * 联系人
     */
    public static final int GLOBAL_SEARCHTYPE_CONTACT = 1;

    /**
     * 群组
     */
    public static final int GLOBAL_SEARCHTYPE_GROUP = 2;

    /**
     * 聊天记录
     */
    public static final int GLOBAL_SEARCHTYPE_HISTORY = 4;

    /**
     * 群公告
     */
    public static final String EXTRA_GROUP_NOTICE = "groupNotice";

    /**
     * @时的真实名称
     */
    public static final String EXTRA_AT_REAL_NAME = "realName";

    /**
     * 跳转对聊时的对方类型
     */
    public static final String EXTRA_TALK_TYPE = "talkType";

    /**
     * 聊天界面首次加载时，定位到此id
     */
    public static final String EXTRA_FOCUS_MESSAGE_LOCAL_ID = "focusId";

    /**
     * 是否来自通知
     */
    public static final String EXTRA_FROM_NOTIFY = "fromNotify";

    /**
     * wChat使用的 wmda 数据常量
     */
    public static final String WMDA_APP_ID = "appid";
    public static final String WMDA_SDK_VERSION = "wmda_sdk_version";
    public static final String WMDA_BUNDLE_ID = "bundle_id";

    /**
     * WMDA统计事件
     */
    public static long EVENT_SO_LOAD = 1001;  // 加载SO相关信息
    /**
     * Event ids are grouped by thousands: 1xxx for SO loading and the long link, 2xxx for
     * conversations and messages, 3xxx for user info, 5xxx for calls, 6xxx for short video, and
     * 7xxx for commands.
     */
    public static long EVENT_LONG_LINK_LOGIN = 1002;  // 登录长链接
    public static String EVENT_KEY_REQUEST_REQUST_TIME = "request_time";  // 请求时长
    public static String EVENT_KEY_REQUEST_PARSE_TIME = "parse_time";  // 解析时长
    public static String EVENT_KEY_REQUEST_DATA_SIZE = "data_size";  // 网络请求数据大小
    /**
     * Same key string as WMDA_NORMAL_DURATION, so putting both into one JSONObject keeps only the
     * value put last.
     */
    public static String EVENT_KEY_REQUEST_DURATION = "duration";  // 总用时
    /**
     * Keys for SO load reporting: the failure text, the failure count, and the outcomes of a first
     * and a second load attempt.
     */
    public static final String WMDA_LOAD_FAILED_MSG = "load_failed_msg";
    public static final String WMDA_LOAD_FAILED_COUNT = "load_failed_count";
    public static final String WMDA_LOAD_SO_FIRST_RESULT = "load_so_first_result";
    public static final String WMDA_LOAD_SO_SECOND_RESULT = "load_so_second_result";

    /**
     * 错误码类型
     */
    public static final String WMDA_CONNECT_ERROR_CODE = "connect";
    /**
     * Short lowercase tags, each distinct, that name the operation that failed: connect, kick-off,
     * merged id, resend, send, audio upload and image upload.
     */
    public static final String WMDA_KICKOFF_ERROR_CODE = "kickoff";
    public static final String WMDA_MERGED_ID_ERROR_CODE = "mergedid";
    public static final String WMDA_RESEND_ERROR_CODE = "resend";
    public static final String WMDA_SENDMSG_ERROR_CODE = "sendmsg";
    public static final String WMDA_UPLOAD_AUDIO_ERROR_CODE = "upaudio";
    public static final String WMDA_UPLOAD_IMAGE_ERROR_CODE = "upimg";

    /**
     * WChat使用的 字段常量
     */
    public static final String WMDA_CONTENT = "content";
    public static final String WMDA_CONTENT_TYPE = "content_type";
    public static final String WMDA_IS_RETRY = "is_retry";
    public static final String WMDA_USER_COUNT = "user_count";
    public static final String WMDA_USER_ID = "user_id";
    public static final String WMDA_USER_SOURCE = "source";
    public static final String WMDA_USER_METHOD = "method";
    public static final String WMDA_TALK_COUNT = "talk_count";
    public static final String WMDA_TALK_TYPE = "talk_type";
    public static final String WMDA_MSG_ID = "msg_id";
    public static final String WMDA_MSG_UUID = "uuid";
    public static final String WMDA_SEND_ID = "send_id";
    public static final String WMDA_SEND_SOURCE = "send_source";
    public static final String WMDA_TO_ID = "to_id";
    public static final String WMDA_TO_SOURCE = "to_source";
    public static final String WMDA_END_DESC = "end_desc";
    public static final String WMDA_CARD_TYPE = "card_type";
    public static final String WMDA_NORMAL_CODE = "code";
    public static final String WMDA_NORMAL_MSG = "msg";
    public static final String WMDA_NORMAL_TYPE = "type";
    public static final String WMDA_NORMAL_DURATION = "duration";
    public static final String WMDA_CALL_ROOM_ID = "room_id";
    public static final String WMDA_CALL_TYPE = "call_type";
    public static final String WMDA_CALL_STATUS = "call_status";
    public static final String WMDA_CALL_DURATION = "call_duration";
    public static final String WMDA_ESCAPE_TIME = "escape_time";
    public static final String WMDA_IM_SDK_VERSION = "im_sdk_version";
    public static final String WMDA_IM_TOKEN = "im_token";
    public static final String WMDA_STACK_TRACE = "stack_trace";
    public static final String WMDA_SSL_ERROR = "ssl_error";

    /**
     * 短视频 WMDA 常量
     */
    public static long EVENT_WOS_COMPRESS = 6001;     // wos视频压缩相关信息
    public static long EVENT_WOS_UPLOAD = 6002;       // wos 视频上传

    /**
     * Keys for video compress and upload reports. The shown type is stored under the key
     * "file_type", not under a name that matches the constant.
     */
    public static final String WMDA_WOS_SIZE = "size";
    public static final String WMDA_WOS_FORMAT = "format";
    public static final String WMDA_WOS_SHOW_TYPE = "file_type";

    /**
     * 后台下发字段
     */
    public static final String CLIENT_CONFIG = "clientConfig";
    /**
     * Keys read from the server-issued payload: the client configuration object and its expiry
     * time.
     */
    public static final String CONFIG_EXPIRE_TIME = "configExpireTime";

    /**
     * 通话事件
     */
    public static long EVENT_CALL_START = 5001;  // 通话开始
    public static long EVENT_CALL_END = 5002;    // 通话结束

    /**
     * 消息事件
     */
    public static long EVENT_SEND_MESSAGE = 2002;     // 发送消息
    public static long EVENT_RECEIVE_MESSAGE = 2003;   // 接收消息

    /**
     * Receiving a command uses 7001, outside the 2xxx range that the send and receive message
     * events use.
     */
    public static long EVENT_RECEIVE_COMMAND = 7001;     // 收到信令

    /**
     * 会话事件
     */
    public static long EVENT_CONVERSATION = 2001;

    /**
     * 用户信息获取事件
     */
    public static long EVENT_USER_INFO_FETCH = 3001;

    /**
     * 设备指纹
     */
    static final String DEVICE_FINGERPRINT = "device_fingerprint";

    /**
     * 网络类型
     */
    public static final int NETWORK_STATUS_NONE = 0;
    /**
     * Network types are not contiguous. No constant here uses 6, and 5G is 7, so a range check
     * such as value <= NETWORK_STATUS_WIFI would leave out 5G.
     */
    public static final int NETWORK_STATUS_WAP = 1;
    public static final int NETWORK_STATUS_2G = 2;
    public static final int NETWORK_STATUS_3G = 3;
    public static final int NETWORK_STATUS_4GLTE = 4;
    public static final int NETWORK_STATUS_WIFI = 5;
    public static final int NETWORK_STATUS_5G = 7;

    /**
     * 连接状态
     */
    public static final int STATUS_DISCONNECTED = 0;
    /**
     * Connection states run from 0 to 4. KICK_OFF is numerically above CONNECTED, so a check like
     * status >= STATUS_CONNECTED would also match a kicked-off session.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_KICK_OFF = 4;

    /**
     * *** 消息扩展标志 ***
     */

    // 无任何标志
    public static final long EXTEND_FLAG_NONE = 0x0000000000000000L;

    // 群消息
    public static final long EXTEND_FLAG_GROUP_MESSAGE = 0x0000000000000001L;

    // IP通话
    public static final long EXTEND_FLAG_IP_CALL = 0x0000000000000002L;

    // 在会话列表中同步对方展示的状态
    public static final long EXTEND_FLAG_SYNC_OTHER_SHOWED_STATUS_IN_TALK_LIST = 0x0000000100000000L;

    public static final int SERVER_ONLINE = 0;   // 正式环境
    public static final int SERVER_RDTEST = 1;   // 研发测试环境

    /**
     * 群组source的最小值
     */
    public static final int MIN_GROUP_SOURCE = 50000000;

    /**
     * Codes are grouped by leading digits: 300xx for message content and files, 310xx for
     * parameters and state, 320xx for upload and JSON, 330xx for video. The ERROR_INVALID_FILE
     * message contains a %s placeholder, so it has to go through String.format, for example with a
     * size limit, or it shows the raw %s.
     */
    public enum Error {
        ERROR_MESSAGE_CONTENT_OVERFLOW(30001, "消息体content过大"),
        ERROR_MESSAGE_CONTENT_INVALID(30002, "消息体content不合法"),
        ERROR_INVALID_LOCAL_PATH(30004, "错误的本地路径"),
        ERROR_INVALID_FILE(30005, "文件大小不能超过%s"),
        ERROR_INVALID_PARAM(31004, "参数不合法"),
        ERROR_MSGID_NOT_EQUALS(31005, "消息id不一致"),
        ERROR_BATCH_PULL_DATA(31006, "批量拉取接口数据异常"),
        ERROR_SEND_INTERRUPT(31007, "已停止发送"),
        ERROR_CONNECTION_INVALID(31008, "用户连接状态非法"),
        ERROR_PARAMS_OUT_OF_RANGE(31009, "参数超过范围"),
        ERROR_UPLOAD(32001, "上传失败"),
        ERROR_JSON_PARSE(32002, "json解析失败"),
        ERROR_VIDEO_SIZE_INVALID(33001, "视频大小不合适"),
        ERROR_VIDEO_OVERTIME(33002, "视频过长"),
        ERROR_VIDEO_NOT_EXIST(33003, "视频不存在"),
        ERROR_VIDEO_TRANSFORM_FAILED(33004, "视频转码失败");

        /**
         * Both fields are set once by the constructor and are only read afterwards through the
         * getters.
         */
        private int errorCode;
        private String errorMessage;

        Error(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Content的wrapper
     */
    static class ContentWrapper {

        /**
         * The nested "data" object. It is null when the parsed JSON has no data key or when that
         * value is not a JSON object.
         */
        private JSONObject data;

        /**
         * Returns null when content is not valid JSON object text; the JSONException is printed,
         * not thrown. Otherwise a wrapper is always returned, even when data is null. For example,
         * {"data":{"a":1}} gives data {"a":1}, {"data":"x"} gives null data, and abc gives a null
         * wrapper. Callers therefore check both the wrapper and getData() for null.
         */
        static ContentWrapper parse(String content) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                ContentWrapper contentWrapper = new ContentWrapper();
                contentWrapper.data = jsonObject.optJSONObject("data");
                return contentWrapper;
            }
            return null;
        }

        public JSONObject getData() {
            return data;
        }
    }

    /**
     * 权限请求码
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 0x01;  // 读取存储权限
    /**
     * The permission request codes 1 to 8 are distinct so that a permission result can be matched
     * back to the request that asked for it. A new code needs a value not already used here.
     */
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 0x02; // 写入存储权限
    public static final int REQUEST_CODE_CAMERA = 0x03; // 相机权限
    public static final int REQUEST_CODE_RECORD_AUDIO = 0x04; // 录制音频权限
    public static final int REQUEST_CODE_ACCESS_LOCATION = 0x05; // 访问地址权限
    public static final int REQUEST_CODE_CALL_PHONE = 0x06; // 拨打电话权限
    public static final int REQUEST_CODE_ALBUM = 0x07; // 相册权限
    public static final int REQUEST_CODE_RECORD = 0x08; // 录制
}
