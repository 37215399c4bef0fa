/*
 * Sends the auth plugin's HTTP requests through one shared OkHttpClient and delivers the results
 * on the main thread. The lazily created singleton builds that client with a cookie manager and a
 * logging interceptor. resetClient can change the cookie strategy or rebuild the client with new
 * timeouts. request sends a GET or POST asynchronously. The success or error result is then posted
 * to a main-looper Handler, which calls the AuthListener.
 */
package com.dortefen.mobile.plugin.secureauth.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.dortefen.mobile.plugin.secureauth.cookie.CookieManager;
import com.dortefen.mobile.plugin.secureauth.cookie.CookieStore;
import com.dortefen.mobile.plugin.secureauth.cookie.CookieStrategy;
import com.dortefen.mobile.plugin.secureauth.cookie.SsoStrategy;
import com.dortefen.mobile.plugin.secureauth.response.AuthListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class RequestManager {

   /**
    * The logger's log method is empty, so setDebug changes only the logging level and no log line
    * is written anywhere.
    */
   private HttpLoggingInterceptor logging =
            new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                }
            });
    /**
     * Serves as the client's cookie jar and starts with SsoStrategy until resetClient installs
     * another strategy.
     */
    private CookieManager cookieManager = new CookieManager(new SsoStrategy());

    private OkHttpClient mClient;
    private static RequestManager mInstance = null;
    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * manager.
     */
    public static RequestManager getInstance() {
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs on the main looper, so listener callbacks happen on the UI thread even though OkHttp
     * reports results on its own threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                // Only callbackError and callbackSuccess post to this handler, so msg.obj is
                // always an AuthCallbackData. An exception thrown by the listener is caught and
                // printed rather than escaping.
                AuthCallbackData data = (AuthCallbackData) msg.obj;
                AuthListener listener = data.target;
                // A type other than the two constants falls through both branches and calls
                // nothing.
                if (AuthCallbackData.TYPE_SUCCESS.equals(data.type)) {
                    CallbackDataSuccess suc = (CallbackDataSuccess) data.data;
                    listener.onResponse(suc.data,suc.cookieList,suc.headers);
                } else if (AuthCallbackData.TYPE_ERROR.equals(data.type)) {
                    CallbackDataError err = (CallbackDataError) data.data;
                    listener.onError(err.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private OkHttpClient getClient() {
        return mClient;
    }

    private void initDefaultClient(){
        // BASIC logs only the request and response lines, and setDebug can change the level later.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Every timeout starts at the RequestConfig default of 10 seconds.
        mClient = new OkHttpClient.Builder()
                .cookieJar(cookieManager)
                .readTimeout(RequestConfig.DEF_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(RequestConfig.DEF_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(RequestConfig.DEF_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(logging)
                .build();
    }

    public void resetClient(RequestConfig config,CookieStrategy strategy){
        // Swapping the strategy calls onStart again, as the constructor does for the first
        // strategy. The cookie manager object stays the same, so the current client picks up the
        // new strategy even when config is null.
        if (strategy!=null){cookieManager.setCookieStrategy(strategy);cookieManager.onStart();}
        if (config!=null){
            // newBuilder starts from the current client's settings, so only the three timeouts
            // come from config.
            OkHttpClient.Builder builder = mClient.newBuilder();
            builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
            builder.writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
            builder.readTimeout(config.getReadTimeout(), TimeUnit.SECONDS);
            builder.cookieJar(cookieManager);
            builder.addNetworkInterceptor(logging);
            mClient = builder.build();
        }
    }

    /**
     * Builds the default client before starting the cookie manager; getInstance is the only way to
     * create a manager.
     */
    private RequestManager() {
        initDefaultClient();
        cookieManager.onStart();
    }

    /**
     * Called on OkHttp's thread; it packs the message and listener so that onError runs later on
     * the main thread.
     */
    private void callbackError(AuthListener dataCall, String msg) {
        CallbackDataError data = new CallbackDataError(msg);
        AuthCallbackData cdata = new AuthCallbackData();
        cdata.data = data;
        cdata.target = dataCall;
        cdata.type = AuthCallbackData.TYPE_ERROR;
        // obtainMessage takes a pooled Message already addressed to this handler.
        Message message = handler.obtainMessage();
        message.obj = cdata;
        handler.sendMessage(message);
    }

    private void callbackSuccess(AuthListener dataCall,String data
            , List<Cookie> cookieList, Map<String, List<String>> headers) {
        CallbackDataSuccess cds = new CallbackDataSuccess(data,cookieList,headers);
        AuthCallbackData cdata = new AuthCallbackData();
        cdata.data = cds;
        cdata.target = dataCall;
        cdata.type = AuthCallbackData.TYPE_SUCCESS;
        Message message = handler.obtainMessage();
        message.obj = cdata;
        handler.sendMessage(message);
    }

    public void setDebug(boolean debug){
        // BODY covers full headers and bodies, while NONE turns logging off.
        if (debug)logging.level(HttpLoggingInterceptor.Level.BODY);
        else logging.level(HttpLoggingInterceptor.Level.NONE);
    }

    /**
     * 请求
     * @param url 地址
     * @param params 参数键值对
     * @param headers 头参数
     * @param method 请求方式 "GET" "POST"
     * @param authListener 回调
     */
    public void request(String url, Map<String, String> params, Map<String, String> headers
            , String method, final AuthListener authListener) {

        Request.Builder builder = new Request.Builder();
        Request request;
        // Any method other than exactly "POST", including null or "post", sends a GET to the url
        // that buildUrl makes from url and params.
        if ("POST".equals(method)) {
            RequestBody body = BuilderTools.INSTANCE.buildBody(params);
            request = builder.url(url).post(body).build();
        } else {
            request = builder.url(BuilderTools.INSTANCE.buildUrl(url, params)).get().build();
        }

        // enqueue returns at once, and the callbacks below run on OkHttp's threads, reaching the
        // listener only through the handler.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When there is no listener, the failure is dropped.
                if (null != authListener)callbackError(authListener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != authListener) {
                    String string = null;
                    try {
                        // Reads the whole body as text, and a read failure is reported through
                        // onError instead of onResponse. No status code is checked, so a 404 still
                        // reaches onResponse with its body.
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        callbackError(authListener, e.getMessage());
                        return;
                    }
                    // The cookies come from CookieStore for the request's host, and the headers
                    // become a map from each name to all its values.
                    callbackSuccess(authListener, string, CookieStore.INSTANCE.get(response.request().url().host()), response.headers().toMultimap());
                } else {
                    // With no listener the body is never read, so the response is closed here.
                    response.close();
                }
            }
        });
    }

    /**
     * A single message payload: target is the listener to call, and type, which defaults to
     * success, tells which CallbackData kind data holds.
     */
    private class AuthCallbackData {
        public CallbackData data;
        public AuthListener target;

        public static final String TYPE_SUCCESS = "Success";
        public static final String TYPE_ERROR = "Error";
        public String type = TYPE_SUCCESS;
    }
    /**
     * Marker shared by the two payload kinds so that AuthCallbackData.data can hold either one.
     */
    private interface CallbackData{};
    private class CallbackDataSuccess implements CallbackData{
        public String data;
        public List<Cookie> cookieList;
        public Map<String, List<String>> headers;

        public CallbackDataSuccess(String data, List<Cookie> cookieList, Map<String, List<String>> headers) {
            this.data = data;
            this.cookieList = cookieList;
            this.headers = headers;
        }
    }
    private class CallbackDataError implements CallbackData{
        public String msg;

        public CallbackDataError(String msg) {
            this.msg = msg;
        }
    }
}
