/*
 * Contact record with a lazily loaded to-one link to its extended properties, keyed by contactID.
 * getProperties loads the ContactData whose key equals contactID through the DaoSession given in
 * __setDaoSession, then caches it. setProperties writes the target's dataID back into contactID.
 * delete, refresh and update pass this object to its own DAO and need a session set first. The
 * session, DAO and resolved key are transient, so a deserialized copy is detached while its cached
 * properties object survives.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.ContactDao;
import com.dortefen.mobile.base.dbcenter.db.dao.ContactDataDao;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * 联系人bean
 */
public class Contact implements Serializable{

    /** 联系人ID */
    private String contactID;
    /** 联系人OA名称 */
    private String oaName;
    /** 联系人真名 */
    private String realName;
    /** 联系人性别 */
    private String sex;
    /** 是否是远程可聊 */
    private String chat;
    /** 联系人头像URL */
    private String portraitURL;
    /** 该联系人属于哪个通讯录 */
    private String addressBook;
    /** 保存联系人扩展属性的版本号 */
    private Long dataVersion;

    /** 联系人签名 */
    private String sinature;

    /** To-one relationship, resolved on first access */
    private ContactData properties;

    /**
     * Key the cached properties were loaded for. Null means not yet resolved, which forces a load
     * on the next getProperties.
     */
    private transient String properties__resolvedKey;


    /** Used for active entity operations. */
    private transient ContactDao myDao;

    /**
     * Needed only by getProperties to reach ContactDataDao; myDao alone serves delete, refresh and
     * update.
     */
    private transient DaoSession daoSession;

    public Contact() {
    }

    public Contact(String contactID) {
        this.contactID = contactID;
    }

    public Contact(String contactID, String oaName, String realName, String sex, String chat, String portraitURL, String addressBook, Long dataVersion, String sinature) {
        this.contactID = contactID;
        this.oaName = oaName;
        this.realName = realName;
        this.sex = sex;
        this.chat = chat;
        this.portraitURL = portraitURL;
        this.addressBook = addressBook;
        this.dataVersion = dataVersion;
        this.sinature = sinature;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getOaName() {
        return oaName;
    }

    public void setOaName(String oaName) {
        this.oaName = oaName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getPortraitURL() {
        return portraitURL;
    }

    public void setPortraitURL(String portraitURL) {
        this.portraitURL = portraitURL;
    }

    public String getAddressBook() {
        return addressBook;
    }

    public void setAddressBook(String addressBook) {
        this.addressBook = addressBook;
    }

    public Long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getSinature() {
        return sinature;
    }

    public void setSinature(String sinature) {
        this.sinature = sinature;
    }

    /** To-one relationship, resolved on first access. */
    public ContactData getProperties() {
        String __key = this.contactID;
        // Compares references, not contents, so a contactID that is equal in text but held in a
        // different String object also triggers a reload.
        if (properties__resolvedKey == null || properties__resolvedKey != __key) {
            __throwIfDetached();
            ContactDataDao targetDao = daoSession.getContactDataDao();
            // The query runs outside the lock and only the two assignments are synchronized, so
            // two threads can both load and the later write wins.
            ContactData propertiesNew = targetDao.load(__key);
            synchronized (this) {
                properties = propertiesNew;
                properties__resolvedKey = __key;
            }
        }
        return properties;
    }

    public void setProperties(ContactData properties) {
        synchronized (this) {
            this.properties = properties;
            // Replaces this entity's own key with the target's dataID. Passing data whose dataID
            // is "c9" makes contactID "c9", and passing null clears contactID.
            contactID = properties == null ? null : properties.getDataID();
            // Storing the same String object as the resolved key lets the next getProperties
            // return the given object without a query.
            properties__resolvedKey = contactID;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Throws DaoException when no session has been set or the session was set to null.
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so delete, refresh, update and a reloading
        // getProperties throw afterwards.
        myDao = daoSession != null ? daoSession.getContactDao() : null;
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
