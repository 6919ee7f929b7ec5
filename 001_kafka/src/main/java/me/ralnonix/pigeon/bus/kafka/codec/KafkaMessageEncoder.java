/*
 * Turns a Message into a ProducerRecord for sending. The topic comes from MessageTopicParser, the
 * key is the message id as a string, and the headers are each non-null value's toString in UTF-8.
 * The body is rendered to a string by MessageToStringEncoder. The record timestamp is the
 * message's creation time, or the current time when none is set.
 */
package me.ralnonix.pigeon.bus.kafka.codec;

import com.google.common.base.Charsets;

import java.util.ArrayList;
import java.util.Objects;

import me.ralnonix.pigeon.core.bus.MessageTopicParser;
import me.ralnonix.pigeon.core.codec.MessageEncoder;
import me.ralnonix.pigeon.core.codec.MessageToStringEncoder;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.internals.RecordHeader;

public class KafkaMessageEncoder implements MessageEncoder<Object, ProducerRecord<String, String>, Iterable<Header>, String> {
    private final MessageTopicParser messageTopicParser;
    private final MessageToStringEncoder messageToStringEncoder;

    public KafkaMessageEncoder(MessageTopicParser messageTopicParser
            , MessageToStringEncoder messageToStringEncoder) {
        this.messageTopicParser = messageTopicParser;
        this.messageToStringEncoder = messageToStringEncoder;
    }

    @Override
    public Iterable<Header> encodeHeader(MessageHeader messageHeader) {
        ArrayList<Header> headers = new ArrayList<>();
        messageHeader.forEach((key, value) -> {
            // Null values are skipped, since toString would fail on them, so such keys are absent
            // after decoding.
            if (Objects.isNull(value)) {
                return;
            }
            // An Integer 5, for example, is sent as the bytes of "5" and decoded back as the
            // string "5".
            RecordHeader header = new RecordHeader(key, value.toString().getBytes(Charsets.UTF_8));
            headers.add(header);
        });
        return headers;
    }

    @Override
    public ProducerRecord<String, String> encode(Message<Object> message) {
        // A non-null id is required here, because msgId.toString() below is the record key;
        // KafkaMessageBus.publish assigns one before encoding.
        Long msgId = message.getId(true);
        String topic = messageTopicParser.parseMessageTopic(message);
        Iterable<Header> headers = this.encodeHeader(message.getHeader());
        String body = this.encodeBody(message.getBody());
        Long createTime = message.getCreateTime(false);
        // This fallback only applies when encode is called without the creation-time step in
        // publish.
        if (Objects.isNull(createTime)) {
            createTime = System.currentTimeMillis();
        }
        // The partition is left null so the producer's partitioner picks it; with a key present it
        // hashes the key, so records sharing an id go to the same partition.
        return new ProducerRecord(topic, null, createTime, msgId.toString(), body, headers);
    }

    @Override
    public String encodeBody(Object messageBody) {
        return messageToStringEncoder.encodeBody(messageBody);
    }
}
