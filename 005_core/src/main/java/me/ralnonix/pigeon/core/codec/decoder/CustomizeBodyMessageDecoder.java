/*
 * JSON decoder whose body class is supplied at construction instead of being read from a generic
 * argument.
 */
package me.ralnonix.pigeon.core.codec.decoder;

import me.ralnonix.pigeon.core.codec.StringToMessageDecoder;
import me.ralnonix.pigeon.core.util.ObjectMappers;

public class CustomizeBodyMessageDecoder extends StringToMessageDecoder<Object> {


    public CustomizeBodyMessageDecoder(Class objectClass) {
        super(ObjectMappers.of(), objectClass);
    }


}
