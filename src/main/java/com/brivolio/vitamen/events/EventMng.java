package com.brivolio.vitamen.events;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that runs the delegates registered for an event. Events are fired from the UI and from
 * timer threads, and the delegates run on the firing thread.
 */
public class EventMng {
    private static EventMng mInstance = null;

    /**
     * Copy-on-write lets delegates add or remove events while fireEvent loops, which walks a
     * snapshot.
     */
    private final CopyOnWriteArrayList<MyEvent> mEvents = new CopyOnWriteArrayList<>();

    public static synchronized EventMng getInstance() {
        if (mInstance == null) {
            mInstance = new EventMng();
        }

        return mInstance;
    }

    public void addEvent(MyEvent event) {
        mEvents.add(event);
    }

    public void removeEvent(MyEvent event) {
        mEvents.remove(event);
    }

    public void fireEvent(Event event) {
        for (MyEvent myEvent : mEvents) {
            // Compared by identity; a registration added twice runs twice.
            if (myEvent.GetEvent() == event) {
                myEvent.GetDelegate().execute();
            }
        }
    }
}
