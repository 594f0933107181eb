/*
 * Pairs an Event with the delegate to run for it. MyEvent does not override equals, so EventMng's
 * removeEvent matches the same object that was added.
 */
package com.brivolio.vitamen.events;

import com.brivolio.vitamen.MyDelegate;

/**
 * A delegate registered for one Event.
 */
public class MyEvent {
    private final Event mEvent;
    private final MyDelegate mDelegate;

    public MyEvent(Event event, MyDelegate delegate) {
        mEvent = event;
        mDelegate = delegate;
    }

    Event GetEvent() {
        return mEvent;
    }

    MyDelegate GetDelegate() {
        return mDelegate;
    }
}
