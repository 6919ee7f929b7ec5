/*
 * Sends one message through a message bus and waits for a subscriber in the same process to print
 * it. The bus runs over Kafka when a second argument is given, and over RabbitMQ otherwise. Both
 * paths share the same topic parser, string decoder and id generator, and differ only in how the
 * bus and its subscriber registry are wired. The subscriber has to be registered before
 * publishing. A latch connects the subscriber's thread to the main thread, and the exit status
 * reports whether delivery happened within the wait.
 */
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.ralnonix.pigeon.bus.kafka.KafkaMessageBus;
import me.ralnonix.pigeon.bus.kafka.KafkaSubscriberRegistry;
import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageDecoder;
import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageEncoder;
import me.ralnonix.pigeon.bus.rabbit.RabbitMessageBus;
import me.ralnonix.pigeon.bus.rabbit.RabbitSubscriberRegistry;
import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageDecoder;
import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageEncoder;
import me.ralnonix.pigeon.bus.rabbit.config.BusRabbitConfig;
import me.ralnonix.pigeon.core.bus.MessageBus;
import me.ralnonix.pigeon.core.bus.MessageTopicParser;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.codec.CompositeStringToMessageDecoder;
import me.ralnonix.pigeon.core.codec.MessageToStringEncoder;
import me.ralnonix.pigeon.core.codec.decoder.StringBodyMessageDecoder;
import me.ralnonix.pigeon.core.expression.SpringExpression;
import me.ralnonix.pigeon.core.id.IdGenerator;
import me.ralnonix.pigeon.core.message.Message;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;

/**
 * Publishes the text given as the first argument and prints what the subscriber receives: over
 * RabbitMQ on localhost, or over Kafka when a bootstrap address is given as the second argument.
 */
public class BusExample {

    public static void main(String[] args) throws Exception {
        // Counted down once by the subscriber's invoke; main waits on it after publishing, which
        // makes a single delivery enough to finish.
        CountDownLatch delivered = new CountDownLatch(1);
        Subscriber printer = new Subscriber() {
            @Override
            public String getGroupId() {
                return "pigeon-example";
            }

            @Override
            public Set<String> getTopics() {
                return Set.of("pigeon.example");
            }

            @Override
            public void invoke(Message message) {
                System.out.println("delivered: id=" + message.getId(false) + " body=" + message.getBody());
                // This releases the await in main; any later deliveries only print, because the
                // latch stays at zero.
                delivered.countDown();
            }
        };
        // With command type example, the template is meant to give the topic pigeon.example, the
        // only topic the subscriber lists; if either side changed alone, the message would go
        // where no one listens.
        MessageTopicParser topicParser = new MessageTopicParser(new SpringExpression("pigeon.#{getCommandType(true)}"));
        CompositeStringToMessageDecoder decoder = new CompositeStringToMessageDecoder(Map.of(), StringBodyMessageDecoder.INSTANCE);
        // Each id is the current nanoTime value, read through the method reference.
        IdGenerator idGenerator = System::nanoTime;

        MessageBus bus;
        // A second argument selects Kafka and is used as the bootstrap address for both the
        // consumer and the producer; with zero or one argument, RabbitMQ is used.
        if (args.length > 1) {
            ConcurrentKafkaListenerContainerFactory<String, String> containerFactory = new ConcurrentKafkaListenerContainerFactory<>();
            // Earliest offset reset lets a group with no committed offset read from the start of
            // the topic, so a message sent before partitions are assigned is still consumed.
            containerFactory.setConsumerFactory(new DefaultKafkaConsumerFactory<>(
                    Map.of(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, args[1], ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest"),
                    new StringDeserializer(), new StringDeserializer()));
            DefaultKafkaProducerFactory<String, String> producerFactory = new DefaultKafkaProducerFactory<>(
                    Map.of(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, args[1]), new StringSerializer(), new StringSerializer());
            bus = new KafkaMessageBus(new KafkaMessageEncoder(topicParser, new MessageToStringEncoder()), idGenerator,
                    new KafkaTemplate<>(producerFactory),
                    new KafkaSubscriberRegistry(new KafkaMessageDecoder(decoder), new KafkaListenerEndpointRegistry(), containerFactory));
        } else {
            // One connection factory is shared by the publishing side and the listener registry,
            // so both reach the same broker on localhost.
            CachingConnectionFactory connectionFactory = new CachingConnectionFactory("localhost");
            bus = new RabbitMessageBus(BusRabbitConfig.DEFAULT, new RabbitMessageEncoder(new MessageToStringEncoder()),
                    new RabbitSubscriberRegistry(BusRabbitConfig.DEFAULT, connectionFactory, new RabbitMessageDecoder(decoder),
                            new RabbitListenerEndpointRegistry()),
                    topicParser, connectionFactory, idGenerator);
        }

        // Subscribing first sets up the listener before anything is sent.
        bus.subscribe(printer);
        // The first argument is the body, or hello when no argument is given.
        Message<Object> message = Message.ofRouter().setCommandType("example").setBody(args.length > 0 ? args[0] : "hello");
        // This blocks until the publish completes; after 30 seconds get throws TimeoutException,
        // and main ends with that exception.
        bus.publish(message).get(30, TimeUnit.SECONDS);
        System.out.println("published: id=" + message.getId(true));
        // The await returns false once 60 seconds pass without a delivery; that false becomes exit
        // status 1.
        boolean received = delivered.await(60, TimeUnit.SECONDS);
        if (!received) {
            System.out.println("not delivered within 60 seconds");
        }
        // The listener containers keep threads running; the example ends here.
        System.exit(received ? 0 : 1);
    }
}
