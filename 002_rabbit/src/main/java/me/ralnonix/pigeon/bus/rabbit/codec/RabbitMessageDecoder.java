/*
 * Turns an incoming AMQP message into a core message: its header map is copied into a
 * MessageHeader, and its body bytes are read as UTF-8 text and handed, together with that header,
 * to the composite string decoder to build the body object.
 */
package me.ralnonix.pigeon.bus.rabbit.codec;

import com.google.common.base.Charsets;

import me.ralnonix.pigeon.core.codec.CompositeStringToMessageDecoder;
import me.ralnonix.pigeon.core.codec.MessageDecoder;
import me.ralnonix.pigeon.core.message.MessageHeader;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;

public class RabbitMessageDecoder implements MessageDecoder<Object, Message, MessageProperties, byte[]> {
    private final CompositeStringToMessageDecoder compositeStringToMessageDecoder;

    public RabbitMessageDecoder(CompositeStringToMessageDecoder compositeStringToMessageDecoder) {
        this.compositeStringToMessageDecoder = compositeStringToMessageDecoder;
    }

    @Override
    public MessageHeader decodeHeader(MessageProperties messageProperties) {
        MessageHeader header = new MessageHeader();
        // Only the AMQP headers map is copied; other message properties are not carried into the
        // result.
        header.putAll(messageProperties.getHeaders());
        return header;
    }

    @Override
    public me.ralnonix.pigeon.core.message.Message<Object> decode(Message message) {
        MessageHeader header = decodeHeader(message.getMessageProperties());
        // The header is decoded first because body decoding receives it.
        Object body = decodeBody(header, message.getBody());
        return new me.ralnonix.pigeon.core.message.Message()
                .setHeader(header)
                .setBody(body);
    }

    @Override
    public Object decodeBody(MessageHeader header, byte[] bytes) {
        String bodyStr = new String(bytes, Charsets.UTF_8);
        return compositeStringToMessageDecoder.decodeBody(header, bodyStr);
    }


}
