/*
 * Publishes messages to Kafka and registers subscribers for them. Before sending, publish fills in
 * an id from the IdGenerator and a creation time when either is missing. It then encodes the
 * message into a ProducerRecord and sends it through the Spring KafkaTemplate. The returned
 * CompletableFuture completes when the send completes. Any exception thrown before the send is
 * handed off is logged and returned as a failed future rather than thrown. subscribe only forwards
 * to KafkaSubscriberRegistry, which owns listener setup.
 */
package me.ralnonix.pigeon.bus.kafka;

import com.google.common.base.Strings;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.ralnonix.pigeon.bus.kafka.codec.KafkaMessageEncoder;
import me.ralnonix.pigeon.core.bus.MessageBus;
import me.ralnonix.pigeon.core.bus.PublishResult;
import me.ralnonix.pigeon.core.bus.subscriber.Subscriber;
import me.ralnonix.pigeon.core.id.IdGenerator;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.util.Futures;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.ListenableFuture;

public class KafkaMessageBus implements MessageBus {
    private final static Logger log = LoggerFactory.getLogger(KafkaMessageBus.class);
    private final KafkaMessageEncoder kafkaMessageEncoder;
    private final IdGenerator idGenerator;
    private final KafkaSubscriberRegistry kafkaSubscriberRegistry;


    private KafkaTemplate kafkaTemplate;

    public KafkaMessageBus(KafkaMessageEncoder kafkaMessageEncoder
            , IdGenerator idGenerator
            , KafkaTemplate kafkaTemplate
            , KafkaSubscriberRegistry kafkaSubscriberRegistry) {
        this.kafkaMessageEncoder = kafkaMessageEncoder;
        this.idGenerator = idGenerator;
        this.kafkaTemplate = kafkaTemplate;
        this.kafkaSubscriberRegistry = kafkaSubscriberRegistry;
    }


    @Override
    public CompletableFuture<PublishResult> publish(Message message) {
        try {
            // An id already present is kept, so only messages without one get a new id from the
            // generator.
            if (Objects.isNull(message.getId(false))) {
                message.setId(idGenerator.generate());
            }
            // The creation time set here becomes the Kafka record timestamp in the encoder.
            if (Objects.isNull(message.getCreateTime(false))) {
                message.ofNow();
            }
            // Encoding must follow the id step: the encoder turns the id into the record key and
            // cannot do so without one.
            ProducerRecord producerRecord = kafkaMessageEncoder.encode(message);
            ListenableFuture<SendResult> sendFuture = kafkaTemplate.send(producerRecord);
            if (log.isDebugEnabled()) {
                log.debug("publish - topic:[{}] , id:[{}] , direction:[{}],commandType:[{}].", producerRecord.topic(), message.getId(false), message.getDirection(false), message.getCommandType(false));
            }
            // The SendResult is dropped and the future yields a PublishResult around the same
            // message, now carrying its id. A failed send completes this future exceptionally.
            return sendFuture.completable().thenApply(sendResult -> {
                return new PublishResult(message);
            });
        } catch (Throwable throwable) {
            // Catching Throwable keeps every synchronous failure, from id generation through send,
            // inside the returned future.
            log.error(Strings.lenientFormat("publish - failed! -> id:[%s] ,direction:[%s],commandType:[%s].", message.getId(false), message.getDirection(false), message.getCommandType(false)), throwable);
            return Futures.ofFailed(throwable);
        }
    }

    @Override
    public void subscribe(Subscriber subscriber) {
        kafkaSubscriberRegistry.register(subscriber);
    }
}
