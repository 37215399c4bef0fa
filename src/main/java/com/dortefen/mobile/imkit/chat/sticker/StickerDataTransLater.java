/*
 * Converts sticker data between the server model, the database entities and the view models.
 * netToDB turns a server sticker into a row and sets its expected file path. dbToView turns stored
 * groups into four-column grid models that carry their stickers.
 */
package com.dortefen.mobile.imkit.chat.sticker;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;
import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;
import com.dortefen.mobile.imkit.sdkcore.model.DSticker;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class StickerDataTransLater {

    /**
     * Keeps the input order, and each group must return a non-null sticker list.
     */
    public static ArrayList<StickerGroupModel> dbToView(List<StickerGroup> mSGroup){
        ArrayList<StickerGroupModel> mGroups = new ArrayList<>(mSGroup.size());
        for(int i = 0;i< mSGroup.size();i++){
            StickerGroup mGroup = mSGroup.get(i);
            StickerGroupModel mGroupV = new StickerGroupModel();
            mGroupV.setGroupId(mGroup.getGroupId());
            mGroupV.setIcon(mGroup.getIcon());
            mGroupV.setName(mGroup.getName());
            List<Sticker> stickers = mGroup.getStickers();
            ArrayList<StickerModel> _stickers = new ArrayList<>(stickers.size());
            for(int c = 0;c<stickers.size();c++){
                _stickers.add(dbToView(stickers.get(c),mGroupV));
            }
            // Rows round up: 9 stickers over 4 columns give ceil(2.25) = 3 rows, and an empty
            // group gets 0.
            mGroupV.setRow((int) Math.ceil(_stickers.size()/(double)4));
            mGroupV.setColumn(4);
            mGroups.add(mGroupV);
            mGroupV.setStickers(_stickers);
        }
        return mGroups;
    }

    /**
     * Read once when the class is initialized and shared by every netToDB call.
     */
    private static String stickerPath = PathManager.getInstance().getStickerPath();

    @NonNull
    public static Sticker netToDB(DSticker dSticker){
        Sticker sticker = new Sticker(dSticker.getId());
        sticker.setGroupId(dSticker.getGroupId());
        sticker.setUrl(dSticker.getIcon());
        sticker.setIconStatic(dSticker.getIconStatic());
        sticker.setFileName(dSticker.getName());
        sticker.setIntroduction(dSticker.getDescription());
        // A path is set only when the name is non-null and both group id and name pass
        // isPathSegment. Group "g1" with name "a.gif" gives stickerPath + "g1" + separator +
        // "a.gif", while a name such as "../x" leaves the path unset.
        if(dSticker.getName()!=null && isPathSegment(dSticker.getGroupId()) && isPathSegment(dSticker.getName())){
            sticker.setLocalPath(stickerPath+ dSticker.getGroupId()+ File.separator+dSticker.getName());
        }
        return sticker;
    }

    /**
     * Accepts null, but rejects ".", ".." and any text containing '/' or the platform separator,
     * so no value can lead the path out of its directory.
     */
    private static boolean isPathSegment(String segment){
        return segment == null || (!".".equals(segment) && !"..".equals(segment)
                && segment.indexOf('/') < 0 && segment.indexOf(File.separatorChar) < 0);
    }

    @NonNull
    public static StickerModel dbToView(Sticker sticker,StickerGroupModel groupModel){
        StickerModel model = new StickerModel();
        model.setStickerId(sticker.getId());
        model.setStickerGroupId(sticker.getGroupId());
        model.setStickerGroupName(groupModel.getName());
        model.setFileName(sticker.getFileName());
        model.setUrl(sticker.getUrl());
        model.setStaticUrl(sticker.getIconStatic());
        model.setIntro(sticker.getIntroduction());
        model.setLocalPath(sticker.getLocalPath());
        return model;
    }
}
