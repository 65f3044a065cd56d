/*
 * Carries an event's name and data through the dispatcher; a listener can set stopped to end
 * delivery.
 */
package cn.norrovia.events;

public class ULEvent {
    public String type;
    public Object data;
    boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * 停止事件传递, 后面的监听者不再收到
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
