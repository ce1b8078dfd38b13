package com.gardetor.suihui.bean;

/**
 * EventBus message: id names the event (e.g. "EVENTBUS_NEWMEET") and content carries its optional
 * payload, which subscribers cast to the type the id implies.
 */
public class EventItemBean {
    private String id;
    private Object content;

    /**
     * An event without payload; content stays null.
     */
    public EventItemBean(String id) {
        this.id = id;
    }

    public EventItemBean(String id, Object content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public Object getContent() {
        return content;
    }
}
