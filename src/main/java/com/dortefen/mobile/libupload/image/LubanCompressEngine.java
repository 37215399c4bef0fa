/*
 * Shrinks an image with the Luban library before upload and returns the new file's path. Empty
 * paths and GIFs come back unchanged, and a failure returns null.
 */
package com.dortefen.mobile.libupload.image;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

class LubanCompressEngine implements CompressEngine {
    @Override
    public String compressImage(String originPath) {

        // Checked case-insensitively, so "A.GIF" also skips compression.
        if(TextUtils.isEmpty(originPath) || originPath.toLowerCase().endsWith(".gif")){
            return originPath;
        }
        String compressPath = null;
        try {
            // PNG output keeps alpha via setFocusAlpha.
            boolean isPng = originPath.toLowerCase().endsWith(".png");
            // Runs synchronously on the calling thread and yields a File.
            compressPath = Luban.with(BaseApplication.getAppContext()).load(originPath)
                    .ignoreBy(100)  //100k 忽略
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            if (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) {
                                return false;
                            }
                            return true;
                        }
                    }).setFocusAlpha(isPng)
                    .get(originPath).getAbsolutePath();
        } catch (Exception e) {
            // On any exception compressPath stays null, which ImageUploader turns into onFail.
            e.printStackTrace();
        }

        return compressPath;
    }
}
