/*
 * Event object that OBEventManager posts on EventBus, carrying an arbitrary payload plus an int
 * tag and a string tag that subscribers can match on. Unset tags stay at TAG_INT_EMPTY and null,
 * and all three fields stay mutable through setters.
 */
package com.sz.obmerchant.util;

public class OBBaseEvent {
    protected int eventTagInt = OBEventManager.TAG_INT_EMPTY;
    protected Object eventData = null;
    protected String eventTagString = null;

    public OBBaseEvent(Object eventData, int eventTagInt) {
        this.eventTagInt = eventTagInt;
        this.eventData = eventData;
    }

    public OBBaseEvent(Object eventData, int eventTagInt, String eventTagString) {
        this.eventTagInt = eventTagInt;
        this.eventData = eventData;
        this.eventTagString = eventTagString;
    }

    /**
     * Leaves the int tag at TAG_INT_EMPTY.
     */
    public OBBaseEvent(Object eventData, String eventTagString) {
        this.eventData = eventData;
        this.eventTagString = eventTagString;
    }

    public int getEventTagInt() {
        return eventTagInt;
    }

    public void setEventTagInt(int eventTagInt) {
        this.eventTagInt = eventTagInt;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    public String getEventTagString() {
        return eventTagString;
    }

    public void setEventTagString(String eventTagString) {
        this.eventTagString = eventTagString;
    }
}
