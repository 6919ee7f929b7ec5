/*
 * Records, per room, a Redis set of the connector ids that have joined it; joining adds to the
 * set, leaving removes from it, and the lookup and count read the same key.
 */
package me.ralnonix.pigeon.relation.redis;

import java.util.Set;

import me.ralnonix.pigeon.core.relation.RoomConnectorRelationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.SetOperations;

public class RedisRoomConnectorRelationService implements RoomConnectorRelationService {
    private static final Logger log = LoggerFactory.getLogger(RedisRoomConnectorRelationService.class);

    /**
     * Key of one room's connector set, e.g. room 3 maps to pigeon:RC:3.
     */
    public static final String ROOM_CONNECTOR_KEY_FORMAT = "pigeon:RC:%d";

    private final SetOperations<String, Integer> setOperations;

    public RedisRoomConnectorRelationService(StringIntegerRedisTemplate redisTemplate) {
        this.setOperations = redisTemplate.opsForSet();
    }

    private static String getRoomConnectorKey(Long roomId) {
        return String.format(ROOM_CONNECTOR_KEY_FORMAT, roomId);
    }

    /**
     * Returns 1 when the connector joins for the first time and 0 when it is already in the room,
     * since the set keeps no duplicates.
     */
    @Override
    public Long roomJoin(Long roomId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("roomJoin - roomId:[{}],connectorId:[{}]", roomId, connectorId);
        }
        String roomConnectorKey = getRoomConnectorKey(roomId);
        return setOperations.add(roomConnectorKey, connectorId);
    }

    /**
     * Returns 1 if the connector was in the room and is removed, otherwise 0.
     */
    @Override
    public Long roomLeave(Long roomId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("roomLeave - roomId:[{}],connectorId:[{}]", roomId, connectorId);
        }
        String roomConnectorKey = getRoomConnectorKey(roomId);
        return setOperations.remove(roomConnectorKey, connectorId);
    }

    @Override
    public Set<Integer> findRoomConnector(Long roomId) {
        String roomConnectorKey = getRoomConnectorKey(roomId);
        return setOperations.members(roomConnectorKey);
    }

    /**
     * Connector count in the room, 0 when the key does not exist.
     */
    @Override
    public Long getRoomConnectorStat(Long roomId) {
        String roomConnectorKey = getRoomConnectorKey(roomId);
        return setOperations.size(roomConnectorKey);
    }
}
