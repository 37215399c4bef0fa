/*
 * Keeps the local sticker database in step with a list of sticker groups from the server, and
 * serves the stored groups to the view layer. updateStickers matches each incoming group to a
 * stored one by id. It rewrites any group whose check version is newer, along with its stickers,
 * and starts a zip download for its files. It then deletes stored groups that the server no longer
 * lists. getAllStickers reads the stored groups once, sorts them and keeps the converted list,
 * while a separate LRU map holds string pairs for callers.
 */
package com.dortefen.mobile.imkit.chat.sticker;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;
import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.StickerDao;
import com.dortefen.mobile.base.dbcenter.db.dao.StickerGroupDao;
import com.dortefen.mobile.imkit.sdkcore.model.DSticker;
import com.dortefen.mobile.imkit.sdkcore.model.DStickerGroup;
import com.dortefen.mobile.sticker.model.StickerGroupModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerDataManager {

    /**
     * Filled on the first getAllStickers call and returned unchanged by later calls.
     */
    private ArrayList<StickerGroupModel> cachedGroups;
    /**
     * Holds at most 200 entries; LruCache evicts the least recently used pair once a put goes past
     * that.
     */
    private final LruCache<String,String> cache = new LruCache<>(200);

    private final StickerGroupDao groupDao;

    private final StickerDao stickerDao;

    /**
     * Created lazily by updateGroup and reused for every later download.
     */
    private StickerZipUtil zipUtil;

    /**
     * The instance is built when getInstance first touches Holder, and the JVM's class
     * initialization makes that happen exactly once, even across threads.
     */
    private static class Holder{
        private static final StickerDataManager instance = new StickerDataManager();
    }

    private StickerDataManager(){
        DaoSession session = DaoManager.getDaoSession(BaseApplication.getAppContext());
        groupDao = session.getStickerGroupDao();
        stickerDao = session.getStickerDao();
    }

    /**
     * Deletes, with their stickers, every stored group whose group id matches no incoming id;
     * stored A, B, C against incoming A, C removes B. The stored list is the one loaded before
     * updating, so groups inserted during this sync are never checked here. detachAll then drops
     * the DAO's cached entities.
     */
    private void removeStaleGroups(List<DStickerGroup> mDStickerGroups,List<StickerGroup> dStickerGroups){
        for(int i = 0;i<dStickerGroups.size();i++){
            boolean shouldDelete = true ;
            StickerGroup group = dStickerGroups.get(i);
            for(int c = 0;c<mDStickerGroups.size();c++){
                String mId =  mDStickerGroups.get(c).getId();
                if(mId.equals(group.getGroupId())){
                    shouldDelete = false;
                    break;
                }
            }
            if(shouldDelete){
                deleteStickers(group.getStickers());
                groupDao.delete(group);
            }
        }
        groupDao.detachAll();

    }


    public void addSticker(){}


    public void removeSticker(){}

    /**
     * A null or empty list skips the transaction.
     */
    private void deleteStickers(List<Sticker> mStickers){
        if(mStickers == null||mStickers.size() == 0){
            return ;
        }
        stickerDao.deleteInTx(mStickers);
    }

    private List<StickerGroup> loadAllGroups(){
        return groupDao.loadAll();
    }

    /**
     * Applies one server group to a stored or freshly created entity. A stored version of 3
     * against an incoming 3 returns early, while an incoming 4 goes on; a null stored version
     * always goes on, which is how new groups get written. If the incoming group has no sticker
     * list, fields change in memory only, and nothing is saved or downloaded.
     */
    @SuppressWarnings("ConstantConditions")
    private void updateGroup(@NonNull DStickerGroup dGroup,@NonNull StickerGroup cGroup){
        if(cGroup.getCheckVersion()!=null && cGroup.getCheckVersion()>=dGroup.getCheckVersion()){
            return;
        }
        Log4Utils.d("Sticker","sticker update...");

        //update group;
        cGroup.setGroupId(dGroup.getId());
        cGroup.setIcon(dGroup.getIcon());
        cGroup.setName(dGroup.getName());
        cGroup.setZipUrl(dGroup.getZipUrl());
        cGroup.setSortNumber(dGroup.getSortNumber());
        cGroup.setUpdatedTime(dGroup.getUpdatedAt());
        cGroup.setDefaultLoading(String.valueOf(dGroup.getDefaultLoading()));
        //update group stickers
        List<DSticker> mStickers = dGroup.getStickers();
        if(mStickers == null){
            return ;
        }
        // Each server sticker is converted, including its expected local file path.
        List<Sticker> stickers = new ArrayList<>(mStickers.size());
        for(int i = 0;i<mStickers.size();i++){
            stickers.add(StickerDataTransLater.netToDB(mStickers.get(i)));
        }
        // The version is recorded only once the sticker list is known to exist, so a group that
        // returned early above is tried again on the next sync.
        cGroup.setCheckVersion(dGroup.getCheckVersion());
        groupDao.insertOrReplaceInTx(cGroup);
        // The group's previous stickers are deleted after the group row is saved and before the
        // new set is inserted, so stickers the server dropped do not remain.
        deleteStickers(cGroup.getStickers());
        stickerDao.insertOrReplaceInTx(stickers);
        //download resource
        if(zipUtil == null){
            zipUtil = new StickerZipUtil();
        }
        // Runs after the rows are saved; if the download or unzip fails, StickerZipUtil clears the
        // local paths written here.
        zipUtil.download(dGroup,cGroup,stickerDao);

    }

    public static StickerDataManager getInstance(){
        return Holder.instance;
    }

    /**
     * Sorted by StickerGroupComparator before conversion, so the view receives groups in
     * sort-number order.
     */
    public ArrayList<StickerGroupModel> getAllStickers(){
        if(cachedGroups==null){
            List<StickerGroup> mGroup = loadAllGroups();
            Collections.sort(mGroup,new StickerGroupComparator());
            cachedGroups = StickerDataTransLater.dbToView(mGroup);
        }
        return cachedGroups;

    }

    public String getCache(String key){
        return cache.get(key);
    }

    public Sticker getSticker(String stickerId){
        return stickerDao.load(stickerId);
    }

    public void putCache(String key,String value){
        cache.put(key,value);
    }

    /**
     * Each incoming group needs a non-null id, since it is compared with equals. Matching is a
     * nested scan, so its cost grows with incoming times stored groups.
     */
    public void updateStickers(List<DStickerGroup> mDStickerGroups){
        List<StickerGroup> mStickerGroups = loadAllGroups();
        for(int i = 0;i<mDStickerGroups.size();i++){
            boolean addAsNew = true;
            DStickerGroup mDGroup = mDStickerGroups.get(i);
            for(int c = 0;c<mStickerGroups.size();c++){
                StickerGroup cGroup = mStickerGroups.get(c);
                String gId = mDGroup.getId();
                if(gId.equals(cGroup.getGroupId())){
                    addAsNew = false;
                    updateGroup(mDGroup,cGroup);
                    break;
                }
            }
            if(addAsNew){
                StickerGroup group = new StickerGroup();
                updateGroup(mDGroup,group);
            }
        }
        removeStaleGroups(mDStickerGroups,mStickerGroups);
    }
}
