/*
 * Holds each group's members as a Redis set of user ids, keyed by getGroupKey. Join, leave,
 * membership checks, listing and counting all go through that one key, and the key builder is
 * public so RedisConnectorUserRelationService can intersect a group's set with a connector's.
 */
package me.ralnonix.pigeon.relation.redis;

import java.util.Set;

import me.ralnonix.pigeon.core.relation.GroupUserRelationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.SetOperations;

public class RedisGroupUserRelationService implements GroupUserRelationService {
    private static final Logger log = LoggerFactory.getLogger(RedisGroupUserRelationService.class);

    /**
     * Key of one group's user set, e.g. group 5 maps to pigeon:GU:5.
     */
    public static final String GROUP_USER_KEY_FORMAT = "pigeon:GU:%d";

    private final StringLongRedisTemplate redisTemplate;
    private final SetOperations<String, Long> setOperations;

    public RedisGroupUserRelationService(StringLongRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
        this.setOperations = redisTemplate.opsForSet();
    }

    public static String getGroupKey(Long groupId) {
        return String.format(GROUP_USER_KEY_FORMAT, groupId);
    }

    /**
     * Drops the group's whole set and returns whether a key existed to delete.
     */
    @Override
    public Boolean groupRemove(Long groupId) {
        if (log.isInfoEnabled()) {
            log.info("groupRemove - groupId:[{}]", groupId);
        }
        String groupKey = getGroupKey(groupId);
        return redisTemplate.delete(groupKey);
    }

    /**
     * Returns 1 for a new member, 0 if the user had already joined.
     */
    @Override
    public Long groupJoin(Long groupId, Long userId) {
        if (log.isInfoEnabled()) {
            log.info("groupJoin - groupId:[{}],userId:[{}]", groupId, userId);
        }
        String groupKey = getGroupKey(groupId);
        return setOperations.add(groupKey, userId);
    }

    @Override
    public Long groupLeave(Long groupId, Long userId) {
        if (log.isInfoEnabled()) {
            log.info("groupLeave - groupId:[{}],userId:[{}]", groupId, userId);
        }
        String groupKey = getGroupKey(groupId);
        return setOperations.remove(groupKey, userId);
    }

    /**
     * True only if the user is currently in the group's set; a missing group gives false.
     */
    @Override
    public Boolean groupIn(Long groupId, Long userId) {
        String groupKey = getGroupKey(groupId);
        return setOperations.isMember(groupKey, userId);
    }

    @Override
    public Set<Long> findGroupUser(Long groupId) {
        String groupKey = getGroupKey(groupId);
        return setOperations.members(groupKey);
    }

    /**
     * Member count, 0 for a missing group.
     */
    @Override
    public Long getGroupUserStat(Long groupId) {
        String groupKey = getGroupKey(groupId);
        return setOperations.size(groupKey);
    }
}
