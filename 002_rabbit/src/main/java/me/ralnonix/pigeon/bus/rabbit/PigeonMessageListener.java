/*
 * Receives each AMQP message delivered from one subscriber's queue, converts it to the core
 * message type with the shared decoder, and hands it to the single subscriber this listener was
 * built for.
 */
package me.ralnonix.pigeon.bus.rabbit;

import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageDecoder;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;

public class PigeonMessageListener implements MessageListener {
    private static final Logger log = LoggerFactory.getLogger(PigeonMessageListener.class);

    private final RabbitMessageDecoder rabbitMessageDecoder;
    private final Subscriber subscriber;
    public PigeonMessageListener(Subscriber subscriber, RabbitMessageDecoder rabbitMessageDecoder) {
        this.subscriber = subscriber;
        this.rabbitMessageDecoder = rabbitMessageDecoder;
    }

    @Override
    public void onMessage(Message message) {
        // Exceptions from decode or invoke are not caught here and reach the listener container.
        me.ralnonix.pigeon.core.message.Message<Object> msg = rabbitMessageDecoder.decode(message);
        subscriber.invoke(msg);
    }

}
