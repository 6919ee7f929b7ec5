package me.ralnonix.pigeon.core.relation;

import java.util.Set;

/**
 * The users connected through each connector.
 */
public interface ConnectorUserRelationService {

    /**
     * The Redis test expects true when the connector still had users, and false once none are
     * left.
     */
    Boolean connectorStop(Integer connectorId);

    /**
     * The Redis test expects 1 when the user is new and 0 when already connected.
     */
    Long connectUser(Integer connectorId, Long userId);

    Long disconnectUser(Integer connectorId, Long userId);

    Long getConnectorUserStat(Integer connectorId);

    /**
     * The users of the group that are connected through the connector.
     */
    Set<Long> findConnectorUserInGroup(Integer connectorId, Long groupId);
}
