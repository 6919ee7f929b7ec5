package me.ralnonix.pigeon.relation.redis;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * String keys with Long members, written as decimal text by {@link RedisSerializers#LONG}.
 */
public class StringLongRedisTemplate extends RedisTemplate<String, Long> {

    /**
     * The template is initialised here and ready to use.
     */
    public StringLongRedisTemplate(RedisConnectionFactory connectionFactory) {
        // Keys are plain text, such as "pigeon:CU:900001".
        setKeySerializer(RedisSerializer.string());
        setValueSerializer(RedisSerializers.LONG);
        setConnectionFactory(connectionFactory);
        // The template is built with new, outside a Spring container, so it is initialised here.
        // This must come after the serializers and connection factory are set.
        afterPropertiesSet();
    }
}
