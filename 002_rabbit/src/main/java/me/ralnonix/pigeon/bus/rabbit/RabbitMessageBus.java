/*
 * Publishes core messages to one RabbitMQ exchange and passes subscriptions on to a subscriber
 * registry. publish fills in a missing id and create time, derives the routing key from the
 * message through the topic parser, encodes it to an AMQP message, and sends it with a
 * RabbitTemplate bound to the configured exchange. The returned future is already complete when
 * publish returns, either successful or failed. close releases the template.
 */
package me.ralnonix.pigeon.bus.rabbit;

import com.google.common.base.Strings;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageEncoder;
import me.ralnonix.pigeon.bus.rabbit.config.BusRabbitConfig;
import me.ralnonix.pigeon.core.bus.MessageBus;
import me.ralnonix.pigeon.core.bus.MessageTopicParser;
import me.ralnonix.pigeon.core.bus.PublishResult;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.bus.subscriber.SubscriberRegistry;
import me.ralnonix.pigeon.core.id.IdGenerator;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.util.Futures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

public class RabbitMessageBus implements MessageBus, AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(RabbitMessageBus.class);
    private final RabbitMessageEncoder rabbitMessageEncoder;
    private final SubscriberRegistry subscriberRegistry;
    private final MessageTopicParser messageTopicParser;
    private final IdGenerator idGenerator;
    private final BusRabbitConfig busRabbitConfig;
    private final RabbitTemplate rabbitTemplate;

    public RabbitMessageBus(BusRabbitConfig busRabbitConfig,
                            RabbitMessageEncoder rabbitMessageEncoder,
                            SubscriberRegistry subscriberRegistry,
                            MessageTopicParser messageTopicParser,
                            ConnectionFactory connectionFactory,
                            IdGenerator idGenerator) {
        this.busRabbitConfig = busRabbitConfig;
        // The template is created here rather than injected, so its default exchange is set once
        // and every send goes to the configured exchange with only the routing key varying.
        this.rabbitTemplate = new RabbitTemplate(connectionFactory);
        rabbitTemplate.setExchange(busRabbitConfig.getExchange());
        this.rabbitMessageEncoder = rabbitMessageEncoder;
        this.subscriberRegistry = subscriberRegistry;
        this.messageTopicParser = messageTopicParser;
        this.idGenerator = idGenerator;
    }

    @Override
    public CompletableFuture<PublishResult> publish(Message message) {
        try {
            // The id and create time are filled before the routing key is parsed and before
            // encoding, so both the parser and the encoder see them; the message object passed in
            // is modified in place.
            if (Objects.isNull(message.getId(false))) {
                message.setId(idGenerator.generate());
            }
            if (Objects.isNull(message.getCreateTime(false))) {
                message.ofNow();
            }
            String routingKey = messageTopicParser.parseMessageTopic(message);
            org.springframework.amqp.core.Message rabbitMsg = rabbitMessageEncoder.encode(message);
            // send runs on the calling thread; an exception from it, the parser or the encoder
            // lands in the catch below.
            rabbitTemplate.send(routingKey, rabbitMsg);
            if (log.isDebugEnabled()) {
                log.debug("publish - exchange:[{}] routingKey:[{}] -> message.id:[{}] ,direction:[{}],commandType:[{}]",
                        busRabbitConfig.getExchange(),
                        routingKey,
                        message.getId(false),
                        message.getDirection(false),
                        message.getCommandType(false));
            }
            return CompletableFuture.completedFuture(new PublishResult(message));
        } catch (Throwable throwable) {
            // Guava's lenientFormat fills the %s placeholders; the failure is logged and returned
            // as a failed future instead of being thrown to the caller.
            String errorLogFormat = "publish - failed! -> id:[%s] ,direction:[%s],commandType:[%s]";
            log.error(Strings.lenientFormat(errorLogFormat
                    , message.getId(false)
                    , message.getDirection(false)
                    , message.getCommandType(false))
                    , throwable);
            return Futures.ofFailed(throwable);
        }

    }

    @Override
    public void subscribe(Subscriber subscriber) {
        subscriberRegistry.register(subscriber);
    }

    @Override
    public void close() throws Exception {
        rabbitTemplate.destroy();
    }
}
