/*
 * Sends one local file as the raw body of an HTTP PUT to a caller-given address and reports the
 * outcome through an UploadImageListener. createConnection sets fixed headers and timeouts.
 * uploadImage streams the file in 1 KB chunks with throttled progress callbacks, then uses only
 * the status code to pick onSuccess or onFail. All of it blocks the calling thread, so
 * ImageUploader runs it on its pool.
 */
package com.dortefen.mobile.libupload.image;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.log.MLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageUploadEngine implements UploadEngine {
    private static final String TAG = "ImageUploadEngine";
    /**
     * Progress fires only once more than this many milliseconds have passed since the start or
     * since the last report.
     */
    private static final long PROGRESS_INTERVAL_MS = 100L;

    /**
     * Only configures the connection; connecting happens when uploadImage requests the output
     * stream, so these settings have to come first.
     */
    private HttpURLConnection createConnection(String url) throws Exception {
        // 创建连接
        URL aUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) aUrl.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setDoInput(true);
        con.setDoOutput(true); // 允许输出
        con.setConnectTimeout(5000);
        con.setReadTimeout(10_000);
        con.setRequestMethod("PUT"); // 请求方式 要注意大写

        con.setRequestProperty("Content-Type", "multipart/form-data");

        con.setRequestProperty("Pic-Path","/nowater/mis/");
        con.setRequestProperty("IsMerge","0");
        con.setRequestProperty("Pic-Size","0*0");
        return con;
    }

    private String readStream(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }
        rd.close();
        return total.toString();
    }

    /**
     * 上传图片
     *
     * @param preUrl     上传地址
     * @param realUrl    上传成功后的访问地址
     * @param uploadFile 待上传的文件
     */
    @Override
    public void uploadImage(String preUrl, String realUrl, File uploadFile, UploadImageListener listener) {
        // A null or missing file fails before any connection opens.
        if (uploadFile == null || !uploadFile.exists()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        String filePath = uploadFile.getAbsolutePath();

        Log4Utils.d("image upload", "start...");

        HttpURLConnection con = null;
        DataOutputStream dos = null;
        InputStream fis = null;
        try {
            con = createConnection(preUrl);
            dos = new DataOutputStream(con.getOutputStream());
            int bufferSize = 1024;
            byte[] buf = new byte[bufferSize];

            // Held as a float so progress avoids integer division: 51200 of 204800 bytes gives
            // 25.0. An empty file reaches end of stream at once, so zero is never used as a
            // divisor.
            float total = uploadFile.length();
            long beginTime = System.currentTimeMillis();
            // 写入文件内容
            fis = new FileInputStream(uploadFile);
            while (true) {
                int count = fis.read(buf);
                if (count == -1) {
                    break;
                }
                dos.write(buf, 0, count);
                long currentTime = System.currentTimeMillis();
                if (currentTime - beginTime > PROGRESS_INTERVAL_MS) {
                    if (listener != null) {
                        // No report is forced after the last chunk, so progress may stop below 100
                        // before onSuccess.
                        listener.onProgress(filePath, dos.size()/total * 100);
                    }
                    beginTime = currentTime;
                }
            }
            // The body is flushed and closed before the status is read; finally closes both
            // streams again.
            dos.flush();

            // 关闭流
            dos.close();
            fis.close();

            // 结束上传 获取结果
            int resCode = con.getResponseCode();
            // Status 400 or higher fails. Anything lower, such as 200 or 204, succeeds, and the
            // response body is never read.
            if (resCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                if (listener != null) {
                    listener.onFail();
                }
                MLog.e(TAG, "upload file error " + resCode);
                return;
            }

            if (listener != null) {
                listener.onSuccess(realUrl);
            }
            Log4Utils.d("uploadFile", "上传图片成功: " + realUrl);
        } catch (Exception e) {
            // Any exception ends in onFail, even one thrown by a listener callback inside the try,
            // so onSuccess can come before onFail.
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
            MLog.e(TAG, "上传失败" + e.getMessage());
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (con != null) {
                con.disconnect();
            }
        }
    }

}
