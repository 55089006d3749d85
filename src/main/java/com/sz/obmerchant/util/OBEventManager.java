/*
 * Thin wrapper over EventBus.getDefault(): register and unregister pass straight through, and
 * every post overload ends in the three-argument one, which wraps data and tags in an OBBaseEvent.
 * Missing data becomes null, a missing int tag TAG_INT_EMPTY, and a missing string tag null.
 */
package com.sz.obmerchant.util;

import org.greenrobot.eventbus.EventBus;

public class OBEventManager {
    /**
     * Sentinel meaning no int tag was given.
     */
    public static final int TAG_INT_EMPTY = -999;

    public static EventBus getEventBus(){
        return   EventBus.getDefault();
    }

    public static void register(Object subscriber){
        getEventBus().register(subscriber);
    }

    public static void unregister(Object subscriber){
        getEventBus().unregister(subscriber);
    }

    public static void post(OBBaseEvent event){
        EventBus.getDefault().post(event);
    }

    public static void post(int eventTagInt){
        post(null,eventTagInt);
    }

    public static void post(String eventTagString){
        post(null,eventTagString);
    }

    public static void post(Object eventData, int eventTagInt){
        post(eventData,eventTagInt,null);
    }

    public static void post(Object eventData, String eventTagString){
        post(eventData,TAG_INT_EMPTY,eventTagString);
    }

    public static void post(Object eventData, int eventTagInt, String eventTagString){
        post(new OBBaseEvent(eventData, eventTagInt, eventTagString));
    }
}
