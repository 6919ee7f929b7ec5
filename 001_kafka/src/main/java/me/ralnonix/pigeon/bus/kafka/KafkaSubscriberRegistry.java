/*
 * Wires subscribers into Spring Kafka. For each subscriber, register builds a listener endpoint
 * around a MethodKafkaListenerAdapter, registers and starts a listener container for it, and then
 * records the subscriber under each of its topics. getSubscribers reads back from that
 * topic-to-subscriber multimap. The containers use the group id as both endpoint id and consumer
 * group.
 */
package me.ralnonix.pigeon.bus.kafka;

import com.google.common.collect.HashMultimap;

import java.util.Set;

import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageDecoder;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.bus.subscriber.SubscriberRegistry;
import me.ralnonix.pigeon.core.message.Message;

import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.config.KafkaListenerContainerFactory;
import org.springframework.kafka.config.KafkaListenerEndpointRegistry;
import org.springframework.kafka.config.MethodKafkaListenerEndpoint;
import org.springframework.messaging.handler.annotation.support.DefaultMessageHandlerMethodFactory;
import org.springframework.messaging.handler.annotation.support.MessageHandlerMethodFactory;

public class KafkaSubscriberRegistry implements SubscriberRegistry {
    /**
     * Keyed by topic, so a subscriber appears once under each of its topics. HashMultimap keeps no
     * duplicate topic-subscriber pairs.
     */
    private final HashMultimap<String, Subscriber> topicMapSubscribers;
    private final KafkaMessageDecoder kafkaMessageDecoder;
    private final MessageHandlerMethodFactory messageHandlerMethodFactory;
    private final KafkaListenerEndpointRegistry listenerEndpointRegistry;
    private final KafkaListenerContainerFactory listenerContainerFactory;

    public KafkaSubscriberRegistry(KafkaMessageDecoder kafkaMessageDecoder
            , KafkaListenerEndpointRegistry listenerEndpointRegistry
            , ConcurrentKafkaListenerContainerFactory concurrentKafkaListenerContainerFactory) {
        this.kafkaMessageDecoder = kafkaMessageDecoder;
        // A single handler method factory is shared by every endpoint this registry creates.
        this.messageHandlerMethodFactory = new DefaultMessageHandlerMethodFactory();
        this.topicMapSubscribers = HashMultimap.create();
        this.listenerEndpointRegistry = listenerEndpointRegistry;
        this.listenerContainerFactory = concurrentKafkaListenerContainerFactory;
    }


    public void register(Subscriber subscriber) {
        // The listener is registered first, so if container registration throws, the subscriber is
        // never added to the topic map.
        registerListener(subscriber);
        registerSubscriber(subscriber);
    }

    private void registerListener(Subscriber subscriber) {
        MethodKafkaListenerAdapter methodKafkaListenerAdapter = new MethodKafkaListenerAdapter(subscriber, kafkaMessageDecoder);
        MethodKafkaListenerEndpoint<Long, Message> endpoint = new MethodKafkaListenerEndpoint();
        endpoint.setBean(methodKafkaListenerAdapter);
        // The method is the adapter's onMessage(ConsumerRecord), so the container passes each
        // consumed record straight to it.
        endpoint.setMethod(MethodKafkaListenerAdapter.getInvokeMethod());
        String groupId = subscriber.getGroupId();
        // The group id doubles as the container id. KafkaListenerEndpointRegistry rejects a second
        // endpoint with an id already in use, so each subscriber needs a distinct group id.
        endpoint.setId(groupId);
        endpoint.setGroupId(groupId);
        Set<String> parseTopics = subscriber.getTopics();
        // The topic set is copied into an array for the endpoint; the order follows the set's
        // iteration order.
        String[] topics = new String[parseTopics.size()];
        parseTopics.toArray(topics);
        endpoint.setTopics(topics);
        endpoint.setMessageHandlerMethodFactory(messageHandlerMethodFactory);
        // With startImmediately set to true, a container added after the registry is already
        // running starts at once instead of waiting for a lifecycle start.
        listenerEndpointRegistry.registerListenerContainer(endpoint, listenerContainerFactory, true);
    }

    private void registerSubscriber(Subscriber subscriber) {
        subscriber.getTopics().forEach(topic ->
                this.topicMapSubscribers.put(topic, subscriber));
    }

    @Override
    public Set<Subscriber> getSubscribers(String topic) {
        // Guava returns a live view that is empty, not null, for a topic with no subscribers.
        return topicMapSubscribers.get(topic);
    }
}
