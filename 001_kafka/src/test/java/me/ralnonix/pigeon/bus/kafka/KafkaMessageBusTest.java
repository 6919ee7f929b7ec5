/*
 * Runs the Kafka message bus end to end against an embedded single-broker cluster that is started
 * once for the class. startBroker wires a subscriber registry whose listener containers read with
 * string deserializers from the earliest offset. It also builds an encoder whose topic is
 * "pigeon." followed by the command type. Each test builds its own bus through bus(), so producer
 * settings can differ per test while the registry, encoder and id counter stay shared. A published
 * message goes through the encoder, the KafkaTemplate, the broker, a listener container and the
 * decoder to CHAT, which drops it into RECEIVED for the test thread to poll.
 */
package me.ralnonix.pigeon.bus.kafka;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageDecoder;
import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageEncoder;
import me.ralnonix.pigeon.core.bus.MessageTopicParser;
import me.ralnonix.pigeon.core.bus.PublishResult;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.codec.CompositeStringToMessageDecoder;
import me.ralnonix.pigeon.core.codec.MessageToStringEncoder;
import me.ralnonix.pigeon.core.codec.decoder.StringBodyMessageDecoder;
import me.ralnonix.pigeon.core.expression.SpringExpression;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.RouteDirection;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.errors.RecordTooLargeException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * On a Kafka broker started in this process.
 */
class KafkaMessageBusTest {

    /**
     * Static and unbounded so listener threads and the test thread share it; polling with a
     * timeout turns a lost message into null instead of a hang.
     */
    private static final BlockingQueue<Message> RECEIVED = new LinkedBlockingQueue<>();
    /**
     * Its one topic is what the encoder derives for command type "chat", so the first test's
     * message is routed here.
     */
    private static final Subscriber CHAT = new Subscriber() {
        @Override
        public String getGroupId() {
            return "chat-group";
        }

        @Override
        public Set<String> getTopics() {
            return Set.of("pigeon.chat");
        }

        @Override
        public void invoke(Message message) {
            RECEIVED.add(message);
        }
    };

    private static EmbeddedKafkaBroker broker;
    private static KafkaListenerEndpointRegistry endpointRegistry;
    private static KafkaSubscriberRegistry subscriberRegistry;
    private static KafkaMessageEncoder encoder;
    /**
     * Id source shared by every bus built by bus(); it starts at 100, so the first id handed out
     * is 101 and ids keep rising across tests.
     */
    private static final AtomicLong IDS = new AtomicLong(100);

    /**
     * Builds a fresh producer from the given properties on each call while reusing the shared
     * encoder and subscriberRegistry, so a test can change producer limits without redoing any
     * subscription.
     */
    private static KafkaMessageBus bus(Map<String, Object> producerProps) {
        return new KafkaMessageBus(encoder, IDS::incrementAndGet, new KafkaTemplate<>(
                new DefaultKafkaProducerFactory<>(producerProps, new StringSerializer(), new StringSerializer())),
                subscriberRegistry);
    }

    @BeforeAll
    static void startBroker() {
        // One broker with controlled shutdown on and one partition per topic, with pigeon.chat
        // created up front so a listener can attach before anything is published.
        broker = new EmbeddedKafkaBroker(1, true, 1, "pigeon.chat");
        // Started by hand because no Spring context manages this broker's lifecycle.
        broker.afterPropertiesSet();
        Map<String, Object> consumerProps = KafkaTestUtils.consumerProps("unused", "false", broker);
        // Earliest, so a listener that finishes joining after the record was written still reads
        // it instead of starting past it.
        consumerProps.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        ConcurrentKafkaListenerContainerFactory<String, String> containerFactory = new ConcurrentKafkaListenerContainerFactory<>();
        containerFactory.setConsumerFactory(new DefaultKafkaConsumerFactory<>(consumerProps,
                new StringDeserializer(), new StringDeserializer()));
        endpointRegistry = new KafkaListenerEndpointRegistry();
        // Map.of() registers no command-type decoders, so every body goes through
        // StringBodyMessageDecoder and arrives as a string.
        subscriberRegistry = new KafkaSubscriberRegistry(new KafkaMessageDecoder(
                new CompositeStringToMessageDecoder(Map.of(), StringBodyMessageDecoder.INSTANCE)),
                endpointRegistry, containerFactory);
        // For command type "chat" this expression evaluates to pigeon.chat, the topic the broker
        // created above.
        encoder = new KafkaMessageEncoder(new MessageTopicParser(new SpringExpression("pigeon.#{getCommandType(true)}")),
                new MessageToStringEncoder());
    }

    @AfterAll
    static void stopBroker() {
        // Listener containers are stopped before the broker they consume from is destroyed.
        endpointRegistry.destroy();
        broker.destroy();
    }

    @Test
    void aSubscriberReceivesWhatIsPublishedToItsTopic() throws Exception {
        KafkaMessageBus bus = bus(KafkaTestUtils.producerProps(broker));
        bus.subscribe(CHAT);
        assertEquals(Set.of(CHAT), subscriberRegistry.getSubscribers("pigeon.chat"));

        Message<Object> message = Message.ofRouter().setCommandType("chat").setSenderUserId(5L)
                .setSenderConnectorId(2).setReceiverGroupId(8L).setBody("hello");
        // Waits up to 30 seconds for the broker acknowledgement; the result wraps this same
        // instance, and the bus has stamped it with an id and a create time that were unset before
        // publishing.
        PublishResult result = bus.publish(message).get(30, TimeUnit.SECONDS);
        assertSame(message, result.getMessage());
        assertNotNull(message.getId(true));
        assertNotNull(message.getCreateTime(true));

        // Delivery happens on a listener thread, so the generous poll covers the consumer joining
        // its group and getting its partition.
        Message<?> received = RECEIVED.poll(30, TimeUnit.SECONDS);
        assertNotNull(received);
        // Each header field and the body must survive the encode and decode round trip unchanged.
        assertEquals(message.getId(true), received.getId(true));
        assertEquals(RouteDirection.ROUTER, received.getDirection(true));
        assertEquals("chat", received.getCommandType(true));
        assertEquals(5L, received.getSenderUserId(true));
        assertEquals(2, received.getSenderConnectorId(true));
        assertEquals(8L, received.getReceiverGroupId(true));
        assertEquals(message.getCreateTime(true), received.getCreateTime(true));
        assertEquals("hello", received.getBody());
    }

    @Test
    void aFailingSendCompletesTheFutureExceptionally() {
        Map<String, Object> producerProps = KafkaTestUtils.producerProps(broker);
        // 100 bytes is below the encoded size of a 1000-character body, so the producer rejects
        // the record rather than sending it.
        producerProps.put(ProducerConfig.MAX_REQUEST_SIZE_CONFIG, 100);
        Message<Object> message = Message.ofRouter().setCommandType("chat").setBody("x".repeat(1000));
        CompletionException error = assertThrows(CompletionException.class, () -> bus(producerProps).publish(message).join());
        // The producer's RecordTooLargeException sits two levels down: under the
        // CompletionException thrown by join and one further wrapper.
        assertInstanceOf(RecordTooLargeException.class, error.getCause().getCause());
    }
}
