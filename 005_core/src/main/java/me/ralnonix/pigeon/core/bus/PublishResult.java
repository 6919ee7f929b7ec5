package me.ralnonix.pigeon.core.bus;

import me.ralnonix.pigeon.core.message.Message;

/**
 * What {@link MessageBus#publish(Message)} completes with: the message as it was published.
 */
public class PublishResult {

    private final Message message;

    /**
     * Holds the same instance, so the id and create time the bus sets are visible through it.
     */
    public PublishResult(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
