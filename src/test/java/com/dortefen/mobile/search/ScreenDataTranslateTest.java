package com.dortefen.mobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortefen.mobile.search.screen.bean.SearchScreenLabel;
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean;
import com.dortefen.mobile.search.screen.bean.SearchUser;
import com.dortefen.mobile.search.utils.ScreenDataTranslate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The chosen screen and label filters become the request's filter map. */
public class ScreenDataTranslateTest {

    /**
     * Relies on a new bean already holding a mutable value map, since putAll is called on
     * getValue() directly.
     */
    private static SearchScreenStyleBean chip(String key, String type, Map<String, Object> value) {
        SearchScreenStyleBean bean = new SearchScreenStyleBean();
        bean.setKey(key);
        bean.setType(type);
        bean.getValue().putAll(value);
        return bean;
    }

    @Test
    public void filtersBecomeRequestMap() {
        // The first constructor argument is the id expected in the output; both users are listed,
        // whatever their last argument.
        ArrayList<SearchUser> users = new ArrayList<>(Arrays.asList(
                new SearchUser("u1", "oa1", null, "One", 1), new SearchUser("u2", "oa2", null, "Two", 0)));
        ArrayList<SearchScreenLabel> labels = new ArrayList<>(Arrays.asList(new SearchScreenLabel("7", "urgent")));
        HashMap<String, Object> users1 = new HashMap<>();
        users1.put("userList", users);
        HashMap<String, Object> labels1 = new HashMap<>();
        labels1.put("labelList", labels);
        HashMap<String, Object> time = new HashMap<>();
        // With start 100 and end 0, the expected deadline entry is just {start=100}.
        time.put("startTime", 100L);
        time.put("endTime", 0L);

        // Chip order is executor, labels, deadline; each output entry is checked by key, not by
        // position.
        HashMap<String, Object> map = ScreenDataTranslate.INSTANCE.refreshScreenView(new ArrayList<>(Arrays.asList(
                chip("executor", "user", users1), chip("labels", "todoLabels", labels1), chip("deadline", "timeRange", time))));

        assertEquals(Arrays.asList("u1", "u2"), map.get("executor"));
        assertEquals(Arrays.asList("7"), map.get("labels"));
        // An end time of 0 is unset and left out.
        HashMap<String, Object> range = new HashMap<>();
        range.put("start", 100L);
        assertEquals(range, map.get("deadline"));
    }

    @Test
    public void emptyChoicesAreLeftOut() {
        HashMap<String, Object> users = new HashMap<>();
        users.put("userList", new ArrayList<SearchUser>());
        HashMap<String, Object> labels = new HashMap<>();
        labels.put("labelList", new ArrayList<SearchScreenLabel>());
        HashMap<String, Object> time = new HashMap<>();
        // Start and end both 0 should leave out the deadline entry altogether.
        time.put("startTime", 0L);
        time.put("endTime", 0L);

        HashMap<String, Object> map = ScreenDataTranslate.INSTANCE.refreshScreenView(new ArrayList<>(Arrays.asList(
                chip("executor", "user", users), chip("labels", "todoLabels", labels), chip("deadline", "timeRange", time))));

        // An empty user list leaves out its key, unlike the label case below.
        assertFalse(map.containsKey("executor"));
        // An empty label list still sends an empty list.
        assertEquals(new ArrayList<String>(), map.get("labels"));
        assertFalse(map.containsKey("deadline"));
    }
}
