/*
 * Adapts one Subscriber to Spring Kafka's MessageListener. Each consumed record is decoded into a
 * Message and passed to the subscriber. The reflective Method for onMessage is looked up once when
 * the class loads, and the registry sets it as the endpoint's handler.
 */
package me.ralnonix.pigeon.bus.kafka;

import java.lang.reflect.Method;

import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageDecoder;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.message.Message;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.kafka.listener.MessageListener;

public class MethodKafkaListenerAdapter implements MessageListener<String, String> {
    private final static Method invokeMethod;

    static {
        try {
            invokeMethod = MethodKafkaListenerAdapter.class.getMethod("onMessage", ConsumerRecord.class);
        } catch (NoSuchMethodException e) {
            // Lookup succeeds as long as a public onMessage(ConsumerRecord) exists; renaming or
            // changing that signature makes class initialization fail.
            throw new RuntimeException(e);
        }
    }

    private final Subscriber subscriber;
    private final KafkaMessageDecoder kafkaMessageDecoder;

    public MethodKafkaListenerAdapter(Subscriber subscriber, KafkaMessageDecoder kafkaMessageDecoder) {
        this.subscriber = subscriber;
        this.kafkaMessageDecoder = kafkaMessageDecoder;
    }

    @Override
    public void onMessage(ConsumerRecord<String, String> data) {
        Message<Object> msg = kafkaMessageDecoder.decode(data);
        // Exceptions from decoding or from the subscriber are not caught here, so they propagate
        // to the listener container.
        subscriber.invoke(msg);
    }

    public static Method getInvokeMethod() {
        return MethodKafkaListenerAdapter.invokeMethod;
    }
}
