/*
 * Decodes a JSON string into a Message. decode wraps the source in a StringMessageBag, turns its
 * header part into a MessageHeader with Jackson, and then, unless the body type is Void, turns the
 * body part into the body class. Subclasses fix the body class either through their generic
 * argument or by passing a Class explicitly. Jackson's checked exceptions escape unchecked through
 * @SneakyThrows.
 */
package me.ralnonix.pigeon.core.codec;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

import lombok.SneakyThrows;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;
import me.ralnonix.pigeon.core.util.Clazzs;
import me.ralnonix.pigeon.core.util.ObjectMappers;

/**
 * String Data(JSON) Message Decoder
 * 基于字符串（JSON）的消息解码器
 */
public abstract class StringToMessageDecoder<TBody> implements MessageDecoder<TBody, String, String, String> {


    /**
     * The same mapper reads both the header and the body, and subclasses can reach it too.
     */
    protected final ObjectMapper objectMapper;
    private final Class<TBody> bodyClass;
    private final boolean noneBody;

    public StringToMessageDecoder() {
        this(ObjectMappers.of(), null);
    }

    public StringToMessageDecoder(ObjectMapper objectMapper, Class<TBody> bodyClass) {
        this.objectMapper = objectMapper;
        if (Objects.isNull(bodyClass)) {
            // With no explicit class, Clazzs.getFirstClassGenericType is applied to the concrete
            // subclass, so the decoder must be a subclass with a resolvable type argument.
            bodyClass = Clazzs.getFirstClassGenericType(this.getClass());
        }
        this.bodyClass = bodyClass;
        // bodyClass must end up non-null here or this line throws NullPointerException.
        this.noneBody = this.bodyClass.equals(Void.class);
    }


    @Override
    public Message<TBody> decode(String source) {
        Preconditions.checkNotNull(source);

        StringMessageBag sourceMessageBag = new StringMessageBag(source);

        Message<TBody> msgObj = new Message<TBody>();
        MessageHeader header = decodeHeader(sourceMessageBag.getHeader());

        msgObj.setHeader(header);
        // A Void body type returns a header-only message with the body left null.
        if (noneBody) {
            return msgObj;
        }

        TBody body = decodeBody(header, sourceMessageBag.getBody());
        if (Objects.nonNull(body)) {
            msgObj.setBody(body);
        }
        return msgObj;
    }

    @SneakyThrows
    @Override
    public MessageHeader decodeHeader(String headerStr) {
        return objectMapper.readValue(headerStr, MessageHeader.class);
    }

    @SneakyThrows
    @Override
    public TBody decodeBody(MessageHeader header, String bodyStr) {
        // Null or empty body text gives a null body instead of a Jackson parse error, so decode
        // leaves the body unset.
        if (Strings.isNullOrEmpty(bodyStr)) {
            return null;
        }
        // When the body class accepts a String, the raw text comes back unparsed; with
        // Object.class the body {"a":1} stays that string rather than becoming a map.
        if (bodyClass.isInstance(bodyStr)) {
            return (TBody) bodyStr;
        }
        return objectMapper.readValue(bodyStr, bodyClass);
    }
}
