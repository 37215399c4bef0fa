/*
 * Exercises a chooser registered by name. A StrategyChooser holds the caller's strategy and result
 * listener, and a ChooserObservers built with the same name finds it in the register, feeds it
 * data for a page listener and submits. Submitting runs the strategy, which completes the chooser,
 * and completion or cancel reaches both the result listener and the page listener. tearDown
 * unregisters the name so each test starts with an empty slot.
 */
package com.dortefen.mobile.plat.compo.busi.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.plat.compo.busi.chooser.strategy.StrategyChooser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    private final ChooserRegister<String> register = new ChooserRegister<>("pick");
    private final List<String> events = new ArrayList<>();
    /**
     * Records each event the chooser sends to the page as chooserKey:eventId.
     */
    private final ChooserListener page = (eventId, chooserKey, extra) -> events.add(chooserKey + ":" + eventId);

    @After
    public void tearDown() {
        register.unregister("pick");
    }

    /**
     * The caller registers a chooser with a strategy; the picking page adds to it and submits; the
     * strategy completes it and the caller gets what was picked.
     */
    @Test
    public void strategyChooserReturnsThePickedDataToItsCaller() {
        StrategyChooser<String> chooser = new StrategyChooser<String>("pick") {
        };
        // The strategy completes the chooser as soon as it runs, so the results are expected right
        // after submit returns.
        chooser.setStrategy(c -> ((StrategyChooser<String>) c).onCompleted());
        List<Object> results = new ArrayList<>();
        chooser.setResultLister((eventId, finished) -> {
            results.add(eventId);
            results.addAll(finished.getData());
        });
        register.register("pick", chooser);

        ChooserObservers<String> observers = new ChooserObservers<>("pick", page);
        observers.addObserver("pick");
        // Adding a and b, removing a, then adding c leaves b then c, which is the order the result
        // list expects.
        observers.addData("a").addData("b").remove("a");
        observers.addData("c").submit(RuntimeEnvironment.getApplication());

        assertEquals(List.of(ChooserAction.COMPLETED, "b", "c"), results);
        assertEquals(List.of("pick:" + ChooserAction.COMPLETED), events);
        // Once completed, the chooser is expected to drop its observers.
        assertTrue(chooser.getObservers().isEmpty());
    }

    @Test
    public void cancelReportsCancelAndUnregisteredNameFindsNothing() {
        StrategyChooser<String> chooser = new StrategyChooser<String>("pick") {
        };
        List<Integer> results = new ArrayList<>();
        chooser.setResultLister((eventId, finished) -> results.add(eventId));
        register.register("pick", chooser);
        new ChooserObservers<String>("pick", page).addObserver("pick");

        // With no strategy set, submit is expected to report nothing; only cancel sends CANCEL, to
        // both listeners.
        chooser.submit(null);
        assertTrue(results.isEmpty());
        chooser.cancel();
        assertEquals(List.of(ChooserAction.CANCEL), results);
        assertEquals(List.of("pick:" + ChooserAction.CANCEL), events);

        register.unregister("pick");
        // After unregistering, an observer set built for the same name finds no chooser.
        assertNull(new ChooserObservers<String>("pick", page).getChooser());
    }
}
