/*
 * Keeps a shared map from event names to listeners sorted by priority and calls them in that order
 * when an event is dispatched.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;

public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    //事件名 -> 监听者 (按优先级从高到低)
    public HashMap<String, ArrayList<Listener>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String name, int priority, ULEvent.EventCallBack callBack) {
        ArrayList<Listener> listeners = eventsMap.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(name, listeners);
        }
        int index = 0;
        //同优先级按添加顺序
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Listener(priority, callBack));
    }

    /**
     * 派发事件, 无人监听时返回 false
     */
    public boolean dispatchEventWith(String name, Object data) {
        ArrayList<Listener> listeners = eventsMap.get(name);
        if (listeners == null || listeners.isEmpty()) {
            return false;
        }
        ULEvent event = new ULEvent(name, data);
        // Iterates over a copy, so listeners added during dispatch are not called this time; a
        // listener that stops the event ends the loop for the rest.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                break;
            }
        }
        return true;
    }

    public static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
