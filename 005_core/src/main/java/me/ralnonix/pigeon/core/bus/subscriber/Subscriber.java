package me.ralnonix.pigeon.core.bus.subscriber;

import java.util.Set;

import me.ralnonix.pigeon.core.message.Message;

/**
 * Receives the messages of its topics. Subscribers that share a group id share the messages.
 */
public interface Subscriber {

    /**
     * In the RabbitMQ tests the group id also names the queue that is deleted afterwards.
     */
    String getGroupId();

    Set<String> getTopics();

    void invoke(Message message);
}
