/*
 * Registers subscribers with RabbitMQ. For each subscriber it declares a durable queue named after
 * the group id and binds that queue to the direct exchange once per topic. It then starts a
 * listener container consuming that queue and records the subscriber under each of its topics in
 * an in-memory map. Delivered messages reach the subscriber through a PigeonMessageListener, while
 * getSubscribers only reads the map. Registration steps run in a fixed order so the queue exists
 * before its consumer starts.
 */
package me.ralnonix.pigeon.bus.rabbit;

import com.google.common.collect.HashMultimap;

import java.util.Set;

import me.ralnonix.pigeon.bus.rabbit.codec.RabbitMessageDecoder;
import me.ralnonix.pigeon.bus.rabbit.config.BusRabbitConfig;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.bus.subscriber.SubscriberRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.ExchangeBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.amqp.rabbit.config.DirectRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerEndpoint;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.listener.DirectMessageListenerContainer;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;

public class RabbitSubscriberRegistry implements SubscriberRegistry {
    private static final Logger log = LoggerFactory.getLogger(RabbitSubscriberRegistry.class);
    /**
     * Keyed by topic; as a set multimap, a subscriber registered twice for the same topic is kept
     * once, judged by its equals and hashCode.
     */
    private final HashMultimap<String, Subscriber> topicMapSubscribers;
    private final Exchange exchange;
    private final RabbitMessageDecoder rabbitMessageDecoder;
    private final RabbitListenerEndpointRegistry rabbitListenerEndpointRegistry;
    private final DirectRabbitListenerContainerFactory listenerContainerFactory;
    private final RabbitAdmin rabbitAdmin;

    public RabbitSubscriberRegistry(BusRabbitConfig busRabbitConfig,
                                    ConnectionFactory connectionFactory,
                                    RabbitMessageDecoder rabbitMessageDecoder,
                                    RabbitListenerEndpointRegistry rabbitListenerEndpointRegistry) {
        // Declared with the first queue and used to build bindings. Its name must match the
        // exchange the bus publishes to.
        this.exchange = ExchangeBuilder.directExchange(busRabbitConfig.getExchange()).build();
        this.rabbitMessageDecoder = rabbitMessageDecoder;
        this.topicMapSubscribers = HashMultimap.create();
        this.rabbitListenerEndpointRegistry = rabbitListenerEndpointRegistry;
        this.listenerContainerFactory = new DirectRabbitListenerContainerFactory();
        this.listenerContainerFactory.setConnectionFactory(connectionFactory);
        // Names each container after its listener id, which is the group id set on the endpoint in
        // registerListener.
        this.listenerContainerFactory.setContainerCustomizer(listenerContainer -> {
            DirectMessageListenerContainer container = (DirectMessageListenerContainer) listenerContainer;
            String listenerId = container.getListenerId();
            container.setBeanName(listenerId);
        });
        this.rabbitAdmin = new RabbitAdmin(connectionFactory);
    }

    @Override
    public void register(Subscriber subscriber) {
        // The queue and bindings must be declared before the listener starts, since the container
        // consumes from the queue named by the group id; the in-memory map is only updated after
        // both steps succeed.
        initSubscribeQueue(subscriber);
        registerListener(subscriber);
        registerSubscriber(subscriber);
    }

    private void initSubscribeQueue(Subscriber subscriber) {
        String groupId = subscriber.getGroupId();
        // The endpoint registry rejects a second endpoint with an id already registered, so a
        // repeated group id fails in registerListener after its queue has been declared.
        Queue subscriberQueue = QueueBuilder.durable(groupId).build();
        // Redeclaring the exchange on every registration is harmless while its type and settings
        // stay the same.
        rabbitAdmin.declareExchange(exchange);
        rabbitAdmin.declareQueue(subscriberQueue);
        subscriber.getTopics().forEach(topic -> {
            if (log.isInfoEnabled()) {
                log.info("initSubscribeQueue - {}-> QueueName:[{}],RouterKey:[{}]", exchange,groupId, topic);
            }
            // A direct exchange routes by exact routing key, so a subscriber with topics a and b
            // gets bindings with keys a and b and receives only messages published with one of
            // those keys.
            Binding routingKeyBinding = BindingBuilder
                    .bind(subscriberQueue)
                    .to(exchange)
                    .with(topic)
                    .noargs();
            rabbitAdmin.declareBinding(routingKeyBinding);
        });
    }

    private void registerListener(Subscriber subscriber) {
        PigeonMessageListener imMessageListener = new PigeonMessageListener(subscriber, rabbitMessageDecoder);
        SimpleRabbitListenerEndpoint endpoint = new SimpleRabbitListenerEndpoint();
        String groupId = subscriber.getGroupId();
        endpoint.setId(groupId);
        endpoint.setQueueNames(groupId);
        endpoint.setMessageListener(imMessageListener);
        // The last argument starts the container right away instead of waiting for the registry to
        // start.
        rabbitListenerEndpointRegistry.registerListenerContainer(endpoint, listenerContainerFactory, true);
    }

    private void registerSubscriber(Subscriber subscriber) {
        subscriber.getTopics().forEach(topic -> {
            topicMapSubscribers.put(topic, subscriber);
        });
    }

    @Override
    public Set<Subscriber> getSubscribers(String topic) {
        // For a topic with no subscribers this returns an empty set, not null; the set is a live
        // view of the map.
        return topicMapSubscribers.get(topic);
    }
}
