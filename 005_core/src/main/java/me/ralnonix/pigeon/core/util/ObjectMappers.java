package me.ralnonix.pigeon.core.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class ObjectMappers {

    /**
     * It keeps Jackson's default settings. Configuring it here would change every encoder built
     * with the no-argument constructor.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * The shared mapper; it is thread safe once configured, and nothing configures it further.
     */
    public static ObjectMapper of() {
        return OBJECT_MAPPER;
    }
}
