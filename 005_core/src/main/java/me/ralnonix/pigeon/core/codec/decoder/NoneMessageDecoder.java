/*
 * Declares Void as its body type, which the base decoder treats as header-only once it resolves to
 * Void.
 */
package me.ralnonix.pigeon.core.codec.decoder;

import me.ralnonix.pigeon.core.codec.StringToMessageDecoder;

public class NoneMessageDecoder extends StringToMessageDecoder<Void> {

    public static final NoneMessageDecoder INSTANCE = new NoneMessageDecoder();


}
