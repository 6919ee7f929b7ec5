/*
 * Turns a consumed Kafka record back into a Message. Each record header is read as a UTF-8 string
 * into a MessageHeader. The string value is then decoded into the body by the composite decoder,
 * which also receives that header. It is the reverse of KafkaMessageEncoder, whose headers are
 * UTF-8 bytes of each value's toString.
 */
package me.ralnonix.pigeon.bus.kafka.codec;

import com.google.common.base.Charsets;

import me.ralnonix.pigeon.core.codec.CompositeStringToMessageDecoder;
import me.ralnonix.pigeon.core.codec.MessageDecoder;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Headers;

public class KafkaMessageDecoder implements MessageDecoder<Object, ConsumerRecord<String, String>, Headers, String> {

    private final CompositeStringToMessageDecoder compositeStringToMessageDecoder;

    public KafkaMessageDecoder(CompositeStringToMessageDecoder compositeStringToMessageDecoder) {
        this.compositeStringToMessageDecoder = compositeStringToMessageDecoder;
    }

    @Override
    public MessageHeader decodeHeader(Headers headers) {
        MessageHeader msgHeader = new MessageHeader();

        headers.forEach(header -> {
            // Values are always read back as strings, so a header that held a number before
            // encoding arrives as its text form.
            String valStr = new String(header.value(), Charsets.UTF_8);
            msgHeader.put(header.key(), valStr);
        });
        return msgHeader;
    }

    @Override
    public Message<Object> decode(ConsumerRecord<String, String> consumerRecord) {
        // The header is decoded first because body decoding takes it as input.
        MessageHeader header = this.decodeHeader(consumerRecord.headers());
        Object body = this.decodeBody(header, consumerRecord.value());
        // Only headers and value are copied; the record key, topic, partition and timestamp are
        // not set on the Message here.
        return new Message().setHeader(header).setBody(body);
    }

    @Override
    public Object decodeBody(MessageHeader header, String bodyStr) {
        return compositeStringToMessageDecoder.decodeBody(header, bodyStr);
    }
}
