package me.ralnonix.pigeon.core.codec;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import lombok.SneakyThrows;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;
import me.ralnonix.pigeon.core.util.ObjectMappers;

/**
 * Counterpart of {@link StringToMessageDecoder}: the header goes as JSON, a String body as it is,
 * any other body as JSON, and a null body stays null.
 */
public class MessageToStringEncoder implements MessageEncoder<Object, String, String, String> {

    private final ObjectMapper objectMapper;

    public MessageToStringEncoder() {
        // The default shares the one mapper from ObjectMappers, so every encoder built this way
        // writes JSON with the same settings.
        this(ObjectMappers.of());
    }

    public MessageToStringEncoder(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @SneakyThrows
    @Override
    public String encodeHeader(MessageHeader messageHeader) {
        return objectMapper.writeValueAsString(messageHeader);
    }

    /**
     * Gives the text form that {@link StringToMessageDecoder#decode(String)} reads back.
     */
    @Override
    public String encode(Message<Object> message) {
        // Jackson writes compact JSON and escapes line breaks inside strings, so the header text
        // has no raw line break and the first break in the output always ends it.
        return new StringMessageBag(encodeHeader(message.getHeader()), encodeBody(message.getBody())).toSource();
    }

    @SneakyThrows
    @Override
    public String encodeBody(Object body) {
        // A null body makes the bag write the header alone, and that decodes back to a null body.
        if (Objects.isNull(body)) {
            return null;
        }
        // A String body is written as is, not quoted as JSON, so "hi" goes out as hi and any line
        // breaks it holds stay in the body.
        if (body instanceof String) {
            return (String) body;
        }
        return objectMapper.writeValueAsString(body);
    }
}
