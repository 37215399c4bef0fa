/*
 * Runs image compression off the UI thread: onPreExecute calls onStart, doInBackground parses its
 * string arguments and calls ImageUtils.compressBitmap, and onPostExecute reports the result
 * through onSuccess, or onError when it is null.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import android.os.AsyncTask;

/**
 * 文件压缩异步task
 */

class CompressTask extends AsyncTask<String, Integer, String> {
    private ImageCompressListener imageCompressListener;

    public CompressTask(ImageCompressListener imageCompressListener) {
        this.imageCompressListener = imageCompressListener;
    }

    @Override
    protected void onPreExecute() {
        if (imageCompressListener != null) {
            imageCompressListener.onStart();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Arguments must be path, width, height and maxLength in that order; a missing or
            // non-numeric one throws, and the catch turns that into null.
            return ImageUtils.compressBitmap(strings[0], Integer.parseInt(strings[1]), Integer.parseInt(strings[2]), Integer.parseInt(strings[3]));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (imageCompressListener != null) {
            if (path != null) {
                imageCompressListener.onSuccess(path);
            } else {
                imageCompressListener.onError("图片处理出错");
            }
        }
    }
}
