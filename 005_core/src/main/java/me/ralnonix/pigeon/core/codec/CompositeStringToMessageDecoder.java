package me.ralnonix.pigeon.core.codec;

import java.util.HashMap;
import java.util.Map;

import me.ralnonix.pigeon.core.message.MessageHeader;
import me.ralnonix.pigeon.core.util.Clazzs;
import me.ralnonix.pigeon.core.util.ObjectMappers;

/**
 * Decodes the body with the {@link StringToMessageDecoder} registered for the header's command
 * type, or with the default decoder when none is registered for it.
 */
public class CompositeStringToMessageDecoder extends StringToMessageDecoder<Object> {

    private final Map<String, StringToMessageDecoder<?>> commandTypeDecoders;
    private final StringToMessageDecoder<?> defaultDecoder;

    /**
     * @param commandTypeDecoders body decoders by command type
     * @param defaultDecoder      body decoder of the other command types
     */
    public CompositeStringToMessageDecoder(Map<String, StringToMessageDecoder<?>> commandTypeDecoders,
                                           StringToMessageDecoder<?> defaultDecoder) {
        // The body type is Object because each command type may decode to a different type.
        super(ObjectMappers.of(), Object.class);
        // Copied into a HashMap, which also answers a message without a command type.
        this.commandTypeDecoders = new HashMap<>(commandTypeDecoders);
        this.defaultDecoder = defaultDecoder;
    }

    @Override
    public Object decodeBody(MessageHeader header, String bodyStr) {
        String commandType = header.getCommandType(false);
        // An unknown or absent command type falls back to the default. With an empty map and
        // StringBodyMessageDecoder, every body stays a string, so "hello" stays "hello".
        StringToMessageDecoder<?> decoder = commandTypeDecoders.getOrDefault(commandType, defaultDecoder);
        // A header-only decoder (Void body) leaves the body null whatever arrives, as its decode does.
        if (Void.class.equals(Clazzs.getFirstClassGenericType(decoder.getClass()))) {
            return null;
        }
        // Every other decoder gets the header and the raw string. Its result is returned as an
        // Object.
        return decoder.decodeBody(header, bodyStr);
    }
}
