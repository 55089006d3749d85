/*
 * Declares four handlers, each taking an OBBaseEvent, that differ only by name.
 */
package com.sz.obmerchant.util;

public interface OBEventObserver{
    void onEvent(OBBaseEvent event);

    void onEventMainThread(OBBaseEvent event);

    void onEventBackgroundThread(OBBaseEvent event);

    void onEventAsync(OBBaseEvent event);
}
