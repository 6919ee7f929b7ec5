/*
 * Turns a core message into an AMQP message for publishing: each header entry becomes an AMQP
 * header, the create time becomes the message timestamp, and the body is encoded to a string and
 * sent as UTF-8 bytes, matching what the decoder expects.
 */
package me.ralnonix.pigeon.bus.rabbit.codec;

import com.google.common.base.Charsets;

import java.util.Date;
import java.util.Objects;

import me.ralnonix.pigeon.core.codec.MessageEncoder;
import me.ralnonix.pigeon.core.codec.MessageToStringEncoder;
import me.ralnonix.pigeon.core.message.MessageHeader;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.MessageProperties;

public class RabbitMessageEncoder implements MessageEncoder<Object, Message, MessageProperties, byte[]> {
    private final MessageToStringEncoder messageToStringEncoder;

    public RabbitMessageEncoder(MessageToStringEncoder messageToStringEncoder) {
        this.messageToStringEncoder = messageToStringEncoder;
    }

    @Override
    public MessageProperties encodeHeader(MessageHeader messageHeader) {
        MessageProperties msgProperties = new MessageProperties();
        messageHeader.forEach((key, value) -> msgProperties.setHeader(key, value));
        return msgProperties;
    }

    @Override
    public Message encode(me.ralnonix.pigeon.core.message.Message<Object> message) {
        MessageProperties msgProperties = encodeHeader(message.getHeader());
        Long createTime = message.getCreateTime(false);
        // When no create time is set, the current time is used, so the timestamp property is
        // always present.
        if (Objects.isNull(createTime)) {
            createTime = System.currentTimeMillis();
        }
        msgProperties.setTimestamp(new Date(createTime));
        byte[] body = encodeBody(message.getBody());
        return MessageBuilder.withBody(body)
                .andProperties(msgProperties)
                .build();
    }

    @Override
    public byte[] encodeBody(Object messageBody) {
        String bodyStr = messageToStringEncoder.encodeBody(messageBody);
        // A null string from the body encoder gives a zero-length body rather than an exception.
        if (Objects.isNull(bodyStr)) {
            return new byte[0];
        }
        return bodyStr.getBytes(Charsets.UTF_8);
    }
}
