/*
 * Wraps the RedPacketDao from the app's DaoSession to save, list, look up and delete stored
 * red-packet records, matched by redpacketId.
 */
package com.dortefen.mobile.imkit.chat.redpacket.db;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.base.dbcenter.db.dao.RedPacketDao;

import java.util.List;

public class RedPacketDataMgr {

    private RedPacketDao dao;

    public RedPacketDataMgr() {
        this.dao = DaoManager.getDaoSession(BaseApplication.getAppContext()).getRedPacketDao();
    }

    /**
     * Deletes only the first matching row. Other rows with the same id remain, and no match does
     * nothing.
     */
    public void delete(String redpacketId) {
        List<RedPacket> list = dao.queryBuilder().where(RedPacketDao.Properties.RedpacketId.eq(redpacketId)).list();
        if (null != list && list.size() > 0) {
            dao.delete(list.get(0));
        }
    }

    public List<RedPacket> query() {
        return dao.loadAll();
    }

    public void save(RedPacket redPacket) {
        dao.save(redPacket);
    }

    /**
     * Returns the first row whose redpacketId matches, or null when there is none.
     */
    public RedPacket query(String redpacketId) {
        List<RedPacket> list = dao.queryBuilder().where(RedPacketDao.Properties.RedpacketId.eq(redpacketId)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
