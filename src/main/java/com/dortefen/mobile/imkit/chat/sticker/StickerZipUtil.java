/*
 * Fetches a sticker group's zip archive and unpacks it into that group's sticker folder. download
 * checks the ids, names a cache file after the group id and hands off to the downloader, whose
 * listener unzips once the download completes. When the download reports an error or unzipping
 * fails, every sticker of the group has its local path cleared and saved.
 */
package com.dortefen.mobile.imkit.chat.sticker;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;
import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;
import com.dortefen.mobile.base.dbcenter.db.dao.StickerDao;
import com.dortefen.mobile.imkit.sdkcore.model.DStickerGroup;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.libdownloader.MisDownloader;
import com.dortefen.mobile.libdownloader.OnProgressListener;
import com.dortefen.mobile.zip.ZipArchive;

import java.io.File;
import java.util.List;

class StickerZipUtil {

    private void downloadZip(@NonNull String zipUrl, @NonNull final String localZipPath, @NonNull final StickerGroup group, @NonNull final StickerDao dao){
        // The downloader is set up with the app context before each request.
        MisDownloader.setup(BaseApplication.getAppContext());
        MisDownloader.getInstance().startImmediately(zipUrl, localZipPath, new OnProgressListener() {
            @Override
            public void start() {

            }

            @Override
            public void pending() {

            }

            @Override
            public void progress(int current, int count) {

            }

            @Override
            public void paused() {

            }

            @Override
            public void completed() {
                // Unpacks into the same folder netToDB uses for local paths: the sticker path plus
                // the group id.
                String unZipPath = PathManager.getInstance().getStickerPath()+group.getGroupId();
                boolean isSuc = unzip(localZipPath,unZipPath);
                if(!isSuc){
                   clearLocalPaths(group,dao);
                }


            }

            @Override
            public void error(String msg, Throwable throwable) {
                clearLocalPaths(group,dao);
            }

            @Override
            public void retry() {

            }
        });

    }

    /**
     * Rewrites the group's stickers without a local path and saves them in one transaction.
     */
    private void clearLocalPaths(@NonNull StickerGroup group, @NonNull StickerDao dao){
        List<Sticker> stickers = group.getStickers();
        for(int i = 0;i<stickers.size();i++){
            Sticker sticker = stickers.get(i);
            sticker.setLocalPath(null);
        }
        dao.insertOrReplaceInTx(stickers);
    }

    private boolean unzip(String localZipPath,String unZipPath){
        return ZipArchive.unzip(localZipPath, unZipPath, true);
    }

    /**
     * The same segment rule as in StickerDataTransLater.
     */
    private static boolean isPathSegment(String segment){
        return segment == null || (!".".equals(segment) && !"..".equals(segment)
                && segment.indexOf('/') < 0 && segment.indexOf(File.separatorChar) < 0);
    }

    void download(@NonNull DStickerGroup dGroup, @NonNull StickerGroup cGroup, @NonNull StickerDao dao){
        // Both ids are checked, since the zip file name uses the incoming id and the unzip folder
        // uses the stored one; a failing id means no download and no path clearing.
        if(!isPathSegment(dGroup.getId()) || !isPathSegment(cGroup.getGroupId())){
            return;
        }
        // An id of "g1" gives the common cache path + "g1.zip".
        String localZipPath = PathManager.getInstance().getCommonCache()+dGroup.getId()+".zip";
        downloadZip(dGroup.getZipUrl(),localZipPath,cGroup,dao);
    }


}
