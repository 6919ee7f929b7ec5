/*
 * Keeps, per connector, a Redis set of the ids of users connected through it. Each method derives
 * the same key from the connector id, so adds, removals, counts and group intersections all act on
 * one set, which connectorStop deletes whole.
 */
package me.ralnonix.pigeon.relation.redis;

import java.util.Set;

import me.ralnonix.pigeon.core.relation.ConnectorUserRelationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;

public class RedisConnectorUserRelationService implements ConnectorUserRelationService {
    private static final Logger log = LoggerFactory.getLogger(RedisConnectorUserRelationService.class);

    /**
     * Key of one connector's user set, e.g. connector 7 maps to pigeon:CU:7.
     */
    public static final String CONNECTOR_USER_KEY_FORMAT = "pigeon:CU:%d";

    private final RedisTemplate<String, Long> redisTemplate;
    private final SetOperations<String, Long> setOperations;

    public RedisConnectorUserRelationService(StringLongRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
        this.setOperations = redisTemplate.opsForSet();
    }

    private static String getConnectorUserKey(Integer connectorId) {
        return String.format(CONNECTOR_USER_KEY_FORMAT, connectorId);
    }

    /**
     * Deletes the whole set and returns whether a key existed to delete.
     */
    @Override
    public Boolean connectorStop(Integer connectorId) {
        String connectorUserKey = getConnectorUserKey(connectorId);
        return redisTemplate.delete(connectorUserKey);
    }

    /**
     * Returns 1 for a newly added user and 0 for one already in the set.
     */
    @Override
    public Long connectUser(Integer connectorId, Long userId) {
        if (log.isInfoEnabled()) {
            log.info("connectUser - connectorId:[{}],userId:[{}].", connectorId, userId);
        }
        String connectorUserKey = getConnectorUserKey(connectorId);
        return setOperations.add(connectorUserKey, userId);
    }

    @Override
    public Long disconnectUser(Integer connectorId, Long userId) {
        if (log.isInfoEnabled()) {
            log.info("disconnectUser - connectorId:[{}],userId:[{}].", connectorId, userId);
        }
        String connectorUserKey = getConnectorUserKey(connectorId);
        return setOperations.remove(connectorUserKey, userId);
    }

    @Override
    public Long getConnectorUserStat(Integer connectorId) {
        String connectorUserKey = getConnectorUserKey(connectorId);
        return setOperations.size(connectorUserKey);
    }

    /**
     * Users both in the group and on this connector, computed in Redis by intersecting the group's
     * set with this connector's set; a missing key on either side gives an empty result.
     */
    @Override
    public Set<Long> findConnectorUserInGroup(Integer connectorId, Long groupId) {
        String groupUserKey = RedisGroupUserRelationService.getGroupKey(groupId);
        String connectorUserKey = getConnectorUserKey(connectorId);
        return setOperations.intersect(groupUserKey, connectorUserKey);
    }
}
