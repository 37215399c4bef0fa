/*
 * Gives one unit of work over the shared database a DAO per table, each with its own identity
 * scope, and maps each entity class to its DAO. The constructor works in three passes that must
 * keep this order. First it clones the master's per-DAO configs and gives each a scope of the
 * requested type. Then it builds each DAO from its config and this session, and finally it
 * registers each DAO under its entity class for the generic session methods. clear empties every
 * scope, and the getters hand out the same DAO instances for the whole life of the session.
 */
package com.dortefen.mobile.base.dbcenter.db.dao;

import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.base.dbcenter.db.bean.CallRecords;
import com.dortefen.mobile.base.dbcenter.db.bean.Contact;
import com.dortefen.mobile.base.dbcenter.db.bean.ContactData;
import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.base.dbcenter.db.bean.DBSyncMessage;
import com.dortefen.mobile.base.dbcenter.db.bean.Download;
import com.dortefen.mobile.base.dbcenter.db.bean.File;
import com.dortefen.mobile.base.dbcenter.db.bean.Gesture;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMemberPositionInfo;
import com.dortefen.mobile.base.dbcenter.db.bean.ImSyncEntity;
import com.dortefen.mobile.base.dbcenter.db.bean.MessageMetionReadStatus;
import com.dortefen.mobile.base.dbcenter.db.bean.Plugin;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.base.dbcenter.db.bean.SaveCallId;
import com.dortefen.mobile.base.dbcenter.db.bean.SearchHistory;
import com.dortefen.mobile.base.dbcenter.db.bean.Sticker;
import com.dortefen.mobile.base.dbcenter.db.bean.StickerGroup;
import com.dortefen.mobile.base.dbcenter.db.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * This is the dao session of the database.
 * All the table is shared with the master dao. It have all dao class.
 * 表数据库会话，所有数据库表都是共享的master dao，拥有所有dao的操作权
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each carries the identity scope in which the
     * matching DAO below caches entities, which is why clear works on these configs.
     */
    private final DaoConfig downloadDaoConfig;
    private final DaoConfig pluginDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig contactDataDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig redPacketDaoConfig;
    private final DaoConfig gestureDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig appDataDaoConfig;
    private final DaoConfig stickerGroupDaoConfig;
    private final DaoConfig dBSyncMessageDaoConfig;
    private final DaoConfig stickerDaoConfig;
    private final DaoConfig callRecordsDaoConfig;
    private final DaoConfig saveCallIdDaoConfig;
    private final DaoConfig imSyncEntityDaoConfig;
    private final DaoConfig groupMemberPositionInfoDaoConfig;
    private final DaoConfig messageMetionReadStatusDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter always returns the same DAO
     * for this session; each DAO is also given this session when built.
     */
    private final DownloadDao downloadDao;
    private final PluginDao pluginDao;
    private final UserDao userDao;
    private final ContactDataDao contactDataDao;
    private final ContactDao contactDao;
    private final SearchHistoryDao searchHistoryDao;
    private final FileDao fileDao;
    private final RedPacketDao redPacketDao;
    private final GestureDao gestureDao;
    private final ConversationDao conversationDao;
    private final GroupDao groupDao;
    private final GroupMemberDao groupMemberDao;
    private final AppDataDao appDataDao;
    private final StickerGroupDao stickerGroupDao;

    private final DBSyncMessageDao dBSyncMessageDao;
    private final StickerDao stickerDao;
    private final CallRecordsDao callRecordsDao;
    private final SaveCallIdDao saveCallIdDao;
    private final ImSyncEntityDao imSyncEntityDao;

    private final GroupMemberPositionInfoDao groupMemberPositionInfoDao;
    private final MessageMetionReadStatusDao messageMetionReadStatusDao;


    /**
     * daoConfigMap must come from a DaoMaster whose constructor registered every DAO class used
     * below. Map.get returns null for an unregistered class, and the clone that follows then
     * throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so the scope installed next belongs to this
        // session and not to the master's map, which other sessions also clone from. With type
        // Session, initIdentityScope attaches a cache keyed by primary key; with None it leaves
        // the config without one.
        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        pluginDaoConfig = daoConfigMap.get(PluginDao.class).clone();
        pluginDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        contactDataDaoConfig = daoConfigMap.get(ContactDataDao.class).clone();
        contactDataDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);
        redPacketDaoConfig = daoConfigMap.get(RedPacketDao.class).clone();
        redPacketDaoConfig.initIdentityScope(type);

        gestureDaoConfig = daoConfigMap.get(GestureDao.class).clone();
        gestureDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);
        appDataDaoConfig = daoConfigMap.get(AppDataDao.class).clone();
        appDataDaoConfig.initIdentityScope(type);
        stickerGroupDaoConfig = daoConfigMap.get(StickerGroupDao.class).clone();
        stickerGroupDaoConfig.initIdentityScope(type);
        dBSyncMessageDaoConfig = daoConfigMap.get(DBSyncMessageDao.class).clone();
        dBSyncMessageDaoConfig.initIdentityScope(type);

        stickerDaoConfig = daoConfigMap.get(StickerDao.class).clone();
        stickerDaoConfig.initIdentityScope(type);

        callRecordsDaoConfig = daoConfigMap.get(CallRecordsDao.class).clone();
        callRecordsDaoConfig.initIdentityScope(type);

        saveCallIdDaoConfig = daoConfigMap.get(SaveCallIdDao.class).clone();
        saveCallIdDaoConfig.initIdentityScope(type);

        imSyncEntityDaoConfig = daoConfigMap.get(ImSyncEntityDao.class).clone();
        imSyncEntityDaoConfig.initIdentityScope(type);


        // Same clone-then-scope step as above; every config must be scoped before the DAO
        // constructions that follow.
        groupMemberPositionInfoDaoConfig = daoConfigMap.get(GroupMemberPositionInfoDao.class).clone();
        groupMemberPositionInfoDaoConfig.initIdentityScope(type);


        messageMetionReadStatusDaoConfig = daoConfigMap.get(MessageMetionReadStatusDao.class).clone();
        messageMetionReadStatusDaoConfig.initIdentityScope(type);


        // Must come after all initIdentityScope calls, because a DAO takes its identity scope from
        // the config when it is constructed. A config scoped later would leave its DAO without the
        // cache.
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        pluginDao = new PluginDao(pluginDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        contactDataDao = new ContactDataDao(contactDataDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        redPacketDao = new RedPacketDao(redPacketDaoConfig, this);
        gestureDao = new GestureDao(gestureDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        appDataDao = new AppDataDao(appDataDaoConfig, this);
        stickerGroupDao = new StickerGroupDao(stickerGroupDaoConfig, this);
        dBSyncMessageDao = new DBSyncMessageDao(dBSyncMessageDaoConfig, this);
        stickerDao = new StickerDao(stickerDaoConfig, this);
        callRecordsDao = new CallRecordsDao(callRecordsDaoConfig, this);
        saveCallIdDao = new SaveCallIdDao(saveCallIdDaoConfig, this);
        imSyncEntityDao = new ImSyncEntityDao(imSyncEntityDaoConfig, this);

        groupMemberPositionInfoDao = new GroupMemberPositionInfoDao(groupMemberPositionInfoDaoConfig, this);

        messageMetionReadStatusDao = new MessageMetionReadStatusDao(messageMetionReadStatusDaoConfig, this);



        // Maps each entity class to its DAO, so inherited calls such as insert(entity) or
        // load(entityClass, key) find the DAO from the object's class. An entity class missing
        // here cannot be used through those generic calls.
        registerDao(Download.class, downloadDao);
        registerDao(Plugin.class, pluginDao);
        registerDao(User.class, userDao);
        registerDao(ContactData.class, contactDataDao);
        registerDao(Contact.class, contactDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        // File here is the bean imported from the bean package, not java.io.File.
        registerDao(File.class, fileDao);
        registerDao(RedPacket.class, redPacketDao);
        registerDao(Gesture.class, gestureDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(AppData.class, appDataDao);
        registerDao(StickerGroup.class, stickerGroupDao);
        registerDao(DBSyncMessage.class, dBSyncMessageDao);
        registerDao(Sticker.class, stickerDao);
        registerDao(CallRecords.class, callRecordsDao);
        registerDao(SaveCallId.class, saveCallIdDao);

        registerDao(ImSyncEntity.class, imSyncEntityDao);

        registerDao(GroupMemberPositionInfo.class, groupMemberPositionInfoDao);

        registerDao(MessageMetionReadStatus.class, messageMetionReadStatusDao);
    }

    /**
     * Empties the cache in every config's identity scope, so later loads reread rows from the
     * database instead of returning instances cached earlier. Table data is untouched; otherwise,
     * after rows are changed outside these DAOs, cached entities would keep their old field
     * values.
     */
    public void clear() {
        downloadDaoConfig.clearIdentityScope();
        pluginDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        contactDataDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        fileDaoConfig.clearIdentityScope();
        redPacketDaoConfig.clearIdentityScope();
        gestureDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        appDataDaoConfig.clearIdentityScope();
        stickerGroupDaoConfig.clearIdentityScope();
        dBSyncMessageDaoConfig.clearIdentityScope();
        stickerDaoConfig.clearIdentityScope();
        callRecordsDaoConfig.clearIdentityScope();
        saveCallIdDaoConfig.clearIdentityScope();
        imSyncEntityDaoConfig.clearIdentityScope();
        groupMemberPositionInfoDaoConfig.clearIdentityScope();
        messageMetionReadStatusDaoConfig.clearIdentityScope();
    }

    /**
     * The fields are final, so repeated calls on one session yield this same instance. A new
     * session from DaoMaster yields different DAOs with a separate cache.
     */
    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public PluginDao getPluginDao() {
        return pluginDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ContactDataDao getContactDataDao() {
        return contactDataDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public RedPacketDao getRedPacketDao() {
        return redPacketDao;
    }

    public GestureDao getGestureDao() {
        return gestureDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public AppDataDao getAppDataDao() {
        return appDataDao;
    }

    public StickerGroupDao getStickerGroupDao() {
        return stickerGroupDao;
    }

    public DBSyncMessageDao getDBSyncMessageDao() {
        return dBSyncMessageDao;
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public CallRecordsDao getCallRecordsDao() {
        return callRecordsDao;
    }

    public SaveCallIdDao getSaveCallIdDao() {
        return saveCallIdDao;
    }

    public ImSyncEntityDao getImSyncEntityDao() {
        return imSyncEntityDao;
    }

    public GroupMemberPositionInfoDao getGroupMemberPositionInfoDao() {
        return groupMemberPositionInfoDao;
    }

    /**
     * Adding a table means adding, in this class, a config field, a clone with initIdentityScope,
     * a DAO construction, a registerDao call, a clear entry and a getter. DaoMaster then needs
     * matching registration, create and drop lines.
     */
    public MessageMetionReadStatusDao getMessageMetionReadStatusDao() {
        return messageMetionReadStatusDao;
    }
}
