/*
 * Checks how a ContactStrategy merges a fresh list of picked users into a ContactChooser's current
 * data. The strategy comes from StrategyFactory. Its locked map marks an id true to keep it and
 * false to shut it out, setLockList seeds locked people, and setMaxSize caps the result. Each test
 * sets the chooser's data, calls changeUser with IMUser picks, and reads the ids back in order.
 */
package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.assertEquals;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.compo.ContactChooser;
import com.dortefen.mobile.plugin.compo.StrategyFactory;
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy;
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel;
import com.dortefen.mobile.router_base.addressbook.IContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rules the pickers' strategies apply when people are chosen: locked people stay first, people
 * locked out are skipped, a known person keeps its entry, and the strategy's limit cuts the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactChooserTest {

    /**
     * A bare user with only an id and a username derived from it, which is enough for
     * ContactModel.
     */
    private static IMUser user(String id) {
        IMUser user = new IMUser();
        user.id = id;
        user.username = "name-" + id;
        return user;
    }

    /**
     * Ids in list order, so toString gives strings such as [boss, a, b].
     */
    private static ArrayList<String> ids(ArrayList<IContact> contacts) {
        ArrayList<String> ids = new ArrayList<>();
        for (IContact contact : contacts) {
            ids.add(contact.getId());
        }
        return ids;
    }

    @Test
    public void changeUserKeepsLockedFirstAndCutsAtTheLimit() {
        ContactStrategy strategy = StrategyFactory.INSTANCE.getContactStrategy(1);
        ContactChooser chooser = new ContactChooser(strategy);
        ArrayList<IContact> before = new ArrayList<>();
        before.add(new ContactModel(user("boss")));
        before.add(new ContactModel(user("a")));
        chooser.setData(before);
        // boss is locked in and gone is locked out.
        strategy.getLockedMap().put("boss", true);
        strategy.getLockedMap().put("gone", false);

        ArrayList<IMUser> picked = new ArrayList<>();
        picked.add(user("gone"));
        picked.add(user("a"));
        picked.add(user("b"));
        // Traced: the data before is [boss, a] and the picks are [gone, a, b]. boss stays first,
        // gone is skipped, and a and b follow, giving [boss, a, b].
        strategy.changeUser(picked, chooser);
        assertEquals("[boss, a, b]", ids(chooser.getData()).toString());
        // The entry for a is expected to be the very object that was there before, not a new
        // model.
        assertEquals(before.get(1), chooser.getData().get(1));

        // With limit 2 and picks [gone, a, b, c], the result is cut to [boss, a].
        strategy.setMaxSize(2);
        picked.add(user("c"));
        strategy.changeUser(picked, chooser);
        assertEquals("[boss, a]", ids(chooser.getData()).toString());
    }

    @Test
    public void lockedPersonAlsoChosenIsListedOnce() {
        ContactStrategy strategy = StrategyFactory.INSTANCE.getContactStrategy(1);
        ContactChooser chooser = new ContactChooser(strategy);
        ArrayList<IContact> locked = new ArrayList<>();
        locked.add(new ContactModel(user("boss")));
        // boss is in the lock list and in the current data, and the result is expected to list
        // boss only once, before a.
        strategy.setLockList(locked);
        strategy.getLockedMap().put("boss", true);
        ArrayList<IContact> before = new ArrayList<>();
        before.add(new ContactModel(user("boss")));
        chooser.setData(before);

        ArrayList<IMUser> picked = new ArrayList<>();
        picked.add(user("a"));
        strategy.changeUser(picked, chooser);
        assertEquals("[boss, a]", ids(chooser.getData()).toString());
    }

    @Test
    public void changeUserWithNobodyLeavesTheChoice() {
        ContactStrategy strategy = StrategyFactory.INSTANCE.getContactStrategy(null);
        ContactChooser chooser = new ContactChooser(strategy);
        ArrayList<IContact> before = new ArrayList<>();
        before.add(new ContactModel(user("a")));
        chooser.setData(before);
        // With the strategy built from null and an empty pick list, the data is expected to stay
        // as it was.
        strategy.changeUser(new ArrayList<IMUser>(), chooser);
        assertEquals("[a]", ids(chooser.getData()).toString());
    }
}
