/*
 * Robolectric test that a database opened through DaoManager for user "u1" keeps a contact, a
 * group and a membership row joining them. After the session is cleared, it loads the group back
 * and follows its member list to the contact.
 */
package com.dortefen.mobile.base.dbcenter.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.bean.Contact;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMember;
import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaoManagerTest {

    @Test
    public void aUsersTablesKeepGroupsWithTheirMembers() {
        Application app = RuntimeEnvironment.getApplication();
        DaoManager.init(app, "u1");
        DaoSession session = DaoManager.getDaoSession(app);
        session.getContactDao().insertOrReplace(new Contact("c1", "oa1", "Ann", "f", "chat", null, null, 1L, null));
        session.getGroupDao().insertOrReplace(new Group("g1", null, "Team", null, "1", "c1", null, 5L, null, 1L));
        session.getGroupMemberDao().insert(new GroupMember(null, "c1", "g1"));
        session.clear();

        Group group = session.getGroupDao().load("g1");
        assertEquals("Team", group.getGroupName());
        assertEquals(1, group.getGroupMember().size());
        // The one member row links contact "c1" to group "g1", so the group's member list has a
        // single entry, and that entry's contact is the one stored with real name "Ann".
        assertEquals("Ann", group.getGroupMember().get(0).getContact().getRealName());
    }
}
