package me.ralnonix.pigeon.relation.redis;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * String keys with Integer members, written as decimal text by {@link RedisSerializers#INTEGER}.
 */
public class StringIntegerRedisTemplate extends RedisTemplate<String, Integer> {

    /**
     * The template is initialised here and ready to use.
     */
    public StringIntegerRedisTemplate(RedisConnectionFactory connectionFactory) {
        // Keys are plain text, such as "pigeon:UC:900005".
        setKeySerializer(RedisSerializer.string());
        setValueSerializer(RedisSerializers.INTEGER);
        setConnectionFactory(connectionFactory);
        // The template is built with new, outside a Spring container, so it is initialised here.
        // This must come after the serializers and connection factory are set.
        afterPropertiesSet();
    }
}
