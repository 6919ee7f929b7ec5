/*
 * Keeps, per user, a Redis set of the connector ids the user is connected through; connect and
 * disconnect change that set, and the lookup and count read it under the same key.
 */
package me.ralnonix.pigeon.relation.redis;

import java.util.Set;

import me.ralnonix.pigeon.core.relation.UserConnectorRelationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.SetOperations;

public class RedisUserConnectorRelationService implements UserConnectorRelationService {
    private static final Logger log = LoggerFactory.getLogger(RedisUserConnectorRelationService.class);

    /**
     * Key of one user's connector set, e.g. user 9 maps to pigeon:UC:9.
     */
    public static final String USER_CONNECTOR_KEY_FORMAT = "pigeon:UC:%d";

    private final SetOperations<String, Integer> setOperations;

    public RedisUserConnectorRelationService(StringIntegerRedisTemplate redisTemplate) {
        this.setOperations = redisTemplate.opsForSet();
    }

    private String getUserConnectorKey(Long userId) {
        return String.format(USER_CONNECTOR_KEY_FORMAT, userId);
    }

    /**
     * Returns 1 when the connector is added and 0 when it was already present, so a user connected
     * twice on one connector appears once.
     */
    @Override
    public Long userConnect(Long userId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("userConnect - userId:[{}],connectorId:[{}]", userId, connectorId);
        }
        String userConnectorKey = getUserConnectorKey(userId);
        return setOperations.add(userConnectorKey, connectorId);
    }

    /**
     * Returns 1 if the connector was removed, 0 if the user had no such entry.
     */
    @Override
    public Long userDisconnect(Long userId, Integer connectorId) {
        if (log.isInfoEnabled()) {
            log.info("userDisconnect - userId:[{}],connectorId:[{}]", userId, connectorId);
        }
        String userConnectorKey = getUserConnectorKey(userId);
        return setOperations.remove(userConnectorKey, connectorId);
    }

    /**
     * All connectors of the user; empty when the user has no key.
     */
    @Override
    public Set<Integer> findUserConnector(Long userId) {
        String userConnectorKey = getUserConnectorKey(userId);
        return setOperations.members(userConnectorKey);
    }

    @Override
    public Long getUserConnectorStat(Long userId) {
        String userConnectorKey = getUserConnectorKey(userId);
        return setOperations.size(userConnectorKey);
    }
}
