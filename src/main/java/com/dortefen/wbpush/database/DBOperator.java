/*
 * Stores the push SDK's model objects in a local SQLite database and reads them back, choosing the
 * table, the columns and the key column from the runtime type of the argument. One lazily created
 * shared instance owns one DbOpenHelper, whose database file name depends on PushUtils.releaseEnv.
 * Each data method opens the writable database, branches on instanceof, and then turns rows into
 * model objects or model fields into ContentValues. DeviceResponseInfo access info is JSON that
 * CryptoUtils encrypts with PushUtils.wpushKey before it is stored and decrypts after it is read.
 * Database errors in the data methods are logged and swallowed, so callers get null, 0 or no
 * change instead of an exception.
 */
package com.dortefen.wbpush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.crypto.CryptoUtils;
import com.dortefen.wbpush.json.JsonUtils2;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use this class to operate the table.
 *
 * @param <T> The model of WBPush SDK.
 */
public class DBOperator<T> {
    private static final String TAG = "b";

    /**
     * Created once in the constructor. Every data method asks it for the writable database,
     * including the read-only queries.
     */
    private final DbOpenHelper dbHelper;

    /**
     * Raw-typed, so all callers share this one object whatever T they use with it.
     */
    private static DBOperator instance;

    /**
     * 获取DBOperator单例对象
     *
     * @param context 上下文
     * @return DBOperator对象实例
     */
    public static DBOperator getInstance(Context context) {

        // A null context is rejected with a debug log and a null return instead of an exception,
        // so callers must check the result before using it.
        if (null == context) {
            PushUtils.logDebug(TAG, "DBOperator constructor parameter context cannot be null.");
            return null;
        }

        // Double-checked creation. The second null test, made while holding the class lock, stops
        // two racing threads from each building an instance. The helper receives the application
        // context, not the caller's context.
        if (null == instance) {
            synchronized (DBOperator.class) {
                if (null == instance) {
                    instance = new DBOperator(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private DBOperator(Context context) {
        // The two environments use separate database files, so rows saved in one are never visible
        // in the other.
        if (PushUtils.releaseEnv) {
            dbHelper = new DbOpenHelper(context.getApplicationContext(), "WBPush.db");
        } else {
            dbHelper = new DbOpenHelper(context.getApplicationContext(),
                    "TEST_WBPush.db");
        }
    }

    /**
     * 从数据库中根据id查询数据信息
     *
     * @param t  数据变量
     * @param id 数据ID
     * @return 具体的某项表数据
     */
    public T query(T t, String id) {
        // Declared outside the try so the finally block can close it on every exit path, including
        // the returns inside each branch.
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id binds to a different column per type: appid for TokenParameter and
            // AliveReportParameter, userid for UnCallBackMessage, msgid for HistoryMessage, devid
            // for DeviceResponseInfo.
            String[] args = {id};

            if (t instanceof TokenParameter) {
                // The projection is one array element that holds every column name separated by
                // commas. The loop below keeps overwriting tokenParameter, so when several rows
                // share the appid the last one read is returned, and when no row matches the
                // result is null.
                cursor = db.query("TokenParameter", new String[]{
                        "appid,version,devid,tokens,brand,imei,mac,appver,devtmodel,osver,pn"}, "appid=?", args,
                        null, null, null);
                TokenParameter tokenParameter = null;

                while (cursor.moveToNext()) {
                    tokenParameter = new TokenParameter(cursor.getString(cursor
                            .getColumnIndex("appid")), cursor.getInt(cursor
                            .getColumnIndex("version")), cursor.getString(cursor
                            .getColumnIndex("devid")), cursor.getString(cursor
                            .getColumnIndex("tokens")), cursor.getString(cursor
                            .getColumnIndex("brand")), cursor.getString(cursor
                            .getColumnIndex("imei")), cursor.getString(cursor
                            .getColumnIndex("mac")), cursor.getString(cursor
                            .getColumnIndex("appver")), cursor.getString(cursor
                            .getColumnIndex("devtmodel")), cursor.getString(cursor
                            .getColumnIndex("osver")), cursor.getString(cursor
                            .getColumnIndex("pn")));
                }

                return (T) tokenParameter;
            } else if (t instanceof AliveReportParameter) {
                // Rows are sorted time DESC and the loop keeps the last row read. Among several
                // rows with the same appid, the one returned is therefore the row sorted last,
                // which has the lowest time value.
                cursor = db.query("AliveReportParameter", new String[]{
                        "appid,version,devid,userid,time",}, "appid=?", args,
                        null, null, "time DESC");
                AliveReportParameter aliveReportParameter = null;

                while (cursor.moveToNext()) {
                    // Only the user id is persisted, so UserInfo is rebuilt from it with an empty
                    // string as its second argument.
                    aliveReportParameter = new AliveReportParameter(cursor.getString(cursor
                            .getColumnIndex("appid")), cursor.getInt(cursor
                            .getColumnIndex("version")), cursor.getString(cursor
                            .getColumnIndex("devid")), new UserInfo(cursor.getString(
                            cursor.getColumnIndex("userid")), ""), cursor
                            .getString(cursor.getColumnIndex("time")));
                }
                return (T) aliveReportParameter;
            } else if (t instanceof UnCallBackMessage) {
                // Looked up by userid, while delete2 removes UnCallBackMessage rows by msgid. When
                // one user has several pending messages, only the last row read under the userid
                // ordering is returned.
                cursor = db.query("UnCallBackMessage", new String[]{
                        "userid,source,msgid,customer,passthrough,intent_uri,web_uri,custom_info_type,appid,channel_id,channel_name,isReceiver,pushType,messageType,title,description",},
                        "userid=?", args, null, null,
                        "userid");
                UnCallBackMessage unCallBackMessage = null;

                while (cursor.moveToNext()) {
                    unCallBackMessage = readUnCallBackMessage(cursor);
                }
                return (T) unCallBackMessage;
            } else if (t instanceof DeviceResponseInfo) {
                ArrayList<DeviceResponseInfo.AccessInfo> list;
                cursor = db.query("DeviceResponseInfo", new String[]{
                        "devid,msgCode,msgdesc,accessinfo,binduser",},
                        "devid=?", args, null, null,
                        "devid");
                DeviceResponseInfo deviceResponseInfo = null;
                // A new empty list is made for each row, so one row's access entries cannot leak
                // into the next row's result.
                while (cursor.moveToNext()) {
                    list = new ArrayList<>();
                    try {
                        // parseAccessInfo catches its own JSON errors and returns the entries read
                        // so far. Only a decryption or cursor failure reaches the catch below. For
                        // example, a stored encryption of "0" decrypts and then fails to parse as
                        // an array, which gives an empty list, not a skipped row.
                        String str = CryptoUtils.decrypt(PushUtils.wpushKey, cursor.getString(cursor
                                .getColumnIndex("accessinfo")));
                        list = parseAccessInfo(str);
                        PushUtils.logDebug(TAG, "-- query accessinfo: " + list.size() + " ----");
                    } catch (Exception e) {
                        PushUtils.logDebug(TAG, "-- query error:" + e.toString() + " --");
                        // rows whose access info cannot be read are skipped
                        continue;
                    }
                    // binduser is read as an integer, so 1 gives true and any other value gives
                    // false.
                    deviceResponseInfo = new DeviceResponseInfo(cursor.getInt(cursor
                            .getColumnIndex("msgCode")), cursor.getString(cursor
                            .getColumnIndex("msgdesc")), cursor.getString(cursor
                            .getColumnIndex("devid")), cursor.getInt(cursor
                            .getColumnIndex("binduser")) == 1, list);
                }
                return (T) deviceResponseInfo;
            } else if (t instanceof HistoryMessage) {
                // Keyed by msgid. The loop returns the last matching row, or null if there is
                // none, and a stored passthrough of 1 becomes true.
                cursor = db.query("HistoryMessage", new String[]{
                        "msgid,customer,passthrough,receivertime",},
                        "msgid=?", args, null, null,
                        "msgid");
                HistoryMessage historyMessage = null;
                while (cursor.moveToNext()) {
                    historyMessage = new HistoryMessage(cursor.getString(cursor
                            .getColumnIndex("msgid")), cursor.getString(cursor
                            .getColumnIndex("customer")), cursor.getInt(cursor
                            .getColumnIndex("passthrough")) == 1, cursor.getLong
                            (cursor.getColumnIndex("receivertime")));
                }
                return (T) historyMessage;
            }
        } catch (Exception e) {
            // Any failure inside a branch lands here, and the method then falls through to return
            // null, the same result as a missing row.
            PushUtils.logError(TAG, "DBOperater: query exception: " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Also reached when t matches none of the branches, for example an ArriveReportParameter,
        // which query does not handle.
        return null;
    }

    /**
     * Get the number of the items in a table.
     *
     * @param t The model of WBPush SDK.
     * @return The number of the items.
     */
    public int getCount(T t) {

        String table;

        SQLiteDatabase db;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Types are tested in a fixed order and the first match sets the table.
            // ArriveReportParameter rows live in the UnReportMessage table, not in a table named
            // after the class.
            table = null;
            if (t instanceof TokenParameter) {
                table = "TokenParameter";
            } else if (t instanceof ArriveReportParameter) {
                table = "UnReportMessage";
            } else if (t instanceof AliveReportParameter) {
                table = "AliveReportParameter";
            } else if (t instanceof UnCallBackMessage) {
                table = "UnCallBackMessage";
            } else if (t instanceof DeviceResponseInfo) {
                table = "DeviceResponseInfo";
            } else if (t instanceof HistoryMessage) {
                table = "HistoryMessage";
            }

            PushUtils.logDebug(TAG, "getCount tableName: " + table);

            // The table name is concatenated into the SQL because SQLite cannot bind identifiers
            // as parameters. The value comes from this method's own branches, never from the
            // caller.
            cursor = db.rawQuery("select count(*) from " + table, null);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getCount error:" + e.toString());
            // Failures before a cursor exists return 0 at once, so a 0 result can mean an empty
            // table or an error.
            return 0;
        }

        try {
            // count(*) yields exactly one row, so moveToFirst positions on it and column 0 holds
            // the number. The finally closes the cursor even though the return runs first.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            PushUtils.logError(TAG, "getCount moveToFirst error:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * 保存数据到数据库中
     *
     * @param t 数据
     */
    public void save(T t) {

        // Each branch copies fields into ContentValues and calls insert. insert adds rows rather
        // than replacing them, subject to any constraints on the table, which is why query walks
        // every matching row.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (t instanceof TokenParameter) {
                TokenParameter tokenParameter = (TokenParameter) t;
                values.put("appid", tokenParameter.appid);
                values.put("version", tokenParameter.version);
                values.put("devid", tokenParameter.devid);
                JSONObject jsonObject;
                // All tokens are packed into one JSON array string for the tokens column. Entries
                // whose type fails PushConfig2.isValidPushType are dropped, and a null token is
                // stored as an empty string. For example, a valid entry with a null token plus an
                // invalid entry give a one-element array whose token is "".
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < tokenParameter.token_list.size(); i++) {
                    jsonObject = new JSONObject();
                    TokenParameter.TokenInfo tk = tokenParameter.token_list.get(i);
                    if (PushConfig2.isValidPushType(tk.type)) {
                        jsonObject.put("type", tk.type);
                        jsonObject.put("token", tk.token == null ? "" : tk.token);
                        jsonArray.put(jsonObject);
                    }
                }
                values.put("tokens", jsonArray.toString());
                // info must be non-null here. Otherwise the exception is caught at the bottom and
                // no row is inserted.
                values.put("brand", tokenParameter.info.brand);
                values.put("imei", tokenParameter.info.imei);

                values.put("mac", tokenParameter.info.mac);
                values.put("appver", tokenParameter.info.appver);
                values.put("devtmodel", tokenParameter.info.devtmodel);
                values.put("osver", tokenParameter.info.osver);
                values.put("pn", tokenParameter.info.pn);
                db.insert("TokenParameter", null, values);
            } else if (t instanceof ArriveReportParameter) {
                ArriveReportParameter arriveReportParameter = (ArriveReportParameter) t;
                // The whole report is serialized with JsonUtils2 into the data column, with msgid
                // stored beside it as the key that delete2 uses. If serialization yields null, an
                // empty string is stored.
                JSONObject object = JsonUtils2.toJsonObject(arriveReportParameter);
                String data = "";
                if (object != null) {
                    data = object.toString();
                }
                values.put("msgid", arriveReportParameter.msgid);
                values.put("data", data);
                PushUtils.logDebug(TAG, "save ArriveReportParameter:" + data);
                db.insert("UnReportMessage", null, values);
            } else if (t instanceof AliveReportParameter) {
                AliveReportParameter aliveReportParameter = (AliveReportParameter) t;
                values.put("appid", aliveReportParameter.appid);
                values.put("version", aliveReportParameter.version);
                values.put("devid", aliveReportParameter.devid);
                // A missing userInfo is stored as an empty user id, which query later wraps back
                // into a UserInfo built from that empty string.
                values.put("userid", null == aliveReportParameter.userInfo ? "" :
                        aliveReportParameter.userInfo.getUserid());
                values.put("time", aliveReportParameter.time);
                db.insert("AliveReportParameter", null, values);
            } else if (t instanceof UnCallBackMessage) {
                UnCallBackMessage unCallBackMessage = (UnCallBackMessage) t;
                // Messages without a model, without a server message or with an empty user are not
                // stored, and nothing is logged. userid is the column that query uses to find
                // them.
                if (null == unCallBackMessage.pushMessageModel || null == unCallBackMessage
                        .pushMessageModel.serveMessage || TextUtils.isEmpty(unCallBackMessage
                        .pushMessageModel.serveMessage.user)) {
                    return;
                }
                PushMessageModel pushMessageModel = unCallBackMessage.pushMessageModel;
                MessageInfo messageInfo = pushMessageModel.serveMessage;
                values.put("userid", messageInfo.user);
                values.put("msgid", messageInfo.msgid);
                values.put("customer", messageInfo.customer);
                // Booleans are stored as 1 or 0. messageType is stored as 1 for PassThrough and 0
                // for any other type, and readUnCallBackMessage turns 0 back into Notify.
                values.put("passthrough", messageInfo.passthrough ? 1 : 0);
                values.put("intent_uri", messageInfo.intent_uri);
                values.put("web_uri", messageInfo.web_uri);
                values.put("custom_info_type", messageInfo.custom_info_type);
                values.put("appid", messageInfo.appid);
                values.put("channel_id", messageInfo.channel_id);
                values.put("channel_name", messageInfo.channel_name);
                values.put("isReceiver", pushMessageModel.isReceiver ? 1 : 0);
                values.put("pushType", pushMessageModel.pushType);
                values.put("messageType", pushMessageModel.messageType == Push
                        .MessageType.PassThrough ? 1 : 0);
                values.put("title", pushMessageModel.title);
                values.put("description", pushMessageModel.description);
                db.insert("UnCallBackMessage", null, values);
            } else if (t instanceof DeviceResponseInfo) {
                DeviceResponseInfo deviceResponseInfo = (DeviceResponseInfo) t;

                values.put("devid", deviceResponseInfo.deviceId);
                // query reads binduser back as true only when the stored value equals 1.
                values.put("binduser", deviceResponseInfo.syncPush);
                values.put("msgCode", deviceResponseInfo.msgCode);
                values.put("msgdesc", deviceResponseInfo.msgdesc);
                ArrayList<DeviceResponseInfo.AccessInfo> list = new ArrayList<>();
                // A null pushConfigInfo is stored as the encryption of "0" instead of an empty
                // array. Reading that row back gives an empty access list, because "0" does not
                // parse as a JSON array.
                try {
                    if (null == deviceResponseInfo.pushConfigInfo) {
                        values.put("accessinfo", CryptoUtils.encrypt(PushUtils.wpushKey, "0"));
                    } else {
                        // The entries are copied into list, whose size is logged below. With a
                        // null config the logged size is 0.
                        for (int i = 0; i < deviceResponseInfo.pushConfigInfo.size(); i++) {
                            list.add(deviceResponseInfo.pushConfigInfo.get(i));
                        }
                        values.put("accessinfo", CryptoUtils.encrypt(PushUtils.wpushKey,
                                JsonUtils2.toJsonString(list)));
                    }
                    PushUtils.logDebug(TAG, "save accessinfo: " + list.size());
                } catch (Exception e) {
                    PushUtils.logDebug(TAG, "save error:" + e.toString());
                }
                db.insert("DeviceResponseInfo", null, values);
            } else if (t instanceof HistoryMessage) {
                HistoryMessage historyMessage = (HistoryMessage) t;
                values.put("msgid", historyMessage.msgid);
                values.put("customer", historyMessage.customer);
                // passthrough is put as it is, and query reads it back as true only when it equals
                // 1.
                values.put("passthrough", historyMessage.passthrough);
                values.put("receivertime", historyMessage.receivertime);
                db.insert("HistoryMessage", null, values);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "DBOperator save exception: " + e.toString());
        }
    }

    /**
     * 删除表中的数据
     *
     * @param t  数据
     * @param id 需要删除的id
     */
    public void delete2(T t, String id) {

        // Each type deletes by its own key column: appid for TokenParameter and
        // AliveReportParameter, msgid for UnReportMessage, UnCallBackMessage and HistoryMessage,
        // and devid for DeviceResponseInfo. Every row matching the id is removed, not just one.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (t instanceof TokenParameter) {
                String[] args = {id};
                db.delete("TokenParameter", "appid=?", args);
            } else if (t instanceof ArriveReportParameter) {
                String[] args = {id};
                db.delete("UnReportMessage", "msgid=?",
                        args);
            } else if (t instanceof AliveReportParameter) {
                String[] args = {id};
                db.delete("AliveReportParameter", "appid=?", args);
            } else if (t instanceof UnCallBackMessage) {
                String[] args = {id};
                db.delete("UnCallBackMessage", "msgid=?",
                        args);
            } else if (t instanceof DeviceResponseInfo) {
                String[] args = {id};
                db.delete("DeviceResponseInfo", "devid=?", args);
            } else if (t instanceof HistoryMessage) {
                String[] args = {id};
                db.delete("HistoryMessage", "msgid=?",
                        args);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "DBOperator: delete exception: " + e.toString());
        }
    }

    /**
     * Takes the caller's own where clause and bind arguments, but acts only on
     * ArriveReportParameter rows in UnReportMessage; any other type does nothing. A null
     * whereClause deletes every row in that table.
     */
    public void deleteWhere(T t, String whereClause, String[] args) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (t instanceof ArriveReportParameter) {
                db.delete("UnReportMessage", whereClause, args);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "DBOperator: delete exception: " + e.toString());
        }
    }

