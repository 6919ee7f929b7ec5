/*
 * Group and user ids are both Long, the same type MessageHeader uses for receiverGroupId and the
 * user id fields.
 */
package me.ralnonix.pigeon.core.relation;

import java.util.Set;

/**
 * The member users of each group.
 */
public interface GroupUserRelationService {

    Boolean groupRemove(Long groupId);

    Long groupJoin(Long groupId, Long userId);

    Long groupLeave(Long groupId, Long userId);

    Boolean groupIn(Long groupId, Long userId);

    Set<Long> findGroupUser(Long groupId);

    Long getGroupUserStat(Long groupId);
}
