/*
 * Loads key/value pairs from the GBK-encoded asset WmdaFile.txt into a map supplied by the caller,
 * on whichever thread runs it. run() skips a null context and hands off to initWmdaMap, which
 * locks on the map itself and reads the file only while the map is empty.
 */
package com.dortefen.mobile.lib.analysis.wmda;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class ReadFileRunnable implements Runnable {

    private static String TAG = "ReadFileRunnable";
    private Context context;
    /**
     * Shared with the caller and filled in place; it is also the lock object, so any other code
     * that locks on it waits for a load that is in progress.
     */
    private Map<String, String> mWmdaMap;


    public ReadFileRunnable(Context context, Map<String, String> mWmdaMap) {
        this.context = context;
        this.mWmdaMap = mWmdaMap;

    }



    public void initWmdaMap(Context context ) throws Exception {
        synchronized (mWmdaMap) {
            // An empty map is the only trigger for loading. Once any entry is present, including
            // entries left by a load that stopped early, the file is not read again.
            if (mWmdaMap.size() == 0) {
                BufferedReader reader = null;
                try {
                    InputStream inputStream = context.getAssets().open("WmdaFile.txt");
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "GBK");
                    reader = new BufferedReader(inputStreamReader);
                    String line;
                    while ((line = reader.readLine()) != null) {

                        if(!"".equals(line)){

                            // For example, "a&b" gives key a and value b, and "a&b&c" keeps only a
                            // and b. A later line with the same key overwrites the earlier one
                            // through put.
                            String[] keyAndValue = line.split("&");
                            String keyLong = keyAndValue[0];
                            String valueLong = keyAndValue[1];
                            mWmdaMap.put(keyLong, valueLong);

                        }

                    }
                } catch (Exception ex) {
                    // stop loading on a missing file or a malformed line
                    return;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

            }
        }
    }

    @Override
    public void run() {

        try {
            if (context == null) {
                return;
            }
            initWmdaMap(context);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
