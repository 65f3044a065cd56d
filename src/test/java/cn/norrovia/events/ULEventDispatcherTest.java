/*
 * Checks ULEventDispatcher's ordering and stopping through its shared singleton. record() builds
 * callbacks that log name:data and can stop propagation. The test never removes a listener, so
 * each test uses its own event names.
 */
package cn.norrovia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ULEventDispatcherTest {

    private static ULEvent.EventCallBack record(final List<String> calls, final String name, final boolean stop) {
        return new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                calls.add(name + ":" + event.data);
                if (stop) {
                    event.stopImmediatePropagation();
                }
            }
        };
    }

    @Test
    public void listenersRunByPriorityAndStopEndsTheEvent() {
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        List<String> calls = new ArrayList<>();
        // Higher priority runs first, and equal priorities keep registration order: high (5) runs
        // before low and low2 (both -1).
        dispatcher.addEventListener("eventOrder", -1, record(calls, "low", false));
        dispatcher.addEventListener("eventOrder", 5, record(calls, "high", false));
        dispatcher.addEventListener("eventOrder", -1, record(calls, "low2", false));
        assertTrue(dispatcher.dispatchEventWith("eventOrder", 1));
        assertEquals("[high:1, low:1, low2:1]", calls.toString());

        calls.clear();
        dispatcher.addEventListener("eventStop", 0, record(calls, "first", true));
        dispatcher.addEventListener("eventStop", -1, record(calls, "later", false));
        // dispatchEventWith still returns true when the first listener stops the event, and the
        // lower-priority listener is skipped.
        assertTrue(dispatcher.dispatchEventWith("eventStop", 2));
        assertEquals("[first:2]", calls.toString());
    }

    @Test
    public void nobodyListeningAnswersFalse() {
        assertFalse(ULEventDispatcher.getInstance().dispatchEventWith("eventNobody", null));
    }
}
