package me.ralnonix.pigeon.core.bus.subscriber;

import java.util.Set;

public interface SubscriberRegistry {

    /**
     * After this, the subscriber is returned by getSubscribers for each of its topics.
     */
    void register(Subscriber subscriber);

    /**
     * The subscribers registered for the topic; empty when there are none.
     */
    Set<Subscriber> getSubscribers(String topic);
}
