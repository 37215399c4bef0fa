/*
 * Wraps a native RSA library. Each public entry point first loads the library through ReLinker and
 * runs the native init with the application context, then calls a native method. A failed load or
 * init leaves the flag false, so the next call tries again.
 */
package com.dortefen.uc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.relinker.ReLinker;

@Keep
public class RsaCryptService {
    private static final String TAG="RsaCryptService";
    /**
     * Set only after both the library load and the native init succeed.
     */
    private static boolean initSuccess=false;
    private static void loadSoAndInit(){
        if(!initSuccess) {
            try {
                ReLinker.loadLibrary(AppConfig2.appContext, "com_dortefen_uc_rsa", "2.5.3.0");
                init(AppConfig2.appContext);
                initSuccess=true;
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * rsa client加密方法
     */
    public static String doEncrypt(String text){
        loadSoAndInit();
        try {
            // Null or empty text returns "" without calling native code.
            if(TextUtils.isEmpty(text)){
                return "";
            }
            byte[] input=text.getBytes("utf-8");
            if(input!=null && input.length>0){
            }else{
            }
            // If loading failed, this native call throws and the catch returns "", so a failed
            // load also yields an empty string.
            String result=encrypt(input);
            if(!TextUtils.isEmpty(result)){
            }else{
            }
            return result;
        }catch (Throwable e){
            String errorMsg="加密串发生异常！"+e.getMessage();
            return "";
        }
    }

    /**
     * Returns the native RSA library version, or "UN_KNOW" if it could not be read.
     */
    public static String getRsaVersion(){
        try {
            loadSoAndInit();
            return version();
        }catch (Throwable e){
            e.printStackTrace();
            return "UN_KNOW";
        }
    }

    private static native void init(Context context);

    private static native String encrypt(byte[] input);

    private static native String version();

}