    /**
     * 根据时间删除数据库中指定的多条数据
     *
     * @param t    数据
     * @param time 时间戳
     */
    public void deleteBeforeTime(T t, long time) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (t instanceof HistoryMessage) {
                // Removes HistoryMessage rows whose receivertime is strictly below time. For
                // example, time 1000 removes a row at 999 but keeps one at 1000. The value is
                // bound as a string, so the comparison follows the column's SQLite type affinity,
                // and other types are ignored.
                String where = "receivertime<?";
                String[] args = {String.valueOf(time)};
                db.delete("HistoryMessage", where, args);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "DBOperator: deleteBeforeTime exception: " + e.toString());
        }
    }

    /**
     * 删除数据表中的所有数据
     *
     * @param t 数据
     */
    public void deleteAll(T t) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The nested conditionals pick the table in the same order as getCount. The empty
            // where clause with null args then deletes every row of that table.
            String tableName = t instanceof TokenParameter ? "TokenParameter" : t
                    instanceof ArriveReportParameter ? "UnReportMessage" : t
                    instanceof AliveReportParameter ? "AliveReportParameter" : t
                    instanceof UnCallBackMessage ? "UnCallBackMessage" : t
                    instanceof DeviceResponseInfo ? "DeviceResponseInfo" : t
                    instanceof HistoryMessage ? "HistoryMessage" : null;

            db.delete(tableName, "", null);
        } catch (Exception e) {
            PushUtils.logError(TAG, "DBOperator: deleteAll exception: " + e.toString());
        }
    }

    /**
     * Reads a JSON array of objects, each with type, accessid and accesskey strings. The
     * AccessInfo constructor receives accesskey before accessid. A JSON error stops parsing and is
     * logged, and the entries built so far are returned, so the result is never null.
     */
    private ArrayList<DeviceResponseInfo.AccessInfo> parseAccessInfo(String jsonStr) {
        ArrayList<DeviceResponseInfo.AccessInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObj = jsonArray.getJSONObject(j);
                String type = jsonObj.getString("type");
                String accessid = jsonObj.getString("accessid");
                String accesskey = jsonObj.getString("accesskey");
                list.add(new DeviceResponseInfo.AccessInfo(type, accesskey, accessid));
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "string to accessinfo exception: " + e.toString());
        }
        return list;
    }

    /**
     * Builds one UnCallBackMessage from the cursor's current row without moving the cursor. The
     * caller owns the cursor and must have selected every column read here, including source.
     */
    private UnCallBackMessage readUnCallBackMessage(Cursor cursor) {
        UnCallBackMessage unCallBackMessage = new UnCallBackMessage();
        MessageInfo messageInfo = new MessageInfo();

        messageInfo.msgid = cursor.getString(cursor.getColumnIndex("msgid"));
        messageInfo.customer = cursor.getString(cursor.getColumnIndex("customer"));
        messageInfo.passthrough = cursor.getInt(cursor.getColumnIndex("passthrough"))
                == 1;
        messageInfo.intent_uri = cursor.getString(cursor.getColumnIndex("intent_uri"));
        messageInfo.web_uri = cursor.getString(cursor.getColumnIndex("web_uri"));
        messageInfo.custom_info_type = cursor.getInt(cursor.getColumnIndex(
                "custom_info_type"));
        messageInfo.appid = cursor.getString(cursor.getColumnIndex("appid"));
        messageInfo.channel_id = cursor.getString(cursor.getColumnIndex("channel_id"));
        messageInfo.channel_name = cursor.getString(cursor.getColumnIndex(
                "channel_name"));
        messageInfo.user = cursor.getString(cursor.getColumnIndex("userid"));
        messageInfo.source = cursor.getString(cursor.getColumnIndex("source"));

        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.serveMessage = messageInfo;
        pushMessageModel.isReceiver = cursor.getInt(cursor.getColumnIndex(
                "isReceiver")) == 1;
        // A stored 1 becomes PassThrough and any other value becomes Notify, matching how save
        // encodes messageType.
        pushMessageModel.messageType = cursor.getInt(cursor.getColumnIndex(
                "messageType")) == 1 ? Push.MessageType.PassThrough : Push.MessageType.Notify;
        pushMessageModel.pushType = cursor.getString(cursor.getColumnIndex("pushType"));
        pushMessageModel.title = cursor.getString(cursor.getColumnIndex("title"));
        pushMessageModel.description = cursor.getString(cursor.getColumnIndex(
                "description"));

        unCallBackMessage.pushMessageModel = pushMessageModel;

        return unCallBackMessage;
    }

    /**
     * 获取数据表中的所有数据
     *
     * @param t 数据
     * @return 查询到的所有数据
     */
    public List<T> queryAll(T t) {
        // Uses the same type dispatch as query but with no where clause, so every row is returned.
        // Rows are ordered by appid, msgid, time DESC, userid, devid and msgid in the branch order
        // below. An unhandled type or an exception gives null, while an empty table gives an empty
        // list.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (t instanceof TokenParameter) {
                cursor = db.query("TokenParameter", new String[]{
                                "appid,version,devid,tokens,brand,imei,mac,appver,devtmodel,osver,pn"}, null, null, null, null,
                        "appid"
                );
                List<TokenParameter> tokenParameterList = new ArrayList<TokenParameter>();
                while (cursor.moveToNext()) {
                    tokenParameterList.add(new TokenParameter(cursor.getString(cursor
                            .getColumnIndex("appid")), cursor.getInt(cursor
                            .getColumnIndex("version")), cursor.getString(cursor
                            .getColumnIndex("devid")), cursor.getString(cursor
                            .getColumnIndex("tokens")), cursor.getString(cursor
                            .getColumnIndex("brand")), cursor.getString(cursor
                            .getColumnIndex("imei")), cursor.getString(cursor
                            .getColumnIndex("mac")), cursor.getString(cursor
                            .getColumnIndex("appver")), cursor.getString(cursor
                            .getColumnIndex("devtmodel")), cursor.getString(cursor
                            .getColumnIndex("osver")), cursor.getString(cursor
                            .getColumnIndex("pn"))));
                }
                return (List<T>) tokenParameterList;
            } else if (t instanceof ArriveReportParameter) {
                cursor = db.query("UnReportMessage", new String[]{
                                "msgid,data",}, null, null, null, null,
                        "msgid");
                List<ArriveReportParameter> arriveReportParameters = new ArrayList<ArriveReportParameter>();
                while (cursor.moveToNext()) {
                    // Each data value is deserialized back into an ArriveReportParameter. Rows
                    // that yield null are left out, so one unreadable row does not fail the whole
                    // read.
                    ArriveReportParameter arriveReportParameter = JsonUtils2.fromJson(cursor.getString
                            (cursor.getColumnIndex("data")), ArriveReportParameter
                            .class);
                    if (arriveReportParameter != null)
                        arriveReportParameters.add(arriveReportParameter);
                }
                return (List<T>) arriveReportParameters;
            } else if (t instanceof AliveReportParameter) {
                cursor = db.query("AliveReportParameter", new String[]{
                                "appid,version,devid,userid,time",}, null, null, null, null,
                        "time DESC");
                List<AliveReportParameter> aliveReportParameterList = new ArrayList<AliveReportParameter>();
                while (cursor.moveToNext()) {
                    aliveReportParameterList.add(new AliveReportParameter(cursor.getString(cursor
                            .getColumnIndex("appid")), cursor.getInt(cursor
                            .getColumnIndex("version")), cursor.getString(cursor
                            .getColumnIndex("devid")), new UserInfo(cursor.getString
                            (cursor.getColumnIndex("userid")), ""),
                            cursor.getString(cursor.getColumnIndex("time"))));
                }
                return (List<T>) aliveReportParameterList;
            } else if (t instanceof UnCallBackMessage) {
                cursor = db.query("UnCallBackMessage", new String[]{
                        "userid,source,msgid,customer,passthrough,intent_uri,web_uri,custom_info_type,appid,channel_id,channel_name,isReceiver,pushType,messageType,title,description",}, null, null, null, null,
                        "userid");
                List<UnCallBackMessage> unCallBackMessageList = new ArrayList<UnCallBackMessage>();
                while (cursor.moveToNext()) {
                    unCallBackMessageList.add(readUnCallBackMessage
                            (cursor));
                }
                return (List<T>) unCallBackMessageList;
            } else if (t instanceof DeviceResponseInfo) {
                cursor = db.query("DeviceResponseInfo", new String[]{
                        "devid,msgCode,msgdesc,accessinfo,binduser",}, null, null, null, null,
                        "devid");
                ArrayList<DeviceResponseInfo.AccessInfo> list;
                List<DeviceResponseInfo> deviceResponseInfoList = new ArrayList<DeviceResponseInfo>();
                while (cursor.moveToNext()) {
                    list = new ArrayList<>();
                    // Unlike query, a row whose access info cannot be decrypted is still returned,
                    // with the empty list made above.
                    try {
                        String str = CryptoUtils.decrypt(PushUtils.wpushKey, cursor.getString(cursor
                                .getColumnIndex("accessinfo")));
                        list = parseAccessInfo(str);
                    } catch (Exception e) {
                        PushUtils.logDebug(TAG, "query error:" + e.toString());
                    }
                    deviceResponseInfoList.add(new DeviceResponseInfo(cursor.getInt(cursor
                            .getColumnIndex("msgCode")), cursor.getString(cursor
                            .getColumnIndex("msgdesc")), cursor.getString(cursor
                            .getColumnIndex("devid")), cursor.getInt(cursor
                            .getColumnIndex("binduser")) == 1, list));
                }
                return (List<T>) deviceResponseInfoList;
            } else if (t instanceof HistoryMessage) {
                cursor = db.query("HistoryMessage", new String[]{
                        "msgid,customer,passthrough,receivertime",}, null, null, null, null,
                        "msgid");
                List<HistoryMessage> historyMessageList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    historyMessageList.add(new HistoryMessage(cursor.getString(cursor.getColumnIndex
                            ("msgid")), cursor.getString(cursor.getColumnIndex
                            ("customer")), cursor.getInt(cursor.getColumnIndex
                            ("passthrough")) == 1, cursor.getLong(cursor.getColumnIndex
                            ("receivertime"))));
                }
                return (List<T>) historyMessageList;
            }
        } catch (Exception e) {
            // Any exception from any branch ends here, and the method falls through to return
            // null, whatever table was being read.
            PushUtils.logError(TAG, "getCount getAllData error:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }
}
