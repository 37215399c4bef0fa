/*
 * Exercises ticket storage. TicketService saves tickets, matches them to URLs by domain, and
 * mirrors them into the WebView CookieManager and a "tickets" file that DiskTicketStore reads;
 * clearAll empties all three. The tests also check that ValidatePPUTask drops a ticket the server
 * rejects. Finally, SpTicketManager must copy tickets from the old shared-prefs array into a disk
 * store only while that store holds none.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.dortefen.loginsdk.activity.account.ValidatePPUTask;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.data.LocalStorage;
import com.dortefen.loginsdk.ticket.impl.DiskTicketStore;
import com.dortefen.loginsdk.ticket.impl.SpTicketManager;
import com.dortefen.loginsdk.ticket.impl.TicketService;
import com.dortefen.passport.standin.PassportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TicketStoreTest {

    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkRun.start(new JSONObject());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every ticket gets path "/", so the domain alone decides which URLs it matches.
     */
    private static TicketBean ticket(String name, String value, String domain) {
        TicketBean bean = new TicketBean();
        bean.setName(name);
        bean.setValue(value);
        bean.setDomain(domain);
        bean.setPath("/");
        return bean;
    }

    @Test
    public void ticketsAreKeptReadSyncedToCookiesAndCleared() {
        TicketService service = TicketService.getInstance();
        service.saveTicketList(new ArrayList<>(Arrays.asList(ticket("PPU", "v1", ".passport.example"))));

        // A domain of .passport.example matches subdomains such as a.passport.example.
        assertEquals("v1", service.getTicket("https://a.passport.example/x", "PPU"));
        // badpassport.example only ends with the same letters and is not a subdomain, so it gets
        // an empty string.
        assertEquals("", service.getTicket("https://badpassport.example/", "PPU"));
        assertTrue(CookieManager.getInstance().getCookie("https://passport.example/").contains("PPU=v1"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tickets");
        assertTrue(file.exists());
        // DiskTicketStore reads the same file, where tickets are filed under biz path 58 set in
        // SdkRun.start.
        assertEquals("v1", new DiskTicketStore().getTicketsByBizPath("58").get(0).getValue());

        service.clearAll();
        assertEquals("", service.getTicket("https://passport.example/", "PPU"));
        assertFalse(file.exists());
        String cookie = CookieManager.getInstance().getCookie("https://passport.example/");
        // getCookie can return null once no cookies remain.
        assertTrue(cookie == null || !cookie.contains("PPU"));
    }

    @Test
    public void ticketTheServerNoLongerTakesIsDropped() throws Exception {
        // The domain is the loopback host, so validation sends this ticket to the server, which
        // never issued it.
        TicketService.getInstance().saveTicketList(new ArrayList<>(Arrays.asList(ticket("PPU", "stale", "127.0.0.1"))));
        // Any stored PPU counts as logged in until it is validated.
        assertTrue(LoginClient.isLogin());
        // On the server's rejection, the ticket and the saved account for biz path 58 are both
        // removed.
        ValidatePPUTask.check(false);
        SdkRun.waitUntil(() -> !LoginClient.isLogin());
        assertNull(new DiskTicketStore().findAccount("58"));
    }

    @Test
    public void oldPrefsTicketsMoveToDiskOnlyWhenDiskHasNone() {
        LocalStorage.setTicketArray("[{\"name\":\"PPU\",\"value\":\"from-prefs\",\"domain\":\".passport.example\"}]");
        SpTicketManager prefs = new SpTicketManager();
        DiskTicketStore disk = new DiskTicketStore();
        // The disk store is empty here, so the prefs ticket is copied into it.
        prefs.migrateToStore(disk);
        assertEquals("from-prefs", disk.getTicket("https://passport.example/", "PPU"));

        TicketService.getInstance().saveTicketList(new ArrayList<>(Arrays.asList(ticket("PPU", "newer", ".passport.example"))));
        // A new store reads the file written by saveTicketList, so it already holds a ticket and
        // migration leaves "newer" in place.
        DiskTicketStore reread = new DiskTicketStore();
        prefs.migrateToStore(reread);
        assertEquals("newer", reread.getTicket("https://passport.example/", "PPU"));

        prefs.clearSpTickets();
        // After clearing, reading with null gives an empty list.
        assertTrue(prefs.getTicketsFromSp(null).isEmpty());
    }
}
