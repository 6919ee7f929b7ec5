/*
 * Runs the RabbitMQ bus against a broker reached over the network, with host and port read from
 * system properties. createBus wires the registry, encoder and bus on one caching connection
 * factory and subscribes two QueueSubscribers before any test runs. The exchange, group ids and
 * topics all carry a random UUID, so separate runs use separate names. A message goes through the
 * encoder, the exchange, the subscriber's queue and the decoder into that subscriber's in-memory
 * queue. closeBus stops the listeners, deletes both queues and the exchange, then closes the bus
 * and the connection factory.
 */
package me.ralnonix.pigeon.bus.rabbit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageDecoder;
import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageEncoder;
import me.ralnonix.pigeon.bus.rabbit.config.BusRabbitConfig;
import me.ralnonix.pigeon.core.bus.MessageTopicParser;
import me.ralnonix.pigeon.core.bus.PublishResult;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.codec.CompositeStringToMessageDecoder;
import me.ralnonix.pigeon.core.codec.MessageToStringEncoder;
import me.ralnonix.pigeon.core.codec.decoder.StringBodyMessageDecoder;
import me.ralnonix.pigeon.core.expression.SpringExpression;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.RouteDirection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;

/**
 * Against the RabbitMQ broker at pigeon.rabbit.host:pigeon.rabbit.port (localhost:5672).
 */
class RabbitMessageBusTest {

    /**
     * Components are named like the Subscriber getters, so the generated accessors getGroupId()
     * and getTopics() implement the interface directly.
     */
    record QueueSubscriber(String getGroupId, Set<String> getTopics, BlockingQueue<Message> received)
            implements Subscriber {
        QueueSubscriber(String topic) {
            // Random group id per subscriber; closeBus deletes a queue by that same name.
            this("pigeon-test-" + UUID.randomUUID(), Set.of(topic), new LinkedBlockingQueue<>());
        }

        @Override
        public void invoke(Message message) {
            received.add(message);
        }
    }

    private static CachingConnectionFactory connectionFactory;
    private static RabbitListenerEndpointRegistry endpointRegistry;
    private static RabbitSubscriberRegistry subscriberRegistry;
    private static RabbitMessageBus bus;
    /**
     * Only the exchange is changed from the defaults of BusRabbitConfig.
     */
    private static final BusRabbitConfig CONFIG = new BusRabbitConfig();
    /**
     * With the topic expression below being the bare command type, this value serves as both
     * command type and topic.
     */
    private static final String TOPIC = "chat-" + UUID.randomUUID();
    private static final QueueSubscriber CHAT = new QueueSubscriber(TOPIC);
    /**
     * Subscribed to a different random topic, so it receives nothing from the publish in the first
     * test.
     */
    private static final QueueSubscriber OTHER = new QueueSubscriber("other-" + UUID.randomUUID());

    @BeforeAll
    static void createBus() {
        connectionFactory = new CachingConnectionFactory(System.getProperty("pigeon.rabbit.host", "localhost"),
                Integer.getInteger("pigeon.rabbit.port", 5672));
        CONFIG.setExchange("pigeon-test-" + UUID.randomUUID());
        endpointRegistry = new RabbitListenerEndpointRegistry();
        subscriberRegistry = new RabbitSubscriberRegistry(CONFIG, connectionFactory,
                new RabbitMessageDecoder(new CompositeStringToMessageDecoder(Map.of(), StringBodyMessageDecoder.INSTANCE)),
                endpointRegistry);
        // Ids start above 100; the first one handed out is 101.
        AtomicLong ids = new AtomicLong(100);
        bus = new RabbitMessageBus(CONFIG, new RabbitMessageEncoder(new MessageToStringEncoder()), subscriberRegistry,
                new MessageTopicParser(new SpringExpression("#{getCommandType(true)}")), connectionFactory, ids::incrementAndGet);
        // Both subscriptions happen once for the class, before any publish.
        bus.subscribe(CHAT);
        bus.subscribe(OTHER);
    }

    @AfterAll
    static void closeBus() throws Exception {
        // The connection factory is destroyed last, after the admin deletions and bus.close that
        // still go through it.
        endpointRegistry.destroy();
        RabbitAdmin admin = new RabbitAdmin(connectionFactory);
        admin.deleteQueue(CHAT.getGroupId());
        admin.deleteQueue(OTHER.getGroupId());
        admin.deleteExchange(CONFIG.getExchange());
        bus.close();
        connectionFactory.destroy();
    }

    @Test
    void aSubscriberReceivesWhatIsPublishedToItsTopic() throws Exception {
        // The command type is the random topic, which routes the message to CHAT alone.
        Message<Object> message = Message.ofConnector().setCommandType(TOPIC).setSenderUserId(5L)
                .setSenderConnectorId(2).setReceiverUserId(6L).setBody("hello");
        // Waits for the publish to complete; the result wraps this same instance, now stamped with
        // an id and a create time.
        PublishResult result = bus.publish(message).get(10, TimeUnit.SECONDS);
        assertSame(message, result.getMessage());
        assertNotNull(message.getId(true));
        assertNotNull(message.getCreateTime(true));

        Message<?> received = CHAT.received().poll(10, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals(message.getId(true), received.getId(true));
        assertEquals(RouteDirection.CONNECTOR, received.getDirection(true));
        assertEquals(TOPIC, received.getCommandType(true));
        assertEquals(5L, received.getSenderUserId(true));
        assertEquals(2, received.getSenderConnectorId(true));
        assertEquals(6L, received.getReceiverUserId(true));
        assertEquals(message.getCreateTime(true), received.getCreateTime(true));
        assertEquals("hello", received.getBody());
        // A message for a topic nobody else subscribed does not reach the other subscriber.
        assertNull(OTHER.received().poll(1, TimeUnit.SECONDS));

        // The registry lists CHAT under its topic and returns an empty set, not null, for a topic
        // with no subscribers.
        assertEquals(Set.of(CHAT), subscriberRegistry.getSubscribers(TOPIC));
        assertEquals(Set.of(), subscriberRegistry.getSubscribers("nobody"));
    }

    @Test
    void publishKeepsAGivenIdAndFailsWithoutATopic() {
        // Id and create time are preset, and the asserts below check that publish leaves them as
        // they were.
        Message<Object> message = Message.ofRouter().setCommandType("nobody").setId(7L).setCreateTime(1L);
        // No subscriber listens on "nobody", yet the publish still completes normally.
        bus.publish(message).join();
        assertEquals(7L, message.getId(true));
        assertEquals(1L, message.getCreateTime(true));
        // A message with no command type has no topic; publish hands back a future that has
        // already failed instead of throwing.
        assertTrue(bus.publish(Message.ofRouter()).isCompletedExceptionally());
    }
}
