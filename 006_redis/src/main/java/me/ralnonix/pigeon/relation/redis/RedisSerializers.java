/*
 * Provides Redis serializers that store Long and Integer values as their decimal text, encoded
 * through Spring's string serializer, and read them back by parsing that text.
 */
package me.ralnonix.pigeon.relation.redis;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

public interface RedisSerializers {

    /**
     * Shared instances; each serializer holds no state.
     */
    LongRedisSerializer LONG = new LongRedisSerializer();
    IntegerRedisSerializer INTEGER = new IntegerRedisSerializer();

    class LongRedisSerializer implements RedisSerializer<Long> {
        @Override
        public byte[] serialize(Long aLong) throws SerializationException {
            // A value of 42 is written as the bytes of the text 42.
            return RedisSerializer.string().serialize(aLong.toString());
        }

        @Override
        public Long deserialize(byte[] bytes) throws SerializationException {
            String longStr = RedisSerializer.string().deserialize(bytes);
            // Stored text that is not a decimal number within range makes valueOf throw
            // NumberFormatException.
            return Long.valueOf(longStr);
        }
    }

    class IntegerRedisSerializer implements RedisSerializer<Integer> {
        @Override
        public byte[] serialize(Integer integer) throws SerializationException {
            return RedisSerializer.string().serialize(integer.toString());
        }

        @Override
        public Integer deserialize(byte[] bytes) throws SerializationException {
            String integerStr = RedisSerializer.string().deserialize(bytes);
            return Integer.valueOf(integerStr);
        }
    }

}
