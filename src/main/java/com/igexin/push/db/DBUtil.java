/*
 * Counts the rows of the "message" table in the push core's shared database. It returns 0 when the
 * query gives no cursor or throws.
 */
package com.igexin.push.db;

import android.database.Cursor;

import com.igexin.base.log.GLog2;
import com.igexin.push.core.PushCore;

public final class DBUtil {

    private static final String TAG = "DBUtil";

    public static int getMessageTableNum() {
        int count = 0;
        Cursor cursor = null;
        try{
            cursor = PushCore.runtime.getInstance().database.query("message", (String[]) null, (String[]) null, (String) null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        }catch(Throwable e){
            GLog2.logger.error("DBUtilgetMessageTableNum error",new Object[0]);
        }finally{
            // Closing in finally releases the cursor even when getCount throws; count then stays
            // 0.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
