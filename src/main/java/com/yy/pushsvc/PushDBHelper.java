/*
 * Wraps one SQLite database with two tables. push_str maps string keys to string values and backs
 * the account, account-info and device-token accessors. push_msg keeps one row per message id with
 * OR-ed state bits, the recorded body and a broadcast flag. All table access goes through
 * synchronized methods that catch every exception, log it and fall back to null, 0, true or doing
 * nothing, so callers never see a database error.
 */
package com.yy.pushsvc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

/**
 * The push SDK's database: string values by key (channel switches, saved tokens, the bound
 * account, the device token) and the state of each push message id seen.
 */
public class PushDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "yypush.db";
    /**
     * onUpgrade does nothing, so a higher version number leaves the existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    private static final String KEY_ACCOUNT = "PushAccount";
    private static final String KEY_ACCOUNT_INFO = "PushAccountInfo";
    private static final String KEY_DEVICE_TOKEN = "PushDeviceToken";

    public static class PushDeviceInfo {
        public String mToken;
    }

    public static class PushAccountInfo {
        public String mAccount;
    }

    public PushDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // k is the primary key, so each key holds at most one value and a second put replaces the
        // first.
        db.execSQL("CREATE TABLE IF NOT EXISTS push_str (k TEXT PRIMARY KEY, v TEXT)");
        // body stays NULL until recordMsg runs, and that is what checkMsgValidity tests. state and
        // broadcast default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS push_msg (msgid INTEGER PRIMARY KEY, state INTEGER NOT NULL DEFAULT 0, body BLOB, broadcast INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean hasStrKey(String key) {
        return getStrVal(key) != null;
    }

    /**
     * The stored value, or null when the key is absent or the read fails.
     */
    public synchronized String getStrVal(String key) {
        Cursor c = null;
        try {
            // A missing row and a stored NULL value both give null, so hasStrKey cannot tell them
            // apart.
            c = getReadableDatabase().rawQuery("SELECT v FROM push_str WHERE k = ?", new String[]{key});
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.getStrVal error: " + StringUtil.exception2String(e));
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private synchronized void putStrVal(String key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put("k", key);
            values.put("v", value);
            // CONFLICT_REPLACE turns a repeated key into an overwrite instead of a failed insert.
            getWritableDatabase().insertWithOnConflict("push_str", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.putStrVal error: " + StringUtil.exception2String(e));
        }
    }

    private synchronized int removeStrVal(String key, String value) {
        try {
            // A null value means delete the key whatever it holds. Otherwise the row is deleted
            // only if its value matches. The number of deleted rows is returned.
            if (value == null) {
                return getWritableDatabase().delete("push_str", "k = ?", new String[]{key});
            }
            return getWritableDatabase().delete("push_str", "k = ? AND v = ?", new String[]{key, value});
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.removeStrVal error: " + StringUtil.exception2String(e));
            return 0;
        }
    }

    /**
     * States are bits (2 received, 4 opened) added to what the message already has.
     */
    public synchronized void addMsgState(long msgId, long state) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The insert makes sure the row exists without touching an existing state, and the
            // update then ORs in the new bits. For example, state 2 followed by addMsgState(id, 4)
            // leaves 6, and adding 2 again keeps 6.
            db.execSQL("INSERT OR IGNORE INTO push_msg (msgid, state) VALUES (?, 0)", new Object[]{msgId});
            db.execSQL("UPDATE push_msg SET state = state | ? WHERE msgid = ?", new Object[]{state, msgId});
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.addMsgState error: " + StringUtil.exception2String(e));
        }
    }

    /**
     * A message id is valid until its message has been recorded, so a repeated message is
     * dropped.
     */
    public synchronized boolean checkMsgValidity(long msgId) {
        Cursor c = null;
        try {
            c = getReadableDatabase().rawQuery("SELECT 1 FROM push_msg WHERE msgid = ? AND body IS NOT NULL",
                    new String[]{String.valueOf(msgId)});
            // No matching row means the message is new. On a read error the method answers true,
            // so the message is treated as new.
            return !c.moveToFirst();
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.checkMsgValidity error: " + StringUtil.exception2String(e));
            return true;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized void recordMsg(PushMessage msg, boolean isBroadcastMsg) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // This is the same insert-if-absent step as in addMsgState, so state bits added
            // earlier survive. A null body is stored as an empty array, so the row still counts as
            // recorded.
            db.execSQL("INSERT OR IGNORE INTO push_msg (msgid, state) VALUES (?, 0)", new Object[]{msg.msgID});
            ContentValues values = new ContentValues();
            values.put("body", msg.msgBody == null ? new byte[0] : msg.msgBody);
            values.put("broadcast", isBroadcastMsg ? 1 : 0);
            db.update("push_msg", values, "msgid = ?", new String[]{String.valueOf(msg.msgID)});
        } catch (Exception e) {
            PushLog.inst().log("PushDBHelper.recordMsg error: " + StringUtil.exception2String(e));
        }
    }

    public void savePushAccountToPersistence(String account) {
        putStrVal(KEY_ACCOUNT, account);
    }

    /**
     * Null when no account is saved.
     */
    public String getAccountFromPersistence() {
        return getStrVal(KEY_ACCOUNT);
    }

    /**
     * Removes the saved account only when it equals account; true when one was removed.
     */
    public boolean removeAccountFromDB(String account) {
        // A null account is never removed and gives false.
        return account != null && removeStrVal(KEY_ACCOUNT, account) > 0;
    }

    public void savePushAccountInfoToDB(RegPushAppV2Req req) {
        // Only the account field of the request is stored.
        putStrVal(KEY_ACCOUNT_INFO, req.mAccount);
    }

    public void removePushAccountInfoFromDB() {
        removeStrVal(KEY_ACCOUNT_INFO, null);
    }

    /**
     * Null when no account is bound.
     */
    public PushAccountInfo getPushAccountInfoFromDB() {
        String account = getStrVal(KEY_ACCOUNT_INFO);
        if (account == null) {
            return null;
        }
        PushAccountInfo info = new PushAccountInfo();
        info.mAccount = account;
        return info;
    }

    /**
     * Null until a device token has been stored.
     */
    public PushDeviceInfo getPushDeviceInfo() {
        String token = getStrVal(KEY_DEVICE_TOKEN);
        if (token == null) {
            return null;
        }
        PushDeviceInfo info = new PushDeviceInfo();
        info.mToken = token;
        return info;
    }
}
