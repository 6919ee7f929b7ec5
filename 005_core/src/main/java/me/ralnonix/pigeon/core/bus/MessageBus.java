package me.ralnonix.pigeon.core.bus;

import java.util.concurrent.CompletableFuture;

import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.message.Message;

/**
 * Publishes messages to the subscribers of their topic.
 */
public interface MessageBus {

    /**
     * Completes with the published message once the broker has it, or exceptionally when
     * publishing fails.
     */
    CompletableFuture<PublishResult> publish(Message message);

    /**
     * From here on the subscriber is invoked with each message published to one of its topics.
     */
    void subscribe(Subscriber subscriber);
}
