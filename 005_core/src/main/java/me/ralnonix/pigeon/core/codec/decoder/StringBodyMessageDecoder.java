/*
 * Declares String as its body type, so body text that resolves to String.class is returned without
 * JSON parsing.
 */
package me.ralnonix.pigeon.core.codec.decoder;

import me.ralnonix.pigeon.core.codec.StringToMessageDecoder;

public class StringBodyMessageDecoder extends StringToMessageDecoder<String> {

    public static final StringBodyMessageDecoder INSTANCE = new StringBodyMessageDecoder();
}
