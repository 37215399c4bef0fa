/*
 * Uploads an image in two stages behind a lazily created singleton. It first asks the server for
 * an upload address keyed by the file extension. Then, on a pool thread, it optionally compresses
 * the file and passes it to ImageUploadEngine. Request failures and unexpected results reach the
 * listener as onFail from the request callback; everything after that, including the engine's
 * callbacks, happens on a pool thread.
 */
package com.dortefen.mobile.libupload.image;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.libupload.PicUploadUrlBean;
import com.dortefen.mobile.libupload.request.UploadRequestCenter;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageUploader {
   private static final String UPLOAD_HOST = "https://upload.cdn.example";
   private static final String PIC_PATH = "/nowater/mis/";
   private static final String UPLOAD_URL = UPLOAD_HOST + PIC_PATH;

   /**
    * Holder-class idiom: the instance is built when getInstance is first called, and JVM class
    * initialization makes that thread-safe.
    */
   public static ImageUploader getInstance() {
      return Holder.INSTANCE;
   }

   private static class Holder {
      private static final ImageUploader INSTANCE = new ImageUploader();
   }

   ImageUploadEngine uploadEngine = new ImageUploadEngine();
   final LubanCompressEngine compressEngine = new LubanCompressEngine();
   ExecutorService executor;

   private static final int CORE_POOL_SIZE = 3;
   private static final int MAX_POOL_SIZE = 9;

   /**
    * With an unbounded queue the pool never exceeds its three core threads, so at most three
    * uploads run at once and the rest wait.
    */
   private void initExecutor() {
      executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 60,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
   }

   private ImageUploader() {
      initExecutor();
   }

   /**
    * Returns the text after the last dot: "/sdcard/a/b.jpg" gives "jpg", a path with no dot is
    * returned whole, and null or empty gives an empty string.
    */
   public String getImageType(String path) {
      if (TextUtils.isEmpty(path)) {
         return "";
      }
      String[] strs = path.split("\\.");
      return strs[strs.length - 1];
   }


   public void start(final String filePath,final boolean compress,
        final UploadImageListener listener) {
      String requestId = "getPicUploadUrl" + System.currentTimeMillis();

      // The tag stays fixed; only the request ID changes, by the current millisecond.
      UploadRequestCenter.getInstance().getPicUploadUrl(requestId, "getPicUploadUrl", getImageType(filePath),
            new IRequestUICallBack() {
               @Override
               public void onUIThreadSuccess(String requestID, Object object, HashMap optionalInfo) {
                  // Any other result type is reported to the listener as a failure.
                  if (object instanceof PicUploadUrlBean) {
                     final PicUploadUrlBean bean = (PicUploadUrlBean) object;
                     // Compression and upload block, so they run on the pool rather than in this
                     // callback.
                     executor.execute(new Runnable() {
                        @Override
                        public void run() {

                            String compressPath = filePath;
                            if(compress){
                                // May return null when compression fails, or the original path for
                                // GIFs.
                                compressPath = compressEngine.compressImage(filePath);
                            }
                            if(!TextUtils.isEmpty(compressPath)){
                                uploadEngine.uploadImage(bean.getUrl(), bean.getAccessUrl(),
                                        new File(compressPath), listener);
                            }else {
                                if(listener!=null)
                                    listener.onFail();
                            }
                        }
                     });
                  } else if (listener != null) {
                     listener.onFail();
                  }

               }

               @Override
               public void onUIThreadFail(String requestID, String errCode, String errMsg, HashMap optionalInfo) {
                  // The listener hears of the failure before a toast shows the server's message,
                  // or a fixed text when that message is empty.
                  if (listener != null) {
                     listener.onFail();
                  }
                  if (!TextUtils.isEmpty(errMsg)){
                     MisToast.show(errMsg);
                  }else{
                     MisToast.show("图片上传异常");
                  }
                  MisLog.d("ImageUploader","start() : getPicUploadUrl()--onUIThreadFail  "+requestID +"  "+errCode+"  "+errMsg );
               }
            });
   }
}
