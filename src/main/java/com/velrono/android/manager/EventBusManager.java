/*
 * Lazily builds one shared EventBus that logs and posts nothing for events with no subscriber and
 * rethrows exceptions from subscribers.
 */
package com.velrono.android.manager;

import de.greenrobot.event.EventBus;

public class EventBusManager {

    private static EventBus instance = null;

    public static EventBus getInstance() {
        if (instance == null) {
            instance = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false)
                    .throwSubscriberException(true).build();
        }
        return instance;
    }

}
